/*
 * Shows a banner at the top of an activity's window holding a notice and a button. It slides the
 * banner down in show() and slides it back up before removing it in dismiss(). The view tree and
 * window parameters are built once in the constructor, so show() comes after it. After the
 * slide-in, one handler re-applies the window token every 500 ms and schedules an automatic
 * dismiss after 3000 ms. The button cancels that dismiss, may call Utils.idStatusHandle with the
 * stored status, and then dismisses.
 */
package com.ralsatec.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.listener.ICommonListener;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.utils.StaticUtils;
import com.ralsatec.utils.Utils;
import com.ralsatec.widget.FancyButton;

public class RemainingTimeTip {

    private static String TAG = "frameLib.rtt";

    /**
     * Serves both as the slide length and as the period between window token refreshes.
     */
    private static final long ANIMATION_DURATION = 500;
    /**
     * Counted from the end of the slide-in, not from show().
     */
    private static final long LOGIN_SUCCEED_SHOW_INTERVAL = 3000;

    private WindowManager mWindowManager;
    private LinearLayout rootView;
    private TextView txtTip;
    private FancyButton btnGoRealName;
    private WindowManager.LayoutParams mLayoutParams;
    private Activity mContext;
    /**
     * Passed unchanged to Utils.idStatusHandle on click; the default of 1 is always replaced by
     * the constructor argument.
     */
    private int mIdStatus = 1;
    /**
     * Set by dismiss() and checked only when the slide-in ends; nothing resets it, so a dismissed
     * instance never restarts its timers.
     */
    private boolean mDismissed = false;

    public RemainingTimeTip(Activity activity,int idStatus) {

        mContext = activity;
        mIdStatus = idStatus;
        initView();
    }

    private void initView() {

        rootView = new LinearLayout(mContext);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(mContext.getColor(ResUtils.getColorId(mContext,"hu_protocol_bg_color")));
        // The corner radius and padding are raw pixels, unlike the dip text sizes, so they shrink
        // visually on denser screens.
        shape.setCornerRadius(15);
        rootView.setBackground(shape);
        rootView.setPadding(20,20,20,20);
        rootView.setGravity(Gravity.CENTER);

        txtTip = new TextView(mContext);
        txtTip.setText(ResUtils.getString(mContext,"hu_text_not_enough_time"));
        txtTip.setTextColor(mContext.getColor(ResUtils.getColorId(mContext,"hu_permission_tip_txt_color")));
        txtTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tipParams.setMargins(20,0,20,0);
        txtTip.setLayoutParams(tipParams);
        rootView.addView(txtTip);

        btnGoRealName = new FancyButton(mContext);
        btnGoRealName.setText(ResUtils.getString(mContext,"hu_text_go_real_name"));
        btnGoRealName.setPadding(30,10,30,10);
        btnGoRealName.setRadius(50);
        btnGoRealName.setBorderWidth(1);
        btnGoRealName.setBorderColor(mContext.getColor(ResUtils.getColorId(mContext,"hu_protocol_pressed_color")));
        btnGoRealName.setBackgroundColor(mContext.getColor(ResUtils.getColorId(mContext,"hu_protocol_pressed_color")));
        btnGoRealName.setFocusBackgroundColor(mContext.getColor(ResUtils.getColorId(mContext,"hu_auth_tip_title_txt_color")));
        btnGoRealName.setTextColor(mContext.getColor(ResUtils.getColorId(mContext,"hu_protocol_title_txt_color")));
        btnGoRealName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);

        btnGoRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancels the pending auto-dismiss so it cannot start a second slide-out after
                // this one; dismiss() stops the token refresh itself.
                mHandler.removeCallbacks(notifyRunnable);
                // While an identity dialog is already showing, the status handling is skipped, but
                // the banner is still dismissed below.
                if(!StaticUtils.sIsIdentifyDialogShowing) {
                    Utils.idStatusHandle(mIdStatus, new ICommonListener() {
                        @Override
                        public void onSuccess(int code, String msg) {
                            Log.d(TAG, "rtt id status success");
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.d(TAG, "rtt id status failed code:" + code + ",msg:" + msg);
                        }
                    });
                }
                // Runs right away, without waiting for the listener, whose callbacks only log.
                dismiss();
            }
        });
        rootView.addView(btnGoRealName);

        // The activity's own window manager, which the application-type window below needs for its
        // token.
        mWindowManager = mContext.getWindowManager();

        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
        );
        // Replaces the flags given to the constructor: NOT_TOUCH_MODAL lets touches outside the
        // banner reach the windows behind it, and NOT_FOCUSABLE keeps input focus on the activity.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mLayoutParams.x = 0;
        // Horizontally centred, 60 pixels below the top edge.
        mLayoutParams.y = 60;
    }

    // Keeps the tip attached to the activity's current window token while it is shown
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // This local shadows the field, which is why the banner is reached as
                // RemainingTimeTip.this.rootView below.
                View rootView = mContext.getWindow().getDecorView();
                if(rootView != null) {
                    mLayoutParams.token = rootView.getWindowToken();
                }
                mWindowManager.updateViewLayout(RemainingTimeTip.this.rootView,mLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reposts itself even after an exception; only removeCallbacks in dismiss() ends the
            // loop.
            mHandler.postDelayed(updateRunnable,ANIMATION_DURATION);
        }
    };

    /**
     * The no-argument Handler binds to the constructing thread's looper, so the object must be
     * built on a looper thread such as the main thread, where all posted runnables then run.
     */
    private Handler mHandler = new Handler();

    public void show() {
        try {

            // Measuring with unspecified specs gives a height before layout; a measured height of
            // 100 makes the slide run from -100 to 0.
            rootView.measure(0,0);
            mWindowManager.addView(rootView,mLayoutParams);

            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", -rootView.getMeasuredHeight(), 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(ANIMATION_DURATION);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both timers start only after the slide-in ends, so the tip stays fully
                    // visible for about 3000 ms, roughly 4000 ms from show() to removal. A tip
                    // dismissed during the slide-in starts neither.
                    if (mDismissed) {
                        return;
                    }
                    mHandler.postDelayed(updateRunnable,ANIMATION_DURATION);
                    mHandler.postDelayed(notifyRunnable,LOGIN_SUCCEED_SHOW_INTERVAL);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted once per show, when the slide-in ends.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private void dismiss() {
        // Set before anything else so that a dismiss during the slide-in also blocks the timers
        // posted at its end.
        mDismissed = true;
        try {
            mHandler.removeCallbacks(updateRunnable);
            if(mWindowManager != null) {
                // Mirrors the slide-in, reusing the height measured in show().
                ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY",0, -rootView.getMeasuredHeight());
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(ANIMATION_DURATION);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            // The view is removed only once the slide-out has finished; the catch
                            // covers the case where the view was never attached because show()
                            // failed.
                            mWindowManager.removeView(rootView);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
