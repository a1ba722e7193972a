/*
 * Replacement for the publisher's SDK (com.pritatix.sdk), with the members the game calls. Its
 * sign-in, billing, ad, social, game and analytics services are plain stand-ins, not rebuilt: a
 * login is made on the device, an order is never paid, a plug or channel answers when the config
 * names it, scores and achievements are kept in memory, and reports go to ShushuLogHelper.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.SetTestEnvUtil;
import com.pritatix.sdk.util.TipsTestingViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class PritatixSDK {
    private static final PritatixSDK INSTANCE = new PritatixSDK();
    private static final int PERMISSION_REQUEST = 7001;
    private static Callable<Object> notificationListener;

    private Activity activity;
    private IPritaTixCallback initCallback;
    // gameOrder -> orderId of the orders made in this run
    private final Map<String, String> orders = new HashMap<>();
    private final List<Record> scores = new ArrayList<>();
    private final List<Record> achievements = new ArrayList<>();
    private Callable<Map<String, String[]>> permissionCallable;

    /** A score or an achievement kept by the game-service stand-in. */
    private static class Record {
        final String cpKey;
        final String id;
        final long value;

        Record(String cpKey, String id, long value) {
            this.cpKey = cpKey;
            this.id = id;
            this.value = value;
        }
    }

    public static PritatixSDK getInstance() {
        return INSTANCE;
    }

    public static void initSDK(final Activity activity, IPritaTixCallback callback, final Callable<Boolean> initCallable) {
        INSTANCE.activity = activity;
        INSTANCE.initCallback = callback;
        SdkConfigManager.getInstanse().init(activity, new Callable<Boolean>() {
            @Override
            public void call(Boolean loaded) {
                initCallable.call(loaded);
                // An environment recorded before init is applied now.
                SetTestEnvUtil.getInstance().setSdkEev(activity, true);
            }
        });
    }

    public static void setGlobalNotificationListener(Callable<Object> listener) {
        notificationListener = listener;
    }

    // ---- sign-in stand-in ----

    public void login(IPritaTixCallback callback) {
        login("login", androidId(), callback);
    }

    public void qqLogin(IPritaTixCallback callback) {
        login("qq", androidId(), callback);
    }

    public void wxLogin(IPritaTixCallback callback) {
        login("wx", androidId(), callback);
    }

    public void pritatixLogin(IPritaTixCallback callback) {
        login("pritatix", androidId(), callback);
    }

    /** Answers through the callback given to initSDK. */
    public void cloudLogin(String token) {
        if (PreCheck.isAnyBlankOrNull(token)) {
            initCallback.loginCallBack(json("code", -1, "msg", "token is blank").toString());
            return;
        }
        login("cloud", token, initCallback);
    }

    private void login(String type, String seed, IPritaTixCallback callback) {
        String userId = UUID.nameUUIDFromBytes((type + ":" + seed).getBytes(StandardCharsets.UTF_8)).toString();
        JSONObject user = json("code", 0, "type", type, "userId", userId, "token", UUID.randomUUID().toString());
        SdkConfigManager.getInstanse().setLoginUser(user);
        callback.loginCallBack(user.toString());
    }

    /** A null callback answers through the one given to initSDK. */
    public void logout(IPritaTixCallback callback) {
        IPritaTixCallback target = callback != null ? callback : initCallback;
        JSONObject user = SdkConfigManager.getInstanse().getLoginUser();
        if (user == null) {
            target.loginOutCallBack(json("code", -1, "msg", "no user logged in").toString());
            return;
        }
        SdkConfigManager.getInstanse().setLoginUser(null);
        target.loginOutCallBack(json("code", 0, "userId", user.optString("userId")).toString());
    }

    public void switchAccount(IPritaTixCallback callback) {
        logout(callback);
        login(callback);
    }

    public void accountCenter(IPritaTixCallback callback) {
        showAccountPage();
    }

    public void showBindAccountPage() {
        showAccountPage();
    }

    private void showAccountPage() {
        JSONObject user = SdkConfigManager.getInstanse().getLoginUser();
        showWebView(Uri.parse(SdkConfigManager.getInstanse().getAccountUrl()).buildUpon()
                .appendQueryParameter("userId", user == null ? "" : user.optString("userId")).toString());
    }

    // ---- billing stand-in: an order is never paid ----

    public void pay(String payInfo, IPritaTixCallback callback) {
        String gameOrder = null;
        try {
            gameOrder = new JSONObject(payInfo).optString("gameOrder");
        } catch (Exception e) {
            // not JSON: refused below
        }
        if (PreCheck.isAnyBlankOrNull(gameOrder)) {
            callback.payCallBack(json("code", -1, "msg", "payInfo needs a gameOrder").toString());
            return;
        }
        orders.put(gameOrder, UUID.randomUUID().toString());
        callback.payCallBack(orderStatus(gameOrder));
    }

    public void getPayOrderStatus(String gameOrder, Callable<String> callable) {
        callable.call(orderStatus(gameOrder));
    }

    private String orderStatus(String gameOrder) {
        String orderId = orders.get(gameOrder);
        if (orderId == null) {
            return json("code", -1, "gameOrder", gameOrder, "status", "not found").toString();
        }
        return json("code", 0, "gameOrder", gameOrder, "orderId", orderId, "status", "unpaid").toString();
    }

    public void quit(final IPritaTixCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.quitCallBack(json("code", 0, "quit", true).toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.quitCallBack(json("code", 0, "quit", false).toString());
                    }
                })
                .show();
        Log.i(ConstantUtil.TAG, "quit dialog shown");
    }

    // ---- plugs, social and game-service stand-ins ----

    @SuppressWarnings("unchecked")
    public void start(String startKey, Callable callable, String param) {
        if ("ShowPermissionTip".equals(startKey)) {
            permissionCallable = callable;
            activity.requestPermissions(param.split(","), PERMISSION_REQUEST);
            Log.i(ConstantUtil.TAG, "permissions requested: " + param);
            return;
        }
        callable.call(configured(startKey, "plug", param));
    }

    public void eventReport(String plugName, String eventKey, String eventValue, Callable<Object> callable) {
        boolean known = isConfigured(plugName);
        if (known) {
            ShushuLogHelper.getInstance().sdkReport(activity, plugName, json("event_key", eventKey, "event_value", eventValue).toString());
        }
        if (callable != null) {
            callable.call(json("code", known ? 0 : -1, "plug", plugName).toString());
        }
    }

    public void share(String channelName, String param, Callable<String> callable) {
        callable.call(configured(channelName, "channel", param));
    }

    public void invite(String channelName, String param, Callable<String> callable) {
        callable.call(configured(channelName, "channel", param));
    }

    public void connect(String channelName, Callable<Integer> callable) {
        callable.call(isConfigured(channelName) ? 0 : -1);
    }

    public void disconnect(String channelName, Callable<Integer> callable) {
        connect(channelName, callable);
    }

    /** Code 0 with the name and param for a plug or channel the config names, else code -1. */
    private String configured(String name, String kind, String param) {
        if (!isConfigured(name)) {
            return json("code", -1, kind, name, "msg", "not configured").toString();
        }
        return json("code", 0, kind, name, "param", param).toString();
    }

    private static boolean isConfigured(String name) {
        return !SdkConfigManager.getInstanse().getPlugConfig(name).isEmpty();
    }

    public void submitScore(String cpKey, String id, long scoreValue) {
        scores.add(new Record(cpKey, id, scoreValue));
    }

    public void unlockAchievement(String cpKey, String id, int percentCompleted) {
        achievements.add(new Record(cpKey, id, percentCompleted));
    }

    public void showLeaderboards(String id) {
        showRecords("Leaderboards", scores, id);
    }

    public void showAchievements(String id) {
        showRecords("Achievements", achievements, id);
    }

    /** Lists the records of that id, all of them when it is blank, highest value first. */
    private void showRecords(String title, List<Record> records, String id) {
        List<Record> shown = new ArrayList<>();
        for (Record record : records) {
            if (PreCheck.isAnyBlankOrNull(id) || id.equals(record.id)) {
                shown.add(record);
            }
        }
        Collections.sort(shown, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                return Long.compare(b.value, a.value);
            }
        });
        String[] lines = new String[shown.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = shown.get(i).id + " " + shown.get(i).cpKey + ": " + shown.get(i).value;
        }
        new AlertDialog.Builder(activity).setTitle(title).setItems(lines, null).show();
        Log.i(ConstantUtil.TAG, title + " " + String.join(", ", lines));
    }

    public void request(String api, String param, Callable<String> callable) {
        if (PreCheck.isAnyBlankOrNull(api)) {
            callable.call(json("code", -1, "msg", "api is blank").toString());
            return;
        }
        callable.call(json("code", 0, "api", api, "param", param).toString());
    }

    public void getChannelExtInfo(String channelName, String excludeKey, Callable<String> callable) {
        Map<String, Object> ext = new TreeMap<>(SdkConfigManager.getInstanse().getPlugConfig(channelName));
        ext.remove(excludeKey);
        callable.call(new JSONObject(ext).toString());
    }

    public String getPropertiesValue(String key) {
        return SdkConfigManager.getInstanse().getProperty(key);
    }

    // ---- analytics reports ----

    public void levelUpReport(String levelUpInfo, IPritaTixCallback callback) {
        ShushuLogHelper.getInstance().sdkReport(activity, "level_up", levelUpInfo);
    }

    public void loginReport(String loginInfo, IPritaTixCallback callback) {
        ShushuLogHelper.getInstance().sdkReport(activity, "login", loginInfo);
    }

    public void createRoleReport(String roleInfo, IPritaTixCallback callback) {
        ShushuLogHelper.getInstance().sdkReport(activity, "create_role", roleInfo);
    }

    public void activate(IPritaTixCallback callback) {
        ShushuLogHelper.getInstance().sdkReport(activity, "activate", deviceInfo());
    }

    // ---- device and pages ----

    /** The device info in its transport encoding, whatever the argument. */
    public String getDeviceInfo(String encoded) {
        return getDeviceInfo();
    }

    public String getDeviceInfo() {
        return AesUtil.transStr(deviceInfo());
    }

    private String deviceInfo() {
        return json("model", Build.MODEL, "osVer", Build.VERSION.RELEASE, "imei", PhoneUtil.getImei(activity),
                "mac", PhoneUtil.getMac(activity), "androidId", androidId()).toString();
    }

    private String androidId() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void helper(String roleId, String roleName, String areaId, IPritaTixCallback callback) {
        showWebView(Uri.parse(SdkConfigManager.getInstanse().getMemberUrl()).buildUpon()
                .appendQueryParameter("roleId", roleId)
                .appendQueryParameter("roleName", roleName)
                .appendQueryParameter("areaId", areaId).toString());
    }

    public void showHelpPage() {
        showWebView(SdkConfigManager.getInstanse().getMemberUrl());
    }

    /** A web page in a dialog over the game. */
    public void showWebView(String url) {
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.show();
        Log.i(ConstantUtil.TAG, "web page " + url);
    }

    // ---- lifecycle ----

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        TipsTestingViewUtil.dismiss();
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Hands the extras of an intent to the global notification listener. */
    public void onNewIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (notificationListener == null || extras == null) {
            return;
        }
        Map<String, Object> data = new TreeMap<>();
        for (String key : extras.keySet()) {
            data.put(key, extras.get(key));
        }
        notificationListener.call(data);
    }

    /** Completes ShowPermissionTip with the AGREE and DISAGREE permissions. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST || permissionCallable == null) {
            return;
        }
        List<String> agree = new ArrayList<>();
        List<String> disagree = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (granted ? agree : disagree).add(permissions[i]);
        }
        Map<String, String[]> result = new HashMap<>();
        result.put("AGREE", agree.toArray(new String[0]));
        result.put("DISAGREE", disagree.toArray(new String[0]));
        Callable<Map<String, String[]>> callable = permissionCallable;
        permissionCallable = null;
        callable.call(result);
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
