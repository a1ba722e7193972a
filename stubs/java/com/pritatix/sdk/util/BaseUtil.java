/*
 * Replacement for the publisher's SDK (com.pritatix.sdk): logging.
 */
package com.pritatix.sdk.util;

import android.util.Log;

public class BaseUtil {
    public static void logErrorMsg(String tag, String msg) {
        Log.e(tag, msg);
    }
}
