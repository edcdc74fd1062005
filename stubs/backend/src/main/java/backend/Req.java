// Stand-in for the app's own backend server: one request, its query and form params (bracket-style arrays included) and its session.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The params of one call: query string and form body merged, in the order sent (the app's WeakHashMap has none). */
public final class Req {
    private static final Pattern SEGMENT = Pattern.compile("\\[([^\\]]*)\\]");

    public final String method;
    public final String path;
    /** Each param as {key, value}, as sent. */
    private final List<String[]> params = new ArrayList<>();
    /** The session token sent, "" when none. */
    public final String token;
    /** The Host header sent, for the addresses of this server that a route hands out. */
    public String host = "";
    /** The signed-in user's row, set by the server for routes that need a session. */
    public JsonObject user;
    /** Keys a route adds to the top level of the envelope, next to code, msg and data. */
    public final JsonObject top = new JsonObject();
    /** Set-Cookie values a route hands out. */
    final List<String> cookies = new ArrayList<>();

    public Req(String method, String path, String query, String body, String token) {
        this.method = method;
        this.path = path;
        this.token = token == null ? "" : token;
        parse(query);
        parse(body);
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.add(new String[]{decode(k), decode(v)});
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    public boolean has(String key) {
        for (String[] p : params) if (p[0].equals(key)) return true;
        return false;
    }

    /** The last value sent under key, trimmed; "" when absent. */
    public String str(String key) {
        String v = "";
        for (String[] p : params) if (p[0].equals(key)) v = p[1];
        return v.trim();
    }

    /** key as a whole number; 0 when absent or not a number (the app sends "" for unset ints). */
    public int num(String key) {
        try {
            return (int) Double.parseDouble(str(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** userid when it names another user than the caller, else 0: the app sends the caller's own id as userid with every call. */
    public int otherUser() {
        return num("userid") == Api.num(user, "id") ? 0 : num("userid");
    }

    /** key[0], key[1]… in index order, then key[] in the order sent. */
    public List<String> list(String key) {
        TreeMap<Integer, String> indexed = new TreeMap<>();
        List<String> plain = new ArrayList<>();
        for (String[] p : params) {
            List<String> seg = segments(key, p[0]);
            if (seg == null || seg.size() != 1) continue;
            if (seg.get(0).isEmpty()) plain.add(p[1]);
            else if (isIndex(seg.get(0))) indexed.put(Integer.parseInt(seg.get(0)), p[1]);
        }
        List<String> out = new ArrayList<>(indexed.values());
        out.addAll(plain);
        return out;
    }

    /** key[0][a], key[0][b], key[1][a]… as one map a row, in index order. */
    public List<Map<String, String>> rows(String key) {
        TreeMap<Integer, Map<String, String>> rows = new TreeMap<>();
        for (String[] p : params) {
            List<String> seg = segments(key, p[0]);
            if (seg == null || seg.size() != 2 || !isIndex(seg.get(0))) continue;
            rows.computeIfAbsent(Integer.parseInt(seg.get(0)), i -> new LinkedHashMap<>()).put(seg.get(1), p[1]);
        }
        return new ArrayList<>(rows.values());
    }

    /** key[a], key[b]… as one map. */
    public Map<String, String> obj(String key) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String[] p : params) {
            List<String> seg = segments(key, p[0]);
            if (seg != null && seg.size() == 1 && !seg.get(0).isEmpty() && !isIndex(seg.get(0))) out.put(seg.get(0), p[1]);
        }
        return out;
    }

    /** The bracket parts of name when it is key followed by [..] parts only, else null. */
    private static List<String> segments(String key, String name) {
        if (!name.startsWith(key + "[")) return null;
        Matcher m = SEGMENT.matcher(name);
        List<String> seg = new ArrayList<>();
        int at = key.length();
        while (m.find(at) && m.start() == at) {
            seg.add(m.group(1));
            at = m.end();
        }
        return at == name.length() ? seg : null;
    }

    private static boolean isIndex(String s) {
        return !s.isEmpty() && s.chars().allMatch(Character::isDigit);
    }

    /** Adds a key to the top level of the envelope as well (for readers that look there rather than in data). */
    public void top(String key, JsonElement value) {
        top.add(key, value);
    }

    /** Hands out a cookie for the whole host (Path=/), so every path prefix sends it back. */
    public void setCookie(String name, String value, int maxAgeSeconds) {
        cookies.add(name + "=" + value + "; Path=/; Max-Age=" + maxAgeSeconds + "; HttpOnly");
    }

    /** The params as a readable line for the log, with secrets left out. */
    String logLine() {
        StringBuilder sb = new StringBuilder();
        for (String[] p : params) {
            if (p[0].equals("sysInfo")) continue;
            boolean secret = p[0].contains("password");
            sb.append(sb.length() == 0 ? "" : "&").append(p[0]).append('=').append(secret ? "***" : p[1]);
        }
        return sb.toString();
    }
}
