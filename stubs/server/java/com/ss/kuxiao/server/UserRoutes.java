package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.fail;
import static com.ss.kuxiao.server.StandInServer.ok;

import com.google.gson.JsonObject;

import java.util.Collections;

/** Login, the current user, and the SMS codes (kept in the store, never sent). */
class UserRoutes {

    static void register(StandInServer s) {
        Store store = s.store;
        s.route("POST", "/api/front/public/login", false, r -> {
            JsonObject body = r.json();
            JsonObject user = body.has("mobile") ? store.find("users", "phonenumber", body.get("mobile").getAsString()) : null;
            if (user == null || !body.has("password") || !user.get("password").getAsString().equals(body.get("password").getAsString())) {
                return fail(500, "用户不存在/密码错误");
            }
            return ok(Collections.singletonMap("token", store.login(user)));
        });
        s.route("GET", "/api/front/user/get", true, r -> ok(view(r.user)));
        for (String path : new String[]{"/api/front/public/sendSms", "/api/front/public/regSendSms", "/api/front/public/phoneSendSms"}) {
            s.route("POST", path, false, r -> {
                JsonObject body = r.json();
                if (!body.has("mobile") || body.get("mobile").getAsString().isEmpty()) {
                    return fail(500, "请输入手机号");
                }
                return ok(Collections.singletonMap("uuid", store.sendSms(body.get("mobile").getAsString()).uuid));
            });
        }
    }

    /** The user as the app sees it (no password). */
    static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        return v;
    }
}
