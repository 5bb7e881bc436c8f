package com.alibaba.fastjson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the JSON library's object, held as a Gson tree.
 */
public class JSONObject extends JSON {
    private final JsonObject object;

    public JSONObject() {
        this(new JsonObject());
    }

    JSONObject(JsonObject object) {
        this.object = object;
    }

    public void put(String key, Object value) {
        object.add(key, GSON.toJsonTree(value));
    }

    /** A text value as it is; any other value as JSON text. */
    public String getString(String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public JSONObject getJSONObject(String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : new JSONObject(element.getAsJsonObject());
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
