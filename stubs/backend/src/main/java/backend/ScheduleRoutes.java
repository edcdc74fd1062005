// Stand-in for the app's own backend server: schedules (saving one, the day list and the per-day counts of the calendars).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/** ApiRequests2.saveSchedule / getScheduleListByDate and ScheduleApi (scheduleListByDate, scheduleForEveryday); a schedule's day is its formtime's. */
final class ScheduleRoutes {
    private static final int PAGE = 10;
    private final Store store;

    ScheduleRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.add(GJ, "saveSchedule.html", this::saveSchedule);
        r.add(GJ, "getScheduleListbydate.html", this::listByDate);
        r.add(GJ, "getScheduleforEverydayNew.html", this::everyday);
        r.add(GJ, "getScheduleModel.html", this::model);
        r.add(GJ, "getScheduleSearchList.html", this::search);
        r.add(GJ, "saveScheduleIsFinish.html", this::finish);
        r.add(GJ, "deleteSchedule.html", req -> {
            store.schedules.delete(num(own(req), "id"));
            return null;
        });
        r.add(Api.HELP, "getOptions.html", req -> obj("m_schedule_isremind", REMIND, "m_schedule_types", TYPES));
    }

    /** The reminder and type choices of the schedule form (help/getOptions). */
    static final List<String> REMIND = List.of("不提醒", "开始时", "提前5分钟", "提前15分钟", "提前30分钟", "提前1小时", "提前1天");
    static final List<String> TYPES = List.of("签约", "电访", "面访", "其他");

    /** One of the caller's schedules by itemid. */
    private JsonObject own(Req req) {
        JsonObject s = store.schedules.get(req.num("itemid"));
        check(s != null && num(s, "add_uid") == num(req.user, "id"), "该日程不存在");
        return s;
    }

    /** data.model: a schedule of the caller's company (ScheduleItem); data.companyUserModel: its owner. */
    private JsonElement model(Req req) {
        JsonObject s = store.schedules.get(req.num("itemid"));
        check(s != null && num(s, "companyid") == num(req.user, "companyid"), "该日程不存在");
        JsonObject item = item(s, num(req.user, "id"));
        return obj("model", item, "companyUserModel", Api.pick(item, "user_nickname", "post", "image", "companyname", "provicename"));
    }

    /**
     * The schedule list: schedules of the people the caller sees (the main account: the whole company), or of userid alone,
     * newest added first, PAGE after the item id (0 = first page), as data.list = {"yyyy-MM-dd" (day added): [ScheduleItem…]};
     * data.userlist: the people to filter by.
     */
    private JsonElement search(Req req) {
        List<Integer> seen = WorkbenchRoutes.visibleUsers(store, req.user);
        List<JsonObject> rows = WorkbenchRoutes.seenRows(store.schedules, req, seen);
        JsonObject days = new JsonObject();
        for (int i = rows.size() - 1, n = 0; i >= 0 && n < PAGE; i--, n++) {
            String day = Api.day(str(rows.get(i), "addtime"));
            if (!days.has(day)) days.add(day, new JsonArray());
            days.getAsJsonArray(day).add(item(rows.get(i), num(req.user, "id")));
        }
        JsonArray users = new JsonArray();
        for (int id : seen) users.add(obj("userid", id, "user_nickname", str(store.users.get(id), "name")));
        return obj("list", days, "userlist", users);
    }

    /** Marks one of the caller's schedules done (isfinish 1) or open again (0). */
    private JsonElement finish(Req req) {
        JsonObject s = own(req);
        check(req.str("isfinish").equals("0") || req.str("isfinish").equals("1"), "参数错误");
        s.addProperty("isfinish", req.num("isfinish"));
        return obj("itemid", num(s, "id"), "isfinish", num(s, "isfinish"));
    }

    /** itemid 0 adds, else edits one of the caller's; a client is needed unless type is "其他" (AddScheduleActivity). */
    private JsonElement saveSchedule(Req req) {
        int uid = num(req.user, "id");
        JsonObject row = req.num("itemid") == 0 ? new JsonObject() : store.schedules.get(req.num("itemid"));
        check(row != null && (!row.has("id") || num(row, "add_uid") == uid), "该日程不存在");
        check(!req.str("formtime").isEmpty() && !req.str("totime").isEmpty(), "请选择日程时间");
        check(req.str("type").equals("其他") || req.num("client_id") != 0, "请选择关联客户");
        // The form sends minutes ("yyyy-MM-dd HH:mm"); times are kept with seconds, as the app's date helpers read them.
        String formtime = Api.time(req.str("formtime")), totime = Api.time(req.str("totime"));
        for (String k : new String[]{"type", "content", "isremind", "beizhu"}) row.addProperty(k, req.str(k));
        row.addProperty("formtime", formtime);
        row.addProperty("totime", totime);
        row.addProperty("client_id", req.num("client_id"));
        row.addProperty("inday", req.num("inday"));
        if (!row.has("id")) {
            row.add("companyid", req.user.get("companyid"));
            row.addProperty("add_uid", uid);
            row.addProperty("isfinish", 0);
            row.addProperty("addtime", Api.now());
            store.schedules.insert(row);
            JsonObject client = store.clients.get(req.num("client_id"));
            WorkbenchJobRoutes.message(store, uid, 8, num(row, "id"), "type", "日程提醒", "title", str(row, "content"), "content", str(row, "content"),
                    "scheduletype", str(row, "type"), "client", client == null ? "" : str(client, "name"), "formtime", str(row, "formtime"), "totime", str(row, "totime"));
        }
        return obj("itemid", num(row, "id"));
    }

    /** With pagesize (workbench): data.list, the day's first items (timestatus 未完成: unfinished only). Else the schedule screen's groups. */
    private JsonElement listByDate(Req req) {
        String date = req.str("date");
        List<JsonObject> day = mine(req, s -> day(s).equals(date));
        day.sort(Comparator.comparing(s -> str(s, "formtime")));
        if (req.has("pagesize")) {
            JsonArray list = new JsonArray();
            for (JsonObject s : day) {
                if (req.str("timestatus").equals("未完成") && num(s, "isfinish") == 1) continue;
                if (list.size() < req.num("pagesize")) list.add(item(s, num(req.user, "id")));
            }
            return obj("list", list);
        }
        JsonArray overdue = new JsonArray(), signing = new JsonArray(), other = new JsonArray(), done = new JsonArray();
        for (JsonObject s : day) {
            JsonObject item = item(s, num(req.user, "id"));
            if (num(s, "isfinish") == 1) done.add(item);
            else if (!str(item, "guoqiday").isEmpty()) overdue.add(item);
            else (str(s, "type").equals("签约") ? signing : other).add(item);
        }
        return obj("chaoqilist", overdue, "qianyue_list", signing, "notqianyue_list", other, "expired_list", done);
    }

    /** data.list = {"yyyy-MM-dd": count} for the days with schedules: type month (date yyyy-MM) or week (the Sunday-first week of date). */
    private JsonElement everyday(Req req) {
        LocalDate from, to;
        if (req.str("type").equals("month")) {
            YearMonth m = YearMonth.parse(req.str("date").substring(0, 7));
            from = m.atDay(1);
            to = m.atEndOfMonth();
        } else {
            LocalDate d = LocalDate.parse(req.str("date").substring(0, 10));
            from = d.minusDays(d.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : d.getDayOfWeek().getValue());
            to = from.plusDays(6);
        }
        JsonObject counts = new JsonObject();
        for (JsonObject s : mine(req, s -> Api.inRange(day(s), from.toString(), to.toString()))) {
            counts.addProperty(day(s), num(counts, day(s)) + 1);
        }
        return obj("list", counts);
    }

    private List<JsonObject> mine(Req req, java.util.function.Predicate<JsonObject> test) {
        int uid = num(req.user, "id");
        return store.schedules.where(s -> num(s, "add_uid") == uid && test.test(s));
    }

    private static String day(JsonObject s) {
        String t = str(s, "formtime");
        return t.length() >= 10 ? t.substring(0, 10) : t;
    }

    /** When the reminder goes off: the start less the lead chosen in REMIND ("" for 不提醒). */
    private static String remindTime(JsonObject s) {
        int i = REMIND.indexOf(str(s, "isremind"));
        if (i < 1) return "";
        int[] minutes = {0, 0, 5, 15, 30, 60, 1440};
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return LocalDateTime.parse(str(s, "formtime"), f).minusMinutes(minutes[i]).format(f);
    }

    /** The fields of the app's ScheduleItem; guoqiday is set while an unfinished item's end has passed. */
    private JsonObject item(JsonObject s, int uid) {
        JsonObject o = Api.pick(s, "id", "addtime", "client_id", "type", "content", "formtime", "totime", "isremind",
                "isfinish", "add_uid", "inday", "beizhu");
        o.addProperty("itemid", num(s, "id"));
        o.addProperty("remindtime", remindTime(s));
        JsonObject client = store.clients.get(num(s, "client_id"));
        o.addProperty("client_name", client == null ? "" : str(client, "name"));
        o.addProperty("client_phone", client == null ? "" : str(client, "phone"));
        o.addProperty("ismy", client != null && num(client, "follow_uid") == uid ? 1 : 0);
        boolean late = num(s, "isfinish") == 0 && str(s, "totime").compareTo(Api.now()) < 0;
        o.addProperty("guoqiday", late ? day(s) : "");
        JsonObject user = store.users.get(num(s, "add_uid"));
        o.addProperty("user_nickname", user == null ? "" : str(user, "name"));
        o.addProperty("post", user == null ? "" : str(user, "post"));
        o.addProperty("image", user == null ? "" : str(user, "image"));
        o.addProperty("companyname", user == null ? "" : str(user, "companyname"));
        o.addProperty("provicename", user == null ? "" : str(user, "areaname"));
        return o;
    }
}
