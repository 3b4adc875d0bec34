/*
 * On success several Bundles arrive together as one List; on failure only a message arrives.
 */
package com.ralsatec.listener;

import android.os.Bundle;

import java.util.List;

/**
 * A list of Bundles on success, a message on failure.
 */
public interface IBundleResultListener {
    void onSuccess(List<Bundle> bundleList);

    void onFailed(String msg);
}
