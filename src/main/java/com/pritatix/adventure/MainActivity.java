/*
 * Hosts the Unity player and bridges it to the SDK. Most public capitalized methods post one SDK
 * call to the UI thread with runOnUiThread and return at once. Results come back either through
 * the shared PritatixCallback, which uses fixed Unity method names, or through a per-call Callable
 * that sends to the Unity method the caller named. GetProperties, both GetDeviceInfo overloads and
 * QuitGame run on the calling thread instead. onCreate starts the SDK, and each later lifecycle
 * and system callback is passed on to it after the superclass handler.
 */
package com.pritatix.adventure;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Map;

/**
 * Results reach Unity by UnitySendMessage to the object "PritatixSdk". Where a method takes a
 * callback name, that name is the Unity method, and a null or empty name drops the result.
 */
public class MainActivity extends UnityPlayerActivity {
    /**
     * One instance serves initSDK and the login, payment, account, report and quit calls, so their
     * results reach Unity under PritatixCallback's fixed method names rather than a name the
     * caller chooses.
     */
    private IPritaTixCallback callback = new PritatixCallback();

    /**
     * Set to this in onCreate.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // The Boolean handed to call is not read: Unity's InitCallBack receives "success" whenever
        // the SDK invokes this Callable.
        PritatixSDK.initSDK(this, callback, new Callable<Boolean>() {
            @Override
            public void call(Boolean data) {
                UnityPlayer.UnitySendMessage("PritatixSdk", "InitCallBack", "success");
            }
        });
    }

    /**
     * 云游登录
     */
    public void CloudLogin(final String token) {
        // runOnUiThread runs the task at once when called on the UI thread and otherwise queues
        // it, so in that case CloudLogin returns before cloudLogin has run. The same holds for
        // every method below that wraps its work this way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the token is passed, with no callback argument.
                PritatixSDK.getInstance().cloudLogin(token);
            }
        });

    }

    /**
     * 登录
     */
    public void Login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result is not returned here; it comes back through the shared callback.
                PritatixSDK.getInstance().login(callback);
            }
        });
    }

    /**
     * QQ登录
     */
    public void QQLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().qqLogin(callback);
            }
        });
    }

    /**
     * 微信登录
     */
    public void WxLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // WxLogin, QQLogin and PritatixLogin follow Login's pattern, each with its own SDK
                // entry point.
                PritatixSDK.getInstance().wxLogin(callback);
            }
        });
    }

    /**
     * 支付
     */
    public void Pay(final String payInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // payInfo is passed on as given, untouched by this class, and its result comes
                // back through the shared callback.
                PritatixSDK.getInstance().pay(payInfo, callback);
            }
        });
    }

    /**
     * 账号中心
     */
    public void AccountCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // AccountCenter, SwitchAccount and Logout differ only in the SDK method called,
                // and each passes just the shared callback.
                PritatixSDK.getInstance().accountCenter(callback);
            }
        });
    }

    /**
     * 切换账号
     */
    public void SwitchAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().switchAccount(callback);
            }
        });
    }

    /**
     * 登出
     */
    public void Logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().logout(callback);
            }
        });
    }

    public void Helper(final String roleId, final String roleName, final String areaId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The three role fields are passed in this order with the shared callback, and
                // none of them is checked here.
                PritatixSDK.getInstance().helper(roleId, roleName, areaId, callback);
            }
        });
    }

    /**
     * 激活
     */
    public void Activate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().activate(callback);
            }
        });
    }

    /**
     * 一般问题页面
     */
    public void ShowHelpPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes no callback, so this class reports nothing back to Unity for it.
                PritatixSDK.getInstance().showHelpPage();
            }
        });
    }

    /**
     * 退出
     */
    public void Quit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().quit(callback);
            }
        });
    }

    /**
     * 获取属性
     */
    public String GetProperties(String key) {
        // Runs synchronously on the caller's thread and returns the value directly. Only four keys
        // are answered locally. Any other key, null included because "terminInfo".equals(null) is
        // false, is looked up by the SDK.
        if ("terminInfo".equals(key)) {
            return Build.MODEL;
        } else if ("osVer".equals(key)) {
            return Build.VERSION.RELEASE;
        } else if ("imei".equals(key)) {
            // IMEI and MAC come from PhoneUtil, with this activity as the Context.
            return PhoneUtil.getImei(this);
        } else if ("mac".equals(key)) {
            return PhoneUtil.getMac(this);
        } else {
            return PritatixSDK.getInstance().getPropertiesValue(key);
        }
    }

    /**
     * 等级上报
     */
    public void LevelUpReport(final String levelUpInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // levelUpInfo is passed unparsed; LoginReport and CreateRoleReport below follow
                // the same pattern.
                PritatixSDK.getInstance().levelUpReport(levelUpInfo, callback);
            }
        });
    }

    /**
     * 登录上报
     */
    public void LoginReport(final String loginInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().loginReport(loginInfo, callback);
            }
        });
    }

    /**
     * 创角上报
     */
    public void CreateRoleReport(final String roleInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().createRoleReport(roleInfo, callback);
            }
        });
    }

    /**
     * 事件上报
     */
    @Deprecated
    public void EventReport(final String plugName, final String eventKey, final String eventValue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Casting null to Callable tells the compiler which eventReport overload to use,
                // and no Callable is handed over.
                PritatixSDK.getInstance().eventReport(plugName, eventKey, eventValue, (Callable) null);
            }
        });
    }

    /**
     * 事件上报
     */
    public void EventReport(final String plugName, final String eventKey, final String eventValue, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().eventReport(plugName, eventKey, eventValue, new Callable<Object>() {
                    @Override
                    public void call(Object data) {
                        if (!TextUtils.isEmpty(callback)) {
                            // String.valueOf turns a null result into the text "null" rather than
                            // throwing.
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, String.valueOf(data));
                        }
                    }
                });
            }
        });
    }

    @Deprecated
    public void ShowAd(final String plugName, final String param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This overload always replies to the fixed Unity method "AdCallBack"; unlike the
                // three-argument form, it needs no name from the caller.
                PritatixSDK.getInstance().start(plugName, new Callable<Object>() {
                    @Override
                    public void call(Object data) {
                        UnityPlayer.UnitySendMessage("PritatixSdk", "AdCallBack", String.valueOf(data));
                    }
                }, param);
            }
        });
    }

    public void ShowAd(final String plugName, final String param, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // start takes the key first, then the Callable, then param; Start and
                // ShowPermissionTip use the same call.
                PritatixSDK.getInstance().start(plugName, new Callable<Object>() {
                    @Override
                    public void call(Object data) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, String.valueOf(data));
                        }
                    }
                }, param);
            }
        });
    }

    public void ShowWebView(final String param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().showWebView(param);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle override calls the superclass first and then the matching SDK hook, so
        // UnityPlayerActivity's own handling runs before the SDK's.
        PritatixSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PritatixSDK.getInstance().onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PritatixSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PritatixSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to this running activity is passed on as received.
        PritatixSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code and result is passed on unfiltered.
        PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PritatixSDK.getInstance().onStart();
        // Calls the focus handler with true right after start, instead of waiting for the system's
        // focus event.
        onWindowFocusChanged(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PritatixSDK.getInstance().onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on so the SDK sees each configuration change this activity handles itself instead
        // of being recreated.
        PritatixSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on unfiltered, with the arrays as received.
        PritatixSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void Share(final String channelName, final String param, final String callback) {
        // Share and Invite differ only in the SDK method, and each relays the SDK's String reply
        // unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().share(channelName, param, new Callable<String>() {
                    @Override
                    public void call(String data) {
                        if (!TextUtils.isEmpty(callback)) {
                            // The String result is sent as it is, so a null reaches
                            // UnitySendMessage unchanged.
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, data);
                        }
                    }
                });
            }
        });
    }

    public void Invite(final String channelName, final String param, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().invite(channelName, param, new Callable<String>() {
                    @Override
                    public void call(String data) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, data);
                        }
                    }
                });
            }
        });
    }

    public void Connect(final String channelName, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Integer result is sent as text: 0 becomes "0" and null becomes "null".
                // Disconnect does the same.
                PritatixSDK.getInstance().connect(channelName, new Callable<Integer>() {
                    @Override
                    public void call(Integer data) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, String.valueOf(data));
                        }
                    }
                });
            }
        });
    }

    public void Disconnect(final String channelName, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().disconnect(channelName, new Callable<Integer>() {
                    @Override
                    public void call(Integer data) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, String.valueOf(data));
                        }
                    }
                });
            }
        });
    }

    public void PritatixLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().pritatixLogin(callback);
            }
        });

    }

    /**
     * ShowLeaderboards, ShowAchievements and ShowBindAccountPage take no callback, so nothing
     * returns to Unity from them.
     */
    public void ShowLeaderboards(final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().showLeaderboards(id);
            }
        });
    }

    /**
     * scoreValue is a long and percentCompleted below is an int; both pass through unchecked, with
     * no callback.
     */
    public void SubmitScore(final String cpKey, final String id, final long scoreValue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().submitScore(cpKey, id, scoreValue);
            }
        });
    }

    public void UnlockAchievement(final String cpKey, final String id, final int percentCompleted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().unlockAchievement(cpKey, id, percentCompleted);
            }
        });
    }

    public void ShowAchievements(final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().showAchievements(id);
            }
        });
    }

    public void Request(final String api, final String param, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // api and param go to the SDK as given, and the reply String is sent to the
                // caller's Unity method unchanged.
                PritatixSDK.getInstance().request(api, param, new Callable<String>() {
                    @Override
                    public void call(String data) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, data);
                        }
                    }
                });
            }
        });
    }

    /**
     * excludeKey is passed as given, and the reply String is relayed unchanged.
     */
    public void GetChannelExtInfo(final String channelName, final String excludeKey, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().getChannelExtInfo(channelName, excludeKey, new Callable<String>() {
                    @Override
                    public void call(String data) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, data);
                        }
                    }
                });
            }
        });
    }

    public void GetPayOrderStatus(final String gameOrder, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // gameOrder is passed as given, and the reply is relayed unchanged.
                PritatixSDK.getInstance().getPayOrderStatus(gameOrder, new Callable<String>() {
                    @Override
                    public void call(String data) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, data);
                        }
                    }
                });
            }
        });
    }

    public void ShowBindAccountPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().showBindAccountPage();
            }
        });
    }

    //参数为"1"时返回解密后的结果，否则原样返回
    public String GetDeviceInfo(String encoded) {
        // Only the exact string "1" takes the decrypting path. Both branches pass the argument
        // itself to getDeviceInfo, so the SDK also sees "1".
        if (encoded.equals("1")) {
            String result = PritatixSDK.getInstance().getDeviceInfo(encoded);
            return AesUtil.deTransStr(result);
        } else {
            return PritatixSDK.getInstance().getDeviceInfo(encoded);
        }

    }


    public String GetDeviceInfo() {
        // Returns the SDK's value as it is, on the caller's thread.
        return PritatixSDK.getInstance().getDeviceInfo();
    }

    /**
     * The general form of start: any key reaches the SDK with param, and the result, any Object,
     * is sent through String.valueOf.
     */
    public void Start(final String startKey, final String param, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().start(startKey, new Callable<Object>() {
                    @Override
                    public void call(Object data) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, String.valueOf(data));
                        }
                    }
                }, param);

            }
        });
    }

    //结果格式：同意项以","分隔，之后为"@"和同样以","分隔的拒绝项
    public void ShowPermissionTip(String param, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The start key is the literal "ShowPermissionTip", and the Callable is typed for
                // a map from "AGREE" and "DISAGREE" to arrays of names.
                PritatixSDK.getInstance().start("ShowPermissionTip", new Callable<Map<String,String[]>>() {
                    @Override
                    public void call(Map<String,String[]> data) {
                        String json = "";
                        // A null or empty map sends "" to Unity. Otherwise, with AGREE
                        // {"camera","storage"} and DISAGREE {"phone"}, the string is
                        // "camera,storage@phone"; two empty arrays give "@".
                        if (data != null && data.size() > 0) {
                            String[] agree = data.get("AGREE");
                            // The first loop adds a comma after every item but the last, and the
                            // second adds one before every item but the first; both give the same
                            // layout.
                            for (int i = 0; i < agree.length; i++){
                                if (i == agree.length -1){
                                    json += agree[i];
                                }else {
                                    json += agree[i] +",";
                                }
                            }
                            json += "@";

                            String[] disAgree = data.get("DISAGREE");
                            for (int i = 0; i < disAgree.length; i++){
                                json += (i > 0 ? "," : "") + disAgree[i];
                            }
                        }
                        if (!TextUtils.isEmpty(callback)) {
                            // The name is checked only after the string is built, so an empty name
                            // still builds it but sends nothing.
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, json);
                        }
                    }
                    }, param);
            }
        });
    }

    public void QuitGame(){
        try{
            // Runs on the caller's thread: finish is called and then the process kills itself. If
            // either call throws an Exception, System.exit(0) ends the VM instead.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }catch (Exception e){
            System.exit(0);
        }
    }

    public void SetGlobalNotificationListener(final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A static method, not reached through getInstance.
                PritatixSDK.setGlobalNotificationListener(new Callable<Object>() {
                    @Override
                    public void call(Object data) {
                        if (!TextUtils.isEmpty(callback)) {
                            String result = null;
                            try{
                                // A Map is sent as JSON, so a map of "type" to "push" becomes
                                // {"type":"push"}. Anything else goes through String.valueOf, so
                                // null becomes "null".
                                if (data instanceof Map){
                                    result = new Gson().toJson(data);
                                }else {
                                    result = String.valueOf(data);
                                }
                            }catch (Exception e){
                                // If conversion throws, result stays null and is still sent.
                                e.printStackTrace();
                            }
                            UnityPlayer.UnitySendMessage("PritatixSdk", callback, result);
                        }
                    }
                });
            }
        });
    }
}
