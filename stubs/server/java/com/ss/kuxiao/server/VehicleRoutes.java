package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.fail;
import static com.ss.kuxiao.server.StandInServer.ok;
import static com.ss.kuxiao.server.StandInServer.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * Brands (table "brands": brandId, brandName, brandLogo, brandInitials, hot), the vehicles on sale
 * (table "vehicles": price in 万, distance in km, status "SALE"/"SOLD"), the user's favourites
 * (table "favorites": favoriteId, userId, vehicleId) and CREATE_ORDER, which adds an order with
 * status 0 (已拍下) to table "orders" (read by OrderRoutes).
 */
class VehicleRoutes {

    static void register(StandInServer s) {
        Store store = s.store;
        // Grouped by initial, A to Z.
        s.route("GET", "/api/front/brand/getBrands", false, r -> {
            TreeMap<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement e : store.table("brands")) {
                groups.computeIfAbsent(e.getAsJsonObject().get("brandInitials").getAsString(), k -> new JsonArray()).add(e);
            }
            JsonArray data = new JsonArray();
            for (String initial : groups.keySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("brandInitials", initial);
                g.add("brands", groups.get(initial));
                data.add(g);
            }
            return ok(data);
        });
        s.route("GET", "/api/front/brand/hot", false, r -> {
            JsonArray hot = new JsonArray();
            for (JsonElement e : store.table("brands")) {
                if (e.getAsJsonObject().get("hot").getAsBoolean()) {
                    hot.add(e);
                }
            }
            return rows(hot, r);
        });
        // Body: brandId (0 = all), distanceSort or priceSort (0 ascending, -1 descending); paged by query.
        s.route("POST", "/api/front/vehicle/list", false, r -> {
            JsonObject body = r.json();
            int brandId = body.has("brandId") ? body.get("brandId").getAsInt() : 0;
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.table("vehicles")) {
                if (brandId == 0 || e.getAsJsonObject().get("brandId").getAsInt() == brandId) {
                    found.add(view(store, e.getAsJsonObject(), r.user));
                }
            }
            for (String key : new String[]{"distanceSort", "priceSort"}) {
                if (body.has(key)) {
                    String field = key.equals("distanceSort") ? "distance" : "price";
                    Comparator<JsonObject> c = Comparator.comparingDouble(v -> v.get(field).getAsDouble());
                    found.sort(body.get(key).getAsInt() == -1 ? c.reversed() : c);
                }
            }
            JsonArray out = new JsonArray();
            found.forEach(out::add);
            return rows(out, r);
        });
        s.route("POST", "/api/front/favorite/add", true, r -> {
            String vehicleId = r.json().get("vehicleId").getAsString();
            if (store.find("vehicles", "vehicleId", vehicleId) == null) {
                return fail(500, "车辆不存在");
            }
            if (favorite(store, r.user, vehicleId) != null) {
                return fail(500, "已收藏该车辆");
            }
            JsonObject f = new JsonObject();
            f.add("userId", r.user.get("userId"));
            f.addProperty("vehicleId", Integer.parseInt(vehicleId));
            return ok(store.insert("favorites", "favoriteId", f));
        });
        s.route("DELETE", "/api/front/favorite/del/{id}", true, r -> {
            JsonObject f = favorite(store, r.user, r.var("id"));
            if (f == null) {
                return fail(500, "未收藏该车辆");
            }
            store.table("favorites").remove(f);
            return ok(null);
        });
        s.route("POST", "/api/front/order/create", true, r -> {
            // The order's invoice step prefills from the buyer's company, so a user has one first.
            if (StaffRoutes.company(r.user) == null) {
                return fail(500, "请先完成企业认证");
            }
            JsonObject vehicle = store.find("vehicles", "vehicleId", r.json().get("vehicleId").getAsString());
            if (vehicle == null) {
                return fail(500, "车辆不存在");
            }
            if ("SOLD".equals(vehicle.get("status").getAsString())) {
                return fail(500, "该车辆已售出");
            }
            JsonObject order = new JsonObject();
            order.add("userId", r.user.get("userId"));
            order.add("buyerId", r.user.get("userId"));
            order.add("sellerId", vehicle.get("userId"));
            order.add("vehicleId", vehicle.get("vehicleId"));
            order.addProperty("status", 0);
            order.add("price", vehicle.get("price"));
            Date now = new Date();
            order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            store.insert("orders", "orderId", order);
            order.addProperty("orderNo", "KX" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", order.get("orderId").getAsInt()));
            return ok(OrderRoutes.view(store, order));
        });
    }

    /** The user's favourite row for the vehicle, or null. */
    private static JsonObject favorite(Store store, JsonObject user, String vehicleId) {
        for (JsonElement e : store.table("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("userId").equals(user.get("userId")) && f.get("vehicleId").getAsString().equals(vehicleId)) {
                return f;
            }
        }
        return null;
    }

    /** The vehicle as the app reads it: collection counted, collect for the logged-in user. */
    static JsonObject view(Store store, JsonObject vehicle, JsonObject user) {
        JsonObject v = vehicle.deepCopy();
        String id = vehicle.get("vehicleId").getAsString();
        int count = 0;
        for (JsonElement e : store.table("favorites")) {
            count += e.getAsJsonObject().get("vehicleId").getAsString().equals(id) ? 1 : 0;
        }
        v.addProperty("collection", count);
        v.addProperty("collect", user != null && favorite(store, user, id) != null);
        return v;
    }
}
