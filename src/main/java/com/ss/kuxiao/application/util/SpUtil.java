/*
 * Gives callers preference access without a Context by forwarding every call to SpUtilBase with
 * the application object from MyApp. The class keeps no state of its own. The shared instance and
 * SpUtilBase therefore read and write the same default preferences. Missing keys come back as 0,
 * false or an empty string, as decided in SpUtilBase.
 */
package com.ss.kuxiao.application.util;

import com.ss.kuxiao.application.application.MyApp;

import java.util.List;

public class SpUtil {
    private static SpUtil uniqueInstance = null;
    private static final String SP_NAME = "bjt_sp";

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static SpUtil getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SpUtil();
        }
        return uniqueInstance;
    }

    /**
     * Writes go through apply in SpUtilBase, so later reads see the value at once while the disk
     * write finishes in the background.
     */
    public void savaLong(String key, long value) {
        SpUtilBase.getInstance().savaLong(MyApp.getApplication(), key, value);
    }

    public long getLong(String key) {
        return SpUtilBase.getInstance().getLong(MyApp.getApplication(), key);
    }

    public void savaInteger(String key, int value) {
        SpUtilBase.getInstance().savaInteger(MyApp.getApplication(), key, value);
    }

    public int getInteger(String key) {
        return SpUtilBase.getInstance().getInteger(MyApp.getApplication(), key);
    }

    /**
     * getInteger(key) yields 0 for a missing key, but this overload returns def; for example,
     * getInteger(k, -1) gives -1 when k was never saved.
     */
    public int getInteger(String key, int def) {
        return SpUtilBase.getInstance().getInteger(MyApp.getApplication(), key, def);
    }

    public void savaBoolean(String key, boolean value) {
        SpUtilBase.getInstance().savaBoolean(MyApp.getApplication(), key, value);
    }

    public String getString(String key) {
        return SpUtilBase.getInstance().getString(MyApp.getApplication(), key);
    }

    public void remove(String key) {
        SpUtilBase.getInstance().remove(MyApp.getApplication(), key);
    }

    public void savaString(String key, String value) {
        SpUtilBase.getInstance().savaString(MyApp.getApplication(), key, value);
    }

    public boolean getBoolean(String key) {
        return SpUtilBase.getInstance().getBoolean(MyApp.getApplication(), key);
    }

  /**
   * Static, unlike the other accessors, so it can be called without getInstance.
   */
  public static <T> boolean putListData(String tag, List<T> dataList) {
        return SpUtilBase.getInstance().putListData(MyApp.getApplication(), tag, dataList);
    }

    public static <T> List<T> getListData(String tag, Class<T> cls) {
        return SpUtilBase.getInstance().getListData(MyApp.getApplication(), tag, cls);
    }

    /**
     * 清除缓存
     * */
    public  void clearCache(){
        // Keeps the install, socket-check and advertising entries and drops everything else.
        SpUtilBase.getInstance().clearCache(MyApp.getApplication());
    }
}
