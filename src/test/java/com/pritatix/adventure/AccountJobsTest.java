/*
 * Checks MainActivity's account, billing and quit calls by the JSON that each sends to a
 * PritatixSdk method in Unity, read back with the json and last helpers of UnityJobTest. Every
 * test starts with no user logged in. The login tests pin the device's ANDROID_ID, because the
 * user id follows the login type and that id while each login brings a new token. Refusals are
 * expected to come back as code -1, not as exceptions.
 */
package com.pritatix.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.provider.Settings;

import com.pritatix.host.UnityHost;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

public class AccountJobsTest extends UnityJobTest {

    @Test
    public void loginsSendTheirTypeTheDevicesUserAndAFreshToken() throws Exception {
        // The user id is derived from the login type and this id, so fixing it keeps repeated
        // logins on one user.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        activity.Login();
        JSONObject first = json("LoginCallBack");
        activity.Login();
        JSONObject again = json("LoginCallBack");
        assertEquals(0, again.getInt("code"));
        assertEquals("login", again.getString("type"));
        assertEquals(first.getString("userId"), again.getString("userId"));
        assertNotEquals(first.getString("token"), again.getString("token"));
        // The newest login is the one SdkConfigManager keeps as the logged-in user.
        assertEquals(again.toString(), SdkConfigManager.getInstanse().getLoginUser().toString());

        activity.QQLogin();
        assertEquals("qq", json("LoginCallBack").getString("type"));
        activity.WxLogin();
        assertEquals("wx", json("LoginCallBack").getString("type"));
        activity.PritatixLogin();
        assertEquals("pritatix", json("LoginCallBack").getString("type"));
        // json reads the newest LoginCallBack, the pritatix one here: the same device with another
        // login type is another user.
        assertNotEquals(first.getString("userId"), json("LoginCallBack").getString("userId"));

        // A different device id gives a different user for the same login type.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        activity.Login();
        assertNotEquals(first.getString("userId"), json("LoginCallBack").getString("userId"));
    }

    @Test
    public void cloudLoginAnswersThroughTheInitCallbackWithTheTokensUser() throws Exception {
        activity.CloudLogin("token-1");
        JSONObject first = json("LoginCallBack");
        assertEquals("cloud", first.getString("type"));
        activity.CloudLogin("token-1");
        // For a cloud login the token plays the part of the device id: the same token gives the
        // same user, another token gives another.
        assertEquals(first.getString("userId"), json("LoginCallBack").getString("userId"));
        activity.CloudLogin("token-2");
        assertNotEquals(first.getString("userId"), json("LoginCallBack").getString("userId"));
    }

    @Test
    public void logoutSendsTheUserAndForgetsIt() throws Exception {
        activity.Login();
        String userId = json("LoginCallBack").getString("userId");
        activity.Logout();
        assertEquals(0, json("LogoutCallBack").getInt("code"));
        assertEquals(userId, json("LogoutCallBack").getString("userId"));
        // Logout also clears the kept user, so a second Logout would be refused.
        assertNull(SdkConfigManager.getInstanse().getLoginUser());

        // SetTestEnvUtil logs out with no callback: the init callback answers.
        activity.Login();
        PritatixSDK.getInstance().logout(null);
        // The logout reports the user from the Login just before it.
        assertEquals(json("LoginCallBack").getString("userId"), json("LogoutCallBack").getString("userId"));
    }

    @Test
    public void switchAccountLogsOutThenInWithANewToken() throws Exception {
        activity.Login();
        String token = json("LoginCallBack").getString("token");
        activity.SwitchAccount();
        List<String> sent = UnityHost.sent();
        // The last two messages must be the logout and then the login, in that order.
        assertTrue(sent.get(sent.size() - 2).startsWith("PritatixSdk.LogoutCallBack: {\"code\":0"));
        assertTrue(sent.get(sent.size() - 1).startsWith("PritatixSdk.LoginCallBack: {\"code\":0"));
        assertNotEquals(token, json("LoginCallBack").getString("token"));
    }

    @Test
    public void accountPagesCarryTheUsersId() throws Exception {
        activity.Login();
        // The account page is the configured account URL with the user id added as a query
        // parameter; both account calls must open that same URL.
        String page = "http://localhost:8080/account?userId=" + json("LoginCallBack").getString("userId");
        activity.AccountCenter();
        assertEquals(page, lastPage());
        activity.ShowBindAccountPage();
        assertEquals(page, lastPage());
    }

    @Test
    public void payLeavesAnUnpaidOrderThatItsStatusFinds() throws Exception {
        // Only gameOrder is required; the amount is not checked.
        activity.Pay("{\"gameOrder\":\"o1\",\"amount\":600}");
        JSONObject paid = json("PayCallBack");
        assertEquals(0, paid.getInt("code"));
        assertEquals("o1", paid.getString("gameOrder"));
        assertEquals("unpaid", paid.getString("status"));
        activity.GetPayOrderStatus("o1", "OnOrderStatus");
        // The status answer must equal the pay answer, down to the same orderId, since both
        // describe the one unpaid order.
        assertEquals(paid.toString(), last("OnOrderStatus"));
    }

    @Test
    public void quitSendsTheChoiceAndQuitGameFinishes() throws Exception {
        activity.Quit();
        // The positive button sends quit true and the negative one false; each Quit shows a new
        // dialog, found through getLatestAlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(json("QuitCallBack").getBoolean("quit"));
        activity.Quit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(false, json("QuitCallBack").getBoolean("quit"));

        activity.QuitGame();
        assertTrue(activity.isFinishing());
        // ShadowProcess only records the kill, so the test goes on running after it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void refusedAccountAndBillingCallsSendErrors() throws Exception {
        // A token of one space counts as blank.
        activity.CloudLogin(" ");
        assertEquals(-1, json("LoginCallBack").getInt("code"));
        // No one has logged in since startGame cleared the user, so Logout is refused.
        activity.Logout();
        assertEquals(-1, json("LogoutCallBack").getInt("code"));
        activity.Pay("not json");
        assertEquals(-1, json("PayCallBack").getInt("code"));
        // Valid JSON without a gameOrder is refused just like text that is not JSON.
        activity.Pay("{\"amount\":600}");
        assertEquals(-1, json("PayCallBack").getInt("code"));
        activity.GetPayOrderStatus("never-paid", "OnOrderStatus");
        assertEquals("not found", new JSONObject(last("OnOrderStatus")).getString("status"));
    }
}
