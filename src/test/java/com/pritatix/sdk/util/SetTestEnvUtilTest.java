/*
 * Tests SetTestEnvUtil.setPritatixEnv through the log lines it leaves. Refusals are logged under
 * ConstantUtil.TAG and add no Shushu report. An environment given with the apply flag false is
 * only kept, and is applied when the next MainActivity start runs the SDK init. After that, each
 * attempt is reported under Shushu as a set_test_env line naming the environment and the reason it
 * failed: "设置环境失败" means setting the environment failed.
 */
package com.pritatix.sdk.util;

import static org.junit.Assert.assertEquals;

import com.pritatix.adventure.MainActivity;
import com.pritatix.host.UnityHost;
import com.pritatix.sdk.SdkConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetTestEnvUtilTest {
    /**
     * One shared instance, so an environment kept early in a test is still there for later
     * activities.
     */
    private final SetTestEnvUtil envUtil = SetTestEnvUtil.getInstance();

    private static List<String> logs(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    private static String lastReport() {
        // Fails with an IndexOutOfBoundsException when there is no set_test_env report yet.
        List<String> reports = logs("Shushu", "set_test_env: ");
        return reports.get(reports.size() - 1);
    }

    @Test
    public void blankAndUnsupportedEnvironmentsAreRefused() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityHost.settle();
        int reports = ShadowLog.getLogsForTag("Shushu").size();
        envUtil.setPritatixEnv(activity, true, " ");
        envUtil.setPritatixEnv(activity, true, "3");
        List<String> errors = logs(ConstantUtil.TAG, "");
        // The blank value is refused as no environment type given ("需要传入切换的环境类型"); "3" is refused
        // as an unsupported mode ("设置的模式暂不支持").
        assertEquals("需要传入切换的环境类型", errors.get(errors.size() - 2));
        assertEquals("设置的模式暂不支持", errors.get(errors.size() - 1));
        assertEquals(reports, ShadowLog.getLogsForTag("Shushu").size());
    }

    @Test
    public void anEnvironmentKeptBeforeInitIsAppliedAtInitUnlessSwitchedOff() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityHost.settle();
        // With false the environment is only kept, and the later "2" replaces the "1".
        envUtil.setPritatixEnv(activity, false, "1");
        envUtil.setPritatixEnv(activity, false, "2");
        UnityHost.settle();
        assertEquals(0, logs("Shushu", "set_test_env: ").size());

        // Starting a new MainActivity runs the init, which applies the kept "2". It fails because
        // the domain config file is missing or empty ("域名配置文件不存在，或者配置为空").
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityHost.settle();
        assertEquals("set_test_env: {\"element_name\":\"设置环境失败\",\"param\":\"2\",\"fail_reason\":\"域名配置文件不存在，或者配置为空\"}", lastReport());

        // With envSwitch "0" in the pritatixEnv plug config, a direct set fails as the config
        // switch being off ("配置开关已关闭").
        SdkConfigManager.getInstanse().getPlugConfig("pritatixEnv").put("envSwitch", "0");
        envUtil.setPritatixEnv(activity, true, "1");
        assertEquals("set_test_env: {\"element_name\":\"设置环境失败\",\"param\":\"1\",\"fail_reason\":\"配置开关已关闭\"}", lastReport());
        int reports = logs("Shushu", "set_test_env: ").size();
        envUtil.setPritatixEnv(activity, true, "1");
        // Repeating the same refused call adds one more report; repeats are not merged.
        assertEquals(reports + 1, logs("Shushu", "set_test_env: ").size());

        SdkConfigManager.getInstanse().getPlugConfig("pritatixEnv").put("envSwitch", "1");
        // With the switch back on, the failure reason goes back to the missing domain config.
        envUtil.setPritatixEnv(activity, true, "2");
        UnityHost.settle();
        assertEquals("set_test_env: {\"element_name\":\"设置环境失败\",\"param\":\"2\",\"fail_reason\":\"域名配置文件不存在，或者配置为空\"}", lastReport());
    }
}
