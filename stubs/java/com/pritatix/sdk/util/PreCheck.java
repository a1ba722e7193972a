/*
 * Replacement for the publisher's SDK (com.pritatix.sdk): blank checks of strings; blank means
 * null, empty or white space only.
 */
package com.pritatix.sdk.util;

public class PreCheck {
    public static boolean isAnyBlankOrNull(String... values) {
        for (String value : values) {
            if (value == null || value.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNoneBlankOrNull(String... values) {
        return !isAnyBlankOrNull(values);
    }
}
