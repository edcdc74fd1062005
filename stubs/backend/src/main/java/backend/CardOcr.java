// Stand-in for the business-card recognition service (a cloud OCR that can't be had here), reached at the address that
// qcloudImageSign hands out. It can't read printed text: it reads the card's QR code (MECARD:N:…;TEL:…;EMAIL:…;ADR:…;;),
// with the served ZXing, and answers the recognised fields as {"result_list":[{"code","message","data":[{item,value}]}]}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import javax.imageio.ImageIO;

import static backend.Api.obj;
import static backend.Api.str;

final class CardOcr {
    private static final Map<String, String> ITEMS = Map.of("N", "姓名", "TEL", "手机", "EMAIL", "邮箱", "ADR", "地址");
    private final Store store;

    CardOcr(Store store) {
        this.store = store;
    }

    void serve(HttpExchange ex) throws IOException {
        try (ex; InputStream in = ex.getRequestBody()) {
            String sign = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            boolean signed;
            synchronized (store) {
                signed = store.table("ocrsigns").first(s -> str(s, "sign").equals(sign)) != null;
            }
            if (!signed) {
                send(ex, 401, item(-1, "签名无效"));
                return;
            }
            byte[] image = part(in.readAllBytes(), String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), "image");
            if (image == null || image.length == 0) {
                send(ex, 400, item(-1300, "图片为空"));
                return;
            }
            String text;
            try {
                BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
                int[] pixels = picture.getRGB(0, 0, picture.getWidth(), picture.getHeight(), null, 0, picture.getWidth());
                text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
            } catch (Exception notReadable) {
                send(ex, 400, item(-5206, "上传图像不是名片"));
                return;
            }
            if (!text.startsWith("MECARD:")) {
                send(ex, 400, item(-5201, "名片无足够的文本"));
                return;
            }
            JsonArray data = new JsonArray();
            for (String field : text.substring("MECARD:".length()).split(";")) {
                int colon = field.indexOf(':');
                if (colon > 0 && ITEMS.containsKey(field.substring(0, colon))) {
                    data.add(obj("item", ITEMS.get(field.substring(0, colon)), "value", field.substring(colon + 1)));
                }
            }
            JsonObject result = item(0, "OK");
            result.add("data", data);
            send(ex, 200, result);
        }
    }

    private static JsonObject item(int code, String message) {
        return obj("code", code, "message", message);
    }

    private static void send(HttpExchange ex, int status, JsonObject item) throws IOException {
        JsonArray list = new JsonArray();
        list.add(item);
        BackendServer.log("POST /ocr/namecard -> " + item.get("code") + " " + item.get("message").getAsString());
        BackendServer.send(ex, status, "application/json", Api.GSON.toJson(obj("result_list", list)));
    }

    /** The bytes of the multipart form's part called name, or null. */
    static byte[] part(byte[] body, String contentType, String name) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        byte[] boundary = ("\r\n--" + contentType.substring(b + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = new String(boundary, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"" + name + "\"");
        if (at < 0) return null;
        int start = text.indexOf("\r\n\r\n", at) + 4;
        int end = text.indexOf(marker, start);
        return start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
    }
}
