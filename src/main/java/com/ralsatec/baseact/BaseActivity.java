/*
 * Base Activity that keeps its window full screen with the system UI hidden, and hides it again on
 * create, on resume and whenever the window regains focus.
 */
package com.ralsatec.baseact;

import android.app.Activity;
import android.os.Bundle;

import com.ralsatec.utils.ScreenUtil;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it takes effect before any layout a subclass sets after
        // calling super.
        ScreenUtil.fullScreen(getWindow());
        super.onCreate(savedInstanceState);
        ScreenUtil.hideSystemUI(getWindow());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtil.hideSystemUI(getWindow());
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hiding is only re-applied when focus is gained, so nothing is done while another window
        // holds focus.
        if (hasFocus) {
            ScreenUtil.hideSystemUI(getWindow());
        }
    }
}
