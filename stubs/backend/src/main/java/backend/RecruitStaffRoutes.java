// Stand-in for the app's own backend server: which staff members may use their company's recruiting (易招赢) service package.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

import static backend.Api.DATA;
import static backend.Api.check;
import static backend.Api.mainOnly;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/**
 * RequestFactory.brandListRequest and syncManageUserRequest (AccountPowerPresenter). The brand of a company whose main account
 * holds an unexpired package is that company (brandid = companyid, as in {@link RecruitRoutes}). The main account grants it to a
 * staff member in the staff screens (CheckPass / editStaff send it as companyid; {@link StaffRoutes} keeps it as the user's
 * yzybrands), then the app syncs the staff member's right (isright), kept here: a staff member holding it uses the main account's package.
 */
final class RecruitStaffRoutes {
    private final Store store;
    /** userid, mobile, companyids, isright, name, post, companyvalid, areas, areajson (the sync's fields). */
    private final Store.Table rights;

    RecruitStaffRoutes(Store store) {
        this.store = store;
        rights = store.table("recruitrights");
    }

    void register(Routes r, UnaryOperator<Api.Handler> guarded) {
        r.add(DATA, "getBrandList.html", guarded.apply(this::brands));
        r.add(DATA, "syncManageUser.html", guarded.apply(this::sync));
    }

    /** The ids of a comma-joined list, each once (the staff screens' brand chooser may repeat one). */
    static List<String> ids(String joined) {
        Set<String> out = new LinkedHashSet<>();
        for (String id : joined.split(",")) if (!id.isBlank()) out.add(id.trim());
        return new ArrayList<>(out);
    }

    /** The latest unexpired package held by the main account of the company, or null. */
    static JsonObject companyPackage(Store store, int companyid) {
        JsonObject company = store.companies.get(companyid);
        if (company == null) return null;
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> held = store.table("recruitpackages").where(p -> num(p, "userid") == num(company, "mainuserid")
                && p.get("expiredtime").getAsLong() > now);
        return held.isEmpty() ? null : held.get(held.size() - 1);
    }

    /** The main account whose packages the staff member may use through a synced right to the company's brand, or null. */
    static JsonObject grantor(Store store, JsonObject user) {
        String brand = String.valueOf(num(user, "companyid"));
        JsonObject right = store.table("recruitrights").first(r -> num(r, "userid") == num(user, "id") && num(r, "isright") == 1
                && ids(str(r, "companyids")).contains(brand));
        JsonObject company = store.companies.get(num(user, "companyid"));
        return right == null || company == null ? null : store.users.get(num(company, "mainuserid"));
    }

    /** The caller's company's staff member of mobile. */
    private JsonObject staff(Req req, String mobile) {
        JsonObject u = store.userByMobile(mobile);
        return u != null && num(u, "companyid") == num(req.user, "companyid") ? u : null;
    }

    /** getBrandList: of the brands asked for (companyids), the caller's; ischoose when already granted to the staff member of staff_mobile. */
    private JsonElement brands(Req req) {
        int companyid = num(req.user, "companyid");
        String brand = String.valueOf(companyid);
        JsonObject staff = staff(req, req.str("staff_mobile"));
        JsonArray list = new JsonArray();
        if (ids(req.str("companyids")).contains(brand)) {
            list.add(obj("id", companyid, "name", str(store.companies.get(companyid), "companyname"),
                    "ischoose", staff != null && ids(str(staff, "yzybrands")).contains(brand)));
        }
        return obj("list", list);
    }

    /** syncManageUser (the main account, after approving or editing a staff member): keeps the staff member's recruiting right. */
    private JsonElement sync(Req req) {
        mainOnly(req);
        JsonObject staff = staff(req, req.str("staff_mobile"));
        check(staff != null && num(staff, "ismain") == 0, "该员工不存在");
        String brand = String.valueOf(num(req.user, "companyid"));
        check(ids(req.str("companyids")).stream().allMatch(brand::equals), "易招赢品牌不存在");
        JsonObject right = rights.first(r -> num(r, "userid") == num(staff, "id"));
        if (right == null) right = rights.insert(obj("userid", num(staff, "id")));
        right.addProperty("mobile", str(staff, "mobile"));
        right.addProperty("isright", req.num("isright") == 1 ? 1 : 0);
        for (String key : new String[]{"companyids", "name", "post", "companyvalid", "areas", "areajson"}) right.addProperty(key, req.str(key));
        return obj("userid", num(staff, "id"), "isright", num(right, "isright"));
    }
}
