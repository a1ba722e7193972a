/*
 * Checks MainActivity's plug, social, game-service and report calls. Plugs and channels answer
 * code 0 with their name and parameter when the config names them and -1 when it does not. Each
 * result goes to the Unity method given as the last argument, or to a default such as AdCallBack
 * when none is given. Analytics reports are checked through the newest log line under the Shushu
 * tag.
 */
package com.pritatix.adventure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class PlugJobsTest extends UnityJobTest {

    private static String shushu() {
        // The newest Shushu line; it throws if nothing has been logged under that tag.
        return ShadowLog.getLogsForTag("Shushu").get(ShadowLog.getLogsForTag("Shushu").size() - 1).msg;
    }

    @Test
    public void adsAndStartAnswerFromTheConfiguredPlug() throws Exception {
        activity.ShowAd("rewardAd", "level-3");
        // With no callback name given, the answer goes to AdCallBack.
        assertEquals("{\"code\":0,\"plug\":\"rewardAd\",\"param\":\"level-3\"}", last("AdCallBack"));
        activity.ShowAd("rewardAd", "level-4", "OnAd");
        assertEquals("level-4", new JSONObject(last("OnAd")).getString("param"));
        activity.Start("rewardAd", "level-5", "OnStart");
        assertEquals("level-5", new JSONObject(last("OnStart")).getString("param"));
    }

    @Test
    public void permissionTipRequestsAndSendsTheAnswer() throws Exception {
        activity.ShowPermissionTip("android.permission.CAMERA,android.permission.RECORD_AUDIO", "OnPermission");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The comma-separated list becomes one permission request, in the same order.
        assertArrayEquals(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, request.requestedPermissions);
        // Robolectric does not answer the request itself, so the test delivers the result,
        // granting CAMERA and denying RECORD_AUDIO.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("android.permission.CAMERA@android.permission.RECORD_AUDIO", last("OnPermission"));
    }

    @Test
    public void eventReportsReachThePlugsLog() throws Exception {
        activity.EventReport("shushu", "stage", "clear", "OnEvent");
        assertEquals(0, new JSONObject(last("OnEvent")).getInt("code"));
        // A report for a configured plug is logged as "plug: JSON" with the event key and value.
        assertEquals("shushu: {\"event_key\":\"stage\",\"event_value\":\"clear\"}", shushu());
        // Without a callback name the report is still logged.
        activity.EventReport("shushu", "stage", "fail");
        assertEquals("shushu: {\"event_key\":\"stage\",\"event_value\":\"fail\"}", shushu());
    }

    @Test
    public void socialChannelsAnswerWithTheirParam() throws Exception {
        activity.Share("wechat", "picture", "OnShare");
        assertEquals("{\"code\":0,\"channel\":\"wechat\",\"param\":\"picture\"}", last("OnShare"));
        activity.Invite("qq", "room-1", "OnInvite");
        assertEquals("{\"code\":0,\"channel\":\"qq\",\"param\":\"room-1\"}", last("OnInvite"));
        activity.Connect("wechat", "OnConnect");
        // Connect and Disconnect answer with the bare code as text, not with JSON.
        assertEquals("0", last("OnConnect"));
        activity.Disconnect("wechat", "OnDisconnect");
        assertEquals("0", last("OnDisconnect"));
    }

    @Test
    public void leaderboardsAndAchievementsListWhatWasKeptBestFirst() throws Exception {
        activity.SubmitScore("cp", "board-1", 10);
        activity.SubmitScore("cp", "board-2", 20);
        activity.SubmitScore("cp", "board-1", 30);
        activity.ShowLeaderboards("board-1");
        // One board keeps both scores for board-1, highest first (30 then 10); board-2 is left
        // out.
        assertArrayEquals(new CharSequence[]{"board-1 cp: 30", "board-1 cp: 10"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        // A blank id lists all three scores, still highest first.
        activity.ShowLeaderboards("");
        assertEquals("board-1 cp: 30", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        activity.UnlockAchievement("cp", "first-win", 100);
        activity.ShowAchievements("first-win");
        assertArrayEquals(new CharSequence[]{"first-win cp: 100"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void requestAndChannelExtInfoAnswer() throws Exception {
        activity.Request("user/info", "{\"id\":1}", "OnRequest");
        // org.json escapes "/" as "\/", and the parameter stays a string with its quotes escaped
        // instead of becoming a nested object.
        assertEquals("{\"code\":0,\"api\":\"user\\/info\",\"param\":\"{\\\"id\\\":1}\"}", last("OnRequest"));
        activity.GetChannelExtInfo("wechat", "appSecret", "OnExtInfo");
        // The answer is the wechat channel config with the excluded key taken out, leaving only
        // appId.
        assertEquals("{\"appId\":\"wx-10001\"}", last("OnExtInfo"));
    }

    @Test
    public void reportsGoToShushuWithTheirInfo() throws Exception {
        activity.LevelUpReport("{\"level\":5}");
        assertEquals("level_up: {\"level\":5}", shushu());
        activity.LoginReport("{\"roleId\":\"r1\"}");
        assertEquals("login: {\"roleId\":\"r1\"}", shushu());
        activity.CreateRoleReport("{\"roleName\":\"Hero\"}");
        assertEquals("create_role: {\"roleName\":\"Hero\"}", shushu());
        activity.Activate();
        // Activate reports the device info, which starts with the model.
        assertTrue(shushu().startsWith("activate: {\"model\":\"" + Build.MODEL + "\""));
    }

    @Test
    public void unknownPlugsAndChannelsAreRefused() throws Exception {
        int reports = ShadowLog.getLogsForTag("Shushu").size();
        activity.Start("noSuchPlug", "p", "OnStart");
        assertEquals(-1, new JSONObject(last("OnStart")).getInt("code"));
        activity.EventReport("noSuchPlug", "stage", "clear", "OnEvent");
        assertEquals(-1, new JSONObject(last("OnEvent")).getInt("code"));
        // The refused event adds no Shushu line.
        assertEquals(reports, ShadowLog.getLogsForTag("Shushu").size());
        activity.Share("noSuchChannel", "p", "OnShare");
        assertEquals(-1, new JSONObject(last("OnShare")).getInt("code"));
        activity.Connect("noSuchChannel", "OnConnect");
        assertEquals("-1", last("OnConnect"));
        // An api of one space is blank and is refused.
        activity.Request(" ", "p", "OnRequest");
        assertEquals(-1, new JSONObject(last("OnRequest")).getInt("code"));
    }
}
