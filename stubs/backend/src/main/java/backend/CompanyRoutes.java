// Stand-in for the app's own backend server: the user centre and company settings: staff, departments, sources, phrases, files, services, indicators and plans.
package backend;

final class CompanyRoutes {
    private final Store store;

    CompanyRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
    }
}
