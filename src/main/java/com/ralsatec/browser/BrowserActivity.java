/*
 * Hosts the Browser dialog in its own activity. start launches it with the page JSON and an
 * optional id as extras. onCreate sets the orientation from the parsed page and hands itself to
 * Browser.openBrowserByActivity together with the callbacks stored in MiddleUtils. Activity
 * results are forwarded to Browser for the file chooser, and when the activity is destroyed it
 * reports onClosed to the new-style callback.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.baseact.BaseActivity;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.utils.MiddleUtils;

import org.json.JSONObject;

/**
 * 承载 Browser 对话框的 Activity
 */
public class BrowserActivity extends BaseActivity {

    private static final String TAG = "framelib." + BrowserActivity.class.getSimpleName();
    private static final String K_JSON = "jsonStr";
    private static final String K_WEB_ID = "webId";
    /**
     * Null when start was given an empty id, because the extra is then left out; onDestroy passes
     * it on as it is.
     */
    private String webId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            Log.d(TAG, "intent is null..finish");
            finish();
            return;
        }
        String jsonStr = intent.getStringExtra(K_JSON);
        webId = intent.getStringExtra(K_WEB_ID);
        // A missing or empty JSON extra finishes the activity before any dialog is created.
        if (TextUtils.isEmpty(jsonStr)) {
            Log.d(TAG, "jsonStr is null..finish:" + jsonStr);
            finish();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            WebPage webPage = WebPage.parseJsonObject(jsonObject);
            // Orientation 0 selects sensor landscape, and any other value selects sensor portrait.
            if (webPage.getOrientation() != 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } catch (Throwable e) {
            Log.d(TAG, "parse jsonStr is error..finish:" + jsonStr);
            e.printStackTrace();
            finish();
        }
        Log.d(TAG, "start open browser");
        Browser.openBrowserByActivity(this, webId, jsonStr
                , MiddleUtils.getInstance().getIBrowserCallback()
                , MiddleUtils.getInstance().getiBrowserNewCallback());
    }

    /**
     * Callable from any thread: it starts the activity directly on the main thread and otherwise
     * posts to the context's main looper.
     */
    public static void start(final Context context, final String webId, final String json) {
        Runnable startTask = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra(K_JSON, json);
                if (!TextUtils.isEmpty(webId)) {
                    intent.putExtra(K_WEB_ID, webId);
                }
                context.startActivity(intent);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            startTask.run();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(startTask);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on; Browser filters them by its request code.
        Browser.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including when the activity finished early because the JSON was
        // missing.
        IBrowserNewCallback iBrowserNewCallback = MiddleUtils.getInstance().getiBrowserNewCallback();
        if (iBrowserNewCallback != null) {
            iBrowserNewCallback.onClosed(webId);
        }
    }
}
