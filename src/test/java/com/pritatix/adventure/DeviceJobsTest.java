/*
 * Checks MainActivity's device calls: the init message sent at start, properties read from the
 * device and from the config, plain and encoded device info, pages opened in a web view,
 * notification extras passed to a named Unity listener, and the SDK's part in the activity
 * lifecycle. Device values come from Robolectric's shadows, set up in each test before the call.
 */
package com.pritatix.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatix.host.UnityHost;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.TipsTestingViewUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class DeviceJobsTest extends UnityJobTest {

    @Test
    public void startSendsInitCallBack() {
        assertTrue(UnityHost.sent().contains("PritatixSdk.InitCallBack: success"));
    }

    @Test
    public void propertiesAnswerTheDeviceAndTheConfig() {
        assertEquals(Build.MODEL, activity.GetProperties("terminInfo"));
        assertEquals(Build.VERSION.RELEASE, activity.GetProperties("osVer"));
        // The imei property is empty until the phone-state permissions are granted and an IMEI is
        // set, then it gives that IMEI.
        assertEquals("", activity.GetProperties("imei"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PRIVILEGED_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setImei("490154203237518");
        assertEquals("490154203237518", activity.GetProperties("imei"));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        assertEquals("02:11:22:33:44:55", activity.GetProperties("mac"));
        // gameId comes from the config; a key no one knows gives "" and not null.
        assertEquals("10001", activity.GetProperties("gameId"));
        assertEquals("", activity.GetProperties("noSuchKey"));
    }

    @Test
    public void deviceInfoIsPlainForOneAndEncodedOtherwise() throws Exception {
        String plain = activity.GetDeviceInfo("1");
        assertEquals(Build.MODEL, new JSONObject(plain).getString("model"));
        // Any argument but "1" gives the encoded form, and deTransStr must turn it back into
        // exactly the plain JSON. The call with no argument gives that encoded form too.
        String encoded = activity.GetDeviceInfo("0");
        assertNotEquals(plain, encoded);
        assertEquals(plain, AesUtil.deTransStr(encoded));
        assertEquals(plain, AesUtil.deTransStr(activity.GetDeviceInfo()));
    }

    @Test
    public void pagesOpenAtTheirUrls() {
        activity.Helper("r1", "Hero One", "3");
        // Uri.Builder encodes the space in the role name as %20.
        assertEquals("http://localhost:8080/member?roleId=r1&roleName=Hero%20One&areaId=3", lastPage());
        activity.ShowHelpPage();
        assertEquals("http://localhost:8080/member", lastPage());
        activity.ShowWebView("http://localhost:8080/news");
        assertEquals("http://localhost:8080/news", lastPage());
    }

    @Test
    public void notificationExtrasReachTheListener() throws Exception {
        activity.SetGlobalNotificationListener("OnNotification");
        // newIntent drives onNewIntent; the extras reach the listener as a JSON object with its
        // keys sorted, so id comes before type.
        controller.newIntent(new Intent().putExtra("type", "gift").putExtra("id", "7"));
        assertEquals("{\"id\":\"7\",\"type\":\"gift\"}", last("OnNotification"));
    }

    @Test
    public void lifecycleReachesTheSdkAndDestroyRemovesTheTestLabel() {
        TipsTestingViewUtil.show(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The test label is the last child added to the content view.
        View label = content.getChildAt(content.getChildCount() - 1);
        assertTrue(label instanceof TextView);
        // The full round of lifecycle steps must run without error; the destroy at its end removes
        // the label from its parent.
        controller.pause().stop().restart().start().resume().configurationChange(new Configuration())
                .pause().stop().destroy();
        assertNull(label.getParent());
    }
}
