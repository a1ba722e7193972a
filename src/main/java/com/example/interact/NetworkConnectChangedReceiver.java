package com.example.interact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Reports connectivity to the Unity object "InteractManager", method "NetConnectStateCallBack", as
 * "<type>;<1 or 0>".
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Types 0 and 1 are TYPE_MOBILE and TYPE_WIFI; any other type gives "". Mobile subtype 20 (NR)
     * maps to "5G"; a subtype not listed, including 0 (unknown), gives "".
     */
    private String getConnectionType(NetworkInfo networkInfo) {
        String str = "";
        if (networkInfo.getType() == 0) {
            switch (networkInfo.getSubtype()) {
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case 17:
                    return "3G";
                case 13:
                case 18:
                case 19:
                    return "4G";
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case 16:
                    return "2G";
                case 20:
                    return "5G";
                default:
                    return str;
            }
        } else if (networkInfo.getType() == 1) {
            return "WIFI";
        }
        return str;
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        // Wifi on/off and network state changes are only logged; nothing reaches Unity from them.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("TAG", "wifiState:" + state);
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;

                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                Log.e("TAG", "isConnected:" + isConnected);
            }
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            String connType;
            if (networkInfo != null) {
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    // A connected, available network reports "<type>;1", e.g. "WIFI;1", but only
                    // for Wi-Fi or mobile.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        connType = getConnectionType(networkInfo);
                        connType = connType + ";1";
                        Log.e("TAG", connType);
                        UnityPlayer.UnitySendMessage("InteractManager", "NetConnectStateCallBack", connType);
                    }
                } else {
                    // Not connected or not available reports for any type; a type other than Wi-Fi
                    // or mobile sends just ";0".
                    connType = getConnectionType(networkInfo);
                    connType = connType + ";0";
                    Log.e("TAG", connType);
                    UnityPlayer.UnitySendMessage("InteractManager", "NetConnectStateCallBack", connType);

                }
            }
        }
    }
}
