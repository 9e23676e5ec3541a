// Stand-in for the app's real HTTP API server (ServerConstants.SERVER_BASE), which can't be had here.
// Answers every endpoint the app calls, computed from the catalogue in stubs/api/catalogue.json (or the
// file named by the system property "vatrina.api.data") and from the request; keeps favorites, visits,
// gcm tokens and received feedback in memory while it runs, and serves the catalogue's placeholder pictures.
package com.zenleno.vatrina.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer implements HttpHandler {

    private static final String PATH = "/mobile-apis/";
    private final HttpServer server;
    private final File dir;
    private final JSONArray categories, shops, items, ads, notifications;
    private final long started = System.currentTimeMillis();
    private final Set<String> favorites = new HashSet<>(); // "imei kind id"
    private final Map<String, String> gcm = new HashMap<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();

    private ApiServer(int port) throws IOException, JSONException {
        File data = new File(System.getProperty("vatrina.api.data", "stubs/api/catalogue.json")).getAbsoluteFile();
        dir = data.getParentFile();
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(data.toPath()), UTF_8));
        categories = catalogue.getJSONArray("categories");
        shops = catalogue.getJSONArray("shops");
        items = catalogue.getJSONArray("items");
        ads = catalogue.getJSONArray("ads");
        notifications = catalogue.getJSONArray("notifications");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this);
        server.start();
    }

    /** Starts on the given port (0 = a free one) on 127.0.0.1. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base());
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** The form values received so far by an endpoint, e.g. "send-feedback". */
    public synchronized List<Map<String, String>> requests(String endpoint) {
        return new ArrayList<>(requests.getOrDefault(endpoint, new ArrayList<>()));
    }

    public synchronized String gcm(String imei) {
        return gcm.get(imei);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        String type = "application/json; charset=utf-8";
        byte[] reply = null;
        try {
            if (path.endsWith(".php")) {
                Map<String, String> form = new LinkedHashMap<>();
                for (String pair : body.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0)
                        form.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
                }
                String endpoint = path.substring(0, path.length() - 4);
                requests.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(form);
                JSONObject answer = answer(endpoint, form);
                if (answer != null)
                    reply = answer.put("success", "1").toString().getBytes(UTF_8);
            } else if (path.isEmpty()) {
                type = "text/plain";
                reply = "Vatrina API stand-in".getBytes(UTF_8);
            } else if (path.startsWith("pics/") && !path.contains("..") && new File(dir, path).isFile()) {
                type = "image/png";
                reply = Files.readAllBytes(new File(dir, path).toPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (reply == null)
            exchange.sendResponseHeaders(404, -1);
        else {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        }
        exchange.close();
    }

    private JSONObject answer(String endpoint, Map<String, String> form) throws JSONException {
        String imei = form.get("imei");
        JSONObject reply = new JSONObject();
        switch (endpoint) {
            case "get-main-data": {
                int kind = num(form, "isProduct");
                JSONArray main = categories(imei, kind, true);
                for (int i = 0; i < main.length(); i++) {
                    int id = main.getJSONObject(i).getInt("id");
                    main.getJSONObject(i).put("items", items(imei, it -> in(it, id, true)));
                }
                reply.put("ads", ads).put("categories", categories(imei, kind, false)).put("mainCategories", main);
                break;
            }
            case "get-categories":
                reply.put("categories", categories(imei, num(form, "isProduct"), num(form, "isMain") == 1));
                break;
            case "get-category-items": {
                int id = num(form, "categoryID");
                String kind = form.get("isProduct");
                reply.put("items", items(imei, it -> in(it, id, false) && (kind == null || it.optString("isProduct").equals(kind))));
                break;
            }
            case "get-sub-categories-featured-items":
            case "get-sub-categories-all-items": {
                JSONArray ids = new JSONArray(form.get("subCategories"));
                boolean featured = endpoint.contains("featured");
                reply.put("items", items(imei, it -> {
                    for (int i = 0; i < ids.length(); i++)
                        if (in(it, ids.optInt(i), false) && (!featured || it.optInt("featured") == 1))
                            return true;
                    return false;
                }));
                break;
            }
            case "get-shops":
                reply.put("shops", shops(imei, s -> true));
                break;
            case "get-shop-items":
                reply.put("items", items(imei, it -> it.optInt("shopID") == num(form, "shopID")));
                break;
            case "get-shop-details":
                reply = shops(imei, s -> s.optInt("id") == num(form, "shopID")).getJSONObject(0);
                break;
            case "get-item-details":
                reply.put("items", items(imei, it -> it.optInt("id") == num(form, "itemID")));
                break;
            case "get-search-items": {
                String text = form.get("searchText").toLowerCase();
                reply.put("items", items(imei, it -> it.optString("title").toLowerCase().contains(text) || it.optString("title_ar").toLowerCase().contains(text)));
                break;
            }
            case "get-search-shops": {
                String text = form.get("searchText").toLowerCase();
                reply.put("shops", shops(imei, s -> s.optString("title").toLowerCase().contains(text)));
                break;
            }
            case "get-favorite-items": {
                int kind = num(form, "isProduct");
                reply.put("items", items(imei, it -> favorite(imei, "item", it) == 1 && (kind < 0 || it.optInt("isProduct") == kind)));
                break;
            }
            case "get-favorite-shops":
                reply.put("shops", shops(imei, s -> favorite(imei, "shop", s) == 1));
                break;
            case "get-favorite-categories": {
                JSONArray all = new JSONArray();
                for (int i = 0; i < categories.length(); i++)
                    if (favorite(imei, "category", categories.getJSONObject(i)) == 1)
                        all.put(category(imei, categories.getJSONObject(i)));
                reply.put("categories", all);
                break;
            }
            case "set-favorite-item":
            case "set-favorite-shop":
            case "set-favorite-category": {
                String kind = endpoint.substring(13);
                String key = imei + " " + kind + " " + num(form, kind + "ID");
                if (num(form, "isFavorite") == 1)
                    favorites.add(key);
                else
                    favorites.remove(key);
                break;
            }
            case "add-item-visit":
                visit(items, num(form, "itemID"));
                break;
            case "add-shop-visit":
                visit(shops, num(form, "shopID"));
                break;
            case "get-notifications": {
                JSONArray newer = new JSONArray();
                for (int i = 0; i < notifications.length(); i++) {
                    JSONObject n = notifications.getJSONObject(i);
                    if (n.getInt("id") > num(form, "id"))
                        newer.put(new JSONObject().put("id", n.getInt("id")).put("text", n.getString("text"))
                                .put("time", (int) (n.getLong("age") + System.currentTimeMillis() - started)).put("itemID", n.getInt("itemID")));
                }
                reply.put("notifications", newer);
                break;
            }
            case "set-user-gcm":
                gcm.put(imei, form.get("gcm"));
                break;
            case "send-feedback":
                System.out.println("Feedback received from " + imei + ": " + form);
                break;
            default:
                return null;
        }
        return reply;
    }

    private static int num(Map<String, String> form, String key) {
        return Integer.parseInt(form.get(key));
    }

    private static JSONObject find(JSONArray array, int id) {
        for (int i = 0; i < array.length(); i++)
            if (array.optJSONObject(i).optInt("id") == id)
                return array.optJSONObject(i);
        return null;
    }

    private static void visit(JSONArray array, int id) throws JSONException {
        JSONObject o = find(array, id);
        o.put("visits", o.optInt("visits") + 1);
    }

    private int favorite(String imei, String kind, JSONObject o) {
        return favorites.contains(imei + " " + kind + " " + o.optInt("id")) ? 1 : 0;
    }

    /** Whether the item is in the category as first or second category (or, with tree, in one of its childs). */
    private boolean in(JSONObject item, int category, boolean tree) {
        for (String key : new String[]{"categoryID", "category2ID"}) {
            JSONObject c = find(categories, item.optInt(key));
            if (c != null && (c.optInt("id") == category || tree && c.optInt("parentID") == category))
                return true;
        }
        return false;
    }

    private JSONArray items(String imei, Predicate<JSONObject> filter) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            if (!filter.test(it))
                continue;
            JSONObject o = new JSONObject(it.toString()), shop = find(shops, it.getInt("shopID"));
            o.put("shopTitle", shop.getString("title")).put("shopLogo", shop.getString("logo")).put("shopLocation", shop.getString("location"));
            for (String key : new String[]{"category", "category2"}) {
                JSONObject c = find(categories, it.optInt(key + "ID"));
                o.put(key + "Name", c == null ? "" : c.getString("name")).put(key + "Name_ar", c == null ? "" : c.getString("name_ar"));
            }
            result.put(o.put("isFavorite", favorite(imei, "item", it)).put("visits", it.optInt("visits")));
        }
        return result;
    }

    private JSONArray shops(String imei, Predicate<JSONObject> filter) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < shops.length(); i++) {
            JSONObject s = shops.getJSONObject(i);
            int id = s.getInt("id");
            if (filter.test(s))
                result.put(new JSONObject(s.toString()).put("isFavorite", favorite(imei, "shop", s))
                        .put("visits", s.optInt("visits")).put("items", items(imei, it -> it.optInt("shopID") == id)));
        }
        return result;
    }

    /** Top-level categories of a kind (1 products, 0 services), only the main ones if mainOnly. */
    private JSONArray categories(String imei, int kind, boolean mainOnly) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (c.getInt("parentID") == 0 && c.getInt("isProduct") == kind && (!mainOnly || c.getInt("isMain") == 1))
                result.put(category(imei, c));
        }
        return result;
    }

    private JSONObject category(String imei, JSONObject c) throws JSONException {
        int id = c.getInt("id");
        int[] counts = new int[2];
        for (int i = 0; i < items.length(); i++)
            if (in(items.getJSONObject(i), id, true))
                counts[items.getJSONObject(i).getInt("isProduct")]++;
        JSONArray childs = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject child = categories.getJSONObject(i);
            if (child.getInt("parentID") == id)
                childs.put(new JSONObject().put("id", child.getInt("id")).put("name", child.getString("name")).put("name_ar", child.getString("name_ar")));
        }
        return new JSONObject(c.toString()).put("productsCount", counts[1]).put("servicesCount", counts[0])
                .put("isFavorite", favorite(imei, "category", c)).put("childs", childs);
    }
}
