/*
 * Contract for a view layer that resolves string resources and shows toasts by resource id or
 * text. Toasts can take a duration, a long flag or centering. It also opens progress dialogs, each
 * returned as a Dialog and closed through closeProgress.
 */
package com.ralsatec.dialog;

import android.app.Dialog;

public interface IView {
    CharSequence getText(int resId);

    String getString(int resId);

    void showToast(int resId);

    void showToast(int resId, boolean longTime);

    void showToast(CharSequence text);

    void showToast(CharSequence text, final int duration);

    void showToast(CharSequence txt, final int duration, boolean centerInScreen);

    void showToast(CharSequence text, boolean longTime);

    Dialog showProgress();

    Dialog showProgress(CharSequence message);

    Dialog showProgress(CharSequence message, boolean cancelAble);

    Dialog showProgress(int rid);

    Dialog showProgress(int rid, boolean cancelAble);

    void closeProgress();

}
