// Stand-in for the app's own backend server: staff accounts: invitations, join requests, their approval and staff edits.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.mainOnly;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/**
 * ApiRequests2 (getinviteurl, smsYaoQing, getUnreviewedList, getCheckedList) and RequestBuilders (employeeReview,
 * getRoleList, CheckPass, staffReject, getCheckedDetail, editStaff). A colleague asks to join through the invitation
 * page's form, joinCompany.html {invitecode, name, mobile, password}; the main account approves or rejects.
 */
final class StaffRoutes {
    private static final int PAGE = 20;
    /** The posts a staff member may hold, and the roles that may be given (id, name, description). */
    private static final List<String> POSTS = List.of("销售经理", "销售主管", "销售专员", "招商专员", "客服");
    private static final String[][] ROLES = {{"1", "管理员", "可使用企业设置"}, {"2", "普通员工", "只能查看自己的客户"}};
    /** The role offered first while the company's main account holds a recruiting package: the brands to grant are shown under it. */
    private static final String[] YZY_ROLE = {"3", "易招赢数据采集", "可采集易招赢推荐的代理商"};

    private final Store store;
    /** Join requests: companyid, name, mobile, password, way, invitename, addtime, status (0 pending, 1 passed, 2 rejected), userid. */
    private final Store.Table joins;
    /** SMS invitations sent: companyid, add_uid, phone, addtime. */
    private final Store.Table smsInvites;

    StaffRoutes(Store store) {
        this.store = store;
        this.joins = store.table("staffjoin");
        this.smsInvites = store.table("smsinvite");
    }

    void register(Routes r) {
        r.add(GJ, "getinviteurl.html", req -> {
            JsonObject company = store.companies.get(num(req.user, "companyid"));
            return obj("url", joinLink(company), "title", "邀请您加入" + str(company, "companyname"), "content", str(req.user, "name") + "邀请您加入团队", "image", "");
        });
        r.open(GJ, "joinCompany.html", this::join);
        r.add(GJ, "smsYaoQing.html", req -> {
            List<String> phones = req.list("phone");
            check(!phones.isEmpty(), "请选择要邀请的联系人");
            for (String p : phones) smsInvites.insert(obj("companyid", num(req.user, "companyid"), "add_uid", num(req.user, "id"), "phone", p, "addtime", Api.now()));
            return obj("count", phones.size());
        });
        r.add(GJ, "getUnreviewedList.html", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject j : joins.where(j -> mine(req, j) && num(j, "status") == 0 && num(j, "id") > req.num("id"))) {
                if (list.size() < PAGE) list.add(joinItem(j));
            }
            return obj("list", list);
        });
        r.add(GJ, "getCheckedList.html", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : store.users.where(u -> num(u, "companyid") == num(req.user, "companyid") && num(u, "ismain") == 0 && num(u, "id") > req.num("id"))) {
                if (list.size() < PAGE) list.add(obj("userid", num(u, "id"), "itemid", 0, "name", str(u, "mobile"), "user_nickname", str(u, "name"),
                        "post", str(u, "post"), "addtime", str(u, "addtime"), "edit_name", str(u, "auditname"), "edittime", str(u, "audittime"),
                        "invitename", str(u, "invitename"), "islock", num(u, "islock"), "way", str(u, "way")));
            }
            return obj("list", list);
        });
        r.add(GJ, "employeeReview.html", req -> {
            JsonObject j = pending(req);
            return obj("userid", 0, "name", str(j, "name"), "user_nickname", str(j, "name"), "phone", str(j, "mobile"), "mobile", str(j, "mobile"),
                    "posts", POSTS, "invitename", str(j, "invitename"), "way", str(j, "way"), "addtime", str(j, "addtime"), "isenable", 0);
        });
        r.add(GJ, "getRoleList.html", req -> {
            JsonObject pkg = RecruitStaffRoutes.companyPackage(store, num(req.user, "companyid"));
            JsonArray roles = new JsonArray();
            for (String[] role : roles(pkg != null)) roles.add(obj("id", Integer.parseInt(role[0]), "role_name", role[1], "role_describe", role[2], "data", new JsonArray()));
            if (pkg == null) return obj("role", roles, "companyid", "");
            // The package's 易招赢 auth: its company is the brand getBrandList then lists (into the first role's data).
            return obj("role", roles, "companyid", String.valueOf(num(req.user, "companyid")), "mobile", str(store.users.get(num(pkg, "userid")), "mobile"),
                    "timestamp", str(pkg, "timestamp"), "expiredtime", str(pkg, "expiredtime"), "yizhaoying_token", str(pkg, "token"));
        });
        r.add(GJ, "CheckPass.html", this::pass);
        r.add(GJ, "staffReject.html", req -> {
            JsonObject j = pending(req);
            j.addProperty("status", 2);
            j.addProperty("err_content", req.str("err_content"));
            return null;
        });
        r.add(GJ, "getCheckedDetail.html", req -> detail(staff(req, req.num("id"))));
        r.add(GJ, "editStaff.html", this::edit);
    }

    private static List<String[]> roles(boolean recruiting) {
        List<String[]> roles = new ArrayList<>(List.of(ROLES));
        if (recruiting) roles.add(0, YZY_ROLE);
        return roles;
    }

    private static boolean mine(Req req, JsonObject row) {
        return num(row, "companyid") == num(req.user, "companyid");
    }

    /** The company's invitation code, made on first use. */
    /** The company's join link: the invitation page's form with the company's code. */
    static String joinLink(JsonObject company) {
        return GJ + "joinCompany.html?invitecode=" + inviteCode(company);
    }

    private static String inviteCode(JsonObject company) {
        if (!company.has("invitecode")) company.addProperty("invitecode", Long.toString(Math.abs(new java.security.SecureRandom().nextLong()), 36));
        return str(company, "invitecode");
    }

    /** The invitation page's form: a join request to the company of the code. */
    private JsonElement join(Req req) {
        String code = req.str("invitecode");
        JsonObject company = store.companies.first(c -> !code.isEmpty() && str(c, "invitecode").equals(code));
        check(company != null, "邀请链接无效");
        String mobile = req.str("mobile");
        check(!mobile.isEmpty(), "手机号不能为空");
        check(!req.str("name").isEmpty(), "姓名不能为空");
        check(!req.str("password").isEmpty(), "请输入密码");
        check(store.userByMobile(mobile) == null, "该手机号已注册,请直接登录");
        check(joins.first(j -> str(j, "mobile").equals(mobile) && num(j, "status") == 0) == null, "已提交申请,请等待审核");
        JsonObject main = store.users.get(num(company, "mainuserid"));
        JsonObject j = joins.insert(obj("companyid", num(company, "id"), "name", req.str("name"), "mobile", mobile,
                "password", req.str("password"), "way", "邀请链接", "invitename", main == null ? "" : str(main, "name"),
                "addtime", Api.now(), "status", 0));
        WorkbenchJobRoutes.message(store, num(company, "mainuserid"), 4, num(j, "id"), "type", "员工申请", "title", str(j, "name") + "申请加入团队",
                "proposer", str(j, "name"), "inviter", str(j, "invitename"), "startingtime", str(j, "addtime"));
        return obj("id", num(j, "id"));
    }

    private static JsonObject joinItem(JsonObject j) {
        return obj("itemid", num(j, "id"), "userid", 0, "name", str(j, "mobile"), "user_nickname", str(j, "name"), "post", "",
                "addtime", str(j, "addtime"), "invitename", str(j, "invitename"), "way", str(j, "way"), "islock", 0, "edit_name", "", "edittime", "");
    }

    private JsonObject pending(Req req) {
        mainOnly(req);
        JsonObject j = joins.get(req.num("id"));
        check(j != null && mine(req, j) && num(j, "status") == 0, "该申请不存在或已处理");
        return j;
    }

    private JsonObject staff(Req req, int id) {
        JsonObject u = store.users.get(id);
        check(u != null && mine(req, u), "该员工不存在");
        return u;
    }

    /** Approves a join request: the applicant becomes a staff account with post, department, roles, areas and managed departments. */
    private JsonElement pass(Req req) {
        JsonObject j = pending(req);
        check(store.userByMobile(str(j, "mobile")) == null, "该手机号已注册");
        JsonObject company = store.companies.get(num(j, "companyid"));
        JsonObject u = store.users.insert(obj("name", str(j, "name"), "mobile", str(j, "mobile"), "image", "", "post", "",
                "structureid", 0, "structurename", "", "areaname", "", "fuzestructure", "", "companyid", num(company, "id"),
                "companyname", str(company, "companyname"), "ismain", 0, "islock", 0, "addtime", str(j, "addtime"),
                "invitename", str(j, "invitename"), "way", str(j, "way"), "auditname", str(req.user, "name"), "audittime", Api.now()));
        u.addProperty("userid", num(u, "id"));
        apply(req, u);
        grant(req, u);
        store.passwords.put(num(u, "id"), str(j, "password"));
        j.addProperty("status", 1);
        j.addProperty("userid", num(u, "id"));
        return result(u);
    }

    /** Edits a staff account: name, post, department, roles, areas, managed departments, lock; transfer_uid takes over their customers. */
    private JsonElement edit(Req req) {
        mainOnly(req);
        JsonObject u = staff(req, req.num("id"));
        if (!req.str("user_nickname").isEmpty()) u.addProperty("name", req.str("user_nickname"));
        apply(req, u);
        grant(req, u);
        u.addProperty("islock", req.num("islock") == 1 ? 1 : 0);
        int to = req.num("transfer_uid");
        if (to != 0) {
            check(to != num(u, "id"), "不能转交给本人");
            JsonObject target = staff(req, to);
            for (JsonObject c : store.clients.where(c -> num(c, "follow_uid") == num(u, "id"))) c.addProperty("follow_uid", num(target, "id"));
            u.addProperty("transfer", str(target, "name"));
            u.addProperty("log", req.str("log"));
        }
        return result(u);
    }

    /** The fields CheckPass and editStaff share. */
    private void apply(Req req, JsonObject u) {
        String post = req.str("post");
        check(!post.isEmpty(), "请选择职位");
        int dept = req.num("structureId");
        JsonObject s = store.structures.get(dept);
        check(dept == 0 || s != null && mine(req, s), "所属部门不存在");
        int allcity = req.num("allcity");
        List<String> areas = !req.str("areajson").isEmpty() ? Areas.fromJson(req.str("areajson")) : Areas.ids(req.str("areas"));
        if (allcity == 0 && areas.isEmpty() && s != null) {
            // No areas picked: the staff member works the areas of their department.
            allcity = num(s, "allcity");
            areas = Areas.ids(str(s, "areas"));
        }
        check(allcity == 1 || !areas.isEmpty(), "请选择业务区域");
        List<String> heads = new ArrayList<>();
        List<String> headNames = new ArrayList<>();
        for (String id : req.str("headstructureIds").split(",")) {
            if (id.isBlank()) continue;
            JsonObject h = store.structures.get(Integer.parseInt(id.trim()));
            check(h != null && mine(req, h), "管理部门不存在");
            heads.add(id.trim());
            headNames.add(str(h, "name"));
        }
        String role = req.str("roleids");
        u.addProperty("post", post);
        u.addProperty("structureid", dept);
        u.addProperty("structurename", s == null ? "" : str(s, "name"));
        u.addProperty("allcity", allcity);
        u.addProperty("areas", String.join(",", areas));
        u.addProperty("areaname", Areas.label(allcity, areas));
        u.addProperty("headstructureIds", String.join(",", heads));
        u.addProperty("fuzestructure", String.join(",", headNames));
        u.addProperty("roleid", role);
    }

    /** While the company holds a recruiting package, the brands chosen (companyid) are what the staff member is granted. */
    private void grant(Req req, JsonObject u) {
        if (RecruitStaffRoutes.companyPackage(store, num(u, "companyid")) == null) return;
        List<String> brands = RecruitStaffRoutes.ids(req.str("companyid"));
        check(brands.stream().allMatch(String.valueOf(num(u, "companyid"))::equals), "易招赢品牌不存在");
        u.addProperty("yzybrands", String.join(",", brands));
    }

    /** What CheckPass and editStaff answer: with a package, the fields the app syncs (syncManageUser); else no staff_mobile, no sync. */
    private JsonObject result(JsonObject u) {
        JsonObject pkg = RecruitStaffRoutes.companyPackage(store, num(u, "companyid"));
        if (pkg != null) {
            return obj("companyid", str(u, "yzybrands"), "isright", str(u, "yzybrands").isEmpty() ? 0 : 1, "staff_mobile", str(u, "mobile"),
                    "companyvalid", "1", "timestamp", str(pkg, "timestamp"), "yizhaoying_token", str(pkg, "token"),
                    "areas", str(u, "areas"), "areajson", "", "userid", num(u, "id"));
        }
        return obj("companyid", "", "isright", 0, "staff_mobile", "", "areas", str(u, "areas"), "areajson", "", "userid", num(u, "id"));
    }

    /** A staff account as the staff detail screen reads it. */
    private JsonObject detail(JsonObject u) {
        List<String> roleNames = new ArrayList<>();
        for (String id : str(u, "roleid").split(",")) {
            for (String[] role : roles(true)) if (role[0].equals(id.trim())) roleNames.add(role[1]);
        }
        String roleName = String.join(",", roleNames);
        return obj("userid", num(u, "id"), "name", str(u, "mobile"), "user_nickname", str(u, "name"), "mobile", str(u, "mobile"),
                "phone", str(u, "mobile"), "post", str(u, "post"), "posts", POSTS, "roleid", str(u, "roleid"), "rolename", roleName,
                "structureid", num(u, "structureid"), "structurename", str(u, "structurename"), "areas", str(u, "areas"),
                "area", str(u, "areaname"), "fullarea", str(u, "areaname"), "areanames", str(u, "areaname"), "childarea", str(u, "areaname"),
                "allcity", num(u, "allcity"), "headstructureIds", str(u, "headstructureIds"), "headstructureNames", str(u, "fuzestructure"),
                "isenable", 1, "islock", num(u, "islock"), "invitename", str(u, "invitename"), "way", str(u, "way"),
                "addtime", str(u, "addtime"), "auditnaem", str(u, "auditname"), "audittime", str(u, "audittime"),
                "log", str(u, "log"), "transfer", str(u, "transfer"));
    }
}
