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

    private final Store store;

    DataWatchRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.add(DATA, "index.html", this::index);
    }

    private JsonElement index(Req req) {
        JsonObject me = req.user;
        boolean main = num(me, "ismain") == 1;
        int company = num(me, "companyid");
        int structure = main ? req.num("structureId") : 0;
        List<Integer> users = new ArrayList<>();
        for (int id : WorkbenchRoutes.visibleUsers(store, me)) {
            if (structure == 0 || num(store.users.get(id), "structureid") == structure) users.add(id);
        }
        String times = req.str("times").isEmpty() ? DEFAULT_TIMES : req.str("times");
        String[] span = span(times, req);
        String[] month = WorkbenchRoutes.range("本月");

        JsonArray structures = new JsonArray();
        if (main) for (JsonObject s : store.structures.where(s -> num(s, "companyid") == company)) structures.add(obj("id", num(s, "id"), "name", str(s, "name")));
        JsonArray timeslist = new JsonArray();
        for (int i = 0; i < TIMES.length; i++) timeslist.add(obj("id", String.valueOf(i + 1), "title", TIMES[i]));

        int[] monthDone = WorkbenchRoutes.done(store, users, month[0], month[1]);
        JsonArray briefIndex = new JsonArray();
        for (int i = 0; i < KEYS.length; i++) briefIndex.add(obj("name", LABELS[i], "num", String.valueOf(monthDone[i])));
        JsonArray briefAction = new JsonArray();
        briefAction.add(obj("name", "跟进记录", "num", String.valueOf(store.follows.where(f -> users.contains(num(f, "add_uid"))
                && inRange(day(str(f, "addtime")), month[0], month[1])).size())));
        briefAction.add(obj("name", "新增日程", "num", String.valueOf(store.schedules.where(s -> users.contains(num(s, "add_uid"))
                && inRange(day(str(s, "addtime")), month[0], month[1])).size())));

        int[] done = WorkbenchRoutes.done(store, users, span[0], span[1]);
        // Indicators in force on the span's first day, for one of these users, their department or the whole company.
        List<JsonObject> indicators = store.indicators.where(i -> inRange(span[0], str(i, "formtime"), str(i, "totime"))
                && users.stream().anyMatch(u -> WorkbenchRoutes.appliesTo(i, store.users.get(u))));
        int[] goal = WorkbenchRoutes.targets(indicators);
        JsonArray indexlist = new JsonArray();
        if (!indicators.isEmpty()) for (int i = 0; i < KEYS.length; i++) indexlist.add(obj("id", KEYS[i], "name", LABELS[i], "mubiao", goal[i], "wancheng", done[i]));

        JsonArray funnel = new JsonArray();
        JsonObject rates = new JsonObject();
        if (done[0] + done[1] + done[3] + done[4] + done[5] > 0) {
            for (int k = 0; k < FUNNEL.length; k++) {
                funnel.add(obj("label", LABELS[FUNNEL[k]], "num", String.valueOf(done[FUNNEL[k]]), "unit", ""));
                if (k > 0) {
                    int before = done[FUNNEL[k - 1]];
                    rates.addProperty(LABELS[FUNNEL[k - 1]] + "→" + LABELS[FUNNEL[k]], before == 0 ? "0%" : Math.round(100.0 * done[FUNNEL[k]] / before) + "%");
                }
            }
        }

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

        Map<String, Integer> sources = new LinkedHashMap<>();
        for (JsonObject c : store.clients.where(c -> users.contains(num(c, "add_uid")) && inRange(day(str(c, "addtime")), span[0], span[1]))) {
            if (!str(c, "source").isEmpty()) sources.merge(str(c, "source"), 1, Integer::sum);
        }
        JsonArray source = new JsonArray();
        sources.forEach((name, n) -> source.add(obj("name", name, "num", String.valueOf(n))));

        return obj("structurelist", structures, "user_nickname", str(me, "name"), "times", times, "timeslist", timeslist,
                "briefing", obj("index", briefIndex, "action", briefAction), "indexlist", indexlist, "funnel", funnel,
                "convertrate", rates, "lists", tabs, "source", source);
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
