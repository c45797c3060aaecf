/*
 * Each call builds a new Gson that both parses and writes Date fields with that one fixed pattern.
 */
package com.ss.kuxiao.application.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * @类说明 读取接口数据的 Gson，日期格式 yyyy-MM-dd HH:mm:ss
 */
public class TTSGson {

    public static Gson buildGson() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }
}
