// Stand-in for the app's own backend server: the routing table, from a request path to its handler.
package backend;

import java.util.HashMap;
import java.util.Map;

/** Path (prefix + endpoint file) to handler. Each feature's routes class adds its own. */
public final class Routes {
    /** A handler and whether it runs without a session. */
    record Route(Api.Handler handler, boolean open) {
    }

    private final Map<String, Route> table = new HashMap<>();

    /** A route that needs a valid session; without one the answer is code 1005. */
    public void add(String prefix, String name, Api.Handler handler) {
        put(prefix + name, new Route(handler, false));
    }

    /** A route that runs without a session (registration, codes, login, password reset). */
    public void open(String prefix, String name, Api.Handler handler) {
        put(prefix + name, new Route(handler, true));
    }

    /** One handler a path: a second one would silently replace the first. */
    private void put(String path, Route route) {
        if (table.putIfAbsent(path, route) != null) throw new IllegalStateException("route registered twice: " + path);
    }

    Route find(String path) {
        return table.get(path);
    }
}
