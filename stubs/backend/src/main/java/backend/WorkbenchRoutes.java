// Stand-in for the app's own backend server: the workbench (head counts, plan figures, follow-up feed) and saving weekly plans and indicators.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.day;
import static backend.Api.inRange;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/** ScheduleApi.workPlanIndex / workPlanDynamic, ApiRequests2.saveCompanyUserWorkplan / saveCompanyUserIndicator. */
final class WorkbenchRoutes {
    /** The six figures of plans and indicators, in the order of WorkIndexAnalyzeView's KEYS and LABELS. */
    static final String[] KEYS = {"phonenumber", "interviewnumber", "addclientnumber", "intentionnumber", "contractnumber", "shopnumber"};
    static final String[] LABELS = {"电话量", "面谈量", "新增客户", "意向客户", "签约量", "开店量"};
    private static final int PAGE = 10;

    private final Store store;

    WorkbenchRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.add(GJ, "workplanindex.html", this::workplanIndex);
        r.add(GJ, "getworkplandynamic.html", this::dynamic);
        r.add(GJ, "saveCompanyUserWorkplan.html", req -> save(req, store.workplans, false));
        r.add(GJ, "saveCompanyUserIndicator.html", req -> save(req, store.indicators, true));
    }

    /** Head counts and this week's plan / this month's indicators as {title, numbers:[done, target]} (WorkBenchPresenter.getWorkplan). */
    private JsonElement workplanIndex(Req req) {
        int uid = num(req.user, "id");
        String today = LocalDate.now().toString();
        List<JsonObject> week = store.workplans.where(p -> num(p, "userid") == uid && inRange(today, str(p, "formtime"), str(p, "totime")));
        List<JsonObject> month = store.indicators.where(i -> str(i, "type").equals("月度指标")
                && inRange(today, str(i, "formtime"), str(i, "totime")) && appliesTo(i, req.user));
        String[] thisMonth = range("本月");
        String now = Api.now();
        int overdue = store.clients.where(c -> num(c, "follow_uid") == uid && !str(c, "nexttime").isEmpty()
                && str(c, "nexttime").compareTo(now) < 0).size();
        return obj("worknum", ReportRoutes.unread(store, req.user), "follownum", overdue, "pendingnum", WorkbenchJobRoutes.pendingFor(store, req.user),
                "messagenum", WorkbenchJobRoutes.unread(store, req.user),
                "isshowweek", week.isEmpty() ? 0 : 1, "isshowmonth", month.isEmpty() ? 0 : 1,
                "weeklist", week.isEmpty() ? new JsonArray() : rows(List.of(uid), week, str(week.get(0), "formtime"), str(week.get(0), "totime")),
                "monthlist", rows(List.of(uid), month, thisMonth[0], thisMonth[1]));
    }

    /** The follow-up feed, newest first, PAGE at a time after the item id (0 = first page); userid "0" = everyone the caller sees. */
    private JsonElement dynamic(Req req) {
        List<Integer> seen = visibleUsers(store, req.user);
        List<JsonObject> rows = seenRows(store.follows, req, seen);
        JsonArray list = new JsonArray();
        for (int i = rows.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            JsonObject f = rows.get(i).deepCopy();
            JsonObject user = store.users.get(num(f, "add_uid"));
            JsonObject client = store.clients.get(num(f, "client_id"));
            f.addProperty("user_nickname", user == null ? "" : str(user, "name"));
            f.addProperty("user_image", user == null ? "" : str(user, "image"));
            f.addProperty("client_name", client == null ? "" : str(client, "name"));
            f.addProperty("isedit", num(f, "add_uid") == num(req.user, "id") ? 1 : 0);
            list.add(f);
        }
        JsonArray users = new JsonArray();
        for (int id : seen) users.add(obj("userid", String.valueOf(id), "username", str(store.users.get(id), "name")));
        return obj("list", list, "userlist", users, "hasbumen", num(req.user, "ismain") == 1 ? 1 : 0);
    }

    /** The rows of table in the caller's company added by the users seen, or by userid alone, before the item id (0 = from the newest). */
    static List<JsonObject> seenRows(Store.Table table, Req req, List<Integer> seen) {
        int only = req.num("userid");
        int after = req.num("id");
        return table.where(r -> num(r, "companyid") == num(req.user, "companyid") && seen.contains(num(r, "add_uid"))
                && (only == 0 || num(r, "add_uid") == only) && (after <= 0 || num(r, "id") < after));
    }

    /** A weekly plan (type 周计划, datearea 本周/下周) or an indicator (月度/季度/年度指标 for userid or structureId); id 0 adds. */
    private JsonElement save(Req req, Store.Table table, boolean indicator) {
        int uid = num(req.user, "id");
        JsonObject row = req.num("id") == 0 ? new JsonObject() : table.get(req.num("id"));
        check(row != null && (!row.has("id") || num(row, "companyid") == num(req.user, "companyid")), "该记录不存在");
        String[] span = range(req.str("datearea"));
        row.addProperty("type", req.str("type"));
        row.addProperty("datearea", req.str("datearea"));
        row.addProperty("formtime", span[0]);
        row.addProperty("totime", span[1]);
        row.addProperty("relatedId", req.num("relatedId"));
        row.addProperty("title", req.str("datearea") + req.str("type"));
        row.addProperty("userid", indicator ? req.num("userid") : uid);
        if (indicator) row.addProperty("structureId", req.num("structureId"));
        for (String k : KEYS) row.addProperty(k, String.valueOf(req.num(k)));
        boolean added = !row.has("id");
        if (added) {
            row.add("companyid", req.user.get("companyid"));
            row.addProperty("add_uid", uid);
            row.addProperty("addtime", Api.now());
            table.insert(row);
        }
        // An indicator tells the colleagues it applies to: 9 a new one, 10 a change.
        String text = str(req.user, "name") + (added ? "给您设定了" : "修改了") + str(row, "title");
        if (indicator) for (JsonObject u : store.users.where(u -> appliesTo(row, u) && num(u, "id") != uid)) {
            WorkbenchJobRoutes.message(store, num(u, "id"), added ? 9 : 10, num(row, "id"), "type", added ? "新的工作指标" : "工作指标变更", "title", text, "content", text);
        }
        return obj("id", num(row, "id"));
    }

    /** One {title, numbers:[done, target]} per figure: done by users from..to, target summed over the plans or indicators. */
    private JsonArray rows(Collection<Integer> users, List<JsonObject> targets, String from, String to) {
        JsonArray out = new JsonArray();
        if (targets.isEmpty()) return out;
        int[] done = done(store, users, from, to);
        int[] goal = targets(targets);
        for (int i = 0; i < KEYS.length; i++) out.add(obj("title", LABELS[i], "numbers", List.of(done[i], goal[i])));
        return out;
    }

    /**
     * What users did from..to, per figure: customers they added, their follow-ups by follow type (电话/电访, 面访/面谈)
     * and by the status reached (签约/合同…, 落地/开店…), and the customers they followed up to 意向….
     */
    static int[] done(Store store, Collection<Integer> users, String from, String to) {
        int[] n = new int[KEYS.length];
        Set<Integer> intention = new HashSet<>();
        n[2] = store.clients.where(c -> users.contains(num(c, "add_uid")) && inRange(day(str(c, "addtime")), from, to)).size();
        for (JsonObject f : store.follows.where(f -> users.contains(num(f, "add_uid")) && inRange(day(str(f, "addtime")), from, to))) {
            String type = str(f, "follow_type"), status = str(f, "status");
            if (type.contains("电")) n[0]++;
            if (type.contains("面")) n[1]++;
            if (status.contains("意向")) intention.add(num(f, "client_id"));
            if (status.contains("签约") || status.contains("合同") || type.equals("签约")) n[4]++;
            if (status.contains("落地") || status.contains("开店")) n[5]++;
        }
        n[3] = intention.size();
        return n;
    }

    static int[] targets(List<JsonObject> rows) {
        int[] n = new int[KEYS.length];
        for (JsonObject r : rows) for (int i = 0; i < KEYS.length; i++) n[i] += str(r, KEYS[i]).isEmpty() ? 0 : Integer.parseInt(str(r, KEYS[i]));
        return n;
    }

    /** An indicator is for one user, else for a department's users, else (neither set) for the whole company. */
    static boolean appliesTo(JsonObject indicator, JsonObject user) {
        if (num(indicator, "companyid") != num(user, "companyid")) return false;
        if (num(indicator, "userid") != 0) return num(indicator, "userid") == num(user, "id");
        return num(indicator, "structureId") == 0 || num(indicator, "structureId") == num(user, "structureid");
    }

    /** The caller alone, or the whole company for the main account. */
    static List<Integer> visibleUsers(Store store, JsonObject user) {
        List<Integer> ids = new ArrayList<>();
        if (num(user, "ismain") != 1) ids.add(num(user, "id"));
        else for (JsonObject u : store.users.where(u -> num(u, "companyid") == num(user, "companyid"))) ids.add(num(u, "id"));
        return ids;
    }

    /** First and last day (yyyy-MM-dd) of a datearea option of the plan and indicator screens; weeks start on Monday. */
    static String[] range(String datearea) {
        LocalDate t = LocalDate.now();
        LocalDate from;
        LocalDate to;
        switch (datearea) {
            case "本周", "下周" -> {
                from = t.with(DayOfWeek.MONDAY).plusWeeks(datearea.equals("下周") ? 1 : 0);
                to = from.plusDays(6);
            }
            case "本月", "下月" -> {
                from = t.withDayOfMonth(1).plusMonths(datearea.equals("下月") ? 1 : 0);
                to = from.plusMonths(1).minusDays(1);
            }
            case "本季度", "下季度" -> {
                from = t.withDayOfMonth(1).withMonth((t.getMonthValue() - 1) / 3 * 3 + 1).plusMonths(datearea.equals("下季度") ? 3 : 0);
                to = from.plusMonths(3).minusDays(1);
            }
            case "今年", "明年" -> {
                from = t.withDayOfYear(1).plusYears(datearea.equals("明年") ? 1 : 0);
                to = from.plusYears(1).minusDays(1);
            }
            default -> throw new Api.Fail("请选择日期区间");
        }
        return new String[]{from.toString(), to.toString()};
    }
}
