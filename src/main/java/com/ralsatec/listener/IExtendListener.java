/*
 * Both outcomes echo apiType, so one listener can serve several extend api calls.
 */
package com.ralsatec.listener;

import android.os.Bundle;

/**
 * Result of an extend api call, keyed by the api type.
 */
public interface IExtendListener {
    void onSuc(int apiType, Bundle bundle);

    void onFail(int apiType, String msg);
}
