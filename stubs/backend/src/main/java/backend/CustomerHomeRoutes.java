// Stand-in for the app's own backend server: the customer tab's home (status counts per group, the banners the operator published).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Api.GJ;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/** ClientRequests.getClientIndexStatusCount (CustomMainPresenter.loadData) and ApiRequests.newBannerInfo (HomeBannerView). */
final class CustomerHomeRoutes {
    private final Store store;

    CustomerHomeRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.add(GJ, "clientindexstatuscount.html", this::statusCount);
        r.add(GJ, "getBannerInfo.html", req -> obj("list", Api.json(store.table("banners").where(b -> str(b, "modelid").equals(req.str("modelid"))))));
        // Test hook of this stand-in, not a route of the app: the operator publishes a banner (image) on a page (modelid, 1: the customers' home).
        r.open("/__test/", "banner", req -> store.table("banners").insert(obj("modelid", req.str("modelid"), "image", req.str("image"))));
    }

    /** data.list: {typeid, typeidtext, color, clientstatus:[{name, count}]} for the caller's customers, and the company's for the main account. */
    private JsonElement statusCount(Req req) {
        JsonArray list = new JsonArray();
        int uid = num(req.user, "id");
        int company = num(req.user, "companyid");
        list.add(group("1", "我负责的客户", store.clients.where(c -> num(c, "companyid") == company && num(c, "follow_uid") == uid)));
        List<Integer> managed = WorkbenchRoutes.visibleUsers(store, req.user);
        if (num(req.user, "ismain") == 1) list.add(group("2", "我管理的客户", store.clients.where(c -> num(c, "companyid") == company
                && managed.contains(num(c, "follow_uid")))));
        return obj("list", list);
    }

    /** The customers counted by status, statuses in the order first met. */
    private static JsonObject group(String typeid, String title, List<JsonObject> clients) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject c : clients) if (!str(c, "status").isEmpty()) counts.merge(str(c, "status"), 1, Integer::sum);
        JsonArray statuses = new JsonArray();
        counts.forEach((name, count) -> statuses.add(obj("name", name, "count", count)));
        return obj("typeid", typeid, "typeidtext", title, "color", "", "clientstatus", statuses);
    }
}
