package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.fail;
import static com.ss.kuxiao.server.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The Mine tab and its screens: order/contract/vehicle counts (tables "orders": buyerId, sellerId,
 * status 2 = done; "contracts": userId, contractType 1..4; "vehicles": userId, auditStatus 0 under
 * review / 1 shown / 2 off), the user's company ("corporates"), the about texts ("about"), the share
 * link ("share"), the help problems ("problems": parentId 0 = group) and the avatar upload/update.
 */
class MineRoutes {

    static void register(StandInServer s) {
        Store store = s.store;
        s.route("GET", "/api/front/public/getOrderCount", true, r -> {
            String id = r.user.get("userId").getAsString();
            Map<String, Integer> c = new LinkedHashMap<>();
            c.put("sellOrderTotal", count(store.table("orders"), "sellerId", id, null, null));
            c.put("buyOrderTotal", count(store.table("orders"), "buyerId", id, null, null));
            c.put("sellOrderStatusTotal", count(store.table("orders"), "sellerId", id, "status", "2"));
            c.put("buyOrderStatusTotal", count(store.table("orders"), "buyerId", id, "status", "2"));
            for (int i = 1; i <= 4; i++) {
                c.put("contractTotal" + i, count(store.table("contracts"), "userId", id, "contractType", "" + i));
            }
            for (int i = 1; i <= 3; i++) {
                c.put("vehicleTotal" + i, count(store.table("vehicles"), "userId", id, "auditStatus", "" + (i - 1)));
            }
            return ok(c);
        });
        s.route("POST", "/api/front/corporate/getCorporateInfo", true, r -> {
            String id = StaffRoutes.company(r.user);
            return id == null ? fail(500, "暂无企业信息") : ok(store.find("corporates", "corporateId", id));
        });
        s.route("GET", "/api/front/public/getAboutKuxiao", false, r -> ok(store.one("about")));
        s.route("GET", "/api/common/h5", true,
                r -> ok(Collections.singletonMap("wx", store.one("share").get("wx").getAsString() + "?inviteId=" + r.user.get("userId").getAsString())));
        s.route("GET", "/api/front/problem/list", false, r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : store.table("problems")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("parentId").getAsInt() == 0) {
                    JsonObject g = p.deepCopy();
                    JsonArray children = new JsonArray();
                    for (JsonElement c : store.table("problems")) {
                        if (c.getAsJsonObject().get("parentId").equals(p.get("problemId"))) {
                            children.add(c);
                        }
                    }
                    g.add("children", children);
                    groups.add(g);
                }
            }
            return ok(Collections.singletonMap("rows", groups));
        });
        s.route("GET", "/api/front/problem/get/{id}", false, r -> {
            JsonObject p = store.find("problems", "problemId", r.var("id"));
            return p == null ? fail(500, "问题不存在") : ok(p);
        });
        // The multipart part's bytes are kept in store.files and served under /api/profile/.
        s.route("POST", "/api/common/upload", true, r -> {
            byte[] file = filePart(r.body);
            if (file == null || file.length == 0) {
                return fail(500, "上传文件不能为空");
            }
            String url = "/profile/upload/" + UUID.randomUUID() + ".jpg";
            store.files.put("/api" + url, file);
            JsonObject o = ok(null);
            o.addProperty("url", url);
            o.addProperty("fileName", url);
            return o;
        });
        s.route("PUT", "/api/system/user/updateAvatar", true, r -> {
            JsonObject body = r.json();
            if (!body.has("avatar") || body.get("avatar").getAsString().isEmpty()) {
                return fail(500, "头像地址不能为空");
            }
            r.user.addProperty("avatar", body.get("avatar").getAsString());
            return ok(null);
        });
    }

    private static int count(JsonArray table, String key, String value, String key2, String value2) {
        int n = 0;
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            if (is(row, key, value) && (key2 == null || is(row, key2, value2))) {
                n++;
            }
        }
        return n;
    }

    private static boolean is(JsonObject row, String key, String value) {
        return row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value);
    }

    /** The content of the first part of a multipart/form-data body, or null. */
    static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            return null;
        }
        String boundary = "\r\n" + text.substring(0, eol);
        int start = text.indexOf("\r\n\r\n", eol);
        int end = text.indexOf(boundary, start);
        return start < 0 || end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }
}
