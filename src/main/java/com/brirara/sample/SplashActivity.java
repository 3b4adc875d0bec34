/*
 * A launch screen built on the SDK's splash activity that opens DemoActivity2 once the SDK reports
 * the splash has ended, then closes itself. A second copy started inside an already running task
 * finishes straight away.
 */
package com.brirara.sample;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.SdkSplashActivity;

public class SplashActivity extends SdkSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("ralsatec", "game's onCreate");
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the SDK's own setup has already happened even when this
        // copy closes immediately.
        if (!isTaskRoot()) {
            //不是任务根时直接结束
            finish();
            return;
        }

    }

    @Override
    public void onSplashStop() {
        Log.d("ralsatec", "game's SplashActivity");
        //闪屏结束后跳转主页
        Intent intent = new Intent(this, DemoActivity2.class);
        startActivity(intent);

        // Finishing the splash screen leaves DemoActivity2 as the visible screen.
        this.finish();
    }
}
