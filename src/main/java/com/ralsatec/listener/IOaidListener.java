/*
 * A single callback that delivers the device OAID as a string.
 */
package com.ralsatec.listener;

public interface IOaidListener {
    void onOaidResult(String oaid);
}
