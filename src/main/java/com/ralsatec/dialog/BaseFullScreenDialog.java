/*
 * Abstract base whose subclasses report themselves as full screen and as overlays, built with
 * either the default theme or a given one.
 */
package com.ralsatec.dialog;

import android.app.Activity;

/**
 * 占满全屏的弹框
 */
public abstract class BaseFullScreenDialog extends BaseViewDialog {
    public BaseFullScreenDialog(Activity context) {
        super(context);
    }

    public BaseFullScreenDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isOverlay() {
        return true;
    }
}
