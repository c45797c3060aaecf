/*
 * Parses the reply text again on each call, so a failed or non-object parse reads as missing for
 * every getter. String getters go through text and read an absent value as "". getCode reads an
 * absent value as -1, getRows as null and getSurplus as 0.
 */
package com.ss.kuxiao.application.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * @类说明 读取接口返回的 JSON
 * Replies look like {"code":200,"msg":"…","data":…} or, for lists,
 * {"code":200,"msg":"…","rows":[…],"total":N}. A named field (token, uuid, url, surplus…) is read
 * from the top level, or else from data. Missing values read as "" (or 0 for numbers).
 */
public class JSONUtil {

    public static final int SUCCESS = 200;

    public static boolean isStatus(String json) {
        return getCode(json) == SUCCESS;
    }

    public static int getCode(String json) {
        JsonElement e = get(json, "code");
        try {
            // A numeric string such as "200" also reads as 200; any value that is not a number
            // gives -1.
            return e == null ? -1 : e.getAsInt();
        } catch (RuntimeException ex) {
            return -1;
        }
    }

    public static String getMessage(String json) {
        return text(get(json, "msg"));
    }

    /** data 的内容：字符串原样返回，对象或数组返回其 JSON */
    public static String getData(String json) {
        return text(get(json, "data"));
    }

    /** rows 数组的 JSON（顶层或 data.rows） */
    public static String getRows(String json) {
        JsonElement e = get(json, "rows");
        return e == null ? null : e.toString();
    }

    public static String getToken(String json) {
        return text(get(json, "token"));
    }

    public static String getUuid(String json) {
        return text(get(json, "uuid"));
    }

    public static String getUrl(String json) {
        return text(get(json, "url"));
    }

    public static String getWx(String json) {
        return text(get(json, "wx"));
    }

    public static String getContent(String json) {
        return text(get(json, "content"));
    }

    public static String getAmount(String json) {
        return text(get(json, "amount"));
    }

    public static String getCount(String json) {
        return text(get(json, "count"));
    }

    public static String getPhone(String json) {
        return text(get(json, "phone"));
    }

    public static int getSurplus(String json) {
        JsonElement e = get(json, "surplus");
        // Unlike getCode, nothing here catches a value that is not a number, so getAsInt's
        // exception reaches the caller.
        return e == null ? 0 : e.getAsInt();
    }

    private static JsonElement get(String json, String key) {
        JsonObject o;
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            o = root.getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        JsonElement e = o.get(key);
        // The top level wins; data is searched only when the key is absent or JSON null there,
        // e.g. {"code":200,"data":{"token":"t"}} gives t.
        if ((e == null || e.isJsonNull()) && o.get("data") != null && o.get("data").isJsonObject()) {
            e = o.getAsJsonObject("data").get(key);
        }
        // A JSON null found in data is returned as null, the same as a missing key.
        return e == null || e.isJsonNull() ? null : e;
    }

    private static String text(JsonElement e) {
        if (e == null) {
            return "";
        }
        // Primitives come back without quotes, so 12 gives "12" and "ok" gives ok; objects and
        // arrays come back as JSON text.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
