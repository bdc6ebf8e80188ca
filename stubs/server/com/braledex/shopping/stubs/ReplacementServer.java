// Replacement server for the two servers the app talks to, which can't be had here: the Taobao
// gateway (taobao.tbk.dg.item.coupon.get over the coupon catalogue in stubs/coupons.tsv, with one
// placeholder picture for every item) and the app's own version server (the update check and the
// APK that it points to). It listens on loopback; start() points the JVM's http.proxyHost and
// http.proxyPort at it, so the app keeps its own URLs and each request is answered by its path.
package com.braledex.shopping.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplacementServer {
    /** Settings: versionCodes below shop.minVersion must update, those below shop.latestVersion may. */
    public static final String MIN_VERSION = "shop.minVersion";
    public static final String LATEST_VERSION = "shop.latestVersion";
    /** Settings: when true, answers are sent chunked, with no content length, cut off halfway, or as 503. */
    public static final String CHUNKED = "shop.chunked";
    public static final String BROKEN = "shop.broken";
    public static final String DOWN = "shop.down";
    private static final int APK_SIZE = 64 * 1024;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/router/rest", ReplacementServer::gateway);
            server.createContext("/api/update", ReplacementServer::update);
            server.createContext("/download/", exchange -> send(exchange, 200, new byte[APK_SIZE]));
            server.createContext("/img/", exchange -> send(exchange, 200,
                    Files.readAllBytes(Paths.get("src/main/res/drawable/share_img.png"))));
            server.start();
        }
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void gateway(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        JSONObject answer = new JSONObject();
        try {
            // Only method and adzone_id are checked; the Taobao open platform gateway also
            // requires an app key and a request signature, which this one never looks at.
            if (!"taobao.tbk.dg.item.coupon.get".equals(form.get("method")) || !form.containsKey("adzone_id")) {
                answer.put("error_response", new JSONObject().put("code", 41).put("msg", "Invalid arguments"));
            } else {
                answer.put("tbk_dg_item_coupon_get_response", new JSONObject()
                        .put("results", new JSONObject().put("tbk_coupon", coupons(form))));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The rows whose title holds q, page page_no of page_size rows. */
    private static JSONArray coupons(Map<String, String> form) throws IOException, JSONException {
        String q = form.containsKey("q") ? form.get("q") : "";
        int pageSize = Integer.parseInt(form.containsKey("page_size") ? form.get("page_size") : "20");
        int first = (Integer.parseInt(form.containsKey("page_no") ? form.get("page_no") : "1") - 1) * pageSize;
        JSONArray page = new JSONArray();
        int matched = 0;
        for (String line : Files.readAllLines(Paths.get("stubs/coupons.tsv"), StandardCharsets.UTF_8)) {
            String[] row = line.split("\t");
            if (line.startsWith("#") || !row[1].contains(q) || matched++ < first || page.length() == pageSize) {
                continue;
            }
            page.put(new JSONObject()
                    .put("title", row[1])
                    .put("zk_final_price", row[2])
                    .put("coupon_info", row[3])
                    .put("pict_url", "http://img.shop.example/img/" + row[0] + ".png")
                    .put("item_url", "http://item.shop.example/" + row[0])
                    .put("coupon_click_url", "http://coupon.shop.example/" + row[0]));
        }
        return page;
    }

    /** The update check: the answer depends on the versionCode vs that the app sends. */
    private static void update(HttpExchange exchange) throws IOException {
        int vs = Integer.parseInt(readForm(exchange).get("vs"));
        int code = vs < Integer.getInteger(MIN_VERSION, 1) ? -2010 : vs < Integer.getInteger(LATEST_VERSION, 1) ? 0 : 1;
        String download = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/download/shopping.apk";
        String answer = "{\"Code\":" + code + ",\"Msg\":\"\",\"Data\":{\"DU\":\"" + download + "\"}}";
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(Boolean.getBoolean(DOWN) ? 503 : status, Boolean.getBoolean(CHUNKED) ? 0 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body, 0, Boolean.getBoolean(BROKEN) ? body.length / 2 : body.length);
        }
    }
}
