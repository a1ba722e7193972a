/*
 * Replacement for the publisher's SDK (com.pritatix.sdk): a small label over the activity that
 * tells the SDK runs in its test environment.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TipsTestingViewUtil {
    private static TextView label;

    public static void show(Activity activity) {
        dismiss();
        label = new TextView(activity);
        label.setText("SDK测试环境");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.RED);
        activity.addContentView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public static void dismiss() {
        if (label != null && label.getParent() != null) {
            ((ViewGroup) label.getParent()).removeView(label);
        }
        label = null;
    }
}
