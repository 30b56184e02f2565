/*
 * Copies a JSONObject's top-level entries into a caller's map as strings.
 */
package com.zalredor.util;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * 把 json 的每个键放入 map，值一律为 String，JSON null 记为 ""
     */
    public static void getJsonToMap(JSONObject json, Map<String, Object> map) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects and arrays become their JSON text through toString; keys already in
            // the map are overwritten.
            map.put(key, json.isNull(key) ? "" : json.opt(key).toString());
        }
    }
}
