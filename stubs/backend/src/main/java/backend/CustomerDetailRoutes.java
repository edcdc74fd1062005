// Stand-in for the app's own backend server: a customer's detail: contacts, follow-up logs and their comments, calls, agency needs and recruiting feedback.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Api.CONTACT;
import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/**
 * AddContactsPresenter (getClientContactModel, saveClientContact, deleteClientContact), CallDialogActivity (saveClientFollowKuaiJie),
 * FolDisscusPresenter and deleteFolDisscus (getFollowCommentList, saveFollowComment, deleteFollowComment), EditAgentRequirePresenter
 * (getDaiLiOption, saveClientModel), EditYzyFeedbackPresenter (Datacontact getchoosevisitstatus and savefankui,
 * changeClientFollowStatus; the thread they feed and the customer a collected lead becomes are RecruitRoutes'). The detail (CustomerRoutes) adds what these keep through {@link #addDetail} and {@link #addFollow}.
 */
final class CustomerDetailRoutes {
    /** The stand-in's post options of a contact and the visit statuses of a recruiting feedback. */
    private static final List<String> POSTS = List.of("老板", "店长", "经理", "财务", "其他");
    static final JsonObject VISIT = obj("已到访", List.of("已签约", "考虑中", "不合适"), "未到访", List.of("约定到访", "无法联系", "无意向"));
    /**
     * The agency-requirement form (getDaiLiOption): its groups of fields, each {name, ismust, type, datafield, unit, typeoptionlist}.
     * 代理意向 (agent_level, the customer's intention) is added by the app before them.
     */
    private static final JsonObject FORM = obj(
            "daililist", List.of(field("代理区域", "单行文本框", "dailiarea", "", List.of()),
                    field("投资预算", "单选框", "fund", "", List.of("10万以下", "10-30万", "30-50万", "50万以上"))),
            "jingyanlist", List.of(field("从业经验", "多行文本框", "jingyan", "", List.of())),
            "dianpulist", List.of(field("店铺面积", "单行文本框", "shop_size", "平方米", List.of())));
    /** The product categories of each industry the form offers (getDaiLiOption's products); an industry a company registered with has 其他's. */
    private static final Map<String, List<String>> PRODUCTS = Map.of("餐饮", List.of("火锅", "快餐", "小吃", "饮品甜点"),
            "服装鞋帽", List.of("女装", "男装", "童装", "鞋帽"), "教育培训", List.of("早教", "学科辅导", "艺术培训", "职业培训"),
            "美容美发", List.of("美容", "美发", "美甲", "养生"), "家居建材", List.of("家具", "建材", "家纺", "装修"),
            "酒水饮料", List.of("白酒", "葡萄酒", "啤酒", "饮料"), "母婴用品", List.of("奶粉", "婴童用品", "孕妇用品", "母婴护理"),
            "休闲食品", List.of("零食", "烘焙", "坚果", "糖果"), "生活服务", List.of("家政", "洗衣", "维修", "快递"), "其他", List.of("其他"));

    private final Store store;

    CustomerDetailRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.add(GJ, "getClientContactModel.html", this::contactModel);
        r.add(GJ, "saveClientContact.html", this::saveContact);
        r.add(GJ, "deleteClientContact.html", this::deleteContact);
        r.add(GJ, "saveClientFollowKuaiJie.html", this::quickFollow);
        r.add(GJ, "getFollowCommentList.html", this::comments);
        r.add(GJ, "saveFollowComment.html", this::saveComment);
        r.add(GJ, "deleteFollowComment.html", this::deleteComment);
        r.add(GJ, "getDaiLiOption.html", req -> {
            JsonObject data = FORM.deepCopy();
            data.add("mindlevels", Api.json(CustomerRoutes.YIXIANG));
            data.add("hangye", Api.json(store.industries));
            JsonObject products = new JsonObject();
            for (String h : store.industries) products.add(h, Api.json(PRODUCTS.getOrDefault(h, PRODUCTS.get("其他"))));
            data.add("products", products);
            return data;
        });
        r.add(GJ, "saveClientModel.html", this::saveAgent);
        r.add(CONTACT, "getchoosevisitstatus.html", req -> obj("choosevisitstatus", VISIT));
        r.add(CONTACT, "savefankui.html", this::saveFeedback);
        r.add(GJ, "changeClientFollowStatus.html", req -> {
            JsonObject f = follow(req, req.num("id"));
            check(num(f, "yizhaoyingsyncstatus") == 1, "该跟进无需反馈");
            f.addProperty("yizhaoyingsyncstatus", 2);
            return null;
        });
    }

    private static JsonObject field(String name, String type, String datafield, String unit, List<String> options) {
        return obj("name", name, "ismust", "0", "type", type, "datafield", datafield, "unit", unit, "appendfields", new JsonObject(),
                "typeoptionlist", options);
    }

    /** A customer of the caller's company that the caller follows (any, for the main account). */
    private JsonObject client(Req req, int id) {
        JsonObject c = store.clients.get(id);
        check(c != null && num(c, "companyid") == num(req.user, "companyid")
                && (num(req.user, "ismain") == 1 || num(c, "follow_uid") == num(req.user, "id")), "该客户不存在");
        return c;
    }

    /** A follow-up of the caller's company. */
    private JsonObject follow(Req req, int id) {
        JsonObject f = store.follows.get(id);
        check(f != null && num(f, "companyid") == num(req.user, "companyid"), "该跟进记录不存在");
        return f;
    }

    private JsonObject contact(Req req, int id) {
        JsonObject k = store.contacts.get(id);
        check(k != null && num(k, "companyid") == num(req.user, "companyid"), "该联系人不存在");
        client(req, num(k, "client_id"));
        return k;
    }

    /** data.model: the contact (none for a new one, id 0), and data.client_contact_post: the post choices. */
    private JsonElement contactModel(Req req) {
        JsonObject data = obj("client_contact_post", POSTS);
        if (req.num("id") != 0) data.add("model", contact(req, req.num("id")).deepCopy());
        return data;
    }

    /** Adds (id 0, to client_id) or edits a contact. The main contact (ismain 1) is the customer's name and phone; there is one. */
    private JsonElement saveContact(Req req) {
        JsonObject k = req.num("id") == 0 ? obj("client_id", client(req, req.num("client_id")).get("id"), "addtime", Api.now())
                : contact(req, req.num("id"));
        check(!req.str("name").isEmpty(), "请输入姓名");
        check(!req.str("phone").isEmpty(), "请输入手机号");
        JsonObject c = store.clients.get(num(k, "client_id"));
        boolean main = req.num("ismain") == 1 || num(k, "ismain") == 1;
        for (String key : new String[]{"name", "sex", "phone", "phone2", "phone3", "post", "weixin", "email", "fax", "cardid", "cardaddress", "other"}) {
            k.addProperty(key, req.str(key));
        }
        k.addProperty("ismain", main ? 1 : 0);
        if (!k.has("id")) {
            k.addProperty("companyid", num(c, "companyid"));
            store.contacts.insert(k);
        }
        if (main) {
            for (JsonObject other : store.contacts.where(o -> num(o, "client_id") == num(c, "id") && num(o, "id") != num(k, "id"))) {
                other.addProperty("ismain", 0);
            }
            for (String key : new String[]{"name", "sex", "phone", "phone2", "phone3", "post"}) c.addProperty(key, str(k, key));
            c.addProperty("update_time", Api.now());
        }
        return obj("id", num(k, "id"));
    }

    private JsonElement deleteContact(Req req) {
        JsonObject k = contact(req, req.num("id"));
        check(num(k, "ismain") != 1, "客户必须要有一个主联系人，不可删除");
        store.contacts.delete(num(k, "id"));
        return null;
    }

    /** A quick note after a call: a follow-up by phone that keeps the customer's status and level. */
    private JsonElement quickFollow(Req req) {
        JsonObject c = client(req, req.num("client_id"));
        check(!req.str("content").isEmpty(), "请输入跟进内容");
        JsonObject f = obj("companyid", num(c, "companyid"), "add_uid", num(req.user, "id"), "followuid", String.valueOf(num(req.user, "id")),
                "client_id", num(c, "id"), "status", str(c, "status"), "level", str(c, "level"), "agent_level", str(c, "agent_level"),
                "content", req.str("content"), "follow_type", "电话", "images", "", "records", "", "recordsTimes", "", "nexttype", "",
                "nexttime", "", "nextdes", "", "hasnext", 0, "isneishen", 0, "neishen_uid", 0, "scheduleId", 0, "addtime", Api.now());
        store.follows.insert(f);
        c.addProperty("follow_lasttime", Api.now());
        c.addProperty("update_time", Api.now());
        return obj("id", num(f, "id"));
    }

    private String userName(int id) {
        JsonObject u = store.users.get(id);
        return u == null ? "" : str(u, "name");
    }

    /** data.followinfo, data.looklist (colleagues who opened it, the caller now among them) and data.commentlist, oldest first. */
    private JsonElement comments(Req req) {
        JsonObject f = follow(req, req.num("followid"));
        int uid = num(req.user, "id");
        Store.Table looks = store.table("followlooks");
        if (uid != num(f, "add_uid") && looks.first(l -> num(l, "followid") == num(f, "id") && num(l, "uid") == uid) == null) {
            looks.insert(obj("followid", num(f, "id"), "uid", uid));
        }
        JsonObject c = store.clients.get(num(f, "client_id"));
        JsonObject info = Api.pick(f, "content", "images", "client_id", "records", "recordsTimes", "nexttime", "followuid", "addtime", "scheduleId");
        info.addProperty("user_nickname", userName(num(f, "add_uid")));
        info.addProperty("clientname", c == null ? "" : str(c, "name"));
        info.addProperty("nexttimestr", str(f, "nexttime"));
        JsonArray lookList = new JsonArray();
        for (JsonObject l : looks.where(l -> num(l, "followid") == num(f, "id"))) {
            JsonObject u = store.users.get(num(l, "uid"));
            lookList.add(obj("userid", String.valueOf(num(l, "uid")), "user_nickname", userName(num(l, "uid")), "user_image", u == null ? "" : str(u, "image")));
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : store.table("followcomments").where(m -> num(m, "followid") == num(f, "id"))) {
            JsonObject from = store.users.get(num(m, "add_uid"));
            list.add(obj("id", String.valueOf(num(m, "id")), "content", str(m, "content"), "addtime", str(m, "addtime"),
                    "usermodel", obj("fromuserid", String.valueOf(num(m, "add_uid")), "fromusername", userName(num(m, "add_uid")),
                            "fromuserimage", from == null ? "" : str(from, "image"), "touserid", num(m, "touid") == 0 ? "" : String.valueOf(num(m, "touid")),
                            "tousername", userName(num(m, "touid")))));
        }
        return obj("followinfo", info, "looklist", lookList, "commentlist", list);
    }

    /** A comment on a follow-up, or (huifuid, a colleague's user id) a reply to one. */
    private JsonElement saveComment(Req req) {
        JsonObject f = follow(req, req.num("followid"));
        check(!req.str("content").isEmpty(), "请输入评论内容");
        JsonObject to = store.users.get(req.num("huifuid"));
        int touid = to != null && num(to, "companyid") == num(req.user, "companyid") ? num(to, "id") : 0;
        JsonObject m = store.table("followcomments").insert(obj("companyid", num(f, "companyid"), "followid", num(f, "id"),
                "add_uid", num(req.user, "id"), "touid", touid, "content", req.str("content"), "addtime", Api.now()));
        // The follow-up's writer is told of a comment (32), the one replied to of a reply (33).
        int told = touid != 0 ? touid : num(f, "add_uid");
        JsonObject c = store.clients.get(num(f, "client_id"));
        if (told != num(req.user, "id")) WorkbenchJobRoutes.message(store, told, touid != 0 ? 33 : 32, num(f, "id"), "type", touid != 0 ? "评论回复" : "跟进评论",
                "title", str(req.user, "name") + (touid != 0 ? "回复了您的评论" : "评论了您的跟进日志"), "content", req.str("content"),
                "client", c == null ? "" : str(c, "name"));
        return obj("id", num(m, "id"));
    }

    /** Deletes one of the caller's own comments. */
    private JsonElement deleteComment(Req req) {
        JsonObject m = store.table("followcomments").get(req.num("id"));
        check(m != null && num(m, "companyid") == num(req.user, "companyid"), "该评论不存在");
        check(num(m, "add_uid") == num(req.user, "id"), "只能删除自己的评论");
        store.table("followcomments").delete(num(m, "id"));
        return null;
    }

    /**
     * The agency requirements: area, industry, products, best time, note, intention and the form's fields, kept on the customer under their
     * datafield (投资预算 and 店铺面积 are its fund and shop_size, as a collected lead's); a number keeps its field's unit.
     */
    private JsonElement saveAgent(Req req) {
        JsonObject c = client(req, req.num("id"));
        if (req.num("areaid") != 0) c.addProperty("areaid", req.num("areaid"));
        if (!req.str("hangye").isEmpty()) c.addProperty("hangye", req.str("hangye"));
        for (String key : new String[]{"product", "besttime", "other"}) c.addProperty(key, req.str(key));
        if (req.has("agent_level")) c.addProperty("agent_level", req.str("agent_level"));
        for (JsonObject def : fields()) {
            String key = str(def, "datafield");
            if (req.has(key)) c.addProperty(key, req.str(key).matches("[0-9.]+") ? req.str(key) + str(def, "unit") : req.str(key));
        }
        c.addProperty("update_time", Api.now());
        return null;
    }

    private static List<JsonObject> fields() {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (String group : new String[]{"daililist", "jingyanlist", "dianpulist"}) {
            for (JsonElement e : FORM.getAsJsonArray(group)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The caller's company's customer that came from 易招赢 as the lead yizhaoyingid; fails when there is none. */
    static JsonObject yzyClient(Store store, Req req) {
        int yzyId = req.num("yizhaoyingid");
        JsonObject c = store.clients.first(k -> num(k, "companyid") == num(req.user, "companyid") && yzyId != 0 && num(k, "yizhaoyingid") == yzyId);
        check(c != null, "该客户不是易招赢客户");
        return c;
    }

    /** Keeps a feedback to 易招赢 (Savefankui's fields) for the customer it names. */
    private JsonElement saveFeedback(Req req) {
        JsonObject c = yzyClient(store, req);
        check(!req.str("content").isEmpty() || !req.str("followDetail").isEmpty(), "请输入反馈内容");
        store.table("yzyfeedbacks").insert(obj("companyid", num(c, "companyid"), "client_id", num(c, "id"), "add_uid", num(req.user, "id"),
                "content", req.str("content"), "followDetail", req.str("followDetail"), "images", req.str("images"), "addtime", Api.now()));
        return null;
    }

    /** The detail's agency requirements (optionslist {datafield, name, optionvalue}, besttime, product) and 易招赢 link of a customer. */
    static void addDetail(JsonObject c, JsonObject o) {
        JsonArray options = new JsonArray();
        options.add(obj("datafield", "agent_level", "name", "代理意向", "optionvalue", str(c, "agent_level")));
        for (JsonObject def : fields()) {
            options.add(obj("datafield", str(def, "datafield"), "name", str(def, "name"), "optionvalue", str(c, str(def, "datafield"))));
        }
        options.add(obj("datafield", "product", "name", "意向产品", "optionvalue", str(c, "product")));
        o.add("optionslist", options);
        o.addProperty("besttime", str(c, "besttime"));
        o.addProperty("product", str(c, "product"));
        o.addProperty("other", str(c, "other"));
        o.addProperty("hasyizhaoying", num(c, "yizhaoyingid") != 0);
        o.addProperty("yizhaoyingid", num(c, "yizhaoyingid"));
        o.addProperty("yizhaoyingcompanyid", str(c, "yizhaoyingcompanyid"));
    }

    /** Whether a follow-up is still editable: in the 24 hours after it was written. */
    static boolean editable(JsonObject f) {
        return str(f, "addtime").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 24 * 3600_000L))) > 0;
    }

    /**
     * A follow-up's comment count, whether the caller may still edit it (its writer, for 24 hours), and its 易招赢 feedback state (1 to
     * give, 2 given) for a customer that came from 易招赢.
     */
    static void addFollow(Store store, JsonObject f, JsonObject o) {
        if (!editable(f)) o.addProperty("isedit", 0);
        o.addProperty("follow_comment_num", String.valueOf(store.table("followcomments").where(m -> num(m, "followid") == num(f, "id")).size()));
        JsonObject c = store.clients.get(num(f, "client_id"));
        if (!f.has("yizhaoyingsyncstatus") && c != null && num(c, "yizhaoyingid") != 0) f.addProperty("yizhaoyingsyncstatus", 1);
        o.addProperty("yizhaoyingsyncstatus", num(f, "yizhaoyingsyncstatus"));
    }
}
