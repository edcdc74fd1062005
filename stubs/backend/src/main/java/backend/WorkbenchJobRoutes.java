// Stand-in for the app's own backend server: the workbench's jobs: sign-in, approvals, schedules and messages.
package backend;

final class WorkbenchJobRoutes {
    private final Store store;

    WorkbenchJobRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
    }
}
