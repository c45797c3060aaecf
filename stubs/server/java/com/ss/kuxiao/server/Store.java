package com.ss.kuxiao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in backend's data, in memory: the tables of seed.json (each a JSON array or object),
 * the issued tokens, the SMS codes sent (kept here for tests, never sent) and uploaded files.
 */
public class Store {

    /** One SMS code "sent" to a phone. */
    public static class Sms {
        public final String mobile, uuid, code;

        Sms(String mobile, String uuid, String code) {
            this.mobile = mobile;
            this.uuid = uuid;
            this.code = code;
        }
    }

    private final JsonObject data;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, Sms> sms = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public Store(JsonObject data) {
        this.data = data;
    }

    /** A fresh store from seed.json on the class path. */
    public static Store seed() {
        try (InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(in).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public synchronized JsonObject one(String name) {
        return data.getAsJsonObject(name);
    }

    public synchronized JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds a row with the next free numeric id under idKey. */
    public synchronized JsonObject insert(String table, String idKey, JsonObject row) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, e.getAsJsonObject().get(idKey).getAsInt());
        }
        row.addProperty(idKey, max + 1);
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, String key, String value) {
        JsonObject row = find(table, key, value);
        return row != null && table(table).remove(row);
    }

    /** Issues a token for the user with this userId. */
    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("userId").getAsString());
        return token;
    }

    /** The user a token belongs to, or null. */
    public JsonObject user(String token) {
        String id = tokens.get(token);
        return id == null ? null : find("users", "userId", id);
    }

    /** Stores a new code for the phone and returns it (nothing is sent). */
    public Sms sendSms(String mobile) {
        Sms s = new Sms(mobile, UUID.randomUUID().toString(), String.format("%06d", random.nextInt(1000000)));
        sms.put(s.uuid, s);
        return s;
    }

    public boolean checkSms(String mobile, String uuid, String code) {
        Sms s = uuid == null ? null : sms.get(uuid);
        return s != null && s.mobile.equals(mobile) && s.code.equals(code);
    }
}
