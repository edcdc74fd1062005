// Stand-in for the app's own backend server: recruiting leads and union leads.
package backend;

final class RecruitRoutes {
    private final Store store;

    RecruitRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
    }
}
