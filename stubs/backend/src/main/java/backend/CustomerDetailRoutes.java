// Stand-in for the app's own backend server: a customer's detail: contacts, follow-up logs and their comments, calls, agency needs and recruiting feedback.
package backend;

final class CustomerDetailRoutes {
    private final Store store;

    CustomerDetailRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
    }
}
