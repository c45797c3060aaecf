package com.ss.kuxiao.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's backend (the REST API behind http.UrlUtil), for the tests and the
 * start command: a small HTTP server on loopback whose data lives in memory (Store, loaded from
 * seed.json). Replies use the envelope util.JSONUtil reads: {"code":200,"msg","data"} or
 * {"code":200,"msg","rows","total"}. Login issues a token; paths registered with login=true need
 * it in the "token" header, and a missing or unknown token answers code 401 (login expired).
 * Each area of the API is a small *Routes class registered in the constructor.
 * Start: java -cp <test classes + class path> com.ss.kuxiao.server.StandInServer [port]
 */
public class StandInServer {

    public static final int EXPIRED = 401;
    private static final Gson GSON = new Gson();

    /** Answers a request: a JsonObject is sent as JSON, a byte[] as a PNG. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: query, path variables ({id}), body, and the logged-in user (or null). */
    public static class Req {
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> vars = new HashMap<>();
        public String path;
        public byte[] body;
        public JsonObject user;
        public String token;

        public String q(String name) {
            return query.get(name);
        }

        public String var(String name) {
            return vars.get(name);
        }

        public JsonObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
        }
    }

    private static class Route {
        String method;
        String[] parts;
        boolean login;
        Handler handler;
    }

    public final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public StandInServer() {
        this(Store.seed());
    }

    public StandInServer(Store store) {
        this.store = store;
        SystemRoutes.register(this);
        UserRoutes.register(this);
        LoginRoutes.register(this);
        PictureRoutes.register(this);
        NewsRoutes.register(this);
        MineRoutes.register(this);
        OrderRoutes.register(this);
        VehicleRoutes.register(this);
        AddressRoutes.register(this);
        StaffRoutes.register(this);
        MemberRoutes.register(this);
        GoodsRoutes.register(this);
        FootprintRoutes.register(this);
        PayRoutes.register(this);
    }

    /** Path like "/api/front/news/getInfo/{id}"; a last part "*" matches the rest of the path. */
    public void route(String method, String path, boolean login, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.parts = path.substring(1).split("/");
        r.login = login;
        r.handler = handler;
        routes.add(r);
    }

    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the system property kuxiao.server. */
    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        try {
            answer = dispatch(ex);
        } catch (Exception e) {
            answer = fail(500, "服务器错误：" + e);
        }
        byte[] bytes;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            bytes = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object dispatch(HttpExchange ex) throws Exception {
        Req req = new Req();
        req.path = ex.getRequestURI().getRawPath();
        req.body = ex.getRequestBody().readAllBytes();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    req.query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
        }
        req.token = ex.getRequestHeaders().getFirst("token");
        req.user = req.token == null ? null : store.user(req.token);
        String[] parts = req.path.substring(1).split("/");
        for (Route r : routes) {
            if (r.method.equals(ex.getRequestMethod()) && match(r.parts, parts, req.vars)) {
                if (r.login && req.user == null) {
                    return fail(EXPIRED, "登录状态已过期，请重新登录");
                }
                return r.handler.handle(req);
            }
            req.vars.clear();
        }
        return fail(404, "接口不存在：" + ex.getRequestMethod() + " " + req.path);
    }

    private static boolean match(String[] pattern, String[] parts, Map<String, String> vars) {
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("*")) {
                return parts.length > i;
            }
            if (i >= parts.length) {
                return false;
            }
            if (pattern[i].startsWith("{")) {
                vars.put(pattern[i].substring(1, pattern[i].length() - 1), decode(parts[i]));
            } else if (!pattern[i].equals(parts[i])) {
                return false;
            }
        }
        return pattern.length == parts.length;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- envelope helpers ----

    public static JsonObject ok(Object data) {
        JsonObject o = fail(200, "操作成功");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** {"rows":[page],"total":N}, paged by pageNum/pageSize when the request sends them. */
    public static JsonObject page(JsonArray all, Req r) {
        JsonArray rows = all;
        if (r.q("pageNum") != null && r.q("pageSize") != null) {
            int size = Integer.parseInt(r.q("pageSize"));
            int from = (Integer.parseInt(r.q("pageNum")) - 1) * size;
            rows = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++) {
                rows.add(all.get(i));
            }
        }
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("total", all.size());
        return o;
    }

    /** A list reply with top-level rows and total. */
    public static JsonObject rows(JsonArray all, Req r) {
        JsonObject o = fail(200, "查询成功");
        JsonObject p = page(all, r);
        o.add("rows", p.get("rows"));
        o.add("total", p.get("total"));
        return o;
    }

    /** The rows whose fields equal the request's query values, for the given keys sent. */
    public static JsonArray where(JsonArray all, Req r, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            boolean keep = true;
            for (String k : keys) {
                JsonElement v = e.getAsJsonObject().get(k);
                if (r.q(k) != null && (v == null || !v.getAsString().equals(r.q(k)))) {
                    keep = false;
                }
            }
            if (keep) {
                out.add(e);
            }
        }
        return out;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend: -Dkuxiao.server=" + s.url());
    }
}
