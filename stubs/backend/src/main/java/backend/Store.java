// Stand-in for the app's own backend server: the in-memory state; no accounts at start, only what the app sends (plus industry options).
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** All state of the server. The server serves one call at a time under this object's lock. */
public final class Store {
    /** Rows with ids 1, 2, 3… in the order added. */
    public static final class Table {
        private final Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        private int nextId = 1;

        /** Stores row under a new id, which it also writes into row as "id". */
        public JsonObject insert(JsonObject row) {
            int id = nextId++;
            row.addProperty("id", id);
            rows.put(id, row);
            return row;
        }

        public JsonObject get(int id) {
            return rows.get(id);
        }

        public List<JsonObject> where(Predicate<JsonObject> test) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : rows.values()) if (test.test(row)) out.add(row);
            return out;
        }

        public JsonObject first(Predicate<JsonObject> test) {
            for (JsonObject row : rows.values()) if (test.test(row)) return row;
            return null;
        }

        public boolean delete(int id) {
            return rows.remove(id) != null;
        }
    }

    private final SecureRandom random = new SecureRandom();

    public final Table companies = new Table();
    public final Table users = new Table();
    /** Departments: companyid, name, parentid (rows of the staff screens). */
    public final Table structures = new Table();
    /** Customers: companyid, add_uid, follow_uid, name, phone, status, source, addtime, nexttime. */
    public final Table clients = new Table();
    /** Follow-up records: companyid, add_uid, client_id, follow_type, status, content, addtime (the workbench feed). */
    public final Table follows = new Table();
    /** Schedules (saveSchedule): companyid, add_uid, client_id, type, content, formtime, totime, isfinish, inday… */
    public final Table schedules = new Table();
    /** Weekly plans (saveCompanyUserWorkplan) and indicators (saveCompanyUserIndicator), each with formtime/totime. */
    public final Table workplans = new Table();
    public final Table indicators = new Table();
    /** Customers' contacts (addclient makes the main one): companyid, client_id, name, sex, phone, phone2, phone3, post, weixin, ismain… */
    public final Table contacts = new Table();
    /** Feedback (feedback.html): companyid, add_uid, content, images, type, addtime. */
    public final Table feedbacks = new Table();
    /** Push settings a user turned (messagePushSetingSave): userid, typeid, status; a type without a row is on. */
    public final Table pushsettings = new Table();
    /** The files kept by the upload cloud's stand-in (QiniuCloud), by key, and the key its upload tokens are signed with. */
    final Map<String, byte[]> files = new HashMap<>();
    final byte[] uploadKey = java.util.UUID.randomUUID().toString().getBytes();
    /** Further tables by name, made on first use (the routes of each area keep theirs here). */
    private final Map<String, Table> named = new HashMap<>();

    /** The table of that name, empty at first. */
    public Table table(String name) {
        return named.computeIfAbsent(name, n -> new Table());
    }

    /** Passwords by user id, kept apart from the rows that go out. */
    final Map<Integer, String> passwords = new HashMap<>();
    /** The device (DeviceCode) each user last logged in from; a password login from another one must use an SMS code. */
    final Map<Integer, String> devices = new HashMap<>();
    /** The last SMS code issued to each mobile, until it is used. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** The last SMS code issued to each mobile, kept for the test hook. */
    final Map<String, String> lastSms = new HashMap<>();
    /** Mobiles that passed registration step one (regone) and may finish step two (regtwo). */
    final Set<String> verified = new HashSet<>();
    /** Session token to user id. */
    final Map<String, Integer> sessions = new HashMap<>();
    /** The industry options of registration (regone's hangye); the industries companies register with join it. */
    final List<String> industries = new ArrayList<>(List.of(
            "餐饮", "服装鞋帽", "教育培训", "美容美发", "家居建材", "酒水饮料", "母婴用品", "休闲食品", "生活服务", "其他"));

    /** Issues a fresh 5-digit code to mobile (the login screen's code field takes 5 digits). */
    String issueCode(String mobile) {
        String code = String.format("%05d", random.nextInt(100000));
        smsCodes.put(mobile, code);
        lastSms.put(mobile, code);
        return code;
    }

    /** Uses up the code issued to mobile; false when it was not the one issued. */
    boolean takeCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    String openSession(int userId) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(String.format("%02x", random.nextInt(256)));
        sessions.put(sb.toString(), userId);
        return sb.toString();
    }

    /** The user row of a live session, or null. */
    JsonObject sessionUser(String token) {
        Integer id = sessions.get(token);
        return id == null ? null : users.get(id);
    }

    JsonObject userByMobile(String mobile) {
        return users.first(u -> Api.str(u, "mobile").equals(mobile));
    }
}
