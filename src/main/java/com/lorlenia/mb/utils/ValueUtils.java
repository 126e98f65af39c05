/*
 * Treats null, "" and the literal text "null" as empty; whitespace alone is not empty.
 */
package com.lorlenia.mb.utils;

public class ValueUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0 || "null".equals(value);
    }
}
