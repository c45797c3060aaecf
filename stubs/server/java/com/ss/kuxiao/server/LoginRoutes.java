package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.fail;
import static com.ss.kuxiao.server.StandInServer.ok;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collections;

/**
 * Sign-in by SMS code and WeChat, phone registration and the forgotten password. Every path that
 * takes a code checks it against the uuid of its send (Store.checkSms).
 */
class LoginRoutes {

    static void register(StandInServer s) {
        Store store = s.store;
        s.route("POST", "/api/front/public/smsLogin", false, r -> {
            JsonObject b = r.json();
            if (!codeOk(store, b)) {
                return fail(500, "验证码错误");
            }
            JsonObject user = store.find("users", "phonenumber", str(b, "mobile"));
            return user == null ? fail(500, "该手机号未注册") : token(store, user);
        });
        s.route("POST", "/api/front/public/smsLoginAndSavePhone", false, r -> {
            JsonObject b = r.json();
            return codeOk(store, b) ? token(store, userFor(store, str(b, "mobile"))) : fail(500, "验证码错误");
        });
        s.route("POST", "/api/front/public/registerPhone", false, r -> {
            JsonObject b = r.json();
            String error = passwordError(store, b);
            if (error != null) {
                return fail(500, error);
            }
            JsonObject user = userFor(store, str(b, "mobile"));
            user.addProperty("email", str(b, "email"));
            user.addProperty("password", str(b, "password"));
            return ok(null);
        });
        s.route("POST", "/api/front/public/updatePassword", false, r -> {
            JsonObject b = r.json();
            String error = passwordError(store, b);
            JsonObject user = store.find("users", "phonenumber", str(b, "mobile"));
            if (error == null && user == null) {
                error = "该手机号未注册";
            }
            if (error != null) {
                return fail(500, error);
            }
            user.addProperty("password", str(b, "password"));
            return ok(null);
        });
        // 1004: a WeChat account never seen; 1005: known, but no phone bound yet.
        s.route("POST", "/api/front/public/weChatLogin", false, r -> {
            JsonObject user = store.find("users", "unionid", str(r.json(), "unionid"));
            if (user == null) {
                return fail(1004, "请绑定手机号");
            }
            if (str(user, "phonenumber").isEmpty()) {
                return fail(1005, "请绑定手机号");
            }
            return token(store, user);
        });
        s.route("POST", "/api/front/public/addUserBasic", false, r -> {
            JsonObject b = r.json();
            if (!codeOk(store, b)) {
                return fail(500, "验证码错误");
            }
            JsonObject user = userFor(store, str(b, "mobile"));
            user.addProperty("unionid", str(b, "unionid"));
            if (b.has("nickName")) {
                user.addProperty("nickName", str(b, "nickName"));
            }
            if (b.has("avatarUrl")) {
                user.addProperty("avatar", str(b, "avatarUrl"));
            }
            return token(store, user);
        });
        s.route("POST", "/api/front/public/smsLoginAndSave", false, r -> {
            JsonObject b = r.json();
            if (!codeOk(store, b)) {
                return fail(500, "验证码错误");
            }
            // The phone's account takes the unionid; a WeChat-only account without a phone goes.
            JsonObject wx = store.find("users", "unionid", str(b, "unionid"));
            JsonObject user = store.find("users", "phonenumber", str(b, "mobile"));
            if (user == null && wx != null) {
                user = wx;
                user.addProperty("phonenumber", str(b, "mobile"));
            } else if (user == null) {
                user = userFor(store, str(b, "mobile"));
            } else if (wx != null && wx != user) {
                store.remove("users", "userId", str(wx, "userId"));
            }
            user.addProperty("unionid", str(b, "unionid"));
            return token(store, user);
        });
    }

    private static boolean codeOk(Store store, JsonObject b) {
        return store.checkSms(str(b, "mobile"), str(b, "uuid"), str(b, "code"));
    }

    /** The error of a code + password + repassword body, or null. */
    private static String passwordError(Store store, JsonObject b) {
        if (!codeOk(store, b)) {
            return "验证码错误";
        }
        return str(b, "password").equals(str(b, "repassword")) ? null : "两次输入的密码不一致";
    }

    /** The user with this phone, or a new ordinary member (vip 1) with it. */
    private static JsonObject userFor(Store store, String mobile) {
        JsonObject user = store.find("users", "phonenumber", mobile);
        if (user != null) {
            return user;
        }
        user = new JsonObject();
        user.addProperty("phonenumber", mobile);
        user.addProperty("password", "");
        user.addProperty("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.add("avatar", JsonNull.INSTANCE);
        user.addProperty("vip", 1);
        user.add("vipExpirationDate", JsonNull.INSTANCE);
        user.add("corporateId", JsonNull.INSTANCE);
        user.add("corporateName", JsonNull.INSTANCE);
        return store.insert("users", "userId", user);
    }

    private static JsonObject token(Store store, JsonObject user) {
        return ok(Collections.singletonMap("token", store.login(user)));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
