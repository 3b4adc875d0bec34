/*
 * Keeps one static list of pages for all activities, in the order they were opened, and treats the
 * last entry whose mContext is a given activity as that activity's top. startDialog hides that top
 * before it appends the new page. A finishing page calls remove, which calls showPrevious to show
 * the page below again, but only when the finishing page was on top. Pages of different activities
 * share the list but never affect each other, because every lookup compares mContext by identity.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The stack of BaseViewDialog pages shown over each activity. A new page hides the one below it
 * unless it is an overlay; going back closes the top page and shows the one below again.
 */
public class DialogStack {
    private static final String TAG = "frameLib.stack";

    /**
     * Ordered by opening time across all activities, so the end of the list holds the newest page.
     */
    private static final List<BaseViewDialog> sDialogs = new ArrayList<>();

    /**
     * Parameters handed to BaseViewDialog.initData.
     */
    public static class Params extends HashMap<String, Object> {
        /**
         * Returns this so puts can be chained; putting a key again keeps only the last value.
         */
        public Params putNew(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    public static Params createParams() {
        return new Params();
    }

    public static void startDialog(Activity activity, Class<? extends BaseViewDialog> dialogClass, Params params) {
        try {
            // The page class needs a public constructor that takes one Activity; otherwise the
            // error is logged and no page is hidden or shown.
            BaseViewDialog dialog = dialogClass.getConstructor(Activity.class).newInstance(activity);
            dialog.initData(params);
            // Looked up before the new page is added, because afterwards top() would return the
            // new page itself.
            BaseViewDialog top = top(activity);
            // An overlay leaves the page below visible, so showPrevious later finds it VISIBLE and
            // does not call show() on it.
            if (top != null && !dialog.isOverlay()) {
                top.hide();
            }
            sDialogs.add(dialog);
            dialog.show();
            dialog.showAfter();
        } catch (Exception e) {
            Log.e(TAG, "start " + dialogClass.getName() + " failed", e);
        }
    }

    /**
     * Closes the top page of the activity, which shows the one below it.
     */
    public static void onBack(Activity activity) {
        BaseViewDialog top = top(activity);
        if (top != null) {
            top.finish();
        }
    }

    /**
     * Shows the top page of the activity again if a page above it had hidden it.
     */
    public static void showPrevious(Activity activity) {
        BaseViewDialog top = top(activity);
        // Only a hidden page is shown, so a page under an overlay is not shown a second time.
        if (top != null && top.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
            top.show();
        }
    }

    /**
     * Closes every page of the activity; permission pages only when includePermission is set.
     */
    public static void exitAllDialog(Activity activity, boolean includePermission) {
        // Iterates over a copy because finishing a page leads to remove, which changes sDialogs
        // during the loop.
        for (BaseViewDialog dialog : new ArrayList<>(sDialogs)) {
            if (dialog.mContext == activity && (includePermission || !dialog.isPermissionDialog())) {
                dialog.finish();
            }
        }
    }

    /**
     * Called by a finishing page; when it was on top, the page below it shows again.
     */
    static void remove(BaseViewDialog dialog) {
        // Read before removing, because afterwards top() would return the page below. Example:
        // with pages A, B, C of one activity, B finishing leaves C as it is, while C finishing
        // shows B again.
        boolean wasTop = top(dialog.mContext) == dialog;
        sDialogs.remove(dialog);
        if (wasTop) {
            showPrevious(dialog.mContext);
        }
    }

    private static BaseViewDialog top(Activity activity) {
        // Scans from the newest entry, so the page opened last for this activity is returned;
        // returns null when the activity has no page.
        for (int i = sDialogs.size() - 1; i >= 0; i--) {
            if (sDialogs.get(i).mContext == activity) {
                return sDialogs.get(i);
            }
        }
        return null;
    }
}
