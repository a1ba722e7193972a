/*
 * Switches the SDK between the online ("1") and test ("2") server environments at runtime.
 * setPritatixEnv checks and records the requested value, and only after a successful init hands
 * off to setSdkEev. setSdkEev checks a remote plugin switch, then reads and decrypts the asset
 * JSON once and caches it in mConfigContent. parseConfigUrl copies the chosen section's URLs into
 * SdkConfigManager. The singleton keeps the requested and last applied environment between calls,
 * and each outcome is reported through reportShushu.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;

import org.json.JSONObject;

public class SetTestEnvUtil {
    // 正式
    private static final String LT_ENV_ONLINE = "1";
    // 测试
    private static final String LT_ENV_TEST = "2";
    // 存储切换环境后的配置
    private String mConfigContent;
    // 存储切换环境
    private String mPritatixEnv;
    // 已切换成功的环境
    private String mAppliedEnv;
    // json文件名
    private static final String LT_ENV_FILE_PATH = "leitingenv.json";

    /**
     * 单例
     * @return SetTestEnvUtil
     */
    public static SetTestEnvUtil getInstance() {
        // The holder class is only initialized on the first call, so the instance is created
        // lazily by the JVM's class initialization.
        return SetTestEnvUtilHolder.INSTANCE;
    }

    /**
     * 记录当前的环境配置，在初始化完成后处理
     * @param mContext Activity
     * @param isInitSuccess boolean
     * @param env String
     */
    public void setPritatixEnv(Activity mContext, boolean isInitSuccess, String env) {
        // A blank or null value is rejected before any state is touched.
        if(PreCheck.isAnyBlankOrNull(env)) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "需要传入切换的环境类型");
            return;
        }
        // Any value other than "1" or "2" is logged and leaves the stored environment unchanged.
        if(!LT_ENV_ONLINE.equals(env) && !LT_ENV_TEST.equals(env)) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "设置的模式暂不支持");
            return;
        }
        // Compared with the environment last applied, so a switch that failed can be retried.
        boolean isChange = !env.equals(mAppliedEnv);
        // The value is stored even before init, so a later setSdkEev call can still apply it.
        mPritatixEnv = env;
        // Before init nothing is reported or applied; only mPritatixEnv has changed.
        if(!isInitSuccess) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "初始化前调用设置环境暂不处理，等初始化加载完配置后再设置");
            return;
        }
        ShushuLogHelper.getInstance().interfaceReport(mContext, "setEnv", env, "");
        BaseUtil.logErrorMsg(ConstantUtil.TAG, "初始化后调用设置环境");
        // For example, asking for "2" right after "2" was applied gives isChange false, and
        // setSdkEev just logs and returns.
        setSdkEev(mContext, isChange);
    }

    /**
     * 设置环境，从配置文件获取地址并设置
     * @param mContext Activity
     * @param isChange boolean
     */
    public void setSdkEev(final Activity mContext, final boolean isChange) {
        try {
            if(!isChange) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "当前环境无需切换");
                return;
            }
            // Guards direct calls to setSdkEev made before any environment was stored.
            if(PreCheck.isAnyBlankOrNull(mPritatixEnv)) {
                return;
            }
            // A missing key turns into the text "null", which is not "0", so only an explicit "0"
            // blocks the switch.
            String envSwitch = String.valueOf(SdkConfigManager.getInstanse().getPlugConfig("pritatixEnv").get("envSwitch"));
            if(PreCheck.isNoneBlankOrNull(envSwitch) && "0".equals(envSwitch)) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "设置环境的配置开关已关闭");
                reportShushu(mContext, "设置环境失败", "配置开关已关闭");
                return;
            }
            // Once decrypted, the content is reused, which skips the asset read and decryption on
            // later switches.
            if(PreCheck.isNoneBlankOrNull(mConfigContent)) {
                parseConfigUrl(mContext);
                return;
            }
            // json文件异步读取
            AssetJsonReader.loadJSONFromAssetAsync(mContext, LT_ENV_FILE_PATH, new Callable<String>() {
                @Override
                public void call(String content) {
                    if(PreCheck.isAnyBlankOrNull(content)) {
                        BaseUtil.logErrorMsg(ConstantUtil.TAG, "域名配置文件不存在，或者配置为空");
                        reportShushu(mContext, "设置环境失败", "域名配置文件不存在，或者配置为空");
                        return;
                    }
                    // If decryption yields a blank result, mConfigContent stays blank, so the next
                    // switch reads the file again.
                    mConfigContent = DesUtil.decrypt(content);
                    if(PreCheck.isAnyBlankOrNull(mConfigContent)) {
                        BaseUtil.logErrorMsg(ConstantUtil.TAG, "域名配置解密失败");
                        reportShushu(mContext, "设置环境失败", "域名配置解密失败");
                        return;
                    }
                    parseConfigUrl(mContext);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            reportShushu(mContext, "设置环境失败", "设置环境异常");
        }
    }

    /**
     * 设置环境后对域名等设置
     * @param mContext Activity
     */
    private void parseConfigUrl(final Activity mContext) {
        try {
            JSONObject json = new JSONObject(mConfigContent);
            // Only the chosen section must be present; a missing one lands in the catch and reports
            // a failure.
            JSONObject envConfig = json.optJSONObject("test");
            if(LT_ENV_ONLINE.equals(mPritatixEnv)) {
                envConfig = json.getJSONObject("online");
            }
            // optString gives "" for a missing key, so an absent URL keeps the value
            // SdkConfigManager already holds.
            String loginUrl = envConfig.optString("loginUrl");
            if(PreCheck.isNoneBlankOrNull(loginUrl)) {
                // The single login URL also replaces both backups and the channel URL, so no older
                // host remains as a fallback.
                SdkConfigManager.getInstanse().setLoginUrl(loginUrl);
                SdkConfigManager.getInstanse().setBackupLoginUrl1(loginUrl);
                SdkConfigManager.getInstanse().setBackupLoginUrl2(loginUrl);
                SdkConfigManager.getInstanse().setLoginChannelUrl(loginUrl);
            }
            String payUrl = envConfig.optString("payUrl");
            if(PreCheck.isNoneBlankOrNull(payUrl)) {
                SdkConfigManager.getInstanse().setPayUrl(payUrl);
                SdkConfigManager.getInstanse().setBackupPayUrl1(payUrl);
                SdkConfigManager.getInstanse().setBackupPayUrl2(payUrl);

                // The sandbox flag is "0" online and "1" for test, and it is only changed when a
                // payUrl is present.
                if(LT_ENV_ONLINE.equals(mPritatixEnv)) {
                    SdkConfigManager.getInstanse().setPaySandbox("0");
                } else {
                    SdkConfigManager.getInstanse().setPaySandbox("1");
                }
            }
            String ltPayUrl = envConfig.optString("ltPayUrl");
            if(PreCheck.isNoneBlankOrNull(ltPayUrl)) {
                SdkConfigManager.getInstanse().setLtPayUrl(ltPayUrl);
            }
            String accountUrl = envConfig.optString("accountUrl");
            if(PreCheck.isNoneBlankOrNull(accountUrl)) {
                SdkConfigManager.getInstanse().setAccountUrl(accountUrl);
            }
            String memberUrl = envConfig.optString("memberUrl");
            if(PreCheck.isNoneBlankOrNull(memberUrl)) {
                SdkConfigManager.getInstanse().setMemberUrl(memberUrl);
            }
            String logmonitorUrl = envConfig.optString("logmonitorUrl");
            if(PreCheck.isNoneBlankOrNull(logmonitorUrl)) {
                SdkConfigManager.getInstanse().setLogmonitorUrl(logmonitorUrl);
            }
            String sdkLogUrl = envConfig.optString("sdkLogUrl");
            if(PreCheck.isNoneBlankOrNull(sdkLogUrl)) {
                SdkConfigManager.getInstanse().setSdkLogUrl(sdkLogUrl);
            }
            String skyeyeUrl = envConfig.optString("skyeyeUrl");
            if(PreCheck.isNoneBlankOrNull(skyeyeUrl)) {
                SdkConfigManager.getInstanse().setSkyeyeUrl(skyeyeUrl);
            }
            String nodeUrl = envConfig.optString("nodeUrl");
            if(PreCheck.isNoneBlankOrNull(nodeUrl)) {
                SdkConfigManager.getInstanse().setNodeUrl(nodeUrl);
            }
            // The test environment also shows a tips view, which switching back online dismisses.
            if(LT_ENV_ONLINE.equals(mPritatixEnv)) {
                Toast.makeText(mContext, "SDK已切换到正式环境", Toast.LENGTH_SHORT).show();
                TipsTestingViewUtil.dismiss();
            } else {
                Toast.makeText(mContext, "SDK已切换到测试环境", Toast.LENGTH_SHORT).show();
                TipsTestingViewUtil.show(mContext);
            }
            reportShushu(mContext, "设置环境成功", "");
            // Recorded only after every step above succeeds, so an exception leaves the old value
            // and a retry still counts as a change.
            mAppliedEnv = mPritatixEnv;
            // 已登录用户在切换环境后退出登录
            if(SdkConfigManager.getInstanse().getLoginUser() != null) {
                // A logged-in user is logged out because their session came from the previous
                // environment's hosts; no callback is passed.
                PritatixSDK.getInstance().logout(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "环境的域名配置解析异常");
            reportShushu(mContext, "设置环境失败", "域名配置解析异常");
        }
    }

    /**
     * The JVM's class initialization runs once, so all callers share one instance and the same env
     * and config fields.
     */
    private static class SetTestEnvUtilHolder {
        private static final SetTestEnvUtil INSTANCE = new SetTestEnvUtil();
    }

    /**
     * 数数上报
     * @param mContext Activity
     * @param elementName 行为标识
     * @param failReason 失败原因
     */
    private void reportShushu(Activity mContext, String elementName, String failReason) {
        // param carries the requested environment, not the applied one, and any JSON or report
        // failure is swallowed so reporting cannot interrupt a switch.
        try {
            JSONObject json = new JSONObject();
            json.put("element_name", elementName);
            json.put("param", mPritatixEnv);
            json.put("fail_reason", failReason);
            ShushuLogHelper.getInstance().sdkReport(mContext, "set_test_env", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
