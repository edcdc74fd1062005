// Stand-in for the app's own backend server: work indicators and weekly plans: one's detail, deletion, the default related indicator and what is left to plan.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/** ApiRequests2's getCompanyUserIndicatorModel/Default, deleteCompanyUserIndicator, getOddNumforCompanyUserIndicator and the Workplan counterparts. */
final class PlanRoutes {
    private final Store store;
    private final UserCenterRoutes userCenter;

    PlanRoutes(Store store, UserCenterRoutes userCenter) {
        this.store = store;
        this.userCenter = userCenter;
    }

    void register(Routes r) {
        r.add(GJ, "getCompanyUserIndicatorModel.html", req -> model(req, indicator(req, req.num("id"))));
        r.add(GJ, "getCompanyUserWorkplanModel.html", req -> model(req, plan(req)));
        r.add(GJ, "deleteCompanyUserIndicator.html", req -> {
            JsonObject i = indicator(req, req.num("id"));
            check(num(i, "add_uid") == num(req.user, "id") || num(req.user, "ismain") == 1, "只能删除自己指派的指标");
            store.indicators.delete(num(i, "id"));
            return null;
        });
        r.add(GJ, "deleteCompanyUserWorkplan.html", req -> {
            JsonObject p = plan(req);
            check(LocalDate.now().toString().compareTo(str(p, "formtime")) < 0, "执行中的计划不支持删除和修改");
            store.workplans.delete(num(p, "id"));
            return null;
        });
        r.add(GJ, "getCompanyUserIndicatorDefault.html", this::defaultIndicator);
        r.add(GJ, "getOddNumforCompanyUserIndicator.html", req -> left(req, store.indicators.where(i -> num(i, "relatedId") == req.num("id"))));
        r.add(GJ, "getOddNumforCompanyUserWorkplan.html", req -> left(req, store.workplans.where(p -> num(p, "relatedId") == req.num("id")
                && num(p, "userid") == num(req.user, "id"))));
    }

    private JsonObject indicator(Req req, int id) {
        JsonObject i = store.indicators.get(id);
        check(i != null && num(i, "companyid") == num(req.user, "companyid"), "该指标不存在");
        return i;
    }

    private JsonObject plan(Req req) {
        JsonObject p = store.workplans.get(req.num("id"));
        check(p != null && num(p, "userid") == num(req.user, "id"), "该计划不存在");
        return p;
    }

    /** data.model, also at the top level (the plan screens read the envelope itself as WorkEntnty). */
    private JsonElement model(Req req, JsonObject row) {
        JsonObject m = userCenter.entity(row);
        for (String k : m.keySet()) req.top(k, m.get(k));
        return obj("model", m);
    }

    /** data.list {id, title}: what a new indicator starts from (id 0), titled as the newest running indicator set for the caller; 无 when there is none. */
    private JsonElement defaultIndicator(Req req) {
        String today = LocalDate.now().toString();
        List<JsonObject> running = store.indicators.where(i -> WorkbenchRoutes.appliesTo(i, req.user) && Api.inRange(today, str(i, "formtime"), str(i, "totime")));
        JsonObject i = running.isEmpty() ? null : running.get(running.size() - 1);
        return obj("list", obj("id", 0, "title", i == null ? "无" : str(i, "title")));
    }

    /** data.nums: per figure, the related indicator's target less what the given rows already take, at least 0. */
    private JsonElement left(Req req, List<JsonObject> taken) {
        JsonObject related = store.indicators.get(req.num("id"));
        int[] target = WorkbenchRoutes.targets(related == null || num(related, "companyid") != num(req.user, "companyid") ? List.of() : List.of(related));
        int[] used = WorkbenchRoutes.targets(taken);
        JsonObject nums = new JsonObject();
        for (int i = 0; i < WorkbenchRoutes.KEYS.length; i++) nums.addProperty(WorkbenchRoutes.KEYS[i], Math.max(0, target[i] - used[i]));
        return obj("nums", nums);
    }
}
