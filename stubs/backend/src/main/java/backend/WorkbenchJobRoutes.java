// Stand-in for the app's own backend server: the workbench's jobs: sign-in, approvals, schedules and messages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/**
 * Sign-ins (saveCompanyUserSign, getCompanyUserSignModel), follow-up approvals and the messages they give.
 * An approval is a follow-up saved with isneishen 1 and a reviewer (neishen_uid); its id is the follow-up's.
 * Its state (approvalstatus 0 pending, 1 passed, 2 refused, 3 withdrawn) is kept on the follow-up row, its
 * steps in the table "approvalsteps". Messages (table "messages") go to the reviewer (type 1, list 1 待办事项)
 * and, once decided, to the applicant (type 2, list 2 审批消息); the other areas record theirs with message().
 */
final class WorkbenchJobRoutes {
    static final String[] STATUS = {"待审批", "审批通过", "审批拒绝", "已撤销"};
    private static final int PAGE = 10;
    /** The message lists of the message screen: list type, name, the message types (MessageIntent's messagetype) it holds. */
    private static final Object[][] GROUPS = {{1, "待办事项", List.of(1, 4)}, {2, "审批消息", List.of(2)}, {3, "客户消息", List.of(5)},
            {4, "日程提醒", List.of(8)}, {5, "工作指标", List.of(9, 10)}, {6, "跟进评论", List.of(32, 33)}};

    private final Store store;

    WorkbenchJobRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.add(GJ, "saveCompanyUserSign.html", this::saveSign);
        r.add(GJ, "getCompanyUserSignModel.html", this::signModel);
        r.add(GJ, "getMyApprovalResultList.html", this::myApprovals);
        r.add(GJ, "getApprovalPendingList.html", this::pendingApprovals);
        r.add(GJ, "pendingDetails.html", this::approvalDetail);
        r.add(GJ, "approvePass.html", req -> decide(req, true));
        r.add(GJ, "approveRefuse.html", req -> decide(req, false));
        r.add(GJ, "approveWithdraw.html", this::withdraw);
        r.add(GJ, "messageTypeIndex.html", this::messageGroups);
        r.add(GJ, "messageTypeLists.html", this::messageList);
        r.add(GJ, "setMessageIslook.html", this::markRead);
        r.add(GJ, "deleteMessage.html", this::deleteMessage);
    }

    // ---- sign-in ----

    /**
     * Adds (no id) or edits one of the caller's sign-ins. A visit sign-in (拜访签到) needs a customer of the company; a sign-in
     * with a customer also writes a follow-up of that customer (the sign-in screen says so), which the workbench feed shows.
     */
    private JsonElement saveSign(Req req) {
        int uid = num(req.user, "id");
        Store.Table signs = store.table("signs");
        JsonObject s = req.num("id") == 0 ? new JsonObject() : signs.get(req.num("id"));
        check(s != null && (!s.has("id") || num(s, "add_uid") == uid), "该签到不存在");
        check(!req.str("type").isEmpty(), "请选择签到类型");
        check(!req.str("address").isEmpty(), "定位失败,请重试");
        JsonObject client = store.clients.get(req.num("client_id"));
        check(client == null || num(client, "companyid") == num(req.user, "companyid"), "该客户不存在");
        check(!req.str("type").equals("拜访签到") || client != null, "请选择一个拜访客户");
        for (String k : new String[]{"type", "address", "content", "images", "records", "recordsTimes", "lat", "lon"}) s.addProperty(k, req.str(k));
        s.addProperty("client_id", client == null ? 0 : num(client, "id"));
        if (!s.has("id")) {
            s.add("companyid", req.user.get("companyid"));
            s.addProperty("add_uid", uid);
            s.addProperty("addtime", Api.now());
            signs.insert(s);
        }
        JsonObject f = store.follows.get(num(s, "followid"));
        if (client != null) {
            if (f == null) {
                f = store.follows.insert(obj("companyid", num(client, "companyid"), "add_uid", uid, "followuid", String.valueOf(uid),
                        "scheduleId", 0, "hasnext", 0, "isneishen", 0, "neishen_uid", 0, "addtime", Api.now()));
                s.addProperty("followid", num(f, "id"));
            }
            f.addProperty("client_id", num(client, "id"));
            f.addProperty("follow_type", str(s, "type"));
            f.addProperty("status", str(client, "status"));
            for (String k : new String[]{"content", "images", "records", "recordsTimes", "address"}) f.addProperty(k, str(s, k));
            client.addProperty("follow_lasttime", Api.now());
        } else if (f != null) {
            store.follows.delete(num(f, "id"));
            s.addProperty("followid", 0);
        }
        return obj("id", num(s, "id"));
    }

    /** data.model: one of the caller's sign-ins with its customer's name (none for id 0); data.companyusersignclientFAQ. */
    private JsonElement signModel(Req req) {
        JsonObject out = obj("companyusersignclientFAQ", "");
        if (req.num("id") == 0) return out;
        JsonObject s = store.table("signs").get(req.num("id"));
        check(s != null && num(s, "add_uid") == num(req.user, "id"), "该签到不存在");
        JsonObject m = s.deepCopy();
        JsonObject client = store.clients.get(num(s, "client_id"));
        m.addProperty("clientname", client == null ? "" : str(client, "name"));
        out.add("model", m);
        return out;
    }

    // ---- approvals ----

    static int status(JsonObject f) {
        return num(f, "approvalstatus");
    }

    static List<JsonObject> approvals(Store store, JsonObject user, java.util.function.Predicate<JsonObject> test) {
        return store.follows.where(f -> num(f, "isneishen") == 1 && num(f, "neishen_uid") != 0
                && num(f, "companyid") == num(user, "companyid") && test.test(f));
    }

    /** How many approvals wait for user's decision (workbench badge, approval tab count). */
    static int pendingFor(Store store, JsonObject user) {
        return approvals(store, user, f -> status(f) == 0 && num(f, "neishen_uid") == num(user, "id")).size();
    }

    /** The caller's own requests, newest first, PAGE after the item id (0 = first page). */
    private JsonElement myApprovals(Req req) {
        int uid = num(req.user, "id");
        int after = req.num("id");
        List<JsonObject> rows = approvals(store, req.user, f -> num(f, "add_uid") == uid && (after <= 0 || num(f, "id") < after));
        JsonArray list = new JsonArray();
        for (int i = rows.size() - 1; i >= 0 && list.size() < PAGE; i--) list.add(listItem(rows.get(i), 1));
        return obj("list", list);
    }

    /** Requests waiting for the caller or decided by the caller, newest first, page (1-based) of PAGE; num = those waiting. */
    private JsonElement pendingApprovals(Req req) {
        int uid = num(req.user, "id");
        List<JsonObject> rows = approvals(store, req.user, f -> (status(f) == 0 && num(f, "neishen_uid") == uid) || !store.table("approvalsteps")
                .where(s -> num(s, "followid") == num(f, "id") && num(s, "userid") == uid).isEmpty());
        int page = Math.max(1, req.num("page"));
        JsonArray list = new JsonArray();
        for (int i = rows.size() - 1 - (page - 1) * PAGE; i >= 0 && list.size() < PAGE; i--) list.add(listItem(rows.get(i), 2));
        return obj("list", list, "num", pendingFor(store, req.user));
    }

    /** One row of the approval lists (ApprovalEntity); type 1 the caller's request, 2 one to approve. */
    private JsonObject listItem(JsonObject f, int type) {
        JsonObject author = store.users.get(num(f, "add_uid"));
        JsonObject client = store.clients.get(num(f, "client_id"));
        return obj("id", num(f, "id"), "lastid", num(f, "id"), "type", type, "title", "跟进日志审批",
                "applicantname", author == null ? "" : str(author, "name"), "user_nickname", author == null ? "" : str(author, "name"),
                "avatar", author == null ? "" : str(author, "image"), "client", client == null ? "" : str(client, "name"),
                "content", str(f, "content"), "images", str(f, "images"), "issuccess", STATUS[status(f)], "status", STATUS[status(f)],
                "addtime", str(f, "addtime"), "time", str(f, "addtime"), "updatetime", str(f, "approvaltime"));
    }

    /** An approval the caller may see: the applicant, a reviewer (current or past) or the main account of the company. */
    private JsonObject approval(Req req) {
        int uid = num(req.user, "id");
        JsonObject f = store.follows.get(req.num("id"));
        check(f != null && num(f, "isneishen") == 1 && num(f, "companyid") == num(req.user, "companyid")
                && (num(f, "add_uid") == uid || num(f, "neishen_uid") == uid || num(req.user, "ismain") == 1
                || !store.table("approvalsteps").where(s -> num(s, "followid") == num(f, "id") && num(s, "userid") == uid).isEmpty()), "该审批不存在");
        return f;
    }

    /**
     * The approval (ApprovalDetailEntity) as data.model and, as the detail screens read the whole reply into the entity, at the
     * top level of the reply as well. list: the request, each decision, and while pending the reviewer it waits for.
     */
    private JsonElement approvalDetail(Req req) {
        JsonObject f = approval(req);
        JsonObject client = store.clients.get(num(f, "client_id"));
        JsonArray steps = new JsonArray();
        steps.add(step(store.users.get(num(f, "add_uid")), "发起审批", str(f, "addtime"), obj("start", "发起", "content", str(f, "content"))));
        for (JsonObject s : store.table("approvalsteps").where(s -> num(s, "followid") == num(f, "id"))) {
            steps.add(step(store.users.get(num(s, "userid")), str(s, "status"), str(s, "addtime"),
                    Api.pick(s, "content", "images", "records", "recordsTimes")));
        }
        if (status(f) == 0) steps.add(step(store.users.get(num(f, "neishen_uid")), "待审批", "", new JsonObject()));
        JsonObject m = obj("id", num(f, "id"), "issuccess", status(f), "posttype", "",
                "isrecall", status(f) == 0 && num(f, "add_uid") == num(req.user, "id"),
                "client_id", num(f, "client_id"), "client", client == null ? "" : str(client, "name"),
                "follow_lastlevel", client == null ? "" : str(client, "level"), "source", client == null ? "" : str(client, "source"),
                "site", str(f, "address"), "content", str(f, "content"), "records", str(f, "records"),
                "recordsTimes", str(f, "recordsTimes"), "images", str(f, "images"), "list", steps);
        for (Map.Entry<String, JsonElement> e : m.entrySet()) req.top(e.getKey(), e.getValue());
        return obj("model", m);
    }

    private static JsonObject step(JsonObject user, String status, String time, JsonObject fields) {
        JsonObject o = obj("avatar", user == null ? "" : str(user, "image"), "user_nickname", user == null ? "" : str(user, "name"),
                "status", status, "updatetime", time);
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    /**
     * The current reviewer passes or refuses a pending approval. Passing on to a higher approver (upapprovalId, another user of
     * the company) keeps it pending for that one; otherwise the applicant is told of the result.
     */
    private JsonElement decide(Req req, boolean pass) {
        int uid = num(req.user, "id");
        JsonObject f = approval(req);
        check(status(f) == 0, "该审批已处理");
        check(num(f, "neishen_uid") == uid, "您不是该审批的审批人");
        check(!req.str("content").isEmpty(), "请填写审批意见");
        JsonObject next = pass && req.num("upapprovalId") != 0 && req.num("upapprovalId") != uid ? store.users.get(req.num("upapprovalId")) : null;
        check(!pass || req.num("upapprovalId") == 0 || req.num("upapprovalId") == uid
                || (next != null && num(next, "companyid") == num(req.user, "companyid")), "上级审批人不存在");
        String result = pass ? (next == null ? STATUS[1] : "同意并转交" + str(next, "name")) : STATUS[2];
        JsonObject s = Api.pick(req.user, "companyid");
        s.addProperty("followid", num(f, "id"));
        s.addProperty("userid", uid);
        s.addProperty("status", result);
        for (String k : new String[]{"content", "images", "records", "recordsTimes"}) s.addProperty(k, req.str(k));
        s.addProperty("addtime", Api.now());
        store.table("approvalsteps").insert(s);
        for (JsonObject m : store.table("messages").where(m -> num(m, "userid") == uid && num(m, "messagetype") == 1 && num(m, "infoid") == num(f, "id"))) {
            m.addProperty("agenda", pass ? STATUS[1] : STATUS[2]);
        }
        f.addProperty("approvaltime", Api.now());
        if (next != null) {
            f.addProperty("neishen_uid", num(next, "id"));
        } else {
            f.addProperty("approvalstatus", pass ? 1 : 2);
            notifyResult(f, req.str("content"));
        }
        return obj("id", num(f, "id"));
    }

    /** The applicant withdraws a pending request of theirs. */
    private JsonElement withdraw(Req req) {
        JsonObject f = approval(req);
        check(num(f, "add_uid") == num(req.user, "id"), "只能撤回自己发起的审批");
        check(status(f) == 0, "该审批已处理，不能撤回");
        f.addProperty("approvalstatus", 3);
        f.addProperty("approvaltime", Api.now());
        store.table("messages").where(m -> num(m, "messagetype") == 1 && num(m, "infoid") == num(f, "id"))
                .forEach(m -> store.table("messages").delete(num(m, "id")));
        return obj("id", num(f, "id"));
    }

    // ---- messages ----

    /**
     * Records an unread message for user uid, in the list that holds its messagetype; infoid is the record the app opens from it.
     * fields (key, value…): what the list shows (type its heading, title the group's latest line, content, client…).
     */
    static void message(Store store, int uid, int messagetype, int infoid, Object... fields) {
        JsonObject m = obj("userid", uid, "messagetype", messagetype, "infoid", infoid, "islook", 0, "showtime", Api.now(), "time", Api.now());
        for (Object[] g : GROUPS) if (((List<?>) g[2]).contains(messagetype)) m.addProperty("list", (int) g[0]);
        obj(fields).entrySet().forEach(e -> m.add(e.getKey(), e.getValue()));
        store.table("messages").insert(m);
    }

    private void notifyResult(JsonObject f, String opinion) {
        JsonObject client = store.clients.get(num(f, "client_id"));
        String result = STATUS[status(f)];
        message(store, num(f, "add_uid"), 2, num(f, "id"), "type", "跟进审批" + result, "title", "您的跟进日志" + result, "content", str(f, "content"),
                "agenda", result, "approvalcontent", result + "：" + opinion, "client", client == null ? "" : str(client, "name"), "startingtime", str(f, "addtime"));
    }

    /** Gives user a 待办 message (type 1) for each approval waiting for them that has none yet. */
    static void sync(Store store, JsonObject user) {
        int uid = num(user, "id");
        Store.Table messages = store.table("messages");
        for (JsonObject f : approvals(store, user, f -> status(f) == 0 && num(f, "neishen_uid") == uid)) {
            if (messages.first(m -> num(m, "userid") == uid && num(m, "messagetype") == 1 && num(m, "infoid") == num(f, "id")) != null) continue;
            JsonObject author = store.users.get(num(f, "add_uid"));
            JsonObject client = store.clients.get(num(f, "client_id"));
            message(store, uid, 1, num(f, "id"), "type", "跟进审批", "title", (author == null ? "" : str(author, "name")) + "提交的跟进日志审批",
                    "content", str(f, "content"), "agenda", "待我审批", "client", client == null ? "" : str(client, "name"),
                    "proposer", author == null ? "" : str(author, "name"), "startingtime", str(f, "addtime"));
        }
    }

    /** user's unread messages (workbench badge). */
    static int unread(Store store, JsonObject user) {
        sync(store, user);
        return store.table("messages").where(m -> num(m, "userid") == num(user, "id") && num(m, "islook") == 0).size();
    }

    private List<JsonObject> mine(Req req, java.util.function.Predicate<JsonObject> test) {
        sync(store, req.user);
        return store.table("messages").where(m -> num(m, "userid") == num(req.user, "id") && test.test(m));
    }

    /** data.list: each message list the caller has messages in, with its latest title and unread count. */
    private JsonElement messageGroups(Req req) {
        List<JsonObject> all = mine(req, m -> true);
        JsonArray list = new JsonArray();
        for (Object[] g : GROUPS) {
            List<JsonObject> rows = all.stream().filter(m -> num(m, "list") == (int) g[0]).toList();
            if (rows.isEmpty()) continue;
            int unread = (int) rows.stream().filter(m -> num(m, "islook") == 0).count();
            list.add(obj("messagetype", g[0], "name", g[1], "content", str(rows.get(rows.size() - 1), "title"), "num", unread));
        }
        return obj("list", list);
    }

    /** data.list = {"yyyy-MM-dd": [message…]}: one list's messages, newest first, PAGE after the message id (none = first page). */
    private JsonElement messageList(Req req) {
        int after = req.num("id");
        List<JsonObject> rows = mine(req, m -> num(m, "list") == req.num("messagetype") && (after <= 0 || num(m, "id") < after));
        JsonObject days = new JsonObject();
        int n = 0;
        for (int i = rows.size() - 1; i >= 0 && n < PAGE; i--, n++) {
            JsonObject m = rows.get(i);
            String day = Api.day(str(m, "showtime"));
            if (!days.has(day)) days.add(day, new JsonArray());
            days.getAsJsonArray(day).add(m.deepCopy());
        }
        return obj("list", days);
    }

    private JsonElement markRead(Req req) {
        List<String> ids = req.list("ids");
        List<Integer> done = new ArrayList<>();
        for (JsonObject m : mine(req, m -> ids.contains(String.valueOf(num(m, "id"))))) {
            m.addProperty("islook", 1);
            done.add(num(m, "id"));
        }
        return obj("ids", done);
    }

    private JsonElement deleteMessage(Req req) {
        JsonObject m = store.table("messages").get(req.num("id"));
        check(m != null && num(m, "userid") == num(req.user, "id"), "该消息不存在");
        store.table("messages").delete(num(m, "id"));
        return null;
    }
}
