/*
 * Reacts to the three network broadcasts CustomActivity registers it for. Wi-Fi state changes and
 * Wi-Fi network-state changes are only logged. A connectivity change is turned into a "type;flag"
 * string and sent to the Unity object "InteractManager", method "NetConnectStateCallBack". The
 * type comes from getConnectionType, and the flag is 1 for a connected, available Wi-Fi or mobile
 * network and 0 otherwise.
 */
package com.example.interact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Only mobile and Wi-Fi have a name; any other type gives "". A mobile subtype not listed,
     * including NETWORK_TYPE_UNKNOWN, gives "".
     */
    private String getConnectionType(NetworkInfo networkInfo) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The subtype is the radio technology, and each case group maps a set of technologies
            // to one generation label, so NETWORK_TYPE_HSPAP gives "3G" and NETWORK_TYPE_EDGE
            // gives "2G".
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case 19: // LTE_CA, which has no public name
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "";
            }
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return "";
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        // The three checks are separate ifs, but an intent carries one action, so at most one of
        // them runs per broadcast.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra is logged as 0.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("TAG", "wifiState:" + state);
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != networkInfo) {
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                Log.e("TAG", "isConnected:" + isConnected);
            }
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                // A network that is connected but not available goes to the else branch and is
                // reported with flag 0.
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    // A connected network of any other type, such as Ethernet, sends nothing at
                    // all.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // For example, connected Wi-Fi sends "WIFI;1", LTE sends "4G;1", and a
                        // mobile subtype not listed sends ";1".
                        String connType = getConnectionType(networkInfo) + ";1";
                        Log.e("TAG", connType);
                        UnityPlayer.UnitySendMessage("InteractManager", "NetConnectStateCallBack", connType);
                    }
                } else {
                    // Any state other than connected-and-available reports flag 0 whatever the
                    // type, so LTE going down sends "4G;0" and an unnamed type sends ";0".
                    String connType = getConnectionType(networkInfo) + ";0";
                    Log.e("TAG", connType);
                    UnityPlayer.UnitySendMessage("InteractManager", "NetConnectStateCallBack", connType);

                }
            }
        }
    }
}
