/*
 * Replacement for the publisher's SDK (com.pritatix.sdk): reads an asset off the main thread and
 * hands its text, or null when it is missing, to the callable on the main thread.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pritatix.sdk.callback.Callable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetJsonReader {
    public static void loadJSONFromAssetAsync(final Context context, final String fileName, final Callable<String> callable) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try (InputStream in = context.getAssets().open(fileName)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    text = out.toString(StandardCharsets.UTF_8.name());
                } catch (Exception e) {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "asset not read: " + fileName);
                }
                final String result = text;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callable.call(result);
                    }
                });
            }
        }, "AssetJsonReader").start();
    }
}
