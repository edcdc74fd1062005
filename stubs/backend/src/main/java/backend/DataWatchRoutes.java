// Stand-in for the app's own backend server: the data tab's dashboard, computed from the customers, follow-ups, schedules and indicators kept.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Api.DATA;
import static backend.Api.day;
import static backend.Api.inRange;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;
import static backend.WorkbenchRoutes.KEYS;
import static backend.WorkbenchRoutes.LABELS;

/** H5Urls.indexUrl (WatchPresenter.loadData): structureId?, times (a timeslist id; 99 with fromtime/totime = a chosen span). */
final class DataWatchRoutes {
    /** The time choices, as timeslist ids; the default is 本月. */
    private static final String[] TIMES = {"今天", "本周", "本月", "本季度", "本年"};
    private static final String DEFAULT_TIMES = "3";
    /** The funnel's stages, as indexes into KEYS. */
    private static final int[] FUNNEL = {0, 1, 3, 4, 5};
    private static final int PAGE = 10;

    private final Store store;

    DataWatchRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.add(DATA, "index.html", this::index);
        r.add(DATA, "zhibiaoindex.html", this::indexFilters);
        r.add(DATA, "zhibiaoindexajax.html", this::indexAnalysis);
        r.add(DATA, "rankuser.html", this::rankUser);
        r.add(DATA, "kehuloudou.html", this::funnel);
        r.add(DATA, "getUserRecord.html", this::userRecord);
    }

    /** The users the figures cover: those the caller sees, narrowed to one department (structureId) for the main account. */
    private List<Integer> users(Req req) {
        int structure = num(req.user, "ismain") == 1 ? req.num("structureId") : 0;
        List<Integer> users = new ArrayList<>();
        for (int id : WorkbenchRoutes.visibleUsers(store, req.user)) {
            if (structure == 0 || num(store.users.get(id), "structureid") == structure) users.add(id);
        }
        return users;
    }

    private static String times(Req req) {
        return req.str("times").isEmpty() ? DEFAULT_TIMES : req.str("times");
    }

    /** The filter bar's choices: departments (main account only), time choices, the chosen time and the caller's name. */
    private JsonObject filters(Req req) {
        JsonObject me = req.user;
        JsonArray structures = new JsonArray();
        if (num(me, "ismain") == 1) for (JsonObject s : store.structures.where(s -> num(s, "companyid") == num(me, "companyid"))) structures.add(obj("id", num(s, "id"), "name", str(s, "name")));
        JsonArray timeslist = new JsonArray();
        for (int i = 0; i < TIMES.length; i++) timeslist.add(obj("id", String.valueOf(i + 1), "title", TIMES[i]));
        return obj("structurelist", structures, "user_nickname", str(me, "name"), "times", times(req), "timeslist", timeslist);
    }

    private JsonElement index(Req req) {
        List<Integer> users = users(req);
        String times = times(req);
        String[] span = span(times, req);
        String[] month = WorkbenchRoutes.range("本月");

        int[] monthDone = WorkbenchRoutes.done(store, users, month[0], month[1]);
        JsonArray briefIndex = new JsonArray();
        for (int i = 0; i < KEYS.length; i++) briefIndex.add(obj("name", LABELS[i], "num", String.valueOf(monthDone[i])));
        JsonArray briefAction = new JsonArray();
        briefAction.add(obj("name", "跟进记录", "num", String.valueOf(store.follows.where(f -> users.contains(num(f, "add_uid"))
                && inRange(day(str(f, "addtime")), month[0], month[1])).size())));
        briefAction.add(obj("name", "新增日程", "num", String.valueOf(store.schedules.where(s -> users.contains(num(s, "add_uid"))
                && inRange(day(str(s, "addtime")), month[0], month[1])).size())));

        int[] done = WorkbenchRoutes.done(store, users, span[0], span[1]);
        List<JsonObject> indicators = inForce(users, span);
        int[] goal = WorkbenchRoutes.targets(indicators);
        JsonArray indexlist = new JsonArray();
        if (!indicators.isEmpty()) for (int i = 0; i < KEYS.length; i++) indexlist.add(obj("id", KEYS[i], "name", LABELS[i], "mubiao", goal[i], "wancheng", done[i]));

        JsonArray funnel = funnelOf(done);
        JsonObject rates = new JsonObject();
        if (funnel.size() > 0) {
            for (int k = 1; k < FUNNEL.length; k++) {
                int before = done[FUNNEL[k - 1]];
                rates.addProperty(LABELS[FUNNEL[k - 1]] + "→" + LABELS[FUNNEL[k]], before == 0 ? "0%" : Math.round(100.0 * done[FUNNEL[k]] / before) + "%");
            }
        }
        JsonArray tabs = ranking(users, span);

        Map<String, Integer> sources = new LinkedHashMap<>();
        for (JsonObject c : store.clients.where(c -> users.contains(num(c, "add_uid")) && inRange(day(str(c, "addtime")), span[0], span[1]))) {
            if (!str(c, "source").isEmpty()) sources.merge(str(c, "source"), 1, Integer::sum);
        }
        JsonArray source = new JsonArray();
        sources.forEach((name, n) -> source.add(obj("name", name, "num", String.valueOf(n))));

        JsonObject out = filters(req);
        for (Map.Entry<String, JsonElement> e : obj("briefing", obj("index", briefIndex, "action", briefAction), "indexlist", indexlist,
                "funnel", funnel, "convertrate", rates, "lists", tabs, "source", source).entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    /** Indicators in force over any part of the span, for one of users, their department or the whole company. */
    private List<JsonObject> inForce(List<Integer> users, String[] span) {
        return store.indicators.where(i -> (inRange(span[0], str(i, "formtime"), str(i, "totime")) || inRange(str(i, "formtime"), span[0], span[1]))
                && users.stream().anyMatch(u -> WorkbenchRoutes.appliesTo(i, store.users.get(u))));
    }

    /** The funnel's stages with what was done in each; empty when nothing was. */
    private static JsonArray funnelOf(int[] done) {
        JsonArray funnel = new JsonArray();
        if (done[0] + done[1] + done[3] + done[4] + done[5] > 0) {
            for (int stage : FUNNEL) funnel.add(obj("label", LABELS[stage], "num", String.valueOf(done[stage]), "unit", ""));
        }
        return funnel;
    }

    /** One tab a figure: the users who did any of it over the span, most first. */
    private JsonArray ranking(List<Integer> users, String[] span) {
        JsonArray tabs = new JsonArray();
        for (int i = 0; i < KEYS.length; i++) {
            List<JsonObject> ranked = new ArrayList<>();
            for (int u : users) {
                int cots = WorkbenchRoutes.done(store, List.of(u), span[0], span[1])[i];
                JsonObject user = store.users.get(u);
                if (cots > 0) ranked.add(obj("cots", cots, "user_nickname", str(user, "name"), "structurename", str(user, "structurename")));
            }
            ranked.sort((a, b) -> num(b, "cots") - num(a, "cots"));
            tabs.add(obj("num", ranked.size(), "title", LABELS[i], "list", ranked));
        }
        return tabs;
    }

    /** H5Urls.zhibiaoIndexUrl: the indicator analysis's filters and its figures (keys). */
    private JsonElement indexFilters(Req req) {
        JsonObject out = filters(req);
        JsonArray keys = new JsonArray();
        for (int i = 0; i < KEYS.length; i++) keys.add(obj("key", KEYS[i], "title", LABELS[i]));
        out.add("keys", keys);
        return out;
    }

    /**
     * H5Urls.zhibiaoAjaxUrl: for one figure (type, default the first), the target and what was done over the span, in all
     * and for the company's top level (named as the company: the people in no department) and each department (for the
     * whole company of one with departments) or else each user, with what each did in each month of the span.
     */
    private JsonElement indexAnalysis(Req req) {
        int key = Math.max(0, List.of(KEYS).indexOf(req.str("type")));
        String[] span = span(times(req), req);
        List<Integer> users = users(req);
        Map<String, List<Integer>> groups = new LinkedHashMap<>();
        List<JsonObject> departments = req.num("structureId") == 0 && num(req.user, "ismain") == 1
                ? store.structures.where(d -> num(d, "companyid") == num(req.user, "companyid")) : List.of();
        if (!departments.isEmpty()) groups.put(str(store.companies.get(num(req.user, "companyid")), "companyname"),
                users.stream().filter(u -> num(store.users.get(u), "structureid") == 0).toList());
        for (JsonObject d : departments) groups.put(str(d, "name"), users.stream().filter(u -> num(store.users.get(u), "structureid") == num(d, "id")).toList());
        if (departments.isEmpty()) for (int u : users) groups.put(str(store.users.get(u), "name"), List.of(u));
        JsonArray rows = new JsonArray();
        groups.forEach((name, members) -> {
            JsonObject row = analysis(members, span, key);
            row.addProperty("name", name);
            rows.add(row);
        });
        JsonObject sum = analysis(users, span, key);
        return obj("sum", obj("mubiao", num(sum, "mubiao"), "wancheng", num(sum, "wancheng")), "indicatorArray", rows);
    }

    /** The target in force for any of users over the span, what they did over the span and in each of its months. */
    private JsonObject analysis(List<Integer> users, String[] span, int key) {
        JsonObject months = new JsonObject();
        LocalDate from = LocalDate.parse(span[0].startsWith("0000") ? WorkbenchRoutes.range("今年")[0] : span[0]).withDayOfMonth(1);
        LocalDate end = LocalDate.parse(span[1].startsWith("9999") ? WorkbenchRoutes.range("今年")[1] : span[1]);
        for (LocalDate m = from; !m.isAfter(end) && months.size() < 12; m = m.plusMonths(1)) {
            months.addProperty(m.getMonthValue() + "月", WorkbenchRoutes.done(store, users, m.toString(), m.plusMonths(1).minusDays(1).toString())[key]);
        }
        return obj("mubiao", WorkbenchRoutes.targets(inForce(users, span))[key], "wancheng", WorkbenchRoutes.done(store, users, span[0], span[1])[key], "monthcount", months);
    }

    /** H5Urls.rankUserUrl: the rankings with the filter bar's choices. */
    private JsonElement rankUser(Req req) {
        JsonObject out = filters(req);
        out.add("lists", ranking(users(req), span(times(req), req)));
        return out;
    }

    /** H5Urls.kehuloudouUrl: the customer funnel over the span; data is the array of stages. */
    private JsonElement funnel(Req req) {
        String[] span = span(times(req), req);
        return funnelOf(WorkbenchRoutes.done(store, users(req), span[0], span[1]));
    }

    /** H5Urls.userRecordUrl: the briefing's records (follow-ups and new schedules) of the users (or one, userid) over the span, newest first. */
    private JsonElement userRecord(Req req) {
        String[] span = span(times(req), req);
        List<Integer> users = users(req);
        if (req.otherUser() != 0) users.retainAll(List.of(req.otherUser()));
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject f : store.follows.where(f -> users.contains(num(f, "add_uid")) && inRange(day(str(f, "addtime")), span[0], span[1]))) {
            JsonObject client = store.clients.get(num(f, "client_id"));
            String name = client == null ? "" : "<a href='{\"id\":" + num(client, "id") + ",\"type\":\"客户详情\"}'>" + str(client, "name") + "</a>";
            records.add(obj("content", userName(f) + " 跟进了 " + name, "addtime", str(f, "addtime"), "follow_type", str(f, "follow_type"),
                    "paramContent", str(f, "content"), "userid", String.valueOf(num(f, "add_uid"))));
        }
        for (JsonObject s : store.schedules.where(s -> users.contains(num(s, "add_uid")) && inRange(day(str(s, "addtime")), span[0], span[1]))) {
            records.add(obj("content", userName(s) + " 新增日程：" + str(s, "content"), "addtime", str(s, "addtime"),
                    "scheduleid", String.valueOf(num(s, "id")), "userid", String.valueOf(num(s, "add_uid"))));
        }
        records.sort((a, b) -> str(b, "addtime").compareTo(str(a, "addtime")));
        int page = Math.max(1, req.num("page"));
        return obj("list", records.subList(Math.min(records.size(), (page - 1) * PAGE), Math.min(records.size(), page * PAGE)));
    }

    private String userName(JsonObject row) {
        JsonObject u = store.users.get(num(row, "add_uid"));
        return u == null ? "" : str(u, "name");
    }

    /** First and last day of a times choice; 99 takes fromtime/totime, either open when absent. */
    private static String[] span(String times, Req req) {
        LocalDate t = LocalDate.now();
        return switch (times) {
            case "1" -> new String[]{t.toString(), t.toString()};
            case "2" -> WorkbenchRoutes.range("本周");
            case "4" -> WorkbenchRoutes.range("本季度");
            case "5" -> WorkbenchRoutes.range("今年");
            case "99" -> new String[]{req.has("fromtime") ? day(req.str("fromtime")) : "0000-00-00",
                    req.has("totime") ? day(req.str("totime")) : "9999-12-31"};
            default -> WorkbenchRoutes.range("本月");
        };
    }
}
