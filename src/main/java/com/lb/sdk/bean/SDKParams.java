/*
 * Wraps a string map with lookups that do not throw: a null map is replaced by an empty HashMap,
 * and getInt falls back to 0.
 */
package com.lb.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * assets中SDK参数文件的内容（gameID、appID、agent等），按键取值
 */
public class SDKParams {

    private Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    /**
     * 没有该键或不是数字时返回0
     */
    public int getInt(String key) {
        String value = getString(key);
        try {
            // The value is trimmed before parsing, so " 42 " gives 42, while "4.2" fails and gives
            // 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 没有该键时返回null
     */
    public String getString(String key) {
        return configs.get(key);
    }
}
