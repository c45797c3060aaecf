package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.fail;
import static com.ss.kuxiao.server.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Collections;
import java.util.UUID;

/**
 * Membership tiers ("vips": vipId 1 普通 / 2 黄金 / 3 超级, price, guidancePrice) with their rights
 * ("vipInterests": the tier that first has it in vipId), and the company certification, which
 * creates or updates the user's company ("corporates"; the Base64 photos become files).
 */
class MemberRoutes {

    static void register(StandInServer s) {
        Store store = s.store;
        s.route("GET", "/api/front/vip/list", false, r -> ok(Collections.singletonMap("rows", store.table("vips"))));
        // A tier has the rights of its own level and of the levels below it.
        s.route("GET", "/api/front/vip/getVip/{id}", false, r -> {
            JsonObject vip = store.find("vips", "vipId", r.var("id"));
            if (vip == null) {
                return fail(500, "会员等级不存在");
            }
            JsonObject v = vip.deepCopy();
            JsonArray rights = new JsonArray();
            for (JsonElement e : store.table("vipInterests")) {
                if (e.getAsJsonObject().get("vipId").getAsInt() <= vip.get("vipId").getAsInt()) {
                    rights.add(e);
                }
            }
            v.add("vipInterests", rights);
            return ok(v);
        });
        s.route("POST", "/api/front/corporate/add", true, r -> {
            JsonObject body = r.json();
            for (String k : new String[]{"corporateName", "unifiedCreditCode", "businessLicense"}) {
                if (!body.has(k) || body.get(k).getAsString().isEmpty()) {
                    return fail(500, "认证资料不完整");
                }
            }
            String id = StaffRoutes.company(r.user);
            JsonObject c = id == null ? null : store.find("corporates", "corporateId", id);
            if (c == null) {
                c = store.insert("corporates", "corporateId", new JsonObject());
                c.addProperty("staffQuota", 5);
            }
            for (String k : body.keySet()) {
                c.add(k, body.get(k));
            }
            for (String k : new String[]{"businessLicense", "doorHeadPhoto", "receptionPhoto", "workshopPhoto"}) {
                c.addProperty(k, file(store, body.get(k)));
            }
            if (body.has("brandAuth")) {
                JsonArray paths = new JsonArray();
                for (JsonElement e : body.getAsJsonArray("brandAuth")) {
                    paths.add(file(store, e));
                }
                c.add("brandAuth", paths);
            }
            c.addProperty("auditStatus", 0);
            r.user.add("corporateId", c.get("corporateId"));
            r.user.add("corporateName", c.get("corporateName"));
            return ok(null);
        });
    }

    /** Keeps a Base64 photo as a file under /api/profile/ and returns its path. */
    private static String file(Store store, JsonElement base64) {
        if (base64 == null || base64.getAsString().isEmpty()) {
            return null;
        }
        String path = "/profile/corporate/" + UUID.randomUUID() + ".png";
        store.files.put("/api" + path, Base64.getMimeDecoder().decode(base64.getAsString()));
        return path;
    }
}
