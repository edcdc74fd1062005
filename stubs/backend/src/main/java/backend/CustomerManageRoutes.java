// Stand-in for the app's own backend server: customers: the list's batch actions, import, business cards, assignment, source change and the company sea.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Api.CLIENT;
import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.mainOnly;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;
import static backend.CustomerRoutes.is;

/**
 * getsourcelist (the add forms' choices; the source list of the settings and the source change is CompanyRoutes'
 * getKuyuanList, the area pickers' tree is Areas'), getClientOrColleaguesPhone (address-book import), changeFollowUserId and changeMainAccount (CustomSelectFollowActivity),
 * saveClientSource (PassengerSourceSelectActivity), and the company sea: client/gonghailist, changegonghai, getGongHaiClient.
 * A customer with follow_uid 0 is in the sea.
 */
final class CustomerManageRoutes {
    private static final int SEA_PAGE = 10;
    private final Store store;
    private final CustomerRoutes customers;

    CustomerManageRoutes(Store store) {
        this.store = store;
        this.customers = new CustomerRoutes(store);
    }

    void register(Routes r) {
        r.add(GJ, "getsourcelist.html", this::sourceList);
        r.add(GJ, "getClientOrColleaguesPhone.html", this::phones);
        r.add(GJ, "changeFollowUserId.html", this::assign);
        r.add(GJ, "changeMainAccount.html", this::changeMainAccount);
        r.add(GJ, "saveClientSource.html", this::saveSource);
        r.add(CLIENT, "gonghailist.html", this::seaList);
        r.add(CLIENT, "changegonghai.html", this::toSea);
        r.add(CLIENT, "getGongHaiClient.html", this::claim);
        // Business cards (CameraActivity): the card-recognition service's address and a signature it accepts (CardOcr).
        r.add(GJ, "qcloudImageSign.html", req -> obj("url", "http://" + req.host + "/ocr/namecard", "appid", "yzy", "bucket", "cards",
                "sign", str(store.table("ocrsigns").insert(obj("sign", java.util.UUID.randomUUID().toString())), "sign")));
    }

    /** The company's sources (table "kuyuan", CompanyRoutes'), the starting ones included. */
    private List<String> sources(int company) {
        return RecruitRoutes.distinct(store.table("kuyuan").where(k -> num(k, "companyid") == company), "name");
    }

    private JsonElement sourceList(Req req) {
        return obj("clientsource", sources(num(req.user, "companyid")), "hangye", store.industries,
                "client_follow_level", CustomerRoutes.LEVELS, "client_follow_yixiang", CustomerRoutes.YIXIANG);
    }

    /** The phones of the company's customers (marked 已添加 in the import) and its staff's mobiles (同事). */
    private JsonElement phones(Req req) {
        int company = num(req.user, "companyid");
        JsonArray clients = new JsonArray();
        for (JsonObject c : store.clients.where(c -> num(c, "companyid") == company)) {
            for (String k : new String[]{"phone", "phone2", "phone3"}) if (!str(c, k).isEmpty()) clients.add(str(c, k));
        }
        JsonArray staff = new JsonArray();
        for (JsonObject u : store.users.where(u -> num(u, "companyid") == company)) staff.add(str(u, "mobile"));
        return obj("clientphones", clients, "colleaguesphones", staff);
    }

    /** A customer of the caller's company that the caller may hand on: one they follow, or any for the main account. */
    private JsonObject own(Req req, int id) {
        JsonObject c = store.clients.get(id);
        check(c != null && num(c, "companyid") == num(req.user, "companyid"), "该客户不存在");
        check(num(req.user, "ismain") == 1 || num(c, "follow_uid") == num(req.user, "id"), "该客户不是您负责的客户");
        return c;
    }

    /**
     * Gives the customers client_id (a comma list) or, without it, those the list filter sent (clientfollowscope, key) finds,
     * to the staff member follow_uid; answers how many.
     */
    private JsonElement assign(Req req) {
        JsonObject follower = store.users.get(req.num("follow_uid"));
        check(follower != null && num(follower, "companyid") == num(req.user, "companyid"), "请选择员工");
        List<JsonObject> rows = new ArrayList<>();
        if (!req.str("client_id").isEmpty()) {
            for (String id : req.str("client_id").split(",")) if (!id.isBlank()) rows.add(own(req, Integer.parseInt(id.trim())));
        } else {
            List<Integer> scope = req.str("clientfollowscope").equals("1") ? WorkbenchRoutes.visibleUsers(store, req.user) : List.of(num(req.user, "id"));
            String key = req.str("key");
            rows = store.clients.where(c -> num(c, "companyid") == num(req.user, "companyid") && scope.contains(num(c, "follow_uid"))
                    && (key.isEmpty() || str(c, "name").contains(key) || str(c, "phone").contains(key)));
        }
        check(!rows.isEmpty(), "请选择需要指派的客户");
        for (JsonObject c : rows) {
            c.addProperty("follow_uid", num(follower, "id"));
            c.addProperty("update_time", Api.now());
            String text = str(req.user, "name") + "将客户" + str(c, "name") + "指派给您";
            if (num(follower, "id") != num(req.user, "id")) WorkbenchJobRoutes.message(store, num(follower, "id"), 5, num(c, "id"),
                    "type", "客户指派", "title", text, "content", text, "client", str(c, "name"));
        }
        return obj("count", rows.size());
    }

    /** The main account hands its role to another member of the company. */
    private JsonElement changeMainAccount(Req req) {
        mainOnly(req);
        JsonObject next = store.users.get(req.num("newuserid"));
        check(next != null && num(next, "companyid") == num(req.user, "companyid"), "请选择员工");
        check(num(next, "id") != num(req.user, "id"), "您已经是主帐号");
        req.user.addProperty("ismain", 0);
        next.addProperty("ismain", 1);
        store.companies.get(num(req.user, "companyid")).addProperty("mainuserid", num(next, "id"));
        return null;
    }

    private JsonElement saveSource(Req req) {
        JsonObject c = own(req, req.num("clientid"));
        check(sources(num(req.user, "companyid")).contains(req.str("source")), "请选择要修改的来源");
        c.addProperty("source", req.str("source"));
        c.addProperty("update_time", Api.now());
        return null;
    }

    /** The company's sea customers matching the filter (key, source, hangye, level, yixiang, shopsize), SEA_PAGE a page. */
    private JsonElement seaList(Req req) {
        int company = num(req.user, "companyid");
        String key = req.str("key");
        List<JsonObject> rows = store.clients.where(c -> num(c, "companyid") == company && num(c, "follow_uid") == 0
                && (key.isEmpty() || (str(c, "name") + " " + str(c, "phone")).contains(key))
                && is(req, "source", str(c, "source")) && is(req, "hangye", str(c, "hangye"))
                && is(req, "level", CustomerRoutes.levelValue(str(c, "level"))) && is(req, "yixiang", str(c, "agent_level"))
                && is(req, "shopsize", str(c, "shop_size")) && is(req, "fund", str(c, "fund")));
        rows.sort((a, b) -> str(b, "update_time").compareTo(str(a, "update_time")));
        int page = Math.max(1, req.num("page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * SEA_PAGE; i < rows.size() && list.size() < SEA_PAGE; i++) list.add(customers.listItem(rows.get(i)));
        return obj("list", list, "totalcount", rows.size());
    }

    /** Moves one of the caller's customers into the sea. */
    private JsonElement toSea(Req req) {
        JsonObject c = own(req, req.num("clientid"));
        check(num(c, "follow_uid") != 0, "该客户已在公海中");
        c.addProperty("follow_uid", 0);
        c.addProperty("update_time", Api.now());
        return null;
    }

    /** The caller claims a sea customer: it becomes theirs to follow. */
    private JsonElement claim(Req req) {
        JsonObject c = store.clients.get(req.num("clientid"));
        check(c != null && num(c, "companyid") == num(req.user, "companyid"), "该客户不存在");
        check(num(c, "follow_uid") == 0, "该客户已被领取");
        c.addProperty("follow_uid", num(req.user, "id"));
        c.addProperty("update_time", Api.now());
        return null;
    }
}
