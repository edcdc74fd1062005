// Stand-in for the app's own backend server: work reports and the data dashboard.
package backend;

final class ReportRoutes {
    private final Store store;

    ReportRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
    }
}
