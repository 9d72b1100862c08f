/*
 * Converts between org.json trees and plain Java collections in both directions, by recursion.
 * jsonToMap walks a JSONObject into HashMaps, ArrayLists and leaf values. getJsonFromMap walks a
 * Map back, turning nested Maps and Lists into JSONObjects and JSONArrays. JSON null and Java null
 * are mapped onto each other.
 */
package com.lb.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON与Map互转：对象转为Map，数组转为List，嵌套同样转换
 */
public class JsonUtil {

    /**
     * 解析JSON对象字符串，不是合法JSON对象时抛出JSONException
     */
    public static Map<String, Object> jsonToMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    public static JSONObject getJsonFromMap(Map<?, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys pass through String.valueOf, so a null key becomes "null" and an Integer key 1
            // becomes "1".
            json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
        }
        return json;
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Results go into a HashMap, so the key order of the JSON text is not kept.
            map.put(key, fromJson(json.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    private static Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            return getJsonFromMap((Map<?, ?>) value);
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Java null becomes JSONObject.NULL, so a key with a null value stays in the output
        // instead of being dropped by put. Strings, numbers and booleans pass through unchanged.
        return value == null ? JSONObject.NULL : value;
    }
}
