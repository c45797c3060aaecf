package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.fail;
import static com.ss.kuxiao.server.StandInServer.ok;
import static com.ss.kuxiao.server.StandInServer.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's messages (table "news": newsId, userId, newsType 1 order / 2 car / 3 system, subType,
 * readStatus 0/1, …). System messages (type 3) form one group whatever their subType.
 */
class NewsRoutes {

    static void register(StandInServer s) {
        Store store = s.store;
        // Answered without login too (the main screen asks before anyone logs in): data is null then.
        s.route("GET", "/api/front/news/areThereUnread", false, r -> {
            if (r.user == null) {
                return ok(null);
            }
            boolean unread = false;
            for (JsonElement e : store.table("news")) {
                JsonObject n = e.getAsJsonObject();
                unread |= n.get("userId").equals(r.user.get("userId")) && n.get("readStatus").getAsInt() == 0;
            }
            return ok(Collections.singletonMap("areThereUnread", unread));
        });
        // One entry per group the user has messages in: {newsType, subType (0 for system), count unread}.
        s.route("GET", "/api/front/news/readStatusCount", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject n : mine(store, r, null, null)) {
                int type = n.get("newsType").getAsInt();
                int sub = type == 3 ? 0 : n.get("subType").getAsInt();
                JsonObject group = null;
                for (JsonElement g : out) {
                    if (g.getAsJsonObject().get("newsType").getAsInt() == type && g.getAsJsonObject().get("subType").getAsInt() == sub) {
                        group = g.getAsJsonObject();
                    }
                }
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("newsType", type);
                    group.addProperty("subType", sub);
                    group.addProperty("count", 0);
                    out.add(group);
                }
                group.addProperty("count", group.get("count").getAsInt() + (n.get("readStatus").getAsInt() == 0 ? 1 : 0));
            }
            return ok(out);
        });
        // Newest first, paged; subType is ignored for system messages.
        s.route("GET", "/api/front/news/list", true, r -> {
            List<JsonObject> list = mine(store, r, r.q("newsType"), r.q("subType"));
            list.sort(Comparator.comparing((JsonObject n) -> n.get("createTime").getAsString()).reversed());
            JsonArray all = new JsonArray();
            list.forEach(all::add);
            return rows(all, r);
        });
        s.route("GET", "/api/front/news/getInfo/{id}", true, r -> {
            JsonObject n = find(store, r, r.var("id"));
            return n == null ? fail(500, "消息不存在") : ok(n);
        });
        s.route("DELETE", "/api/front/news/remove/{id}", true, r -> {
            JsonObject n = find(store, r, r.var("id"));
            if (n == null) {
                return fail(500, "消息不存在");
            }
            store.table("news").remove(n);
            return ok(null);
        });
        // Marks a group read: {"newsType","subType"}, or {"newsType":3} for the system messages.
        s.route("PUT", "/api/front/news/userClick", true, r -> {
            JsonObject body = r.json();
            String sub = body.has("subType") ? body.get("subType").getAsString() : null;
            for (JsonObject n : mine(store, r, body.get("newsType").getAsString(), sub)) {
                n.addProperty("readStatus", 1);
            }
            return ok(null);
        });
    }

    /** The user's messages, of this type and subType when given (subType not for system ones). */
    private static List<JsonObject> mine(Store store, StandInServer.Req r, String type, String sub) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("userId").equals(r.user.get("userId"))
                    && (type == null || n.get("newsType").getAsString().equals(type))
                    && (sub == null || "3".equals(type) || n.get("subType").getAsString().equals(sub))) {
                out.add(n);
            }
        }
        return out;
    }

    private static JsonObject find(Store store, StandInServer.Req r, String id) {
        for (JsonObject n : mine(store, r, null, null)) {
            if (n.get("newsId").getAsString().equals(id)) {
                return n;
            }
        }
        return null;
    }
}
