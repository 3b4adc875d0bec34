/*
 * Contract for a dialog offering show, finish, a finishing flag and access to its root and content
 * views, plus methods named after activity callbacks such as pause, resume, activity result, new
 * intent and configuration change.
 */
package com.ralsatec.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

public interface IDialog {
    void onDestroy();

    View getRootView();

    void finish();

    void show();

    void showAfter();

    View getContent();

    void onPause();

    void onResume();

    void setFinish(boolean finish);
    boolean isFinishing();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);
}
