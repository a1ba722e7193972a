/*
 * Tests CustomActivity against a MainActivity started by Robolectric. The first test feeds it
 * battery sticky broadcasts, StatFs figures and Wi-Fi connection info, then checks the Wi-Fi
 * strength, battery percentage and free disk megabytes it reads. The second sends four
 * connectivity broadcasts and then one more after Destroy, and compares the
 * NetConnectStateCallBack messages that reached InteractManager. Init with the activity must come
 * before either the getters or the broadcasts.
 */
package com.example.interact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.pritatix.adventure.MainActivity;
import com.pritatix.host.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
    private MainActivity activity;
    private final CustomActivity customActivity = new CustomActivity();

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void readsWifiBatteryAndDiskFromTheDevice() {
        // Level 150 of scale 200 should read as 75; the later 100 of 200 should read as 50, which
        // shows that each call reads the newest sticky broadcast.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 150).putExtra(BatteryManager.EXTRA_SCALE, 200));
        // Registers 600000 blocks, 400000 free and 262144 available. The check at the end expects
        // the available count times ShadowStatFs.BLOCK_SIZE in MiB, so the free space comes from
        // available blocks: with 4096-byte blocks, 1024.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 600000, 400000, 262144);
        customActivity.Init(activity);
        // With no connection info set yet, the strength is 0.
        assertEquals(0, customActivity.GetWifiSrength());
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setBSSID("02:00:00:00:00:01");
        shadowOf(wifiInfo).setRssi(-50);
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // With a BSSID set and an RSSI of -50 dBm, the expected strength is 4.
        assertEquals(4, customActivity.GetWifiSrength());
        assertEquals(75, customActivity.GetBatteryLevelRatio());
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 200));
        assertEquals(50, customActivity.GetBatteryLevelRatio());
        assertEquals(262144L * ShadowStatFs.BLOCK_SIZE / 1024 / 1024, customActivity.GetFreeDiskSpace());
    }

    @Test
    public void connectivityChangesReachInteractManagerUntilDestroy() throws Exception {
        customActivity.Init(activity);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false, NetworkInfo.State.DISCONNECTED);
        NetworkInfo gsm = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GSM, true, NetworkInfo.State.CONNECTED);
        NetworkInfo unknown = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, true, NetworkInfo.State.CONNECTED);
        // settle after each broadcast lets the receiver's message go out before the next
        // broadcast, so the order of the reports matches the order of this list.
        for (NetworkInfo networkInfo : Arrays.asList(wifi, lte, gsm, unknown)) {
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, networkInfo));
            UnityHost.settle();
        }
        // The wifi broadcast after Destroy must add nothing: the expected list has only the four
        // earlier reports.
        customActivity.Destroy();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        UnityHost.settle();

        // Only messages to InteractManager count, since the start also sends PritatixSdk messages
        // such as InitCallBack.
        List<String> reports = new ArrayList<>();
        for (String message : UnityHost.sent()) {
            if (message.startsWith("InteractManager.")) {
                reports.add(message);
            }
        }
        // The part before ";" names the network: WIFI, 4G for LTE, 2G for GSM, and empty for an
        // unknown mobile subtype. The part after it is 1 or 0, following the connected flag of
        // each NetworkInfo.
        assertEquals(Arrays.asList("InteractManager.NetConnectStateCallBack: WIFI;1",
                "InteractManager.NetConnectStateCallBack: 4G;0", "InteractManager.NetConnectStateCallBack: 2G;1",
                "InteractManager.NetConnectStateCallBack: ;1"), reports);
    }
}
