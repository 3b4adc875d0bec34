/*
 * Shows a loading dialog built from the hu_rotate_dialog layout, with a text line and an icon that
 * spins. show posts changeRunnable with a 300 ms delay on a Handler bound to the thread that built
 * the dialog. Only when that runnable runs does the icon start rotating. dismiss clears the
 * animation and removes the pending runnable, so a dialog dismissed within 300 ms never starts
 * spinning.
 */
package com.ralsatec.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.utils.ResUtils;

public class LoadingNewDialog extends HUDialog {
    private TextView txtContent;
    private ImageView imgIcon;
    private Context mContext;

    public LoadingNewDialog(Context context) {
        super(context, ResUtils.getStyleId(context, "loading_dialog_hu"));
        init(context, null);
    }

    /**
     * Uses the single-argument super constructor instead of the loading_dialog_hu style.
     */
    public LoadingNewDialog(Context context, CharSequence title) {
        super(context);
        init(context, title);
    }

    private void init(Context context, CharSequence title) {
        mContext = context;
        // Android requires requestFeature before setContentView; calling it afterwards throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(ResUtils.getLayoutId(context, "hu_rotate_dialog"));
        setCanceledOnTouchOutside(false);
        txtContent = findViewById(ResUtils.getId(context, "txtContent"));
        imgIcon = findViewById(ResUtils.getId(mContext,"iv_loading_hu"));
        // A null or empty title falls back to the hu_text_new_loading string. Only the title
        // branch forces the view visible; the fallback keeps the layout's visibility.
        if (!TextUtils.isEmpty(title)) {
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(title);
        } else {
            txtContent.setText(ResUtils.getString(context,"hu_text_new_loading"));
        }
    }

    /**
     * Each call builds a new animation that turns the icon a full circle around its centre every 2
     * seconds, at constant speed and without end. Starting it replaces any animation already
     * running on the icon.
     */
    public void showLoading(){
        RotateAnimation rotateAnimation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,
                0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if (imgIcon!=null) {
            imgIcon.startAnimation(rotateAnimation);
        }
    }

    private void clearLoading() {
        if (imgIcon!=null) {
            imgIcon.clearAnimation();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(title);
        } else {
            txtContent.setText(ResUtils.getString(mContext,"hu_text_new_loading"));
        }
    }

    @Override
    public void show() {
        super.show();
        // The 300 ms delay means brief loads finish before the icon starts spinning.
        mHandler.postDelayed(changeRunnable, 300L);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        clearLoading();
        // Removes the delayed start so it cannot fire after the dialog is gone.
        mHandler.removeCallbacks(changeRunnable);
    }

    private final Handler mHandler = new Handler();

    private final Runnable changeRunnable = new Runnable() {
        @Override
        public void run() {
            showLoading();
        }
    };
}
