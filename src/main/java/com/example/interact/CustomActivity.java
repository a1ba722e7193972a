/*
 * Reads device state: the Wi-Fi signal level, the battery percentage and the free space on the
 * data partition. Init also keeps a NetworkConnectChangedReceiver registered for network changes.
 * Init must run before the Wi-Fi and battery getters, because they use the Context it stores.
 * Destroy unregisters the receiver that Init registered with that same Context.
 */
package com.example.interact;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

public class CustomActivity {
    private Context context;
    private Intent batteryIntent;
    /**
     * Kept so Destroy unregisters the same instance that Init registered.
     */
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;

    public void Init(Context context) {
        this.context = context;

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing and only returns the sticky battery broadcast as it
        // stands now; GetBatteryLevelRatio reads it again each time.
        batteryIntent = context.registerReceiver(null, batteryFilter);


        networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // This literal is the value of ConnectivityManager.CONNECTIVITY_ACTION, the action the
        // receiver checks for.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkConnectChangedReceiver, intentFilter);

    }

    //0 最弱 4 最强
    public int GetWifiSrength() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        int level = 0;
        try {
            // getBSSID is null when no access point is connected, so the level stays 0; any
            // exception also leaves 0.
            if (wifiInfo.getBSSID() != null) {
                // Five levels map the RSSI in dBm onto 0 to 4.
                level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    public int GetBatteryLevelRatio() {
        batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int currentLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

        int batteryRatio = 0;

        // Missing extras default to 0 and so give 0. Multiplying before dividing keeps integer
        // precision: level 3 of scale 4 gives 300 / 4 = 75, whereas 3 / 4 * 100 would give 0.
        if ((currentLevel > 0) && (scale > 0)) {
            batteryRatio = (currentLevel * 100) / scale;

        }

        return batteryRatio;
    }

    //返回可用空间  M
    public long GetFreeDiskSpace() {
        long freeSpace;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Two divisions by 1024 turn bytes into whole mebibytes, truncated: 1,610,612,736
            // bytes gives 1536.
            freeSpace = stat.getAvailableBytes() / 1024 / 1024;
        } catch (Throwable t) {
            // -1 tells a failure apart from a real 0 of free space.
            freeSpace = -1;
        }

        return freeSpace;
    }


    public void Destroy() {
        if (networkConnectChangedReceiver != null) {
            context.unregisterReceiver(networkConnectChangedReceiver);
        }
    }
}
