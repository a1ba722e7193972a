/*
 * Replacement for the publisher's SDK (com.pritatix.sdk): a result handed back to the caller.
 */
package com.pritatix.sdk.callback;

public interface Callable<T> {
    void call(T data);
}
