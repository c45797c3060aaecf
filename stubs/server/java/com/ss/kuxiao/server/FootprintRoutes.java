package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.ok;
import static com.ss.kuxiao.server.StandInServer.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The user's browsing history (table "footprints": footprintId, userId, vehicleId, visitTime) and
 * the list of the user's favourites (table "favorites", kept by VehicleRoutes). Both answer the
 * vehicles as VehicleRoutes shows them; a footprint row also carries its footprintId.
 */
class FootprintRoutes {

    static void register(StandInServer s) {
        Store store = s.store;
        // Latest visit first.
        s.route("GET", "/api/front/footprint/list", true, r -> {
            List<JsonObject> mine = own(store, "footprints", r.user);
            mine.sort(Comparator.comparing((JsonObject f) -> f.get("visitTime").getAsString()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject f : mine) {
                JsonObject v = vehicle(store, f, r.user);
                if (v != null) {
                    v.add("footprintId", f.get("footprintId"));
                    out.add(v);
                }
            }
            return rows(out, r);
        });
        // ids joined with ","; only the user's own footprints are removed.
        s.route("DELETE", "/api/front/footprint/delete/{ids}", true, r -> {
            List<String> ids = Arrays.asList(r.var("ids").split(","));
            for (JsonObject f : own(store, "footprints", r.user)) {
                if (ids.contains(f.get("footprintId").getAsString())) {
                    store.table("footprints").remove(f);
                }
            }
            return ok(null);
        });
        s.route("GET", "/api/front/favorite/list", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : own(store, "favorites", r.user)) {
                JsonObject v = vehicle(store, f, r.user);
                if (v != null) {
                    out.add(v);
                }
            }
            return rows(out, r);
        });
    }

    private static List<JsonObject> own(Store store, String table, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table(table)) {
            if (e.getAsJsonObject().get("userId").equals(user.get("userId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject vehicle(Store store, JsonObject row, JsonObject user) {
        JsonObject v = store.find("vehicles", "vehicleId", row.get("vehicleId").getAsString());
        return v == null ? null : VehicleRoutes.view(store, v, user);
    }
}
