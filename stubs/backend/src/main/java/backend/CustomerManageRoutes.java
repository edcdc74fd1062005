// Stand-in for the app's own backend server: customers: the list's batch actions, import, business cards, assignment, source change and the company sea.
package backend;

final class CustomerManageRoutes {
    private final Store store;

    CustomerManageRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
    }
}
