package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

/** The user's messages (table "news": newsId, userId, newsType, subType, readStatus 0/1, …). */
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
    }
}
