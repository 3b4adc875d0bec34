/*
 * Contract for detecting a display notch on an Activity, letting content draw into it, and
 * reporting the notch bounds, which arrive through NotchSizeCallback rather than as a return
 * value.
 */
package com.ralsatec.notch;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {


    void setDisplayInNotch(Activity activity);

    boolean hasNotch(Activity activity);

    void getNotchRect(Activity activity, NotchSizeCallback callback);

    /**
     * Pairs the notch flag with its bounds for NotchScreenCallback.
     */
    class NotchScreenInfo {
        public boolean hasNotch;   // 是否有刘海屏
        public List<Rect> notchRects; // 刘海区域的边界
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    interface NotchSizeCallback {
        void onResult(List<Rect> sizes);
    }

    interface HasNotchCallback {
        void onResult(boolean isNotchScreen);
    }

}
