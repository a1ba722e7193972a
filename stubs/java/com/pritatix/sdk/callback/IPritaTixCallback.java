/*
 * Replacement for the publisher's SDK (com.pritatix.sdk): the shared callback of login, pay, quit
 * and logout results.
 */
package com.pritatix.sdk.callback;

public interface IPritaTixCallback {
    void loginCallBack(String data);

    void payCallBack(String data);

    void quitCallBack(String data);

    void loginOutCallBack(String data);
}
