package com.alibaba.fastjson;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * Stand-in for the JSON library's entry point, handing on to Gson.
 */
public abstract class JSON {
    static final Gson GSON = new Gson();

    public static JSONObject parseObject(String text) {
        return new JSONObject(JsonParser.parseString(text).getAsJsonObject());
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return GSON.fromJson(json.toString(), clazz);
    }
}
