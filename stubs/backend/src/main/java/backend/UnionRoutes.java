// Stand-in for the app's own backend server: union leads (联盟共享 / 联盟共投, on /api/union/).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.Api.UNION;
import static backend.Api.check;
import static backend.Api.day;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/**
 * ApiRequests2.unionShare / unionSearchOptions / getCollectionRequest / unionShareStructureScore / getUnionScores / agentDeclare /
 * agentSuccess. The pool's leads are published by the union's operator: the test route /__test/unionLead adds one, and
 * /__test/unionScore gives a department of a company (or the company itself) union points (share leads cost points to
 * collect, from the department the collector picks). A lead's appstatus is per company: share 1 collectable, 3 collected,
 * 4 invalid pending; together 1 collectable, 2 collected, 3 deal pending. A lead published with a time limit (remainingtime,
 * seconds) answers the seconds left, and once they ran out uncollected it is expired (share 2, together 6) and refused at
 * collecting; without one it answers "0" (不限时). Collecting adds the lead to the company's customers as a new customer.
 */
final class UnionRoutes {
    private static final int PAGE = 10;
    private static final String SHARE = "share";
    private static final String TOGETHER = "together";

    private final Store store;
    /** kind (share/together), name, hangye, fund, shop_size, areaid, areaname, agentlevel, score, unionid, unionid_text, phone, addtime, expiretime (unix s, 0 without a time limit). */
    private final Store.Table leads;
    /** leadid, companyid, structureid, appstatus, choosetime, declaretime, successtime, declare {type, images, content}. */
    private final Store.Table chosen;
    /** companyid, structureid, structurename, unionid, unionid_text, score. */
    private final Store.Table scores;

    UnionRoutes(Store store) {
        this.store = store;
        leads = store.table("unionleads");
        chosen = store.table("unionchosen");
        scores = store.table("unionscores");
    }

    void register(Routes r) {
        r.add(UNION, "unionShare.html", req -> list(req, SHARE));
        r.add(UNION, "unionTogether.html", req -> list(req, TOGETHER));
        r.add(UNION, "unionSearchOptions.html", this::options);
        r.add(UNION, "UnionScores.html", req -> obj("unionscore", mine(req)));
        r.add(UNION, "unionShareStructureScore.html", this::structureScores);
        r.add(UNION, "collection.html", req -> collect(req, SHARE));
        // ApiRequests2.getCollectionRequest names the together route without .html.
        r.add(UNION, "togetherCollection", req -> collect(req, TOGETHER));
        r.add(UNION, "agentDeclare.html", this::declare);
        r.add(UNION, "agentSuccess.html", this::dealDeclare);
        r.open("/__test/", "unionLead", this::addLead);
        r.open("/__test/", "unionScore", this::addScore);
    }

    private JsonElement addLead(Req req) {
        check(!req.str("name").isEmpty(), "请填写名称");
        String kind = req.str("kind").equals(TOGETHER) ? TOGETHER : SHARE;
        return leads.insert(obj("kind", kind, "name", req.str("name"), "hangye", req.str("hangye"), "fund", req.str("fund"),
                "shop_size", req.str("shop_size"), "areaid", req.str("areaid"), "areaname", req.str("areaname"),
                "agentlevel", req.str("agentlevel"), "score", String.valueOf(req.num("score")), "phone", req.str("phone"),
                "unionid", "1", "unionid_text", "联盟1", "addtime", Api.now(),
                "expiretime", req.num("remainingtime") == 0 ? 0 : System.currentTimeMillis() / 1000 + req.num("remainingtime")));
    }

    /** The seconds left to collect the lead in: 0 without a time limit, -1 once they ran out. */
    private static long left(JsonObject lead) {
        long left = num(lead, "expiretime") - System.currentTimeMillis() / 1000;
        return num(lead, "expiretime") == 0 ? 0 : left > 0 ? left : -1;
    }

    /** Gives the company of mobile's account points at its department named department, or without one at its top level (structure 0). */
    private JsonElement addScore(Req req) {
        JsonObject user = store.userByMobile(req.str("mobile"));
        check(user != null, "没有该手机号的帐号");
        JsonObject dept = req.str("department").isEmpty() ? null
                : store.structures.first(s -> num(s, "companyid") == num(user, "companyid") && str(s, "name").equals(req.str("department")));
        check(req.str("department").isEmpty() || dept != null, "没有该部门");
        int structure = dept == null ? 0 : num(dept, "id");
        JsonObject row = scores.first(s -> num(s, "companyid") == num(user, "companyid") && num(s, "structureid") == structure);
        if (row == null) {
            row = scores.insert(obj("companyid", num(user, "companyid"), "structureid", structure,
                    "structurename", dept == null ? str(user, "companyname") : str(dept, "name"),
                    "unionid", "1", "unionid_text", "联盟1", "score", 0));
        }
        row.addProperty("score", num(row, "score") + req.num("score"));
        return row;
    }

    private List<JsonObject> mine(Req req) {
        return scores.where(s -> num(s, "companyid") == num(req.user, "companyid"));
    }

    private JsonObject choice(Req req, JsonObject lead) {
        return chosen.first(c -> num(c, "leadid") == num(lead, "id") && num(c, "companyid") == num(req.user, "companyid"));
    }

    /** The lead as this company sees it (UnionListEntity). */
    private JsonObject entity(Req req, JsonObject lead) {
        JsonObject c = choice(req, lead);
        JsonObject e = Api.pick(lead, "name", "hangye", "fund", "shop_size", "areaname", "agentlevel", "score", "unionid", "unionid_text", "addtime");
        e.addProperty("id", num(lead, "id"));
        e.addProperty("remind_hangye", str(lead, "hangye"));
        long left = left(lead);
        boolean expired = c == null && left < 0;
        e.addProperty("remainingtime", String.valueOf(Math.max(left, 0)));
        e.addProperty("appstatus", c != null ? str(c, "appstatus") : !expired ? "1" : str(lead, "kind").equals(SHARE) ? "2" : "6");
        e.addProperty("status", c != null ? str(c, "status") : expired ? "已过期" : "待采集");
        e.addProperty("chooseid", c == null ? "" : String.valueOf(num(c, "id")));
        e.addProperty("choosetime", c == null ? "" : str(c, "choosetime"));
        e.addProperty("declaretime", c == null ? "" : str(c, "declaretime"));
        e.addProperty("successtime", c == null ? "" : str(c, "successtime"));
        e.addProperty("declare_enable", c != null && str(lead, "kind").equals(SHARE) && str(c, "appstatus").equals("3") ? "1" : "0");
        return e;
    }

    /** unionShare / unionTogether: the pool's leads filtered by keyword, area, fund, size, industries, status and add date. */
    private JsonElement list(Req req, String kind) {
        List<String> hangye = req.list("hangye");
        hangye.removeIf(h -> h == null || h.isEmpty() || h.equals("null"));
        String status = req.str("appstatus");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : leads.where(l -> str(l, "kind").equals(kind))) {
            JsonObject e = entity(req, l);
            if (!req.str("key").isEmpty() && !str(l, "name").contains(req.str("key"))) continue;
            if (!req.str("areaid").isEmpty() && !req.str("areaid").equals(str(l, "areaid"))) continue;
            if (!req.str("fund").isEmpty() && !req.str("fund").equals(str(l, "fund"))) continue;
            if (!req.str("shop_size").isEmpty() && !req.str("shop_size").equals(str(l, "shop_size"))) continue;
            if (!hangye.isEmpty() && !hangye.contains(str(l, "hangye"))) continue;
            if (!status.isEmpty() && !status.equals("0") && !status.equals(str(e, "appstatus"))) continue;
            String added = day(str(l, "addtime"));
            if (!req.str("fromtime").isEmpty() && added.compareTo(req.str("fromtime")) < 0) continue;
            if (!req.str("totime").isEmpty() && added.compareTo(req.str("totime")) > 0) continue;
            rows.add(e);
        }
        int pages = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        int page = Math.min(Math.max(1, req.num("page")), pages);
        JsonArray out = new JsonArray();
        for (JsonObject e : rows.subList((page - 1) * PAGE, Math.min(page * PAGE, rows.size()))) out.add(e);
        return obj("list", out, "total", rows.size(), "total_pages", pages, "currentPage", page);
    }

    /** data.soption: "id#label" options; each status list starts with 0 (all), the industries, funds and sizes come from the pool. */
    private JsonElement options(Req req) {
        List<JsonObject> all = leads.where(l -> true);
        return obj("soption", obj(
                "share_agent_status", List.of("0#全部状态", "1#待采集", "3#已采集-有效", "4#已采集-无效待核"),
                "together_agent_status", List.of("0#全部状态", "1#待采集", "2#已采集-未成交", "3#已采集-成交待核"),
                "share_hangye", values(all, SHARE, "hangye"), "together_hangye", values(all, TOGETHER, "hangye"),
                "fund", options(all, "fund", "资金不限"), "shop_size", options(all, "shop_size", "面积不限")));
    }

    private static List<String> values(List<JsonObject> rows, String kind, String key) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject r : rows) if (str(r, "kind").equals(kind) && !str(r, key).isEmpty()) out.add(str(r, key));
        return new ArrayList<>(out);
    }

    private static List<String> options(List<JsonObject> rows, String key, String any) {
        List<String> out = new ArrayList<>(List.of("#" + any));
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject r : rows) if (!str(r, key).isEmpty()) seen.add(str(r, key));
        for (String v : seen) out.add(v + "#" + v);
        return out;
    }

    /** unionShareStructureScore: the departments of the caller's company holding points; an expired lead is refused. */
    private JsonElement structureScores(Req req) {
        JsonObject lead = leads.get(req.num("agentmainid"));
        check(lead == null || left(lead) >= 0 || choice(req, lead) != null, "该名单已过期");
        JsonArray list = new JsonArray();
        for (JsonObject s : mine(req)) {
            list.add(obj("company_structure", str(s, "structurename"), "score", String.valueOf(num(s, "score")),
                    "structureid", String.valueOf(num(s, "structureid")), "unionid", str(s, "unionid"), "unionidtext", str(s, "unionid_text")));
        }
        return obj("list", list);
    }

    /** collection / togetherCollection: a share lead costs its score from the chosen department's points; the lead becomes a new customer with its area, fund and shop size. */
    private JsonElement collect(Req req, String kind) {
        JsonObject lead = leads.get(req.num("agentmainid"));
        check(lead != null && str(lead, "kind").equals(kind), "名单不存在");
        check(choice(req, lead) == null, "该名单已采集");
        check(left(lead) >= 0, "该名单已过期");
        int company = num(req.user, "companyid");
        int left = 0;
        if (kind.equals(SHARE)) {
            JsonObject pts = scores.first(s -> num(s, "companyid") == company && String.valueOf(num(s, "structureid")).equals(req.str("structureid")));
            check(pts != null, "请选择积分扣除部门");
            int cost = num(lead, "score");
            check(num(pts, "score") >= cost, "积分不足，无法采集");
            left = num(pts, "score") - cost;
            pts.addProperty("score", left);
        }
        JsonObject c = chosen.insert(obj("leadid", num(lead, "id"), "companyid", company, "structureid", req.str("structureid"),
                "appstatus", kind.equals(SHARE) ? "3" : "2", "status", "已采集", "choosetime", Api.now(), "declaretime", "", "successtime", ""));
        store.clients.insert(obj("companyid", company, "add_uid", num(req.user, "id"), "follow_uid", num(req.user, "id"),
                "name", str(lead, "name"), "phone", str(lead, "phone"), "status", "新客户", "source", "联盟",
                "hangye", str(lead, "hangye"), "areaid", CustomerRoutes.parse(str(lead, "areaid")), "fund", str(lead, "fund"),
                "shop_size", str(lead, "shop_size"), "level", "", "follow_laststatus", "新客户", "follow_lasttime", "",
                "addtime", Api.now(), "update_time", Api.now(), "nexttime", ""));
        return obj("chooseid", String.valueOf(num(c, "id")), "choosetime", str(c, "choosetime"), "score", String.valueOf(left), "status", "已采集");
    }

    private JsonObject mineChosen(Req req) {
        JsonObject c = chosen.get(req.num("chooseid"));
        check(c != null && num(c, "companyid") == num(req.user, "companyid"), "采集记录不存在");
        return c;
    }

    /** agentDeclare: a collected share lead declared invalid with proof and a note, pending review. */
    private JsonElement declare(Req req) {
        JsonObject c = mineChosen(req);
        check(str(c, "appstatus").equals("3") && str(leads.get(num(c, "leadid")), "kind").equals(SHARE), "该名单不能申报无效");
        check(!req.str("images").isEmpty(), "请选择图片凭证");
        check(!req.str("content").isEmpty(), "请填写补充说明");
        c.addProperty("appstatus", "4");
        c.addProperty("status", "无效待核");
        c.addProperty("declaretime", Api.now());
        c.add("declare", obj("type", req.str("type"), "images", req.str("images"), "content", req.str("content")));
        return obj("chooseid", String.valueOf(num(c, "id")));
    }

    /** agentSuccess: a collected together lead declared as a deal, pending review. */
    private JsonElement dealDeclare(Req req) {
        JsonObject c = mineChosen(req);
        check(str(c, "appstatus").equals("2"), "该名单不能申报成交");
        c.addProperty("appstatus", "3");
        c.addProperty("status", "成交待核");
        c.addProperty("successtime", Api.now());
        return obj("chooseid", String.valueOf(num(c, "id")));
    }
}
