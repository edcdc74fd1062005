// Stand-in for the app's own backend server: the HTTP server (loopback only), its dispatch, session check and start command.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's calls from an in-memory {@link Store}, in the envelope {"code","msg","data"} that
 * RequestObserver reads. The session is the SM-Token cookie that doLogin hands out (the app's OkHttp
 * client keeps cookies in its cookie jar); an SM-Token header is taken as well.
 */
public final class BackendServer {
    /** The name of the session cookie and header (UserSettings.tokenHeader). */
    public static final String TOKEN = "SM-Token";

    /** Web page paths and their titles. */
    private static final Map<String, String> PAGES = Map.of(
            "/guanjia/invitation/serviceAgreement.html", "服务协议", "/guanjia/invitation/vgrp.html", "隐私政策",
            "/guanjia/invitation/yzyguize.html", "易招赢规则");

    private final HttpServer http;
    private final Store store = new Store();
    private final Routes routes = new Routes();
    private final QiniuCloud cloud = new QiniuCloud(store);

    private BackendServer(HttpServer http) {
        this.http = http;
        new AccountRoutes(store).register(routes);
        new ScheduleRoutes(store).register(routes);
        new WorkbenchRoutes(store).register(routes);
        new CustomerHomeRoutes(store).register(routes);
        new DataWatchRoutes(store).register(routes);
        new UserCenterRoutes(store).register(routes);
        new CustomerRoutes(store).register(routes);
        new CustomerManageRoutes(store).register(routes);
        new CustomerDetailRoutes(store).register(routes);
        new WorkbenchJobRoutes(store).register(routes);
        new CompanyRoutes(store).register(routes);
        new ReportRoutes(store).register(routes);
        new RecruitRoutes(store).register(routes);
        new BackgroundRoutes(store, cloud).register(routes);
        // Test hook of this stand-in, not a route of the app: the last SMS code issued to a mobile.
        routes.open("/__test/", "sms", req -> {
            String code = store.lastSms.get(req.str("mobile"));
            Api.check(code != null, "没有发给该手机号的验证码");
            return Api.obj("mobile", req.str("mobile"), "code", code);
        });
        http.createContext("/", this::serve);
        http.createContext("/ocr/", new CardOcr(store)::serve);
        http.createContext(QiniuCloud.FILES + "/", cloud::download);
    }

    /** Starts on 127.0.0.1:port; port 0 picks a free one. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendServer server = new BackendServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The last SMS code issued to mobile (sendCode or forgetPassword), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    public void stop() {
        http.stop(0);
    }

    static void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            // The raw target, not getRawPath: a host saved with a trailing slash gives "//api/…", which URI reads as an authority.
            String target = ex.getRequestURI().getScheme() == null ? ex.getRequestURI().toString() : ex.getRequestURI().getRawPath();
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            String query = q < 0 ? ex.getRequestURI().getRawQuery() : target.substring(q + 1);
            // The upload cloud's form upload goes to the root of the upload host (qiniuhost).
            if (path.equals("/") && "POST".equals(ex.getRequestMethod())) {
                cloud.upload(ex);
                return;
            }
            String page = PAGES.get(path);
            if (page != null) {
                sendPage(ex, page);
                return;
            }
            String body = "";
            if ("POST".equals(ex.getRequestMethod()) && !contentType(ex).startsWith("multipart/")) {
                try (InputStream in = ex.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            Req req = new Req(ex.getRequestMethod(), path, query, body, token(ex));
            req.host = ex.getRequestHeaders().getFirst("Host");
            int status = 200;
            JsonObject reply;
            synchronized (store) {
                Routes.Route route = routes.find(path);
                if (route == null) {
                    status = 404;
                    reply = Api.envelope(Api.ERROR, "接口未实现：" + path, null);
                } else if (!route.open() && (req.user = store.sessionUser(req.token)) == null) {
                    reply = Api.envelope(Api.EXPIRED, Api.EXPIRED_MSG, null);
                } else {
                    reply = call(route.handler(), req);
                }
            }
            log(req.method + " " + path + " " + req.logLine() + " -> " + reply.get("code") + " " + reply.get("msg").getAsString());
            for (String c : req.cookies) ex.getResponseHeaders().add("Set-Cookie", c);
            send(ex, status, "application/json", Api.GSON.toJson(reply));
        }
    }

    /** The web pages the app opens in its web view (the registration agreements, the recruiting rules), answered as plain HTML. */
    private static void sendPage(HttpExchange ex, String title) throws IOException {
        send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>此页由后端替身提供，正式服务器上的" + title + "全文不在本项目中。</p></body></html>");
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject call(Api.Handler handler, Req req) {
        try {
            JsonElement data = handler.handle(req);
            JsonObject reply = Api.envelope(Api.OK, "操作成功", data);
            for (Map.Entry<String, JsonElement> e : req.top.entrySet()) reply.add(e.getKey(), e.getValue());
            return reply;
        } catch (Api.Fail f) {
            req.cookies.clear();
            return Api.envelope(Api.ERROR, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            req.cookies.clear();
            return Api.envelope(Api.ERROR, "服务器内部错误：" + e, null);
        }
    }

    private static String contentType(HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        return type == null ? "" : type.toLowerCase();
    }

    /** The session token: the SM-Token cookie, else an SM-Token header; "" when neither. */
    private static String token(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0 && part.substring(0, eq).trim().equals(TOKEN)) {
                        String value = part.substring(eq + 1).trim();
                        if (!value.isEmpty()) return value;
                    }
                }
            }
        }
        String header = ex.getRequestHeaders().getFirst(TOKEN);
        return header == null ? "" : header.trim();
    }

    /** Starts the server ("--port N", default 8080) and blocks; each call and each SMS code is logged to stdout. */
    public static void main(String[] args) throws InterruptedException {
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        BackendServer server = start(port);
        log("backend stand-in listening on " + server.baseUrl());
        Thread.currentThread().join();
    }
}
