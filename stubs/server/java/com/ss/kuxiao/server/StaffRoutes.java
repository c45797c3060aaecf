package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.fail;
import static com.ss.kuxiao.server.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A company's staff ("staff": corporateId, userId, roleId 4 业务员 / 3 管理员, createTime), the join
 * applications ("staffApplies": status 0 pending, 1 approved, -1 rejected), the quota of 业务员
 * (corporates.staffQuota) and the team (the company's staff with their vip level).
 */
class StaffRoutes {

    static void register(StandInServer s) {
        Store store = s.store;
        // roleId 4 lists the 业务员; the 全部员工 tab sends 5 and gets every staff member.
        s.route("GET", "/api/front/staff/getStaff", true, r -> {
            String company = company(r.user);
            if (company == null) {
                return fail(500, "您还未加入企业");
            }
            JsonArray rows = new JsonArray();
            for (JsonObject st : staff(store, company)) {
                if (!"4".equals(r.q("roleId")) || st.get("roleId").getAsInt() == 4) {
                    rows.add(member(store, st));
                }
            }
            return ok(Collections.singletonMap("rows", rows));
        });
        s.route("GET", "/api/front/staff/getStaffQuantity", true, r -> {
            String company = company(r.user);
            return company == null ? fail(500, "您还未加入企业") : ok(Collections.singletonMap("surplus", surplus(store, company)));
        });
        s.route("GET", "/api/front/staff/list", true, r -> {
            String company = company(r.user);
            if (company == null) {
                return fail(500, "您还未加入企业");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : StandInServer.where(store.table("staffApplies"), r, "status")) {
                if (e.getAsJsonObject().get("corporateId").getAsString().equals(company)) {
                    rows.add(member(store, e.getAsJsonObject()));
                }
            }
            return ok(Collections.singletonMap("rows", rows));
        });
        s.route("PUT", "/api/front/staff", true, r -> {
            JsonObject body = r.json();
            JsonObject apply = body.has("applyId") ? store.find("staffApplies", "applyId", body.get("applyId").getAsString()) : null;
            String company = company(r.user);
            if (apply == null || company == null || !apply.get("corporateId").getAsString().equals(company)) {
                return fail(500, "申请不存在");
            }
            int status = body.has("status") ? body.get("status").getAsInt() : 0;
            if (status != 1 && status != -1) {
                return fail(500, "请选择审核结果");
            }
            if (status == 1) {
                if (apply.get("roleId").getAsInt() == 4 && surplus(store, company) <= 0) {
                    return fail(500, "员工名额不足");
                }
                JsonObject st = new JsonObject();
                st.add("corporateId", apply.get("corporateId"));
                st.add("userId", apply.get("userId"));
                st.add("roleId", apply.get("roleId"));
                st.addProperty("createTime", now());
                store.insert("staff", "staffId", st);
                JsonObject user = store.find("users", "userId", apply.get("userId").getAsString());
                user.add("corporateId", apply.get("corporateId"));
                user.add("corporateName", store.find("corporates", "corporateId", company).get("corporateName"));
            }
            apply.addProperty("status", status);
            return ok(null);
        });
        s.route("POST", "/api/front/staff/apply", true, r -> {
            JsonObject body = r.json();
            if (!body.has("corporateId") || store.find("corporates", "corporateId", body.get("corporateId").getAsString()) == null) {
                return fail(500, "企业不存在");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("corporateId", body.get("corporateId").getAsInt());
            apply.add("userId", r.user.get("userId"));
            apply.addProperty("roleId", body.has("roleId") ? body.get("roleId").getAsInt() : 4);
            apply.addProperty("status", 0);
            apply.addProperty("createTime", now());
            store.insert("staffApplies", "applyId", apply);
            return ok(null);
        });
        s.route("GET", "/api/front/user/getTeam", true, r -> {
            String company = company(r.user);
            JsonArray rows = new JsonArray();
            if (company != null) {
                for (JsonObject st : staff(store, company)) {
                    rows.add(member(store, st));
                }
            }
            return ok(Collections.singletonMap("rows", rows));
        });
    }

    /** The user's corporateId as a string, or null when the user has no company. */
    static String company(JsonObject user) {
        JsonElement id = user.get("corporateId");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    private static List<JsonObject> staff(Store store, String company) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table("staff")) {
            if (e.getAsJsonObject().get("corporateId").getAsString().equals(company)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static int surplus(Store store, String company) {
        int used = 0;
        for (JsonObject st : staff(store, company)) {
            used += st.get("roleId").getAsInt() == 4 ? 1 : 0;
        }
        return store.find("corporates", "corporateId", company).get("staffQuota").getAsInt() - used;
    }

    /** A staff or application row with the user's name, phone, avatar and vip. */
    private static JsonObject member(Store store, JsonObject row) {
        JsonObject v = row.deepCopy();
        JsonObject user = store.find("users", "userId", row.get("userId").getAsString());
        for (String k : new String[]{"nickName", "phonenumber", "avatar", "vip"}) {
            v.add(k, user.get(k));
        }
        return v;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
