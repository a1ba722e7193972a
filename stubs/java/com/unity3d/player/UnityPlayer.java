/*
 * Stand-in for Unity's player (the host engine, not rebuilt): a message to a Unity object is
 * logged with tag "Unity" as "object.method: message".
 */
package com.unity3d.player;

import android.util.Log;

/**
 * Unity calls the named method on the named GameObject in the running scene, but this stub
 * delivers the message to no receiver.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + ": " + msg);
    }
}
