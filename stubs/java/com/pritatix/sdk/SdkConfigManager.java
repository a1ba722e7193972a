/*
 * Replacement for the publisher's SDK (com.pritatix.sdk): the settings of assets/
 * pritatix_config.json, the service URLs that an environment switch rewrites, and the login user.
 */
package com.pritatix.sdk;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.AssetJsonReader;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SdkConfigManager {
    private static final SdkConfigManager INSTANCE = new SdkConfigManager();
    private static final String CONFIG_FILE = "pritatix_config.json";

    private final Map<String, Map<String, Object>> plugs = new HashMap<>();
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, String> urls = new HashMap<>();
    private JSONObject loginUser;

    public static SdkConfigManager getInstanse() {
        return INSTANCE;
    }

    /** Loads the config file; the callable gets whether it was read. */
    void init(Context context, final Callable<Boolean> loaded) {
        AssetJsonReader.loadJSONFromAssetAsync(context, CONFIG_FILE, new Callable<String>() {
            @Override
            public void call(String text) {
                loaded.call(text != null && parse(text));
            }
        });
    }

    private boolean parse(String text) {
        try {
            JSONObject config = new JSONObject(text);
            properties.clear();
            properties.putAll(toMap(config.optJSONObject("properties")));
            plugs.clear();
            JSONObject plugConfig = config.optJSONObject("plugs");
            for (String name : toMap(plugConfig).keySet()) {
                plugs.put(name, toMap(plugConfig.optJSONObject(name)));
            }
            setAccountUrl(config.optString("accountUrl"));
            setMemberUrl(config.optString("memberUrl"));
            return true;
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, CONFIG_FILE + " is not valid: " + e.getMessage());
            return false;
        }
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
        }
        return map;
    }

    /** The settings of a plug or channel; an empty map for one the config does not name. */
    public Map<String, Object> getPlugConfig(String name) {
        Map<String, Object> config = plugs.get(name);
        return config != null ? config : new HashMap<String, Object>();
    }

    public String getProperty(String key) {
        Object value = properties.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public JSONObject getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(JSONObject loginUser) {
        this.loginUser = loginUser;
    }

    public String getAccountUrl() {
        return urls.get("accountUrl");
    }

    public String getMemberUrl() {
        return urls.get("memberUrl");
    }

    public void setAccountUrl(String url) {
        urls.put("accountUrl", url);
    }

    public void setMemberUrl(String url) {
        urls.put("memberUrl", url);
    }

    public void setLoginUrl(String url) {
        urls.put("loginUrl", url);
    }

    public void setBackupLoginUrl1(String url) {
        urls.put("backupLoginUrl1", url);
    }

    public void setBackupLoginUrl2(String url) {
        urls.put("backupLoginUrl2", url);
    }

    public void setLoginChannelUrl(String url) {
        urls.put("loginChannelUrl", url);
    }

    public void setPayUrl(String url) {
        urls.put("payUrl", url);
    }

    public void setBackupPayUrl1(String url) {
        urls.put("backupPayUrl1", url);
    }

    public void setBackupPayUrl2(String url) {
        urls.put("backupPayUrl2", url);
    }

    public void setLtPayUrl(String url) {
        urls.put("ltPayUrl", url);
    }

    public void setLogmonitorUrl(String url) {
        urls.put("logmonitorUrl", url);
    }

    public void setSdkLogUrl(String url) {
        urls.put("sdkLogUrl", url);
    }

    public void setSkyeyeUrl(String url) {
        urls.put("skyeyeUrl", url);
    }

    public void setNodeUrl(String url) {
        urls.put("nodeUrl", url);
    }

    public void setPaySandbox(String paySandbox) {
        urls.put("paySandbox", paySandbox);
    }
}
