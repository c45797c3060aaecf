/*
 * Stores and reads typed values and JSON-encoded lists in the app's default shared preferences,
 * and offers a cache reset that keeps a few entries. Every method looks up the preferences from
 * the Context it is given; SpUtil passes the application context. Writes use apply. putListData
 * writes a list as a JSON array string, and getListData rebuilds it element by element with Gson.
 * The class passed when reading must therefore match what was stored.
 */
package com.ss.kuxiao.application.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class SpUtilBase {
    /**
     * Created once in getInstance. The class has no other fields, so all state lives in the
     * preferences file.
     */
    private static SpUtilBase uniqueInstance = null;

    private SpUtilBase() {
    }

    public static SpUtilBase getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SpUtilBase();
        }
        return uniqueInstance;
    }

    public void savaLong(Context mContext, String key, long value) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(Context mContext, String key) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing key returns 0, so a stored 0 and an absent key cannot be told apart.
        return prefs.getLong(key, 0);
    }

    public void savaInteger(Context mContext, String key, int value) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putInt(key, value).apply();
    }

    public int getInteger(Context mContext, String key) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getInt(key, 0);
    }

    public int getInteger(Context mContext, String key, int def) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getInt(key, def);
    }

    public void savaBoolean(Context mContext, String key, boolean value) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(Context mContext, String key) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing key gives an empty string, never null.
        return prefs.getString(key, "");
    }

    public void remove(Context mContext, String key) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().remove(key).apply();
    }

    public void savaString(Context mContext, String key, String value) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(Context mContext, String key) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing key reads as false, the same as a stored false.
        return prefs.getBoolean(key, false);
    }

    public static <T> boolean putListData(Context context, String tag, List<T> dataList) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // An empty list is stored as an empty string and counts as success; getListData turns that
        // string back into an empty list.
        if (dataList.size() == 0) {
            editor.putString(tag, "");
            editor.apply();
            return true;
        }
        // The element type comes from the first element only. A null first element throws
        // NullPointerException here, outside the try block, so it reaches the caller.
        String type = dataList.get(0).getClass().getSimpleName();
        JsonArray array = new JsonArray();
        boolean result = false;
        try {
            // Boolean, Long, Float, String and Integer are stored as JSON primitives; any other
            // type, Double included, goes through Gson's object tree.
            switch (type) {
                case "Boolean":
                    for (int i = 0; i < dataList.size(); i++) {
                        // Skips values already in the array, so ["a","b","a"] is stored as
                        // ["a","b"], in order of first appearance.
                        if (!array.contains(new JsonPrimitive((Boolean) dataList.get(i)))) {
                            array.add((Boolean) dataList.get(i));
                        }
                    }
                    break;
                case "Long":
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!array.contains(new JsonPrimitive((Long) dataList.get(i)))) {
                            array.add((Long) dataList.get(i));
                        }
                    }
                    break;
                case "Float":
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!array.contains(new JsonPrimitive((Float) dataList.get(i)))) {
                            array.add((Float) dataList.get(i));
                        }
                    }
                    break;
                case "String":
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!array.contains(new JsonPrimitive((String) dataList.get(i)))) {
                            array.add((String) dataList.get(i));
                        }
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!array.contains(new JsonPrimitive((Integer) dataList.get(i)))) {
                            array.add((Integer) dataList.get(i));
                        }
                    }
                    break;
                default:

                    Gson gson = new Gson();
                    for (int i = 0; i < dataList.size(); i++) {
                        // Duplicates are judged by equal JSON trees, so two distinct objects with
                        // the same field values collapse into one entry.
                        if (!array.contains(gson.toJsonTree(dataList.get(i)))) {

                            array.add(gson.toJsonTree(dataList.get(i)));
                        }
                    }
                    break;
            }
            // Reached only after every element has been converted, so a failure never leaves a
            // partial array stored.
            editor.putString(tag, array.toString());
            result = true;

        } catch (Exception e) {
            // If a later element has a different type from the first, its cast fails and control
            // lands here. Nothing is put, apply commits an empty edit, the earlier stored value
            // stays, and false is returned.
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }

    public static <T> List<T> getListData(Context context, String tag, Class<T> cls) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        List<T> dataList = new ArrayList<>();
        String strJson = prefs.getString(tag, "");
        // Covers both a missing key and the empty string written for an empty list.
        if (strJson.equals("")|| strJson.length()<=0) {
            return dataList;
        }
        Gson gson = new Gson();
        // A stored value that is not a JSON array makes getAsJsonArray throw, and nothing here
        // catches it.
        JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
        for (JsonElement elem : array) {
            // Each element is converted to cls. For lists saved as JSON primitives, cls must be
            // the matching boxed type or String.
            dataList.add(gson.fromJson(elem, cls));
        }
        return dataList;
    }

    /**
     * 清除缓存
     * */
    public void clearCache(Context context){
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        // The kept values must be read before the clear below, because the clear drops them from
        // the store.
        boolean isInstall=  prefs.getBoolean(SharedPreferanceKey.IS_INSTALL,false);
        // Read through SpUtil, which reaches the same default preferences via the application
        // context.
        boolean isTcp= SpUtil.getInstance().getBoolean(SharedPreferanceKey.IS_TCP);
        String advertising=  prefs.getString(SharedPreferanceKey.ADVERTISING,"");
        String advertising2=  prefs.getString(SharedPreferanceKey.ADVERTISING2,"");
        String advertisingList=  prefs.getString(SharedPreferanceKey.ADVERTISING_LIST,"");
        int pictureId=  prefs.getInt(SharedPreferanceKey.PICTUREID,0);
        // The clear and the rewrites below are separate apply calls. They reach memory in call
        // order, so later reads see the kept values.
        prefs.edit().clear().apply();
        getInstance().savaBoolean(context, SharedPreferanceKey.IS_INSTALL, isInstall);
        getInstance().savaBoolean(context, SharedPreferanceKey.IS_TCP, isTcp);
        getInstance().savaString(context,SharedPreferanceKey.ADVERTISING,advertising);
        getInstance().savaString(context,SharedPreferanceKey.ADVERTISING2,advertising2);
        getInstance().savaString(context,SharedPreferanceKey.ADVERTISING_LIST,advertisingList);
        // Keys that were absent before the reset come back with defaults: a never-saved PICTUREID
        // is written as 0, and a missing ADVERTISING as an empty string.
        getInstance().savaInteger(context,SharedPreferanceKey.PICTUREID,pictureId);
    }


}
