// Stand-in for the app's own backend server: background jobs: call records, push, updates, crash logs, analytics and uploads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import static backend.Api.GJ;
import static backend.Api.HELP;
import static backend.Api.check;
import static backend.Api.num;
import static backend.Api.obj;

/**
 * ApiRequests2 (saveClientTellPhoneLog, uploadPageLog, uploadSystemError) and ApiRequests.newQiniuUploadToken.
 * ApiRequests2.checkUpdate (through UpdateManager) and getAppVersionList (the settings' version list). Tables: "calllogs"
 * (one row a call), "pagelogs" (one row an analytics event), "crashes", "releases" (the app versions the operator
 * published; none at the start).
 */
final class BackgroundRoutes {
    private final Store store;
    /** The upload cloud's stand-in that the server runs. */
    private final QiniuCloud cloud;

    BackgroundRoutes(Store store, QiniuCloud cloud) {
        this.store = store;
        this.cloud = cloud;
    }

    void register(Routes r) {
        r.add(GJ, "saveClientTellPhoneLog.html", this::callLog);
        // Sent at logout, after the session has ended: each event names its user by mobile.
        r.open(GJ, "pageLogUpload.html", this::pageLog);
        // A crash may come before any login, so no session is needed.
        r.open(GJ, "systemErrorUpload.html", this::crash);
        // The upload token and the download domain of the upload cloud's stand-in (QiniuCloud) on this server.
        r.add(GJ, "qiniuuploadToken.html", req -> obj("uploadToken", cloud.token(), "domain", req.host + QiniuCloud.FILES));
        r.open(HELP, "detectupdate.html", this::detectUpdate);
        r.open(HELP, "getAppVersionList.html", this::versionList);
        // Test hook of this stand-in, not a route of the app: the operator publishes a release (version,
        // versioncode, remark, ismustupdate, appurl: where the operator's download host serves the APK; thumb: its
        // introduction picture).
        r.open("/__test/", "release", req -> {
            check(req.num("versioncode") > 0 && !req.str("appurl").isEmpty(), "版本号和下载地址不能为空");
            return store.table("releases").insert(obj("type", "android", "version", req.str("version"), "versioncode",
                    req.num("versioncode"), "remark", req.str("remark"), "ismustupdate", req.str("ismustupdate"), "appurl", req.str("appurl"),
                    "thumb", req.str("thumb"), "addtime", Api.now()));
        });
        // Test hook of this stand-in, not a route of the app: the rows kept in one of the tables above,
        // or a user's row (by mobile) with the push client id it last logged in with.
        r.open("/__test/", "background", req -> {
            if (req.has("mobile")) return store.userByMobile(req.str("mobile"));
            JsonArray rows = new JsonArray();
            store.table(req.str("table")).where(row -> true).forEach(rows::add);
            return obj("list", rows);
        });
    }

    /** The newest release for the app's type, or nothing (no update) when none was published. */
    private JsonElement detectUpdate(Req req) {
        JsonObject newest = null;
        for (JsonObject row : store.table("releases").where(row -> Api.str(row, "type").equals(req.str("type")))) {
            if (newest == null || num(row, "versioncode") > num(newest, "versioncode")) newest = row;
        }
        return newest == null ? null : Api.pick(newest, "appurl", "version", "versioncode", "remark", "ismustupdate");
    }

    /** The type's releases, newest first, a page of limit at a time: {name (V and the version), addtime, thumb}. */
    private JsonElement versionList(Req req) {
        List<JsonObject> all = store.table("releases").where(row -> Api.str(row, "type").equals(req.str("type")));
        all.sort((a, b) -> num(b, "versioncode") - num(a, "versioncode"));
        int limit = Math.max(1, req.num("limit")), page = Math.max(1, req.num("page"));
        JsonArray list = new JsonArray();
        for (JsonObject row : all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit))) {
            list.add(obj("name", "V" + Api.str(row, "version"), "addtime", Api.str(row, "addtime"), "thumb", Api.str(row, "thumb")));
        }
        return obj("currentPage", page, "total_pages", (all.size() + limit - 1) / limit, "list", list);
    }

    /** client_id[j] and duration[j] for each call, one isconnect for all. */
    private JsonElement callLog(Req req) {
        List<String> clients = req.list("client_id");
        List<String> durations = req.list("duration");
        check(!clients.isEmpty() && clients.size() == durations.size(), "通话记录不完整");
        for (int j = 0; j < clients.size(); j++) {
            store.table("calllogs").insert(obj("companyid", num(req.user, "companyid"), "userid", num(req.user, "id"),
                    "client_id", clients.get(j), "duration", durations.get(j), "isconnect", req.str("isconnect"), "addtime", Api.now()));
        }
        return null;
    }

    /** pagedata: a JSON array of {page, addtime, mobile}. */
    private JsonElement pageLog(Req req) {
        JsonElement data;
        try {
            data = new JsonParser().parse(req.str("pagedata"));
        } catch (RuntimeException e) {
            data = null;
        }
        check(data != null && data.isJsonArray(), "页面日志格式错误");
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonObject user = store.userByMobile(Api.str(row, "mobile"));
            row.addProperty("userid", user == null ? 0 : num(user, "id"));
            store.table("pagelogs").insert(row);
        }
        return null;
    }

    /** error[content], error[time], error[phone]. */
    private JsonElement crash(Req req) {
        Map<String, String> error = req.obj("error");
        check(!error.getOrDefault("content", "").isEmpty(), "错误内容为空");
        store.table("crashes").insert(obj("content", error.get("content"), "time", error.getOrDefault("time", ""),
                "phone", error.getOrDefault("phone", "")));
        return null;
    }
}
