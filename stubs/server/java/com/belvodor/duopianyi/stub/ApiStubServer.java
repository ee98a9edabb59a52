// Stand-in for the 多便宜 app's API server, which can't be had here: a small working replacement on the
// JDK's HTTP server. Every answer is computed from the data file (stubs/server/api-data.json) and the
// request: goods filtered by category and keyword, sorted, paged; detail, home, specials, categories,
// version; the coupon and Pinduoduo pages it serves itself; share posters it draws; the update APK.
package com.belvodor.duopianyi.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ApiStubServer {

    public static final int PAGE_SIZE = 10;

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, byte[]> posters = new ConcurrentHashMap<>();

    /** Usage: ApiStubServer [port [data file]]; port 0 picks a free one. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/api-data.json");
        System.out.println("API stand-in at " + new ApiStubServer(port, file).baseUrl());
    }

    public ApiStubServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** With a trailing slash, as Retrofit's base URL. */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        try {
            if (path.startsWith("/api/")) {
                send(exchange, 200, "application/json; charset=utf-8", json(api(path.substring(5), q)));
            } else if (path.startsWith("/page/") && parts.length == 4) {
                send(exchange, 200, "text/html; charset=utf-8", page(parts[2], parts[3]).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", draw(path.substring(5)));
            } else if (path.startsWith("/poster/") && posters.containsKey(path.substring(8))) {
                send(exchange, 200, "image/png", posters.get(path.substring(8)));
            } else if (path.equals(data.getAsJsonObject("version").get("version_apk_url").getAsString())) {
                send(exchange, 200, "application/vnd.android.package-archive", apk());
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 404, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(String call, Map<String, String> q) throws IOException {
        switch (call) {
            case "home": {
                JsonObject home = new JsonObject();
                home.add("banner", data.get("banner"));
                home.add("recommend", goodsByIds(data.getAsJsonArray("recommend")));
                home.add("red_info", data.get("red_info"));
                home.add("goods", filter(intParam(q, "page"), "", "0", ""));
                return ok(home);
            }
            case "goods/filter":
                return ok(filter(intParam(q, "page"), q.get("category_id"), q.get("sort_type"), q.get("goods_name")));
            case "goods/detail": {
                JsonObject goods = goods(q.get("goods_id"));
                return goods == null ? fail("商品不存在") : ok(goods);
            }
            case "goods/coupon":
                return goods(q.get("goods_id")) == null ? fail("商品不存在") : link("/page/coupon/" + q.get("goods_id"));
            case "banner/pdd": {
                JsonObject banner = banner(q.get("id"));
                return banner == null || banner.get("to_type").getAsInt() != 5 ? fail("活动不存在") : link("/page/pdd/" + q.get("id"));
            }
            case "special": {
                JsonArray ids = data.getAsJsonObject("specials").getAsJsonArray(String.valueOf(q.get("operation_id")));
                if (ids == null) {
                    return fail("专题不存在");
                }
                JsonObject special = new JsonObject();
                special.add("goods", goodsByIds(ids));
                return ok(special);
            }
            case "category":
                return ok(data.get("categories"));
            case "version":
                return ok(data.get("version"));
            case "share/image": {
                byte[] poster = poster(q);
                String name = Integer.toHexString(Arrays.hashCode(poster)) + ".png";
                posters.put(name, poster);
                return ok(new JsonPrimitive("/poster/" + name));
            }
            default:
                throw new IllegalArgumentException("no such call: " + call);
        }
    }

    /** Goods of the category (all when empty) whose names hold the keyword, sorted by the sort code, one page. */
    private JsonArray filter(int page, String categoryId, String sortType, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if ((isEmpty(categoryId) || categoryId.equals(g.get("category_id").getAsString()))
                    && (isEmpty(keyword) || g.get("goods_name").getAsString().contains(keyword))) {
                list.add(g);
            }
        }
        //综合排序0；优惠排序(升序7、降序8);价格排序(升序3、降序4);销量(升序5、降序6);
        int sort = isEmpty(sortType) ? 0 : Integer.parseInt(sortType);
        String field = sort == 3 || sort == 4 ? "min_normal_price" : sort == 5 || sort == 6 ? "sold_quantity"
                : sort == 7 || sort == 8 ? "coupon_discount" : null;
        if (field != null) {
            Comparator<JsonObject> byField = Comparator.comparingDouble(g -> g.get(field).getAsDouble());
            list.sort(sort % 2 == 1 ? byField : byField.reversed());
        }
        JsonArray result = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < Math.min(list.size(), Math.max(page, 1) * PAGE_SIZE); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    private JsonObject goods(String id) {
        for (JsonElement e : data.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray goodsByIds(JsonArray ids) {
        JsonArray result = new JsonArray();
        for (JsonElement id : ids) {
            result.add(goods(id.getAsString()));
        }
        return result;
    }

    private JsonObject banner(String id) {
        for (JsonElement e : data.getAsJsonArray("banner")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String page(String kind, String id) {
        JsonObject goods = goods(id);
        JsonObject banner = banner(id);
        String title;
        if (kind.equals("coupon") && goods != null) {
            title = "领取" + goods.get("coupon_discount").getAsString() + "元优惠券 - " + goods.get("goods_name").getAsString();
        } else if ((kind.equals("pdd") || kind.equals("activity")) && banner != null) {
            title = banner.get("name").getAsString();
        } else {
            throw new IllegalArgumentException("no such page");
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
    }

    /** The share poster: the goods' name, prices, coupon and sold count drawn on a picture. */
    private byte[] poster(Map<String, String> q) throws IOException {
        BufferedImage image = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 800);
        g.setColor(new Color(0xE0, 0x2E, 0x24));
        g.fillRect(0, 0, 600, 500);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        String[] lines = {q.get("goods_name"), "券后价 ¥" + q.get("goods_final_price") + "   拼团价 ¥" + q.get("goods_price"),
                q.get("goods_coupon_price") + "元优惠券   已拼" + q.get("sold_quantity") + "单", "商品 " + q.get("goods_id")};
        g.setColor(Color.BLACK);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(String.valueOf(lines[i]), 30, 560 + i * 50);
        }
        g.dispose();
        return png(image);
    }

    /** A picture for a goods, category or banner image: one colour that follows from its name. */
    private static byte[] draw(String name) throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() | 0x404040));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The update package: an archive that names the version it carries. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(data.getAsJsonObject("version").get("version").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private JsonObject link(String path) {
        JsonObject model = new JsonObject();
        model.addProperty("mobile_short_url", path);
        return ok(model);
    }

    private static JsonObject ok(JsonElement value) {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("message", "");
        result.add("data", value);
        return result;
    }

    private static JsonObject fail(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        result.addProperty("message", message);
        return result;
    }

    /** The answer as JSON, with every path on this server ("/...") made a full URL. */
    private byte[] json(JsonObject answer) {
        return new Gson().toJson(absolute(answer)).getBytes(StandardCharsets.UTF_8);
    }

    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absolute(entry.getValue()));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(absolute(item));
            }
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(baseUrl() + e.getAsString().substring(1));
        }
        return e;
    }

    private static int intParam(Map<String, String> q, String name) {
        return isEmpty(q.get(name)) ? 1 : Integer.parseInt(q.get(name));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
