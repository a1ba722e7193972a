/*
 * Stand-in for the publisher's analytics service (Shushu, not rebuilt): each report is logged with
 * tag "Shushu".
 */
package com.pritatix.sdk.business.shushu;

import android.app.Activity;
import android.util.Log;

public class ShushuLogHelper {
    private static final ShushuLogHelper INSTANCE = new ShushuLogHelper();

    public static ShushuLogHelper getInstance() {
        return INSTANCE;
    }

    public void interfaceReport(Activity activity, String name, String param, String result) {
        Log.i("Shushu", "interface " + name + " param=" + param + " result=" + result);
    }

    public void sdkReport(Activity activity, String event, String json) {
        Log.i("Shushu", event + ": " + json);
    }
}
