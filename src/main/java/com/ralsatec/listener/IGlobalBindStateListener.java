/*
 * A single callback that delivers the bind state result packed in an Intent.
 */
package com.ralsatec.listener;

import android.content.Intent;

public interface IGlobalBindStateListener {
    void onResult(Intent intent);
}
