// Stand-in for the app's own backend server: recruiting leads (易招赢, on the second host's /api/data/) and union leads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static backend.Api.CONTACT;
import static backend.Api.DATA;
import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.day;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/**
 * The recruiting module (RequestFactory's 易招赢 builders, ApiRequests2.getYiZhaoYingAuth, hasAuth). Access needs an unexpired
 * service package; packages are bought from the operator outside the app, so the server starts with none and only the test
 * route /__test/recruitPackage grants one. The leads the operator recommends to a brand come in through /__test/recruitLead.
 * A brand is the account's company (brandid = companyid). Union leads are in {@link UnionRoutes}.
 */
final class RecruitRoutes {
    private static final int PAGE = 10;
    /** The stand-in's refuse reasons (getIndex's nochoosetype); the app adds 其他原因 with free text. */
    private static final List<String> REFUSE = List.of("意向地区不符", "投资金额不符", "店铺面积不符");
    private static final String CHOSEN = "已采集";
    private static final String REFUSED = "已拒采";
    /** The dissent types (getOptions' uselessstatus; a dissent sends the type's number, from 1). */
    private static final List<String> USELESS = List.of("同行业调查", "手机错误", "年龄创业小", "没钱", "无正规店铺", "购买非连锁",
            "加盟费贵", "第三方品牌", "考虑过不感兴趣", "其他");

    private final Store store;
    /** userid, name, count, daycount, totime, expiredtime (unix s), template, token, timestamp. */
    private final Store.Table packages;
    /** brandid, type (package name), name, sex, phone, area, fund, shop, shop_address, shop_size, hangye, tags, addtime, state… */
    private final Store.Table leads;
    /** userid of each account that agreed to the module's rules (getIndex close=1). */
    private final Store.Table agreed;

    RecruitRoutes(Store store) {
        this.store = store;
        packages = store.table("recruitpackages");
        leads = store.table("recruitleads");
        agreed = store.table("recruitagreed");
    }

    void register(Routes r) {
        r.add(GJ, "getYiZhaoYingAuth.html", this::auth);
        r.add(DATA, "hasAuth.html", this::hasAuth);
        r.add(DATA, "getIndex.html", guarded(this::index));
        r.add(DATA, "getOptions.html", guarded(this::options));
        r.add(DATA, "getList.html", guarded(req -> list(req, l -> state(l).isEmpty()
                && (req.num("istoday") != 1 || day(str(l, "addtime")).equals(LocalDate.now().toString())))));
        r.add(DATA, "getChooseList.html", guarded(req -> list(req, l -> state(l).equals(CHOSEN))));
        r.add(DATA, "historyrecommend.html", guarded(req -> list(req, l -> !state(l).isEmpty()
                && (req.str("choosetype").isEmpty() || req.str("choosetype").equals(state(l))))));
        r.add(DATA, "shoucanglist.html", guarded(req -> list(req, l -> num(l, "favorited") == 1)));
        r.add(DATA, "yuyuelist.html", guarded(req -> list(req, l -> num(l, "isyuyue") == 1)));
        r.add(DATA, "getDetail.html", guarded(req -> detail(req, lead(req, "id"))));
        r.add(DATA, "getNewTuiJianDetail.html", guarded(this::nextDetail));
        r.add(DATA, "choose.html", guarded(this::choose));
        r.add(DATA, "notchoose.html", guarded(this::refuse));
        r.add(DATA, "favorite.html", guarded(req -> mark(req, "favorited", 1)));
        r.add(DATA, "cancelfavorite.html", guarded(req -> mark(req, "favorited", 0)));
        r.add(DATA, "yuyue.html", guarded(req -> mark(req, "isyuyue", 1)));
        r.add(DATA, "protectionagent.html", guarded(this::protect));
        r.add(DATA, "btncheckright.html", guarded(this::checkRight));
        r.add(DATA, "subuserfollowrecords.html", guarded(req -> feedback(req, req.str("isfirst").equals("1") ? "首轮反馈" : "跟进反馈")));
        r.add(DATA, "notfirstapply.html", guarded(req -> feedback(req, "重名单申报")));
        r.add(DATA, "uselessApply.html", guarded(req -> feedback(req, "异议名单申报")));
        r.add(DATA, "successapply.html", guarded(req -> feedback(req, "成功提报")));
        r.add(DATA, "syncGuanJiaClient.html", guarded(this::sync));
        r.add(CONTACT, "fankuilist.html", this::thread);
        // Test hooks of this stand-in, not routes of the app: the operator sells a package (and lets it run out), recommends
        // leads and answers a customer's service thread.
        r.open("/__test/", "recruitPackage", this::grant);
        r.open("/__test/", "recruitExpire", this::expire);
        r.open("/__test/", "recruitLead", this::addLead);
        r.open("/__test/", "recruitReply", this::reply);
        new UnionRoutes(store).register(r);
        new RecruitStaffRoutes(store).register(r, this::guarded);
    }

    /** Grants the account of mobile a service package: name, count (leads it may collect), days valid (negative: already expired), template. */
    private JsonElement grant(Req req) {
        JsonObject user = store.userByMobile(req.str("mobile"));
        check(user != null, "没有该手机号的帐号");
        long expires = System.currentTimeMillis() / 1000 + req.num("days") * 86400L;
        return packages.insert(obj("userid", num(user, "id"), "name", req.str("name"), "count", req.num("count"),
                "daycount", req.num("days") + "天", "totime", LocalDate.now().plusDays(req.num("days")).toString(),
                "expiredtime", expires, "template", req.num("template"), "token", Long.toHexString(Double.doubleToLongBits(Math.random())),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /** Lets every package of mobile's account run out. */
    private JsonElement expire(Req req) {
        JsonObject user = store.userByMobile(req.str("mobile"));
        check(user != null, "没有该手机号的帐号");
        for (JsonObject p : packages.where(p -> num(p, "userid") == num(user, "id"))) p.addProperty("expiredtime", System.currentTimeMillis() / 1000 - 1);
        return null;
    }

    /** The operator's customer service answers the thread of mobile's company's customer named name. */
    private JsonElement reply(Req req) {
        JsonObject user = store.userByMobile(req.str("mobile"));
        check(user != null, "没有该手机号的帐号");
        JsonObject c = store.clients.first(k -> num(k, "companyid") == num(user, "companyid") && num(k, "yizhaoyingid") != 0
                && str(k, "name").equals(req.str("name")));
        check(c != null, "没有该易招赢客户");
        check(!req.str("content").isEmpty(), "请输入回复内容");
        return store.table("recruitreplies").insert(obj("client_id", num(c, "id"), "content", req.str("content"), "addtime", Api.now()));
    }

    /** Adds a lead recommended to the brand (company) of mobile's account, under the service package type. */
    private JsonElement addLead(Req req) {
        JsonObject user = store.userByMobile(req.str("mobile"));
        check(user != null, "没有该手机号的帐号");
        check(!req.str("name").isEmpty() && !req.str("type").isEmpty(), "请填写名称和服务类型");
        JsonObject lead = obj("brandid", String.valueOf(num(user, "companyid")), "type", req.str("type"), "name", req.str("name"),
                "sex", req.str("sex"), "phone", req.str("phone"), "area", req.str("area"), "fund", req.str("fund"),
                "shop", req.str("shop"), "shop_address", req.str("area"), "shop_size", req.str("shop_size"),
                "hangye", req.str("hangye"), "product", req.str("product"), "des", req.str("des"),
                "tags", req.list("tags"), "addtime", Api.now(), "uptime", Api.now(), "state", "", "favorited", 0, "isyuyue", 0,
                "protectioncount", 0, "feedbacks", new JsonArray());
        return leads.insert(lead);
    }

    /** The caller's unexpired packages, and those of the main account that granted the caller its brand (RecruitStaffRoutes). */
    private List<JsonObject> valid(JsonObject user) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject grantor = RecruitStaffRoutes.grantor(store, user);
        return packages.where(p -> (num(p, "userid") == num(user, "id") || grantor != null && num(p, "userid") == num(grantor, "id"))
                && p.get("expiredtime").getAsLong() > now);
    }

    /** getYiZhaoYingAuth: data.model with the credentials of the latest unexpired package; none without one. */
    private JsonElement auth(Req req) {
        List<JsonObject> mine = valid(req.user);
        check(!mine.isEmpty(), "暂无权限查看：没有有效的易招赢服务包");
        JsonObject p = mine.get(mine.size() - 1);
        return obj("model", obj("mobile", str(req.user, "mobile"), "timestamp", str(p, "timestamp"),
                "expiredtime", String.valueOf(p.get("expiredtime").getAsLong()), "yizhaoying_token", str(p, "token")));
    }

    /** hasAuth: hasright while a package is unexpired; showbox 1 until the account has agreed to the rules. */
    private JsonElement hasAuth(Req req) {
        boolean right = !valid(req.user).isEmpty();
        boolean seen = agreed.first(a -> num(a, "userid") == num(req.user, "id")) != null;
        return obj("hasright", right, "showbox", right && !seen ? 1 : 0, "msg", right ? "" : "贵公司暂未开通易招赢服务或服务已到期");
    }

    /** A data route that runs only for an account holding an unexpired package and sending its credentials. */
    private Api.Handler guarded(Api.Handler handler) {
        return req -> {
            List<JsonObject> mine = valid(req.user);
            check(!mine.isEmpty(), "易招赢服务已到期，请续费后使用");
            check(mine.stream().anyMatch(p -> str(p, "token").equals(req.str("yizhaoying_token"))), "易招赢授权已失效，请重新进入");
            return handler.handle(req);
        };
    }

    private String brand(Req req) {
        return String.valueOf(num(req.user, "companyid"));
    }

    private static String state(JsonObject lead) {
        return str(lead, "state");
    }

    private List<JsonObject> brandLeads(Req req) {
        return leads.where(l -> str(l, "brandid").equals(brand(req)));
    }

    private JsonObject lead(Req req, String key) {
        int id = req.num(key);
        JsonObject lead = leads.get(id);
        check(lead != null && str(lead, "brandid").equals(brand(req)), "代理商不存在");
        return lead;
    }

    private long collected(Req req, String type) {
        return brandLeads(req).stream().filter(l -> state(l).equals(CHOSEN) && str(l, "type").equals(type)).count();
    }

    /** getIndex: the brand, its packages with their progress, counts and (v1) today's leads; close=1 records the agreement. */
    private JsonElement index(Req req) {
        if (req.num("close") == 1 && agreed.first(a -> num(a, "userid") == num(req.user, "id")) == null) {
            agreed.insert(obj("userid", num(req.user, "id")));
        }
        List<JsonObject> mine = valid(req.user);
        String today = LocalDate.now().toString();
        List<JsonObject> all = brandLeads(req);
        JsonArray areas = new JsonArray();
        Set<String> types = new LinkedHashSet<>();
        int template = 0;
        long left = 0;
        for (JsonObject p : mine) {
            int looked = (int) collected(req, str(p, "name"));
            left += (long) num(p, "count") - looked;
            areas.add(obj("name", str(p, "name"), "alllook", num(p, "count"), "looked", looked, "sheng", num(p, "count") - looked,
                    "zong", num(p, "count"), "daycount", str(p, "daycount"), "totime", str(p, "totime")));
            types.add(str(p, "name"));
            template = Math.max(template, num(p, "template"));
        }
        JsonArray todayList = new JsonArray();
        int todayCount = 0;
        int fresh = 0;
        int chosen = 0;
        int refused = 0;
        int favorites = 0;
        int reserved = 0;
        for (JsonObject l : all) {
            if (state(l).isEmpty()) {
                fresh++;
                if (day(str(l, "addtime")).equals(today)) {
                    todayCount++;
                    todayList.add(entity(l));
                }
            }
            if (state(l).equals(CHOSEN)) chosen++;
            if (state(l).equals(REFUSED)) refused++;
            favorites += num(l, "favorited");
            reserved += num(l, "isyuyue");
        }
        JsonObject brand = obj("brandid", brand(req), "name", str(req.user, "companyname"));
        JsonObject data = obj("template", template, "serverphone", "", "title", str(req.user, "companyname") + "的易招赢服务",
                "areanames", String.join(",", types), "brandlist", List.of(brand), "thisbrand", brand,
                "numbers", template == 1 ? obj("jucai", refused, "yuyue", reserved, "islook", chosen, "shoucang", favorites)
                        : obj("today", todayCount, "all", fresh, "islook", chosen),
                "serverarea", areas, "list", todayList, "listtype", types, "listtypechoosed", types, "nochoosetype", REFUSE);
        if (template == 1) {
            JsonObject next = all.stream().filter(l -> state(l).isEmpty()).findFirst().orElse(null);
            if (next != null) data.add("recommendmodel", model(next, fresh, all.size()));
            if (next != null) data.add("youxuanmodel", model(next, todayCount, fresh));
            data.add("serverareaall", obj("name", "全部", "alllook", (int) (left + chosen), "looked", chosen, "daycount", "", "totime", ""));
        }
        return data;
    }

    private static JsonObject model(JsonObject l, int count, int allcount) {
        return obj("id", String.valueOf(num(l, "id")), "name", str(l, "name"), "sex", str(l, "sex"), "shop", str(l, "shop"),
                "shop_address", str(l, "shop_address"), "shop_size", str(l, "shop_size"), "fund", str(l, "fund"),
                "uptime", str(l, "uptime"), "tags", l.get("tags"), "ortime", 0, "count", count, "allcount", allcount, "area", str(l, "area"));
    }

    /** getOptions: the filter choices, from the values of the brand's leads. */
    private JsonElement options(Req req) {
        List<JsonObject> all = brandLeads(req);
        return obj("fund", distinct(all, "fund"), "shop_address", distinct(all, "shop_address"), "shop_size", distinct(all, "shop_size"),
                "product", distinct(all, "product"), "status", List.of("未处理", CHOSEN, REFUSED), "choosetypes", List.of(CHOSEN, REFUSED),
                "isfavorite", List.of("已收藏", "未收藏"), "uselessstatus", USELESS);
    }

    static List<String> distinct(List<JsonObject> rows, String key) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject r : rows) if (!str(r, key).isEmpty()) out.add(str(r, key));
        return new ArrayList<>(out);
    }

    /** A list endpoint: the brand's leads that pass which, the tab's type and the filter fields; data {total, list: {day: [lead]}}. */
    private JsonElement list(Req req, Predicate<JsonObject> which) {
        String type = req.str("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : brandLeads(req)) {
            if (!which.test(l) || !type.isEmpty() && !type.equals("全部") && !type.equals(str(l, "type"))) continue;
            if (!matches(req, l)) continue;
            rows.add(l);
        }
        rows.sort((a, b) -> str(b, "addtime").compareTo(str(a, "addtime")));
        int from = Math.max(0, (Math.max(1, req.num("page")) - 1) * PAGE);
        JsonObject byDay = new JsonObject();
        for (JsonObject l : rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()))) {
            String d = day(str(l, "addtime"));
            if (!byDay.has(d)) byDay.add(d, new JsonArray());
            byDay.getAsJsonArray(d).add(entity(l));
        }
        return obj("total", rows.size(), "list", byDay);
    }

    /** The filter screen's fields: each one sent must equal the lead's value; status and isfavorite by their option text. */
    private static boolean matches(Req req, JsonObject l) {
        for (String key : List.of("fund", "shop_address", "shop_size", "product")) {
            if (!req.str(key).isEmpty() && !req.str(key).equals(str(l, key))) return false;
        }
        String status = req.str("status");
        if (!status.isEmpty() && !status.equals(state(l).isEmpty() ? "未处理" : state(l))) return false;
        String fav = req.str("isfavorite");
        if (!fav.isEmpty() && (num(l, "favorited") == 1) != fav.equals("已收藏")) return false;
        String key = req.str("key");
        return key.isEmpty() || str(l, "name").contains(key) || str(l, "area").contains(key);
    }

    /** A lead as RecruitListEntity reads it; the phone only once the brand has collected the lead. */
    private JsonObject entity(JsonObject l) {
        boolean chosen = state(l).equals(CHOSEN);
        JsonObject e = Api.pick(l, "brandid", "name", "sex", "area", "fund", "shop", "shop_address", "shop_size", "hangye", "product",
                "des", "tags", "addtime", "uptime", "protectionfirst", "protectioncount", "favorited", "isyuyue", "yuyuetime");
        e.addProperty("id", num(l, "id"));
        e.addProperty("agenttype", str(l, "type"));
        e.addProperty("agentnumber", "YZY" + num(l, "id"));
        e.addProperty("mobile", chosen ? str(l, "phone") : "");
        e.addProperty("haschoose", chosen);
        e.addProperty("hasnotchoose", state(l).isEmpty());
        e.addProperty("hasprotection", chosen ? 1 : 0);
        e.addProperty("hasyuyue", num(l, "isyuyue"));
        e.addProperty("hasshoucang", num(l, "favorited"));
        e.addProperty("expiredtime", 0);
        e.addProperty("firststate", hasFeedback(l, "首轮反馈") ? 1 : 0);
        e.addProperty("uselessbtn_disable", hasFeedback(l, "异议名单申报"));
        e.addProperty("choosetype", state(l));
        e.addProperty("jucainame", str(l, "jucainame"));
        e.addProperty("jucaitime", str(l, "jucaitime"));
        List<String> buttons = new ArrayList<>();
        if (state(l).isEmpty()) {
            buttons.addAll(List.of("立即采集", "拒采", num(l, "favorited") == 1 ? "取消收藏" : "收藏"));
        } else if (chosen) {
            buttons.addAll(List.of("联系客户", "保护客户", hasFeedback(l, "首轮反馈") ? "跟进反馈" : "首轮反馈"));
        }
        e.add("buttons", Api.json(buttons));
        e.add("agent_success_remarks", Api.json(List.of("已签约", "已交定金", "已开店")));
        e.add("agentChooseVisitStatuss", Api.json(List.of(obj("tabName", "已联系", "tabValue", List.of()),
                obj("tabName", "未接通", "tabValue", List.of()), obj("tabName", "无意向", "tabValue", List.of()))));
        return e;
    }

    private static boolean hasFeedback(JsonObject l, String kind) {
        for (JsonElement f : l.getAsJsonArray("feedbacks")) if (str(f.getAsJsonObject(), "kind").equals(kind)) return true;
        return false;
    }

    /** getDetail: the lead, its next unhandled neighbour (nextagentmodel) and the feedback buttons' check URLs. */
    private JsonElement detail(Req req, JsonObject l) {
        JsonObject e = entity(l);
        List<JsonObject> open = leads.where(o -> str(o, "brandid").equals(str(l, "brandid")) && state(o).isEmpty() && num(o, "id") != num(l, "id"));
        if (!open.isEmpty()) {
            JsonObject n = open.get(0);
            e.add("nextagentmodel", obj("nextcount", open.size(), "name", str(n, "name"), "area", str(n, "area"),
                    "shop_size", str(n, "shop_size"), "fund", str(n, "fund")));
        }
        // The feedback dialog's buttons each first ask btncheckright whether the lead still allows them.
        JsonObject urls = new JsonObject();
        if (state(l).equals(CHOSEN)) {
            for (String[] b : new String[][]{{"重名单申报", "repeat"}, {"成功提报", "success"}, {"异议名单申报", "useless"}}) {
                urls.addProperty(b[0], "btncheckright.html?agentid=" + num(l, "id") + "&btn=" + b[1]);
            }
        }
        e.add("btnsurl", urls);
        // The 跟进反馈 tab: the feedback forms sent on the lead, and the service thread of the customer it was synced to.
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement f : l.getAsJsonArray("feedbacks")) {
            JsonObject o = f.getAsJsonObject();
            rows.add(obj("itemType", 1, "type", str(o, "kind"), "name", str(o, "username"), "content", str(o, "content"),
                    "image", str(o, "images"), "isImage", false, "addtime", str(o, "addtime")));
        }
        JsonObject c = store.clients.first(k -> num(k, "yizhaoyingid") == num(l, "id") && str(k, "yizhaoyingcompanyid").equals(str(l, "brandid")));
        if (c != null) rows.addAll(threadRows(c));
        rows.sort((a, b) -> str(a, "addtime").compareTo(str(b, "addtime")));
        e.add("fankuilist", Api.json(rows));
        return e;
    }

    /** getNewTuiJianDetail: the brand's first lead not yet collected or refused. */
    private JsonElement nextDetail(Req req) {
        JsonObject next = brandLeads(req).stream().filter(l -> state(l).isEmpty()).findFirst().orElse(null);
        check(next != null, "暂无更多推荐的代理商");
        return detail(req, next);
    }

    /** choose: collects an unhandled lead, within what its service package still allows. */
    private JsonElement choose(Req req) {
        JsonObject l = lead(req, "id");
        check(state(l).isEmpty(), "该代理商已处理");
        String type = str(l, "type");
        int allowed = valid(req.user).stream().filter(p -> str(p, "name").equals(type)).mapToInt(p -> num(p, "count")).sum();
        check(collected(req, type) < allowed, "代理商被采集量达到上限");
        l.addProperty("state", CHOSEN);
        l.addProperty("chooseusername", str(req.user, "name"));
        l.addProperty("choosetime", Api.now());
        return obj("id", num(l, "id"));
    }

    /** notchoose: refuses an unhandled lead with a reason. */
    private JsonElement refuse(Req req) {
        JsonObject l = lead(req, "id");
        check(state(l).isEmpty(), "该代理商已处理");
        check(!req.str("msg").isEmpty(), "请输入拒采原因");
        l.addProperty("state", REFUSED);
        l.addProperty("msg", req.str("msg"));
        l.addProperty("jucainame", str(req.user, "name"));
        l.addProperty("jucaitime", Api.now());
        return obj("id", num(l, "id"));
    }

    /** favorite / cancelfavorite / yuyue (agentid): sets one flag of the lead. */
    private JsonElement mark(Req req, String key, int value) {
        JsonObject l = lead(req, "agentid");
        l.addProperty(key, value);
        if (key.equals("isyuyue")) l.addProperty("yuyuetime", Api.now());
        return obj("id", num(l, "id"));
    }

    /** protectionagent: keeps a collected lead for the brand 30 more days. */
    private JsonElement protect(Req req) {
        JsonObject l = lead(req, "id");
        check(state(l).equals(CHOSEN), "只能保护已采集的代理商");
        l.addProperty("protectionfirst", LocalDate.now().plusDays(30).toString());
        l.addProperty("protectioncount", num(l, "protectioncount") + 1);
        return obj("id", num(l, "id"));
    }

    /** btncheckright: which feedback buttons of a collected lead are closed (a dissent or a deal closes its own); with btn, that one must be open. */
    private JsonElement checkRight(Req req) {
        JsonObject l = lead(req, "agentid");
        boolean chosen = state(l).equals(CHOSEN);
        JsonObject flags = obj("repeatbtn_disable", !chosen, "successbtn_disable", !chosen || hasFeedback(l, "成功提报"),
                "uselessbtn_disable", !chosen || hasFeedback(l, "异议名单申报"));
        // With btn (a button's check URL), a closed button is refused.
        if (!req.str("btn").isEmpty()) check(flags.has(req.str("btn") + "btn_disable") && !flags.get(req.str("btn") + "btn_disable").getAsBoolean(), "该代理商不能再进行此项反馈");
        return flags;
    }

    /** The feedback forms of a collected lead (agentid): kept on the lead in the order sent. */
    private JsonElement feedback(Req req, String kind) {
        JsonObject l = lead(req, "agentid");
        check(state(l).equals(CHOSEN), "请先采集该代理商");
        check(!kind.equals("成功提报") || !hasFeedback(l, kind), "该代理商已提报成交");
        check(!kind.equals("成功提报") || !req.str("suctime").isEmpty(), "请选择成交时间");
        check(!kind.equals("首轮反馈") || !hasFeedback(l, kind), "该代理商已首轮反馈");
        check(!kind.equals("异议名单申报") || !hasFeedback(l, kind), "该代理商已申报异议");
        check(!kind.equals("异议名单申报") || req.num("type") >= 1 && req.num("type") <= USELESS.size(), "请选择异议类型");
        JsonObject f = obj("kind", kind, "content", req.str("content"), "type", req.str("type"), "images", req.str("images"),
                "reason", kind.equals("异议名单申报") ? USELESS.get(req.num("type") - 1) : "",
                "time", req.str(kind.equals("成功提报") ? "suctime" : "gettime"), "remark", req.str("success_remark"),
                "repeatsource", req.str("repeatsource"), "username", str(req.user, "name"), "addtime", Api.now());
        l.getAsJsonArray("feedbacks").add(f);
        return f;
    }

    /** syncGuanJiaClient: a collected lead becomes (once) a customer of the brand's company, followed by the caller and linked back by yizhaoyingid. */
    private JsonElement sync(Req req) {
        JsonObject l = lead(req, "agentid");
        check(state(l).equals(CHOSEN), "请先采集该代理商");
        int company = num(req.user, "companyid");
        JsonObject c = store.clients.first(k -> num(k, "companyid") == company && num(k, "yizhaoyingid") == num(l, "id"));
        if (c != null) return obj("id", num(c, "id"));
        int uid = num(req.user, "id");
        c = store.clients.insert(obj("companyid", company, "add_uid", uid, "follow_uid", uid, "name", str(l, "name"), "phone", str(l, "phone"),
                "phone2", "", "phone3", "", "sex", str(l, "sex"), "post", "", "areaid", 0, "email", "", "fax", "", "cardaddress", "",
                "other", str(l, "des"), "weixin", "", "source", "易招赢", "hangye", str(l, "hangye"), "status", "新客户", "level", "",
                "agent_level", "", "follow_lasttime", "", "follow_laststatus", "新客户", "follow_lastlevel", "", "nexttime", "",
                "shop", str(l, "shop"), "shop_address", str(l, "shop_address"), "shop_size", str(l, "shop_size"), "fund", str(l, "fund"),
                "addtime", Api.now(), "update_time", Api.now(), "yizhaoyingid", num(l, "id"), "yizhaoyingcompanyid", str(l, "brandid")));
        store.contacts.insert(obj("companyid", company, "client_id", num(c, "id"), "name", str(l, "name"), "sex", str(l, "sex"),
                "phone", str(l, "phone"), "phone2", "", "phone3", "", "post", "", "weixin", "", "email", "", "fax", "", "cardaddress", "",
                "other", "", "addtime", Api.now(), "cardid", "", "ismain", 1));
        return obj("id", num(c, "id"));
    }

    /** fankuilist: the service thread of a customer that came from 易招赢 (yizhaoyingid), with the visit statuses a message may carry. */
    private JsonElement thread(Req req) {
        JsonObject c = CustomerDetailRoutes.yzyClient(store, req);
        List<JsonObject> rows = threadRows(c);
        return obj("choosevisitstatus", CustomerDetailRoutes.VISIT, "list", rows);
    }

    /** A customer's service thread: the messages its company sent (savefankui, kept by CustomerDetailRoutes) and the replies, oldest first. */
    private List<JsonObject> threadRows(JsonObject c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : store.table("yzyfeedbacks").where(f -> num(f, "client_id") == num(c, "id"))) {
            JsonObject from = store.users.get(num(f, "add_uid"));
            rows.add(obj("itemType", 1, "type", str(f, "followDetail"), "name", from == null ? "" : str(from, "name"),
                    "content", str(f, "content"), "image", str(f, "images"), "isImage", false, "addtime", str(f, "addtime")));
        }
        for (JsonObject r : store.table("recruitreplies").where(r -> num(r, "client_id") == num(c, "id"))) {
            rows.add(obj("itemType", 0, "type", "客服回复", "name", "易招赢客服", "content", str(r, "content"), "addtime", str(r, "addtime")));
        }
        rows.sort((a, b) -> str(a, "addtime").compareTo(str(b, "addtime")));
        return rows;
    }
}
