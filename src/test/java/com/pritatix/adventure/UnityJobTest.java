/*
 * Base class for the MainActivity tests. Before each test it clears the kept login user, starts
 * MainActivity with create, start and resume, and waits for start-up work to finish. The helpers
 * read what reached Unity: last settles and then gives the newest message to a PritatixSdk method,
 * json parses that message, and lastPage gives the URL loaded in the newest dialog's web view.
 */
package com.pritatix.adventure;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.pritatix.host.UnityHost;
import com.pritatix.sdk.SdkConfigManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Starts the game as Unity does and reads what reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityJobTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // The SdkConfigManager instance is reached through getInstanse; clearing its user here
        // makes every test start logged out.
        SdkConfigManager.getInstanse().setLoginUser(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        UnityHost.settle();
    }

    /** The last message sent to the Unity method of "PritatixSdk". */
    protected static String last(String method) throws Exception {
        // Settling first lets messages that are still queued, or waiting on the asset reader,
        // arrive before the search.
        UnityHost.settle();
        List<String> sent = UnityHost.sent();
        String prefix = "PritatixSdk." + method + ": ";
        // Searches from the end, so the newest matching message wins.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).startsWith(prefix)) {
                return sent.get(i).substring(prefix.length());
            }
        }
        throw new AssertionError("nothing sent to " + method + " in " + sent);
    }

    protected static JSONObject json(String method) throws Exception {
        return new JSONObject(last(method));
    }

    /** The URL of the web page shown last. */
    protected static String lastPage() {
        // Expects the newest dialog to hold a WebView as the first child of its content, and fails
        // otherwise.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }
}
