/*
 * Replacement for the publisher's SDK (com.pritatix.sdk): shared constants.
 */
package com.pritatix.sdk.util;

public class ConstantUtil {
    public static final String TAG = "PritatixSDK";
}
