// Stand-in for the app's own backend server: work reports and the data dashboard.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static backend.Api.WORK;
import static backend.Api.check;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/**
 * Work reports (ReportApi.kt): a report is a user's 日报/周报/月报 (typeid 1/2/3) for one period (fromdate..todate),
 * one a user, type and period. Reports of others are read (setlooked) and commented; scope "1" is the caller's own
 * reports, "2" those of the users the caller sees (the whole company for the main account).
 */
final class ReportRoutes {
    private static final int PAGE = 10;
    /** Periods offered by searchOptions: the last 7 days, 4 weeks or 4 months. */
    private static final int[] PERIODS = {0, 7, 4, 4};

    private final Store store;
    /** companyid, add_uid, typeid, fromdate, todate, weekindex, content, plancontent, images, clientstatus, voicesrc, voicetimes, add_time, edit_time, looks [{userid, add_time}]. */
    private final Store.Table reports;
    /** itemid (report), fromuid, from_uname, touid, touname, isreply, content, add_time. */
    private final Store.Table comments;

    ReportRoutes(Store store) {
        this.store = store;
        this.reports = store.table("reports");
        this.comments = store.table("reportcomments");
    }

    void register(Routes r) {
        r.add(WORK, "list.html", this::list);
        r.add(WORK, "add.html", req -> save(req, null));
        r.add(WORK, "edit.html", req -> save(req, own(req, req.num("id"), "只能修改自己的汇报")));
        r.add(WORK, "delete.html", this::delete);
        r.add(WORK, "detail.html", this::detail);
        r.add(WORK, "setlooked.html", this::setLooked);
        r.add(WORK, "addcomment.html", this::addComment);
        r.add(WORK, "deletecomment.html", this::deleteComment);
        r.add(WORK, "searchOptions.html", this::searchOptions);
        r.add(WORK, "getusertj.html", this::userStats);
    }

    /** The users whose reports a scope covers: the caller ("1"), or all the caller sees ("2", the department view). */
    private List<Integer> team(JsonObject me, String scope) {
        return scope.equals("2") ? WorkbenchRoutes.visibleUsers(store, me) : List.of(num(me, "id"));
    }

    private JsonElement list(Req req) {
        JsonObject me = req.user;
        String scope = req.str("scope").isEmpty() ? "2" : req.str("scope");
        List<Integer> team = team(me, scope);
        int userid = req.otherUser();
        String key = req.str("add_uname");
        List<JsonObject> rows = reports.where(w -> team.contains(num(w, "add_uid"))
                && (userid == 0 || num(w, "add_uid") == userid)
                && (req.str("typeid").isEmpty() || str(w, "typeid").equals(req.str("typeid")))
                && (req.str("fromdate").isEmpty() || str(w, "fromdate").compareTo(req.str("fromdate")) >= 0)
                && (req.str("todate").isEmpty() || str(w, "fromdate").compareTo(req.str("todate")) <= 0)
                && (key.isEmpty() || name(num(w, "add_uid")).contains(key)));
        rows.sort((a, b) -> num(b, "id") - num(a, "id"));
        int page = Math.max(1, req.num("page"));
        JsonArray list = new JsonArray();
        for (JsonObject w : rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE))) list.add(entity(w, me));

        JsonArray users = new JsonArray();
        for (int id : team) users.add(obj("userid", id, "user_nickname", name(id)));
        // Who has and has not reported for the chosen period (a type and a first day); without one, nobody.
        JsonArray submitted = new JsonArray();
        JsonArray missing = new JsonArray();
        if (!req.str("typeid").isEmpty() && !req.str("fromdate").isEmpty()) {
            for (int id : team) {
                boolean has = reports.first(w -> num(w, "add_uid") == id && str(w, "typeid").equals(req.str("typeid"))
                        && str(w, "fromdate").equals(req.str("fromdate"))) != null;
                (has ? submitted : missing).add(obj("userid", id, "user_nickname", name(id)));
            }
        }
        return obj("list", list, "hasbumen", num(me, "ismain") == 1 ? 1 : 0, "userlist", users,
                "hassubmitusers", submitted, "notsubmitusers", missing);
    }

    private JsonElement save(Req req, JsonObject old) {
        JsonObject me = req.user;
        String typeid = old == null ? req.str("typeid") : str(old, "typeid");
        check(typeid.matches("[123]"), "请选择汇报类型");
        String from = old == null ? req.str("fromdate") : str(old, "fromdate");
        check(!from.isEmpty(), "请选择汇报日期");
        check(!req.str("content").isEmpty(), "请填写工作总结");
        check(old != null || reports.first(w -> num(w, "add_uid") == num(me, "id") && str(w, "typeid").equals(typeid)
                && str(w, "fromdate").equals(from)) == null, "该时间段已提交过汇报");
        JsonArray status = new JsonArray();
        for (Map<String, String> s : req.rows("clientstatus")) {
            status.add(obj("name", s.getOrDefault("name", ""), "num", CustomerRoutes.parse(s.getOrDefault("num", "0")), "tip", s.getOrDefault("tip", "")));
        }
        JsonObject w = old != null ? old : reports.insert(obj("companyid", num(me, "companyid"), "add_uid", num(me, "id"),
                "typeid", typeid, "fromdate", from, "todate", req.str("todate").isEmpty() ? from : req.str("todate"),
                "weekindex", String.valueOf((LocalDate.parse(from).getDayOfMonth() - 1) / 7 + 1),
                "add_time", Api.now(), "looks", new JsonArray()));
        w.addProperty("content", req.str("content"));
        w.addProperty("plancontent", req.str("plancontent"));
        w.add("images", Api.json(req.list("images")));
        w.add("clientstatus", status);
        w.addProperty("voicesrc", req.str("voicesrc"));
        w.addProperty("voicetimes", req.str("voicetimes"));
        w.addProperty("edit_time", Api.now());
        return obj("id", num(w, "id"));
    }

    private JsonElement delete(Req req) {
        JsonObject w = own(req, req.num("id"), "只能删除自己的汇报");
        reports.delete(num(w, "id"));
        for (JsonObject c : comments.where(c -> num(c, "itemid") == num(w, "id"))) comments.delete(num(c, "id"));
        return null;
    }

    private JsonElement detail(Req req) {
        JsonObject w = visible(req, req.num("workid"));
        JsonArray looks = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("looks")) {
            int id = num(e.getAsJsonObject(), "userid");
            looks.add(obj("userid", id, "user_nickname", name(id), "avatar", str(store.users.get(id), "image"),
                    "add_time", str(e.getAsJsonObject(), "add_time")));
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : comments.where(c -> num(c, "itemid") == num(w, "id"))) {
            JsonObject o = Api.pick(c, "id", "fromuid", "from_uname", "touid", "touname", "isreply", "content", "add_time");
            o.addProperty("isdelete", num(c, "fromuid") == num(req.user, "id") ? 1 : 0);
            list.add(o);
        }
        return obj("MWorkModel", entity(w, req.user), "looklist", looks, "commentlist", list);
    }

    /** Marks another user's report as read by the caller, once. */
    private JsonElement setLooked(Req req) {
        JsonObject w = visible(req, req.num("workid"));
        int me = num(req.user, "id");
        if (num(w, "add_uid") != me && !seenBy(w, me)) w.getAsJsonArray("looks").add(obj("userid", me, "add_time", Api.now()));
        return null;
    }

    private JsonElement addComment(Req req) {
        JsonObject w = visible(req, req.num("itemid"));
        check(!req.str("content").isEmpty(), "请输入评论内容");
        JsonObject me = req.user;
        JsonObject c = obj("itemid", num(w, "id"), "fromuid", num(me, "id"), "from_uname", str(me, "name"),
                "touid", 0, "touname", "", "isreply", 0, "content", req.str("content"), "add_time", Api.now());
        if (req.num("commentid") != 0) {
            JsonObject target = comments.get(req.num("commentid"));
            check(target != null && num(target, "itemid") == num(w, "id"), "该评论已删除");
            c.addProperty("touid", num(target, "fromuid"));
            c.addProperty("touname", str(target, "from_uname"));
            c.addProperty("isreply", 1);
        }
        return obj("id", num(comments.insert(c), "id"));
    }

    private JsonElement deleteComment(Req req) {
        JsonObject c = comments.get(req.num("id"));
        check(c != null, "该评论已删除");
        check(num(c, "fromuid") == num(req.user, "id"), "只能删除自己的评论");
        comments.delete(num(c, "id"));
        return null;
    }

    /** The periods to pick for a type, newest first, with how many of the scope's users reported for each. */
    private JsonElement searchOptions(Req req) {
        JsonArray list = new JsonArray();
        String typeid = req.str("typeid");
        if (!typeid.matches("[123]")) return obj("list", list);
        List<Integer> team = team(req.user, req.str("scope"));
        LocalDate t = LocalDate.now();
        for (int i = 0; i < PERIODS[Integer.parseInt(typeid)]; i++) {
            LocalDate from = switch (typeid) {
                case "1" -> t.minusDays(i);
                case "2" -> t.with(DayOfWeek.MONDAY).minusWeeks(i);
                default -> t.withDayOfMonth(1).minusMonths(i);
            };
            LocalDate to = switch (typeid) {
                case "1" -> from;
                case "2" -> from.plusDays(6);
                default -> from.plusMonths(1).minusDays(1);
            };
            String day = from.toString();
            int n = reports.where(w -> team.contains(num(w, "add_uid")) && str(w, "typeid").equals(typeid) && str(w, "fromdate").equals(day)).size();
            list.add(obj("fromdate", day, "todate", to.toString(), "weekindex", String.valueOf((from.getDayOfMonth() - 1) / 7 + 1),
                    "num", n, "typeid", typeid));
        }
        return obj("list", list);
    }

    /** The caller's own figures over fromtime..totime, to prefill a report's customer counts. */
    private JsonElement userStats(Req req) {
        check(!req.str("fromtime").isEmpty(), "请选择汇报日期");
        String to = req.str("totime").isEmpty() ? req.str("fromtime") : req.str("totime");
        int[] done = WorkbenchRoutes.done(store, List.of(num(req.user, "id")), req.str("fromtime"), to);
        JsonArray list = new JsonArray();
        for (int i = 0; i < done.length; i++) {
            list.add(obj("name", WorkbenchRoutes.LABELS[i], "num", done[i], "tip", req.str("fromtime") + "至" + to + "的" + WorkbenchRoutes.LABELS[i]));
        }
        return obj("list", list);
    }

    /** A report as the app reads it (WorkReportEntity), from the caller's side. */
    private JsonObject entity(JsonObject w, JsonObject me) {
        JsonObject o = Api.pick(w, "id", "typeid", "fromdate", "todate", "weekindex", "content", "plancontent", "images",
                "clientstatus", "voicesrc", "voicetimes", "add_time", "edit_time");
        int author = num(w, "add_uid");
        boolean self = author == num(me, "id");
        o.addProperty("add_uname", name(author));
        o.addProperty("avatar", str(store.users.get(author), "image"));
        o.addProperty("isself", self ? "1" : "0");
        o.addProperty("hassee", self || seenBy(w, num(me, "id")) ? "1" : "0");
        o.addProperty("isedit", self ? "1" : "0");
        o.addProperty("isdelete", self ? "1" : "0");
        o.addProperty("sees", String.valueOf(w.getAsJsonArray("looks").size()));
        o.addProperty("comments", String.valueOf(comments.where(c -> num(c, "itemid") == num(w, "id")).size()));
        o.add("attachment", new JsonArray());
        return o;
    }

    /** The reports of others that the caller may read (as the list's department view) and hasn't: the workbench's 工作汇报 count. */
    static int unread(Store store, JsonObject me) {
        List<Integer> team = WorkbenchRoutes.visibleUsers(store, me);
        int id = num(me, "id");
        return store.table("reports").where(w -> team.contains(num(w, "add_uid")) && num(w, "add_uid") != id && !seenBy(w, id)).size();
    }

    private static boolean seenBy(JsonObject w, int user) {
        for (JsonElement e : w.getAsJsonArray("looks")) if (num(e.getAsJsonObject(), "userid") == user) return true;
        return false;
    }

    private String name(int user) {
        JsonObject u = store.users.get(user);
        return u == null ? "" : str(u, "name");
    }

    /** A report of the caller's company that the caller may read (their own or one of the users they see). */
    private JsonObject visible(Req req, int id) {
        JsonObject w = reports.get(id);
        check(w != null && num(w, "companyid") == num(req.user, "companyid")
                && WorkbenchRoutes.visibleUsers(store, req.user).contains(num(w, "add_uid")), "该汇报已删除");
        return w;
    }

    private JsonObject own(Req req, int id, String msg) {
        JsonObject w = visible(req, id);
        check(num(w, "add_uid") == num(req.user, "id"), msg);
        return w;
    }
}
