// Stand-in for the app's own backend server: the user centre and company settings (company name, help, feedback, push settings, staff, departments, plans and indicators).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.mainOnly;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/**
 * RequestBuilders.newCompanyManageInfo / newSaveCompanyName, UserCenterParams (getHelpList, getCompanyUserList,
 * messagePushSeting*), ApiRequests2 (getHelpContentNew, submitFeedback, validatePassword,
 * getMCompanyUserList, getStructureList, getCompanyUserIndicatorList, getCompanyUserWorkplanList, getServiceList).
 */
final class UserCenterRoutes {
    private static final int PAGE = 10;
    /** The push settings offered: a message type (MessageIntent's messagetype), its name and what it tells. */
    private static final String[][] PUSH_TYPES = {
            {"1", "审批提醒", "有待审批的事项或审批结果时通知"}, {"5", "客户提醒", "有客户指派给我时通知"},
            {"8", "日程提醒", "日程开始前通知"}, {"9", "工作指标", "收到新的工作指标时通知"},
            {"14", "超期客户", "客户超过下次跟进时间时通知"}, {"32", "跟进评论", "跟进日志收到评论时通知"}, {"36", "系统消息", "系统通知"}};

    /** The feedback types the user centre offers (myinfo.html's issue_types). */
    static final List<String> ISSUE_TYPES = List.of("功能建议", "程序错误", "使用咨询", "其他");

    private final Store store;
    /** Help centre categories (catid, catname) and their steps (categoryid, title, catname, catdes, thumb and its size and offsets). */
    private final Store.Table helpCategories;
    private final Store.Table helpArticles;
    /** The company service packs: name, content, intro, image, brief (its short points). */
    private final Store.Table services;

    UserCenterRoutes(Store store) {
        this.store = store;
        this.helpCategories = store.table("helpcategories");
        this.helpArticles = store.table("helparticles");
        this.services = store.table("services");
    }

    /** Adds a step to the help category catname (made on first use): title, catdes (its text), thumb (its picture). */
    private JsonElement addHelpArticle(Req req) {
        String cat = req.str("catname");
        check(!cat.isEmpty() && !req.str("catdes").isEmpty(), "请填写分类和说明");
        JsonObject c = helpCategories.first(x -> str(x, "catname").equals(cat));
        if (c == null) {
            c = helpCategories.insert(obj("catname", cat));
            c.addProperty("catid", String.valueOf(num(c, "id")));
        }
        JsonObject a = obj("categoryid", num(c, "id"), "catname", cat);
        for (String k : new String[]{"title", "catdes", "thumb", "thumb_width", "thumb_height", "offset_left", "offset_top"}) a.addProperty(k, req.str(k));
        return helpArticles.insert(a);
    }

    void register(Routes r) {
        r.add(GJ, "companyManageInfo.html", this::companyManageInfo);
        r.add(GJ, "saveCompanyName.html", this::saveCompanyName);
        r.add(GJ, "validpassword.html", req -> {
            check(req.str("password").equals(store.passwords.get(num(req.user, "id"))), "密码错误");
            return null;
        });
        // Help articles, the hotline and service packs are the operator's content: they come in through the test hooks below.
        r.add(GJ, "getHelpListNew.html", req -> {
            List<JsonObject> lines = store.table("hotlines").where(h -> true);
            return obj("hotline", lines.isEmpty() ? "" : str(lines.get(lines.size() - 1), "phone"), "data", Api.json(helpCategories.where(c -> true)));
        });
        r.add(GJ, "getHelpContentNew.html", req -> {
            check(helpCategories.get(req.num("categoryid")) != null, "该分类不存在");
            JsonArray list = new JsonArray();
            for (JsonObject a : helpArticles.where(a -> num(a, "categoryid") == req.num("categoryid"))) {
                list.add(Api.pick(a, "title", "catname", "catdes", "thumb", "thumb_width", "thumb_height", "offset_left", "offset_top"));
            }
            return obj("list", list);
        });
        r.add(GJ, "getServiceList.html", req -> obj("list", Api.json(services.where(s -> true))));
        // Test hooks of this stand-in, not routes of the app: the operator publishes a help step (under its
        // category, made on first use), the help centre's hotline (the newest one set counts) or a service pack.
        r.open("/__test/", "helpArticle", this::addHelpArticle);
        r.open("/__test/", "hotline", req -> {
            check(!req.str("phone").isEmpty(), "请填写服务热线");
            return store.table("hotlines").insert(obj("phone", req.str("phone")));
        });
        r.open("/__test/", "servicePackage", req -> {
            check(!req.str("name").isEmpty(), "请填写服务包名称");
            return services.insert(obj("name", req.str("name"), "content", req.str("content"), "intro", req.str("intro"),
                    "image", req.str("image"), "brief", Api.json(req.list("brief"))));
        });
        r.add(GJ, "feedback.html", this::feedback);
        r.add(GJ, "messagePushSetingList.html", this::pushList);
        r.add(GJ, "messagePushSetingSave.html", this::pushSave);
        r.add(GJ, "getMCompanyUserList.html", this::staff);
        r.add(GJ, "getStructureList.html", this::structures);
        r.add(GJ, "getCompanyUserIndicatorList.html", this::indicators);
        r.add(GJ, "getCompanyUserWorkplanList.html", this::workplans);
        new PlanRoutes(store, this).register(r);
    }

    /** The company settings screen: name, main account, and whether the caller (the main account) may rename or hand over. */
    private JsonElement companyManageInfo(Req req) {
        JsonObject company = store.companies.get(num(req.user, "companyid"));
        int main = num(req.user, "ismain");
        // The QR code holds the company's join link, the one the staff invitation hands out.
        return obj("userid", String.valueOf(num(company, "mainuserid")), "companyname", str(company, "companyname"),
                "iseditcompanyname", main, "ischangeaccount", main,
                "qrcode", obj("qrcodeurl", StaffRoutes.joinLink(company), "beizhu", "扫描二维码申请加入" + str(company, "companyname")));
    }

    private JsonElement saveCompanyName(Req req) {
        String name = req.str("companyname");
        mainOnly(req);
        check(!name.isEmpty(), "请输入企业名称");
        int company = num(req.user, "companyid");
        store.companies.get(company).addProperty("companyname", name);
        for (JsonObject u : store.users.where(u -> num(u, "companyid") == company)) u.addProperty("companyname", name);
        return null;
    }

    private JsonElement feedback(Req req) {
        check(!req.str("content").isEmpty(), "请输入反馈内容");
        check(ISSUE_TYPES.contains(req.str("type")), "请选择问题类型");
        JsonObject row = obj("companyid", num(req.user, "companyid"), "add_uid", num(req.user, "id"), "content", req.str("content"),
                "images", req.str("images"), "type", req.str("type"), "addtime", Api.now());
        return obj("id", num(store.feedbacks.insert(row), "id"));
    }

    /** data.list: {id, name, indtrduce, status} per message type; on (1) unless the caller turned it off. */
    private JsonElement pushList(Req req) {
        JsonArray list = new JsonArray();
        for (String[] t : PUSH_TYPES) {
            JsonObject set = pushRow(num(req.user, "id"), t[0]);
            list.add(obj("id", t[0], "name", t[1], "indtrduce", t[2], "status", set == null ? 1 : num(set, "status")));
        }
        return obj("list", list);
    }

    private JsonElement pushSave(Req req) {
        String id = req.str("id");
        check(List.of(PUSH_TYPES).stream().anyMatch(t -> t[0].equals(id)), "该消息类型不存在");
        int uid = num(req.user, "id");
        JsonObject set = pushRow(uid, id);
        if (set == null) set = store.pushsettings.insert(obj("userid", uid, "typeid", id));
        set.addProperty("status", req.str("status").equals("1") ? 1 : 0);
        return null;
    }

    private JsonObject pushRow(int uid, String typeid) {
        return store.pushsettings.first(s -> num(s, "userid") == uid && str(s, "typeid").equals(typeid));
    }

    /** data.list of CompanyUserEntity: the company's staff; key searches name/mobile, id a department (userid is the caller's id, which every request carries). */
    private JsonElement staff(Req req) {
        int company = num(req.user, "companyid");
        String key = req.str("key");
        int dept = req.num("id");
        JsonArray list = new JsonArray();
        for (JsonObject u : store.users.where(u -> num(u, "companyid") == company)) {
            if (!key.isEmpty() && !str(u, "name").contains(key) && !str(u, "mobile").contains(key)) continue;
            if (dept != 0 && num(u, "structureid") != dept) continue;
            list.add(staffItem(u));
        }
        return obj("list", list);
    }

    private JsonObject staffItem(JsonObject u) {
        JsonObject o = Api.pick(u, "id", "name", "mobile", "image", "post", "structurename", "companyname", "islock", "ismain");
        JsonObject dept = store.structures.get(num(u, "structureid"));
        o.addProperty("structureId", num(u, "structureid"));
        o.addProperty("mystructureId", num(u, "structureid"));
        o.add("structure", dept == null ? new JsonArray() : Api.json(List.of(obj("parentid", num(dept, "parentid"),
                "structureId", num(dept, "id"), "structurename", str(dept, "name")))));
        o.addProperty("citys", str(u, "areaname"));
        o.addProperty("companyIntrname", "");
        o.addProperty("letters", letter(str(u, "name")));
        return o;
    }

    /** The index letter of a name: its first letter when Latin, else "#". */
    private static String letter(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** The departments under structureid (0 = top), the people directly in it, and the breadcrumb from the top. */
    private JsonElement structures(Req req) {
        int company = num(req.user, "companyid");
        int parent = req.num("structureid");
        check(parent == 0 || inCompany(store.structures.get(parent), company), "该部门不存在");
        JsonArray depts = new JsonArray();
        for (JsonObject s : store.structures.where(s -> num(s, "companyid") == company && num(s, "parentid") == parent)) {
            JsonObject o = Api.pick(s, "id", "name", "area", "areas", "fullarea", "headuserid", "headusername");
            o.addProperty("parentid", parent);
            o.addProperty("allcity", num(s, "allcity"));
            o.addProperty("parentname", parent == 0 ? "" : str(store.structures.get(parent), "name"));
            o.addProperty("structurename", str(s, "name"));
            o.addProperty("citys", num(s, "allcity") == 1 ? "全国" : str(s, "fullarea"));
            o.addProperty("childcount", store.structures.where(c -> num(c, "parentid") == num(s, "id")).size());
            o.addProperty("usercount", store.users.where(u -> num(u, "companyid") == company && num(u, "structureid") == num(s, "id")).size());
            o.addProperty("type", 0);
            depts.add(o);
        }
        JsonArray people = new JsonArray();
        for (JsonObject u : store.users.where(u -> num(u, "companyid") == company && num(u, "structureid") == parent)) {
            JsonObject o = Api.pick(u, "id", "name", "mobile", "image", "structurename");
            o.addProperty("letters", letter(str(u, "name")));
            o.addProperty("type", 1);
            people.add(o);
        }
        List<String> crumbs = new ArrayList<>();
        for (JsonObject s = store.structures.get(parent); s != null; s = store.structures.get(num(s, "parentid"))) crumbs.add(str(s, "name"));
        Collections.reverse(crumbs);
        return obj("structurelist", depts, "userlist", people, "parentnamelist", crumbs);
    }

    private static boolean inCompany(JsonObject row, int company) {
        return row != null && num(row, "companyid") == company;
    }

    /** ismyadd 1: the indicators the caller set; else those set for the caller, their department or the company. isadd: may set some. */
    private JsonElement indicators(Req req) {
        boolean mine = req.num("ismyadd") == 1;
        List<JsonObject> rows = store.indicators.where(i -> mine ? num(i, "add_uid") == num(req.user, "id") : WorkbenchRoutes.appliesTo(i, req.user));
        return obj("list", page(rows, req.num("page")), "isadd", num(req.user, "ismain") == 1);
    }

    /** The caller's weekly plans. */
    private JsonElement workplans(Req req) {
        return obj("list", page(store.workplans.where(p -> num(p, "userid") == num(req.user, "id")), req.num("page")));
    }

    /** Page page (from 1) of rows, newest first, as WorkEntnty. */
    private JsonArray page(List<JsonObject> rows, int page) {
        JsonArray out = new JsonArray();
        int from = (Math.max(1, page) - 1) * PAGE;
        for (int i = rows.size() - 1 - from; i >= 0 && out.size() < PAGE; i--) out.add(entity(rows.get(i)));
        return out;
    }

    /** A plan or indicator as WorkEntnty. */
    JsonObject entity(JsonObject r) {
        String today = LocalDate.now().toString();
        JsonObject o = Api.pick(r, "id", "title", "type", "datearea");
        // The screens format these as full times.
        o.addProperty("formtime", str(r, "formtime") + " 00:00:00");
        o.addProperty("totime", str(r, "totime") + " 23:59:59");
        for (String k : new String[]{"relatedId", "userid", "structureId"}) o.addProperty(k, num(r, k));
        for (String k : WorkbenchRoutes.KEYS) o.add(k, r.get(k));
        o.addProperty("timestatus", today.compareTo(str(r, "formtime")) < 0 ? "待开始" : today.compareTo(str(r, "totime")) > 0 ? "已过期" : "执行中");
        o.addProperty("indicatortitle", str(r, "title"));
        JsonObject user = store.users.get(num(r, "userid"));
        JsonObject dept = store.structures.get(num(r, "structureId"));
        o.addProperty("fuzeren", user == null ? "" : str(user, "name"));
        o.addProperty("structname", dept == null ? "" : str(dept, "name"));
        o.addProperty("statisticalrange", user != null ? "个人" : dept != null ? "部门" : "全公司");
        return o;
    }
}
