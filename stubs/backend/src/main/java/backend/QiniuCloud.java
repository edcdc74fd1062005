// Stand-in for the Qiniu cloud storage (a cloud that can't be had here), reached at the app's upload host setting
// (qiniuhost): the SDK's form upload (POST / with token, key and file) takes only a token that qiniuuploadToken.html
// handed out, keeps the bytes and answers {"key","hash"}; the download domain serves them back at FILES/key.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static backend.Api.obj;

final class QiniuCloud {
    /** The path of the download domain on this server. */
    static final String FILES = "/qiniu";
    private static final String ACCESS_KEY = "backend";
    private static final String BUCKET = "yzy";
    private static final int BLOCK = 4 << 20;
    private final Store store;

    QiniuCloud(Store store) {
        this.store = store;
    }

    /** An upload token as Qiniu makes it: accessKey:sign:policy, the policy (scope = bucket) signed with the server's key. */
    String token() {
        String policy = base64(Api.GSON.toJson(obj("scope", BUCKET, "deadline", System.currentTimeMillis() / 1000 + 3600))
                .getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(policy) + ":" + policy;
    }

    void upload(HttpExchange ex) throws IOException {
        try (ex; InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] token = CardOcr.part(body, type, "token"), key = CardOcr.part(body, type, "key"), file = CardOcr.part(body, type, "file");
            String[] parts = token == null ? new String[0] : new String(token, StandardCharsets.UTF_8).split(":");
            if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(sign(parts[2]))) {
                answer(ex, 401, obj("error", "bad token"));
                return;
            }
            if (file == null) {
                answer(ex, 400, obj("error", "file is empty"));
                return;
            }
            String name = key == null ? etag(file) : new String(key, StandardCharsets.UTF_8);
            synchronized (store) {
                store.files.put(name, file);
            }
            answer(ex, 200, obj("key", name, "hash", etag(file)));
        }
    }

    /** GET FILES/key: the kept file. */
    void download(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] file;
            synchronized (store) {
                file = store.files.get(ex.getRequestURI().getPath().substring(FILES.length() + 1));
            }
            if (file == null) {
                answer(ex, 404, obj("error", "Document not found"));
                return;
            }
            ex.sendResponseHeaders(200, file.length);
            ex.getResponseBody().write(file);
        }
    }

    /** The answer with the request id the SDK looks for (X-Reqid). */
    private static void answer(HttpExchange ex, int status, JsonObject reply) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        BackendServer.log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " (upload cloud) -> " + status + " " + reply);
        BackendServer.send(ex, status, "application/json", Api.GSON.toJson(reply));
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(store.uploadKey, "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu's hash of the bytes: SHA-1 of the 4 MiB blocks (of their SHA-1s when more than one), after a 0x16 (0x96) byte. */
    private static String etag(byte[] data) {
        try {
            ByteArrayOutputStream blocks = new ByteArrayOutputStream();
            int count = 0;
            for (int at = 0; at < data.length || count == 0; at += BLOCK, count++) {
                blocks.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, at, Math.min(data.length, at + BLOCK))));
            }
            byte[] sha = count == 1 ? blocks.toByteArray() : MessageDigest.getInstance("SHA-1").digest(blocks.toByteArray());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(count == 1 ? 0x16 : 0x96);
            out.write(sha);
            return base64(out.toByteArray());
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
