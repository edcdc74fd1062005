// Stand-in for the app's own backend server: path prefixes, envelope codes and JSON helpers shared by the routes.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/** What every route shares: the hosts' path prefixes (HostConfig), the envelope that RequestObserver reads, JSON building. */
public final class Api {
    /** The path prefixes of HostConfig's base URLs; work reports use /api/work/ directly. */
    public static final String GJ = "/api/guanjiaapp/";
    public static final String HELP = "/api/help/";
    public static final String CLIENT = "/api/client/";
    public static final String UNION = "/api/union/";
    public static final String DATA = "/api/data/";
    public static final String CONTACT = "/api/Datacontact/";
    public static final String WORK = "/api/work/";

    /** RequestObserver reads code with optString: "1" success, "1005" login expired, "0" error with msg. */
    public static final int OK = 1;
    public static final int ERROR = 0;
    public static final int EXPIRED = 1005;
    public static final String EXPIRED_MSG = "您的登录状态已过期,请重新登录";

    /** No HTML escaping, so text and URLs go out as they came in. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Api() {
    }

    /** One route: reads the request, changes the store, returns what goes under data (null for {}). */
    public interface Handler {
        JsonElement handle(Req req);
    }

    /** Thrown by a route to answer code 0 with msg, which the app shows as an error. */
    public static final class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** Fails with msg unless ok holds. */
    public static void check(boolean ok, String msg) {
        if (!ok) throw new Fail(msg);
    }

    /** Fails unless the caller is the company's main account. */
    public static void mainOnly(Req req) {
        check(num(req.user, "ismain") == 1, "您没有企业设置权限,请联系管理员");
    }

    public static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null || data.isJsonNull() ? new JsonObject() : data);
        return o;
    }

    /** A JSON object from key/value pairs; values may be JSON, strings, numbers, booleans, iterables or null. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    public static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object o : (Iterable<?>) v) a.add(json(o));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** A copy of the named fields of a stored row; a missing one becomes "" (so ints must be stored). */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, row.has(k) ? row.get(k).deepCopy() : new JsonPrimitive(""));
        return o;
    }

    public static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static int num(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** The day (yyyy-MM-dd) of a stored time, e.g. addtime. */
    public static String day(String time) {
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    /** Whether day (yyyy-MM-dd) lies from..to, both included. */
    public static boolean inRange(String day, String from, String to) {
        return !day.isEmpty() && day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
    }

    /** The time format the app's entities show, e.g. addtime. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A time the app sends ("yyyy-M-d H:m", or with two digits and seconds) as the server keeps it, "yyyy-MM-dd HH:mm:ss"; "" stays "". */
    public static String time(String sent) {
        try {
            return sent.isEmpty() ? "" : LocalDateTime.parse(sent, DateTimeFormatter.ofPattern("u-M-d H:m[:s]"))
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        } catch (DateTimeParseException e) {
            throw new Fail("时间格式错误");
        }
    }
}
