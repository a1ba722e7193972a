/*
 * Replacement for the publisher's SDK (com.pritatix.sdk). The environment file that
 * SetTestEnvUtil reads is the SDK hiding its own resource: no such file is shipped and this is no
 * working decoder: decrypt always gives null. With the file missing, an environment switch ends
 * in its missing-file report before decrypt is reached.
 */
package com.pritatix.sdk.util;

public class DesUtil {
    public static String decrypt(String data) {
        return null;
    }
}
