// Stand-in for the app's own backend server: the user centre and company settings: staff, departments, sources, phrases, files, services, indicators and plans.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.mainOnly;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/**
 * ApiRequests2's customer sources (getKuyuanList, addKuyuan, editKuyuan, isHasKuyuan, deleteKuyuan), common phrases
 * (getYujuList, addYuju, deleteYuju) and departments (getStructureModel, saveStructureModel, deletejiagou,
 * checkSaveNewStructure, UserCenterParams.getStructureCity), the document library (getFileList; addFile comes from the web
 * console, no screen of the app sends it); staff in StaffRoutes.
 */
final class CompanyRoutes {
    /** The sources every company starts with, kept as its own but not deletable (hasdel 0); 网络推广 is 线上, the others 线下. */
    private static final List<String> STARTING_SOURCES = List.of("电话营销", "网络推广", "朋友介绍", "展会", "陌生拜访", "其他");
    private final Store store;
    /** Customer sources: companyid, name, type (线上/线下), hasdel. */
    private final Store.Table sources;
    /** Common log phrases: companyid, content, issystem. */
    private final Store.Table phrases;
    /** The document library's files: companyid, dirid, filename, filepath, extension, filesize, time. */
    private final Store.Table files;

    CompanyRoutes(Store store) {
        this.store = store;
        this.sources = store.table("kuyuan");
        this.phrases = store.table("yuju");
        this.files = store.table("files");
    }

    void register(Routes r) {
        r.add(GJ, "getKuyuanList.html", req -> obj("list", Api.json(mine(sources, req))));
        r.add(GJ, "addKuyuan.html", req -> saveSource(req, null));
        r.add(GJ, "editKuyuan.html", req -> saveSource(req, own(sources, req, req.num("id"), "该来源不存在")));
        r.add(GJ, "isHasKuyuan.html", req -> obj("ishas", clientsOf(req, req.str("source")).isEmpty() ? 0 : 1));
        r.add(GJ, "deleteKuyuan.html", this::deleteSource);
        r.add(GJ, "getYujuList.html", req -> obj("list", Api.json(mine(phrases, req))));
        r.add(GJ, "addYuju.html", req -> {
            check(!req.str("content").isEmpty(), "请输入常用语");
            return phrases.insert(obj("companyid", company(req), "content", req.str("content"), "issystem", 0));
        });
        r.add(GJ, "deleteYuju.html", req -> {
            JsonObject p = own(phrases, req, req.num("id"), "该常用语不存在");
            check(num(p, "issystem") == 0, "系统常用语不能删除");
            phrases.delete(num(p, "id"));
            return null;
        });
        r.add(GJ, "getStructureModel.html", this::structureModel);
        r.add(GJ, "saveStructureModel.html", this::saveStructure);
        r.add(GJ, "deletejiagou.html", this::deleteStructure);
        r.add(GJ, "checkSaveNewStructure.html", req -> {
            mainOnly(req);
            check(req.num("id") == 0 || dept(req, req.num("id")) != null, "该部门不存在");
            return null;
        });
        r.add(GJ, "getStructureCity.html", req -> {
            JsonObject s = dept(req, req.num("id"));
            check(s != null, "该部门不存在");
            return obj("arealist", Areas.tree(Areas.ids(str(s, "areas"))));
        });
        r.add(GJ, "addFile.html", this::addFile);
        r.add(GJ, "getFileList.html", req -> {
            String key = req.str("keyword");
            JsonArray list = new JsonArray();
            for (JsonObject f : mine(files, req)) {
                if (num(f, "dirid") != req.num("id") || !str(f, "filename").contains(key)) continue;
                JsonObject o = Api.pick(f, "filename", "filepath", "time", "extension");
                o.addProperty("itemid", num(f, "id"));
                o.addProperty("downloadUrl", str(f, "filepath"));
                o.addProperty("ispic", List.of("jpg", "jpeg", "png", "gif").contains(str(f, "extension").toLowerCase()));
                list.add(o);
            }
            return obj("list", list);
        });
        Areas.register(r);
        new StaffRoutes(store).register(r);
    }

    /** Keeps the starting sources for a new company. */
    static void startSources(Store store, int company) {
        for (String name : STARTING_SOURCES) {
            store.table("kuyuan").insert(obj("companyid", company, "name", name, "type", name.equals("网络推广") ? "线上" : "线下", "hasdel", 0));
        }
    }

    private static int company(Req req) {
        return num(req.user, "companyid");
    }

    private static List<JsonObject> mine(Store.Table table, Req req) {
        return table.where(row -> num(row, "companyid") == company(req));
    }

    /** The row id of table when it belongs to the caller's company; fails with msg otherwise. */
    private static JsonObject own(Store.Table table, Req req, int id, String msg) {
        JsonObject row = table.get(id);
        check(row != null && num(row, "companyid") == company(req), msg);
        return row;
    }

    private List<JsonObject> clientsOf(Req req, String source) {
        return store.clients.where(c -> num(c, "companyid") == company(req) && str(c, "source").equals(source));
    }

    /** Adds a source, or renames one (its customers keep it under the new name). */
    private JsonElement saveSource(Req req, JsonObject row) {
        String name = req.str("name");
        String type = req.str("type");
        check(!name.isEmpty(), "请输入来源名称");
        check(type.equals("线上") || type.equals("线下"), "请选择来源类型");
        check(mine(sources, req).stream().noneMatch(s -> s != row && str(s, "name").equals(name)), "该来源已存在");
        if (row == null) return sources.insert(obj("companyid", company(req), "name", name, "type", type, "hasdel", 1));
        for (JsonObject c : clientsOf(req, str(row, "name"))) c.addProperty("source", name);
        row.addProperty("name", name);
        row.addProperty("type", type);
        return row;
    }

    /** Deletes a source; its customers move to tosource, which must be another source, when there are any. */
    private JsonElement deleteSource(Req req) {
        JsonObject row = own(sources, req, req.num("id"), "该来源不存在");
        check(num(row, "hasdel") == 1, "系统来源不能删除");
        String to = req.str("tosource");
        List<JsonObject> clients = clientsOf(req, str(row, "name"));
        if (!clients.isEmpty()) {
            check(!to.isEmpty(), "请选择转交的来源");
            check(mine(sources, req).stream().anyMatch(s -> s != row && str(s, "name").equals(to)), "转交的来源不存在");
            for (JsonObject c : clients) c.addProperty("source", to);
        }
        sources.delete(num(row, "id"));
        return null;
    }

    /** A file the company's manager publishes to the library (the web console's addFile.html): filename, filepath (its address), dirid, extension. */
    private JsonElement addFile(Req req) {
        mainOnly(req);
        check(!req.str("filename").isEmpty(), "请输入文件名");
        check(!req.str("filepath").isEmpty(), "请上传文件");
        return obj("id", num(files.insert(obj("companyid", company(req), "dirid", req.num("dirid"), "filename", req.str("filename"),
                "filepath", req.str("filepath"), "extension", req.str("extension"), "filesize", req.num("filesize"), "time", Api.now())), "id"));
    }

    /** A department of the caller's company, or null. */
    private JsonObject dept(Req req, int id) {
        JsonObject s = store.structures.get(id);
        return s != null && num(s, "companyid") == company(req) ? s : null;
    }

    /** data.model, also at the top level (the detail screen reads the envelope itself as OrganizeEntity). */
    private JsonElement structureModel(Req req) {
        if (req.num("id") == 0) {
            // The top level is the company itself (the new-department screen shows it as the parent).
            String company = str(store.companies.get(company(req)), "companyname");
            return obj("model", obj("id", 0, "name", company, "parentname", company, "structurename", company));
        }
        JsonObject s = dept(req, req.num("id"));
        check(s != null, "该部门不存在");
        JsonObject parent = store.structures.get(num(s, "parentid"));
        JsonObject m = Api.pick(s, "id", "name", "parentid", "areas", "allcity", "headuserid", "headusername");
        m.addProperty("parentname", parent == null ? str(store.companies.get(company(req)), "companyname") : str(parent, "name"));
        m.addProperty("structurename", str(s, "name"));
        String area = Areas.label(num(s, "allcity"), Areas.ids(str(s, "areas")));
        m.addProperty("area", area);
        m.addProperty("fullarea", area);
        m.addProperty("childcount", store.structures.where(c -> num(c, "parentid") == num(s, "id")).size());
        m.addProperty("usercount", store.users.where(u -> num(u, "structureid") == num(s, "id")).size());
        for (String k : m.keySet()) if (!k.equals("id")) req.top(k, m.get(k));
        return obj("model", m);
    }

    /** Adds (no id) or edits a department: name, parent, areas (areajson from the area picker, else areas), heads (headuserid: user ids). */
    private JsonElement saveStructure(Req req) {
        mainOnly(req);
        String name = req.str("name");
        check(!name.isEmpty(), "请输入部门名称");
        JsonObject edited = req.num("id") == 0 ? null : dept(req, req.num("id"));
        check(req.num("id") == 0 || edited != null, "该部门不存在");
        int parent = edited != null ? num(edited, "parentid") : req.num("parentid");
        check(parent == 0 || dept(req, parent) != null, "上级部门不存在");
        JsonObject sibling = store.structures.first(s -> num(s, "companyid") == company(req) && num(s, "parentid") == parent
                && s != edited && str(s, "name").equals(name));
        check(sibling == null, "该部门已存在");
        int allcity = req.num("allcity");
        List<String> areas = req.has("areajson") ? Areas.fromJson(req.str("areajson")) : Areas.ids(req.str("areas"));
        check(allcity == 1 || !areas.isEmpty(), "请选择区域");
        StringBuilder names = new StringBuilder();
        for (String id : req.str("headuserid").split(",")) {
            if (id.isBlank()) continue;
            JsonObject u = store.users.get(Integer.parseInt(id.trim()));
            check(u != null && num(u, "companyid") == company(req), "负责人不存在");
            names.append(names.length() == 0 ? "" : ",").append(str(u, "name"));
        }
        JsonObject row = edited != null ? edited : store.structures.insert(obj("companyid", company(req), "parentid", parent));
        row.addProperty("name", name);
        row.addProperty("allcity", allcity);
        row.addProperty("areas", String.join(",", areas));
        String area = Areas.label(allcity, Areas.ids(str(row, "areas")));
        row.addProperty("area", area);
        row.addProperty("fullarea", area);
        row.addProperty("headuserid", req.str("headuserid"));
        row.addProperty("headusername", names.toString());
        int id = num(row, "id");
        for (JsonObject u : store.users.where(u -> num(u, "structureid") == id)) u.addProperty("structurename", name);
        return obj("id", id);
    }

    /** Deletes a department that has no sub-departments and no staff. */
    private JsonElement deleteStructure(Req req) {
        mainOnly(req);
        JsonObject s = dept(req, req.num("id"));
        check(s != null, "该部门不存在");
        int id = num(s, "id");
        check(store.structures.first(c -> num(c, "parentid") == id) == null, "请先删除下级部门");
        check(store.users.first(u -> num(u, "structureid") == id) == null, "该部门下还有员工,不能删除");
        store.structures.delete(id);
        return null;
    }
}
