/*
 * Linear search with null-safe equality, so a null element matches a null value and a null array
 * contains nothing.
 */
package com.lb.sdk.utils;

/**
 * 数组工具
 */
public class Arrays {

    /**
     * 数组中是否有与value相等的元素
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
