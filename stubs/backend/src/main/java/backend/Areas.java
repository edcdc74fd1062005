// Stand-in for the app's own backend server: the area tree (provinces and their capitals, GB/T 2260 codes) that the area pickers offer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Api.HELP;
import static backend.Api.obj;

/** help/getAreaList.html (AreaLoader, AreaSelectPresenter) and the area ids that departments and staff keep. */
final class Areas {
    private static final String[] ROWS = {
            "110000 北京市 110100 北京市", "120000 天津市 120100 天津市", "130000 河北省 130100 石家庄市", "140000 山西省 140100 太原市",
            "150000 内蒙古自治区 150100 呼和浩特市", "210000 辽宁省 210100 沈阳市", "220000 吉林省 220100 长春市",
            "230000 黑龙江省 230100 哈尔滨市", "310000 上海市 310100 上海市", "320000 江苏省 320100 南京市", "330000 浙江省 330100 杭州市",
            "340000 安徽省 340100 合肥市", "350000 福建省 350100 福州市", "360000 江西省 360100 南昌市", "370000 山东省 370100 济南市",
            "410000 河南省 410100 郑州市", "420000 湖北省 420100 武汉市", "430000 湖南省 430100 长沙市", "440000 广东省 440100 广州市",
            "450000 广西壮族自治区 450100 南宁市", "460000 海南省 460100 海口市", "500000 重庆市 500100 重庆市", "510000 四川省 510100 成都市",
            "520000 贵州省 520100 贵阳市", "530000 云南省 530100 昆明市", "540000 西藏自治区 540100 拉萨市", "610000 陕西省 610100 西安市",
            "620000 甘肃省 620100 兰州市", "630000 青海省 630100 西宁市", "640000 宁夏回族自治区 640100 银川市",
            "650000 新疆维吾尔自治区 650100 乌鲁木齐市", "710000 台湾省 710100 台北市", "810000 香港特别行政区 810100 香港",
            "820000 澳门特别行政区 820100 澳门"};
    /** Area id to {name, parent id}. */
    private static final Map<String, String[]> AREAS = new LinkedHashMap<>();

    static {
        for (String row : ROWS) {
            String[] f = row.split(" ");
            AREAS.put(f[0], new String[]{f[1], "0"});
            AREAS.put(f[2], new String[]{f[3], f[0]});
        }
    }

    private Areas() {
    }

    static void register(Routes r) {
        r.open(HELP, "getAreaList.html", req -> obj("arealist", tree(new ArrayList<>(AREAS.keySet()))));
        // The card form's area (CameraActivity): the most precise area the address names, a city before its province.
        r.add(HELP, "getAreaidByAddress.html", req -> {
            String id = "";
            for (Map.Entry<String, String[]> e : AREAS.entrySet()) {
                if (req.str("address").contains(e.getValue()[0]) && (id.isEmpty() || e.getValue()[1].equals(id))) id = e.getKey();
            }
            Api.check(!id.isEmpty(), "未能识别地址所在的地区");
            String parent = AREAS.get(id)[1];
            return obj("areaid", id, "area", (AREAS.containsKey(parent) ? AREAS.get(parent)[0] : "") + AREAS.get(id)[0]);
        });
    }

    /** The name of an area id, "" for none. */
    static String name(int id) {
        String[] area = AREAS.get(String.valueOf(id));
        return area == null ? "" : area[0];
    }

    /** The rows of ids as the picker's tree {areaid, areaname, parentid, childs}; a child comes under its parent when both are listed. */
    static JsonArray tree(List<String> ids) {
        Map<String, JsonObject> nodes = new LinkedHashMap<>();
        for (String id : ids) nodes.put(id, obj("areaid", id, "areaname", AREAS.get(id)[0], "parentid", AREAS.get(id)[1], "childs", new JsonArray()));
        JsonArray top = new JsonArray();
        for (JsonObject n : nodes.values()) {
            JsonObject parent = nodes.get(n.get("parentid").getAsString());
            (parent == null ? top : parent.getAsJsonArray("childs")).add(n);
        }
        return top;
    }

    /** The known area ids of a comma list. */
    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String id : csv.split(",")) if (AREAS.containsKey(id.trim()) && !out.contains(id.trim())) out.add(id.trim());
        return out;
    }

    /** The ids of the picker's areajson, {"p<province>":"<ids>"}: the listed ids, or the province itself when it maps to itself. */
    static List<String> fromJson(String json) {
        List<String> out = new ArrayList<>();
        try {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
                out.addAll(ids(e.getValue().getAsString()));
            }
        } catch (RuntimeException e) {
            throw new Api.Fail("区域格式错误");
        }
        return out;
    }

    /** The names of the ids, a city after its province as 省(市), e.g. 广东省(广州市),北京市. */
    static String names(List<String> ids) {
        Map<String, List<String>> byProvince = new LinkedHashMap<>();
        for (String id : ids) {
            String parent = AREAS.get(id)[1];
            if (parent.equals("0")) byProvince.putIfAbsent(id, new ArrayList<>());
            else byProvince.computeIfAbsent(parent, k -> new ArrayList<>()).add(AREAS.get(id)[0]);
        }
        StringBuilder sb = new StringBuilder();
        byProvince.forEach((p, cities) -> sb.append(sb.length() == 0 ? "" : ",").append(AREAS.get(p)[0])
                .append(cities.isEmpty() ? "" : "(" + String.join(",", cities) + ")"));
        return sb.toString();
    }

    /** The area label of a department or staff member: 全国 when allcity is 1, else the names of the ids. */
    static String label(int allcity, List<String> ids) {
        return allcity == 1 ? "全国" : names(ids);
    }
}
