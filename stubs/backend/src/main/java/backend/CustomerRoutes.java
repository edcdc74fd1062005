// Stand-in for the app's own backend server: customers (list, filter options, adding, detail) and their follow-up logs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Api.DATA;
import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.day;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/**
 * ApiRequests2.getClientList / getClientListByType, ClientRequests.getClientListSearchOptions, RequestFactory.hasAuthRequest,
 * ApiRequests2.addClientsFromMailList / addClientWithContacts / addClientFromCard, getClientModel (CustomerDetailPresenter),
 * getClientFollowModel and saveClientFollow (AddFollowUpPresenter). A customer with follow_uid 0 is in the company sea.
 */
final class CustomerRoutes {
    private static final int PAGE = 10;
    /** The stand-in's option lists; statuses fall in the groups of the follow-up screen, which the dashboard counts by (意向, 合同/签约, 落地/开店). */
    private static final String NEW_STATUS = "新客户";
    private static final List<String> INTENTION = List.of("意向跟进", "意向明确");
    private static final List<String> CONTRACT = List.of("合同跟进", "已签约");
    private static final List<String> OPENING = List.of("落地跟进", "已开店");
    static final List<String> LEVELS = List.of("A类 优质客户", "B类 良好客户", "C类 一般客户", "D类 较差客户");
    static final List<String> YIXIANG = List.of("意向强", "意向一般", "意向弱");
    private static final List<String> FOLLOW_TYPES = List.of("电话", "面谈", "微信", "短信", "其他");
    private static final List<String> NEXT_TYPES = List.of("电话", "面谈", "签约", "其他");
    private static final List<String> FREQUENCY = List.of("3天未跟进", "7天未跟进", "15天未跟进", "30天未跟进");
    /** The filter panel's order choices: it reads the first as 倒序 ("1"), the second as 顺序 ("0"). */
    private static final List<String> ORDER = List.of("倒序", "顺序");
    private static final List<String> FOLLOWNUMS = List.of("未跟进", "1次以上", "3次以上", "5次以上", "10次以上");
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private final Store store;

    CustomerRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.add(GJ, "getClientList.html", this::list);
        r.add(GJ, "getClientListSearchOptions.html", this::searchOptions);
        r.add(GJ, "addclient.html", this::addClient);
        r.add(GJ, "getClientModel.html", this::detail);
        r.add(GJ, "getClientFollowModel.html", this::followModel);
        r.add(GJ, "saveClientFollow.html", this::saveFollow);
    }

    private static List<String> statuses() {
        List<String> all = new ArrayList<>(List.of(NEW_STATUS));
        all.addAll(INTENTION);
        all.addAll(CONTRACT);
        all.addAll(OPENING);
        return all;
    }

    /** The filter options: fixed lists, and from what is kept the customers' sources, funds and shop sizes, industries, staff and department tree. */
    private JsonElement searchOptions(Req req) {
        int company = num(req.user, "companyid");
        boolean main = num(req.user, "ismain") == 1;
        List<JsonObject> clients = store.clients.where(c -> num(c, "companyid") == company);
        JsonArray users = new JsonArray();
        for (int id : WorkbenchRoutes.visibleUsers(store, req.user)) users.add(obj("id", String.valueOf(id), "name", str(store.users.get(id), "name")));
        JsonArray tree = new JsonArray();
        if (main) tree.add(obj("id", 0, "name", str(req.user, "companyname"), "child", children(company, 0)));
        int changelimit = main ? store.clients.where(c -> num(c, "companyid") == company && num(c, "follow_uid") != 0).size() : 0;
        return obj("client_status", statuses(), "client_follow_yixiang", YIXIANG, "client_follow_level", LEVELS,
                "client_search_follow_frequency", FREQUENCY, "order", ORDER, "follownums", FOLLOWNUMS, "userlist", users,
                "structuretree_list", tree, "changelimit", changelimit, "clientsource", RecruitRoutes.distinct(clients, "source"),
                "client_hangye", store.industries, "funds", RecruitRoutes.distinct(clients, "fund"),
                "shopsizes", RecruitRoutes.distinct(clients, "shop_size"));
    }

    private JsonArray children(int company, int parent) {
        JsonArray out = new JsonArray();
        for (JsonObject s : store.structures.where(s -> num(s, "companyid") == company && num(s, "parentid") == parent)) {
            out.add(obj("id", num(s, "id"), "name", str(s, "name"), "child", children(company, num(s, "id"))));
        }
        return out;
    }

    /**
     * data.list (PAGE rows after lastid) and data.totalcount. clientfollowscope 1 = the customers the caller manages (the company's
     * for the main account), else those the caller follows; then the filters the list screen sends.
     */
    private JsonElement list(Req req) {
        int uid = num(req.user, "id");
        int company = num(req.user, "companyid");
        List<Integer> scope = req.str("clientfollowscope").equals("1") ? WorkbenchRoutes.visibleUsers(store, req.user) : List.of(uid);
        String key = req.str("key");
        int dept = req.num("structureid");
        String now = Api.now();
        List<String> hangye = req.list("hangye");
        List<JsonObject> rows = store.clients.where(c -> num(c, "companyid") == company && scope.contains(num(c, "follow_uid"))
                && (key.isEmpty() || (str(c, "name") + " " + str(c, "phone") + " " + str(c, "phone2") + " " + str(c, "phone3")).contains(key))
                && is(req, "status", str(c, "status")) && is(req, "client_follow_yixiang", str(c, "agent_level"))
                && is(req, "client_follow_level", levelValue(str(c, "level"))) && is(req, "source", str(c, "source"))
                && is(req, "areaid", String.valueOf(num(c, "areaid"))) && (hangye.isEmpty() || hangye.contains(str(c, "hangye")))
                && (dept == 0 || num(store.users.get(num(c, "follow_uid")), "structureid") == dept)
                && (req.str("followname").isEmpty() || str(store.users.get(num(c, "follow_uid")), "name").contains(req.str("followname")))
                && (req.str("fromTime").isEmpty() || day(str(c, "addtime")).compareTo(day(req.str("fromTime"))) >= 0)
                && (req.str("toTime").isEmpty() || day(str(c, "addtime")).compareTo(day(req.str("toTime"))) <= 0)
                && unfollowedFor(c, req.str("pindu")) && unfollowedFor(c, req.str("guoqipingdu"))
                && (!req.has("guoqipingdu") || !str(c, "nexttime").isEmpty() && str(c, "nexttime").compareTo(now) < 0)
                && followCount(c, req.str("follownum")));
        // By adding time; the filter panel sends orderResult "0" for 顺序 (oldest first), "1" for 倒序.
        Comparator<JsonObject> byTime = Comparator.comparing((JsonObject c) -> str(c, "addtime")).thenComparing(c -> num(c, "id"));
        rows.sort(req.str("orderResult").equals("0") ? byTime : byTime.reversed());
        int start = 0;
        for (int i = 0; req.num("lastid") > 0 && i < rows.size(); i++) if (num(rows.get(i), "id") == req.num("lastid")) start = i + 1;
        JsonArray list = new JsonArray();
        for (int i = start; i < rows.size() && list.size() < PAGE; i++) list.add(listItem(rows.get(i)));
        return obj("list", list, "totalcount", rows.size());
    }

    /** Whether the filter key is unset, "不限", or equal to value. */
    static boolean is(Req req, String key, String value) {
        String want = req.str(key);
        return want.isEmpty() || want.equals("不限") || want.equals("0") && key.equals("areaid") || want.equals(value);
    }

    /** A follow frequency choice "N天未跟进": no follow-up (nor adding) in the last N days. */
    private static boolean unfollowedFor(JsonObject c, String choice) {
        Matcher m = NUMBER.matcher(choice);
        if (!m.find()) return true;
        String last = str(c, "follow_lasttime").isEmpty() ? str(c, "addtime") : str(c, "follow_lasttime");
        return day(last).compareTo(LocalDate.now().minusDays(Integer.parseInt(m.group())).toString()) <= 0;
    }

    /** A follow count choice: "N次以上" at least N follow-ups, one without a number none. */
    private boolean followCount(JsonObject c, String choice) {
        if (choice.isEmpty() || choice.equals("不限")) return true;
        int n = store.follows.where(f -> num(f, "client_id") == num(c, "id")).size();
        Matcher m = NUMBER.matcher(choice);
        return m.find() ? n >= Integer.parseInt(m.group()) : n == 0;
    }

    /** A level letter's option text, "" for none. */
    static String levelValue(String level) {
        for (String v : LEVELS) if (!level.isEmpty() && v.startsWith(level)) return v;
        return "";
    }

    /** The fields of CustomerManagerEntity. */
    JsonObject listItem(JsonObject c) {
        JsonObject o = Api.pick(c, "id", "name", "sex", "phone", "level", "status", "source", "shop", "shop_address", "shop_size",
                "addtime", "agent_level", "nexttime");
        JsonObject follower = store.users.get(num(c, "follow_uid"));
        o.addProperty("area", Areas.name(num(c, "areaid")));
        o.addProperty("follow_name", follower == null ? "" : str(follower, "name"));
        o.addProperty("follow_structure", follower == null ? "" : str(follower, "structurename"));
        o.addProperty("client_follow_level_value", levelValue(str(c, "level")));
        return o;
    }

    /** type 1 (address book or CSV), 2 (the hand form), 3 (a business card): name[i], phone[i]…; known phones count as hascount. */
    private JsonElement addClient(Req req) {
        int uid = num(req.user, "id");
        int company = num(req.user, "companyid");
        List<String> names = req.list("name");
        check(!names.isEmpty(), "请填写客户信息");
        int added = 0, known = 0;
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i).trim(), phone = at(req, "phone", i);
            if (name.isEmpty() && phone.isEmpty()) continue;
            if (!phone.isEmpty() && store.clients.first(c -> num(c, "companyid") == company
                    && List.of(str(c, "phone"), str(c, "phone2"), str(c, "phone3")).contains(phone)) != null) {
                known++;
                continue;
            }
            String level = at(req, "follow_lastlevel", i);
            level = level.isEmpty() ? "" : level.substring(0, 1).toUpperCase();
            JsonObject c = obj("companyid", company, "add_uid", uid, "follow_uid", uid, "name", name, "phone", phone,
                    "phone2", at(req, "phone2", i), "phone3", at(req, "phone3", i), "sex", at(req, "sex", i), "post", at(req, "post", i),
                    "areaid", Math.max(0, parse(at(req, "areaid", i))), "email", at(req, "email", i), "fax", at(req, "fax", i),
                    "cardaddress", at(req, "cardaddress", i), "other", i == 0 && at(req, "other", i).isEmpty() ? req.str("other") : at(req, "other", i),
                    "weixin", i == 0 ? req.str("weixin") : "", "source", req.str("source"), "hangye", req.str("hangye"),
                    "status", NEW_STATUS, "level", levelValue(level).isEmpty() ? "" : level, "agent_level", at(req, "agent_level", i),
                    "follow_lasttime", "", "follow_laststatus", NEW_STATUS, "follow_lastlevel", levelValue(level).isEmpty() ? "" : level,
                    "nexttime", "", "shop", "", "shop_address", "", "shop_size", "", "addtime", Api.now(), "update_time", Api.now());
            store.clients.insert(c);
            JsonObject contact = Api.pick(c, "name", "sex", "phone", "phone2", "phone3", "post", "weixin", "email", "fax", "cardaddress", "other", "addtime");
            contact.addProperty("companyid", company);
            contact.addProperty("client_id", num(c, "id"));
            contact.addProperty("cardid", "");
            contact.addProperty("ismain", 1);
            store.contacts.insert(contact);
            added++;
        }
        return obj("successcount", added, "hascount", known);
    }

    private static String at(Req req, String key, int i) {
        return req.str(key + "[" + i + "]");
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A customer of the caller's company that the caller may open: their own, one in the sea, or any for the main account. */
    private JsonObject client(Req req, int id) {
        JsonObject c = store.clients.get(id);
        check(c != null && num(c, "companyid") == num(req.user, "companyid") && (num(req.user, "ismain") == 1
                || num(c, "follow_uid") == num(req.user, "id") || num(c, "follow_uid") == 0), "该客户不存在");
        return c;
    }

    /**
     * data.iseditsource, data.gonghaibtn (2 in the sea, 1 the caller's own: may move it there) and data.model (ClientEntity with
     * contactlist and followlist). CustomerDetailPresenter parses the ClientEntity from the whole reply, so its fields go on top as well.
     */
    private JsonElement detail(Req req) {
        JsonObject c = client(req, req.num("id"));
        int uid = num(req.user, "id");
        JsonObject model = entity(c);
        JsonArray follows = new JsonArray();
        List<JsonObject> rows = store.follows.where(f -> num(f, "client_id") == num(c, "id"));
        for (int i = rows.size() - 1; i >= 0; i--) follows.add(followItem(rows.get(i), uid));
        model.add("followlist", follows);
        for (var e : model.entrySet()) req.top(e.getKey(), e.getValue());
        boolean mine = num(c, "follow_uid") == uid;
        return obj("iseditsource", mine || num(req.user, "ismain") == 1, "gonghaibtn", num(c, "follow_uid") == 0 ? 2 : mine ? 1 : 0, "model", model);
    }

    /** The fields of ClientEntity (without followlist). */
    private JsonObject entity(JsonObject c) {
        JsonObject o = Api.pick(c, "name", "sex", "post", "phone", "areaid", "source", "hangye", "level", "agent_level", "shop",
                "shop_address", "shop_size", "addtime", "follow_uid", "follow_lasttime", "follow_laststatus", "follow_lastlevel", "other",
                "update_time", "status");
        o.addProperty("itemid", num(c, "id"));
        o.addProperty("areaname", Areas.name(num(c, "areaid")));
        o.addProperty("client_follow_level_value", levelValue(str(c, "level")));
        JsonObject follower = store.users.get(num(c, "follow_uid"));
        o.addProperty("follow_name", follower == null ? "" : str(follower, "name"));
        o.addProperty("follow_structure", follower == null ? "" : str(follower, "structurename"));
        o.addProperty("user_phone", follower == null ? "" : str(follower, "mobile"));
        o.addProperty("user_nickname", follower == null ? "" : str(follower, "name"));
        o.addProperty("user_post", follower == null ? "" : str(follower, "post"));
        o.addProperty("user_image", follower == null ? "" : str(follower, "image"));
        JsonArray contacts = new JsonArray();
        for (JsonObject k : store.contacts.where(k -> num(k, "client_id") == num(c, "id"))) contacts.add(k.deepCopy());
        o.add("contactlist", contacts);
        CustomerDetailRoutes.addDetail(c, o);
        return o;
    }

    /** One follow-up as FollowUpLogEntity: the stored row and the names of its customer, writer and reviewer. */
    private JsonObject followItem(JsonObject f, int uid) {
        JsonObject o = f.deepCopy();
        JsonObject writer = store.users.get(num(f, "add_uid"));
        JsonObject client = store.clients.get(num(f, "client_id"));
        JsonObject reviewer = store.users.get(num(f, "neishen_uid"));
        o.addProperty("client_name", client == null ? "" : str(client, "name"));
        o.addProperty("follow_name", writer == null ? "" : str(writer, "name"));
        o.addProperty("user_nickname", writer == null ? "" : str(writer, "name"));
        o.addProperty("user_image", writer == null ? "" : str(writer, "image"));
        o.addProperty("neishen_name", reviewer == null ? "" : str(reviewer, "name"));
        o.addProperty("client_follow_level_value", levelValue(str(f, "level")));
        o.addProperty("nexttimestr", str(f, "nexttime"));
        o.addProperty("isedit", num(f, "add_uid") == uid ? 1 : 0);
        CustomerDetailRoutes.addFollow(store, f, o);
        return o;
    }

    /** data.model: a follow-up to edit (id) or, for a new one, its customer (clientid) as clientmodel; with the choices of the form. */
    private JsonElement followModel(Req req) {
        int uid = num(req.user, "id");
        JsonObject model;
        JsonObject c;
        if (req.num("id") != 0) {
            JsonObject f = store.follows.get(req.num("id"));
            check(f != null && num(f, "companyid") == num(req.user, "companyid"), "该跟进记录不存在");
            model = followItem(f, uid);
            c = store.clients.get(num(f, "client_id"));
        } else {
            c = client(req, req.num("clientid"));
            model = new JsonObject();
        }
        if (c != null) model.add("clientmodel", entity(c));
        model.add("follow_status", Api.json(statuses()));
        model.add("status_yixianggenjin", Api.json(INTENTION));
        model.add("status_hetonggenjin", Api.json(CONTRACT));
        model.add("status_luodian", Api.json(OPENING));
        model.add("follow_type_values", Api.json(FOLLOW_TYPES));
        model.add("m_schedule_types", Api.json(NEXT_TYPES));
        model.add("client_follow_yixiang", Api.json(YIXIANG));
        List<JsonObject> phrases = store.table("yuju").where(y -> num(y, "companyid") == num(req.user, "companyid"));
        model.add("client_follow_changyongyu", Api.json(RecruitRoutes.distinct(phrases, "content")));
        JsonArray levels = new JsonArray();
        for (String v : LEVELS) levels.add(obj("key", v.substring(0, 1), "value", v));
        model.add("follow_level_value", levels);
        model.add("enableArray", obj("intentionEnable", 0, "linkUpEnable", 0, "qualityEnable", 0));
        return obj("model", model);
    }

    /**
     * Adds (no id) or edits one of the caller's follow-ups of a customer the caller follows (or any, for the main account). The customer
     * takes its status, level, intention, last follow time and next time; a next step (hasnext 1) becomes a schedule of the caller's.
     */
    private JsonElement saveFollow(Req req) {
        int uid = num(req.user, "id");
        JsonObject f = req.num("id") == 0 ? new JsonObject() : store.follows.get(req.num("id"));
        check(f != null && (!f.has("id") || num(f, "add_uid") == uid), "该跟进记录不存在");
        check(!f.has("id") || CustomerDetailRoutes.editable(f), "跟进日志新增24小时内可以编辑，超时后不可以编辑");
        JsonObject c = client(req, f.has("id") ? num(f, "client_id") : req.num("client_id"));
        check(num(c, "follow_uid") == uid || num(req.user, "ismain") == 1, "该客户不是您负责的客户");
        check(!req.str("status").isEmpty(), "请选择客户状态");
        check(!req.str("content").isEmpty(), "请输入客户最新情况");
        boolean next = req.num("hasnext") == 1 && !req.str("nexttime").isEmpty();
        String nexttime = Api.time(next ? req.str("nexttime") : "");
        for (String k : new String[]{"status", "level", "content", "images", "records", "recordsTimes", "agent_level", "follow_type"}) f.addProperty(k, req.str(k));
        for (String k : new String[]{"nexttype", "nextdes"}) f.addProperty(k, next ? req.str(k) : "");
        f.addProperty("nexttime", nexttime);
        f.addProperty("hasnext", next ? 1 : 0);
        f.addProperty("isneishen", req.num("isneishen"));
        f.addProperty("neishen_uid", req.num("neishen_uid"));
        if (!f.has("id")) {
            f.add("companyid", req.user.get("companyid"));
            f.addProperty("add_uid", uid);
            f.addProperty("followuid", String.valueOf(uid));
            f.addProperty("client_id", num(c, "id"));
            f.addProperty("scheduleId", 0);
            f.addProperty("addtime", Api.now());
            store.follows.insert(f);
        }
        JsonObject schedule = store.schedules.get(num(f, "scheduleId"));
        if (next) {
            if (schedule == null) {
                schedule = store.schedules.insert(obj("companyid", num(c, "companyid"), "add_uid", uid, "client_id", num(c, "id"),
                        "isremind", "", "beizhu", "", "inday", 0, "isfinish", 0, "addtime", Api.now()));
                f.addProperty("scheduleId", num(schedule, "id"));
            }
            schedule.addProperty("type", str(f, "nexttype"));
            schedule.addProperty("content", str(f, "nextdes"));
            schedule.addProperty("formtime", str(f, "nexttime"));
            schedule.addProperty("totime", str(f, "nexttime"));
        } else if (schedule != null) {
            store.schedules.delete(num(schedule, "id"));
            f.addProperty("scheduleId", 0);
        }
        c.addProperty("status", str(f, "status"));
        c.addProperty("follow_laststatus", str(f, "status"));
        if (!str(f, "level").isEmpty()) {
            c.addProperty("level", str(f, "level"));
            c.addProperty("follow_lastlevel", str(f, "level"));
        }
        if (!str(f, "agent_level").isEmpty()) c.addProperty("agent_level", str(f, "agent_level"));
        c.addProperty("follow_lasttime", Api.now());
        c.addProperty("nexttime", str(f, "nexttime"));
        c.addProperty("update_time", Api.now());
        return obj("id", num(f, "id"));
    }
}
