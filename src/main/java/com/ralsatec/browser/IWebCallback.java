/*
 * Callback contract for share and close events from a page.
 */
package com.ralsatec.browser;

public interface IWebCallback {
    void onShare();
    void onClose();
}
