/*
 * Receives results for the calls MainActivity makes with its shared callback and relays each
 * String to Unity unchanged, on the thread the SDK calls it on, without parsing or null checks.
 * loginCallBack, payCallBack and quitCallBack keep their names, with a capital first letter.
 */
package com.pritatix.adventure;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards each SDK result string unchanged to the Unity object "PritatixSdk"; loginOutCallBack
 * arrives there as "LogoutCallBack".
 */
public class PritatixCallback implements IPritaTixCallback {

    @Override
    public void loginCallBack(String data) {
        UnityPlayer.UnitySendMessage("PritatixSdk", "LoginCallBack", data);

    }

    @Override
    public void payCallBack(String data) {
        UnityPlayer.UnitySendMessage("PritatixSdk", "PayCallBack", data);

    }

    @Override
    public void quitCallBack(String data) {
        UnityPlayer.UnitySendMessage("PritatixSdk", "QuitCallBack", data);
    }

    @Override
    public void loginOutCallBack(String data) {
        UnityPlayer.UnitySendMessage("PritatixSdk", "LogoutCallBack", data);

    }
}
