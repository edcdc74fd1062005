// Stand-in for the app's own backend server: background jobs: call records, push, updates, crash logs, analytics and uploads.
package backend;

final class BackgroundRoutes {
    private final Store store;

    BackgroundRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
    }
}
