package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.fail;
import static com.ss.kuxiao.server.StandInServer.ok;
import static com.ss.kuxiao.server.StandInServer.page;
import static com.ss.kuxiao.server.StandInServer.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The user's shipping addresses (table "addresses": addressId, userId, name, mobile, province/city/
 * county codes and names, address, isDefault) and the region tree (table "cities").
 */
class AddressRoutes {

    /** Fields a create or update may set: the form sends the names, the list's checkbox the codes. */
    private static final String[] KEYS = {"name", "mobile", "address", "isDefault", "province", "city", "county",
            "provinceName", "cityName", "countyName"};

    static void register(StandInServer s) {
        Store store = s.store;
        s.route("GET", "/api/front/address/list", true, r -> rows(mine(store, r), r));
        s.route("GET", "/api/front/city/list", false, r -> ok(page(store.table("cities"), r)));
        s.route("POST", "/api/front/address/create", true, r -> {
            JsonObject row = new JsonObject();
            row.add("userId", r.user.get("userId"));
            row.addProperty("isDefault", false);
            save(store, r, row);
            store.insert("addresses", "addressId", row);
            return ok(null);
        });
        s.route("POST", "/api/front/address/update", true, r -> {
            JsonObject body = r.json();
            JsonObject row = body.has("addressId") ? find(store, r, body.get("addressId").getAsString()) : null;
            if (row == null) {
                return fail(500, "地址不存在");
            }
            save(store, r, row);
            return ok(null);
        });
        s.route("DELETE", "/api/front/address/delete/{id}", true, r -> {
            JsonObject row = find(store, r, r.var("id"));
            if (row == null) {
                return fail(500, "地址不存在");
            }
            store.table("addresses").remove(row);
            return ok(null);
        });
    }

    private static JsonArray mine(Store store, StandInServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("addresses")) {
            if (e.getAsJsonObject().get("userId").equals(r.user.get("userId"))) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject find(Store store, StandInServer.Req r, String id) {
        for (JsonElement e : mine(store, r)) {
            if (e.getAsJsonObject().get("addressId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Copies the sent fields onto the row; a new default clears the user's other defaults. */
    private static void save(Store store, StandInServer.Req r, JsonObject row) {
        JsonObject body = r.json();
        for (String k : KEYS) {
            if (body.has(k)) {
                row.add(k, body.get(k));
            }
        }
        if (row.get("isDefault").getAsBoolean()) {
            for (JsonElement e : mine(store, r)) {
                e.getAsJsonObject().addProperty("isDefault", false);
            }
            row.addProperty("isDefault", true);
        }
    }
}
