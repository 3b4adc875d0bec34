/*
 * The singleton chooses AndroidPNotchScreen by SDK level once, when the class is loaded. On older
 * systems notchScreen stays null, and setDisplayInNotch silently does nothing. Callers therefore
 * need no version check of their own.
 */
package com.ralsatec.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Picks the INotchScreen of this system and forwards to it. Only the system display-cutout API
 * (Android 9 and later) is implemented here; older systems have no notch handling.
 */
public class NotchScreenManager {
    private static final NotchScreenManager sInstance = new NotchScreenManager();
    private final INotchScreen notchScreen;

    private NotchScreenManager() {
        notchScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new AndroidPNotchScreen() : null;
    }

    public static NotchScreenManager getInstance() {
        return sInstance;
    }

    /**
     * Lets the activity's window draw into the notch area.
     */
    public void setDisplayInNotch(Activity activity) {
        if (notchScreen != null) {
            notchScreen.setDisplayInNotch(activity);
        }
    }

    private static class AndroidPNotchScreen implements INotchScreen {

        @Override
        public void setDisplayInNotch(Activity activity) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // SHORT_EDGES lets the window's content extend into a cutout on the screen's short
            // edges. The attributes are set back on the window so the change takes effect.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }

        @Override
        public boolean hasNotch(Activity activity) {
            return getCutout(activity) != null;
        }

        @Override
        public void getNotchRect(Activity activity, NotchSizeCallback callback) {
            DisplayCutout cutout = getCutout(activity);
            // When there is no cutout the callback gets an empty list rather than null, so it can
            // iterate without a null check.
            callback.onResult(cutout == null ? new ArrayList<Rect>() : cutout.getBoundingRects());
        }

        private DisplayCutout getCutout(Activity activity) {
            View decorView = activity.getWindow().getDecorView();
            // getRootWindowInsets is null until the decor view is attached, so before that both
            // hasNotch and getNotchRect report no notch.
            WindowInsets insets = decorView.getRootWindowInsets();
            return insets == null ? null : insets.getDisplayCutout();
        }
    }
}
