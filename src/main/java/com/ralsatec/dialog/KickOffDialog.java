/*
 * Builds a notice dialog whose body is created in code: a divider, a scrolling description and one
 * confirm button. initView sets the title and starts a one-second Timer. Each tick decrements a
 * shared counter on the timer thread, then posts to mHandler to relabel the button with the
 * seconds left. Both a button press and the counter reaching zero go through doNext, which stops
 * the timer, calls DialogStack.exitAllDialog, reports the result code, and then logs out and in
 * again through RalsaTec. The dialog size is computed once from display metrics and cached in
 * static fields that all instances share.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.widget.FancyButton;

import java.util.Timer;
import java.util.TimerTask;

public class KickOffDialog extends BaseViewDialog {

    public KickOffDialog(Activity context, int theme) {
        super(context, theme);
    }

    public KickOffDialog(Activity context) {
        this(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
    }

    @Override
    void initView() {
        // Exceptions from resource lookup or timer setup are logged through ErrorUtils instead of
        // escaping initView.
        try {
            setTitle(ResUtils.getString(mContext, "hu_text_kind_tips"));
            startRestSecondTimer();
        } catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    int getContentViewId() {
        // No layout resource id is given; the whole body comes from getContentView.
        return 0;
    }

    @Override
    protected View getContentView() {
        LinearLayout bodyLayout = new LinearLayout(mContext);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bodyLayout.setLayoutParams(bodyParams);

        View spaceLine = new View(mContext);
        // The height of 0 is replaced by dp2px(1) on the next line, so the divider stays 1dp plus
        // a tiny weighted share. The weights 0.1, 150 and 50 give the scroll area about 75% of the
        // leftover height and the button row about 25%.
        LinearLayout.LayoutParams spaceLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.1f);
        spaceLineParams.height = dp2px(1);
        spaceLine.setLayoutParams(spaceLineParams);
        spaceLine.setBackgroundColor(ResUtils.getColor(mContext, "hu_page_line_bg_color"));

        LinearLayout btnLayout = new LinearLayout(mContext);
        btnLayout.setGravity(Gravity.CENTER);
        btnLayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 50);
        btnLayout.setLayoutParams(btnLayoutParams);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Horizontal padding is in dp, but the vertical 15 is in raw pixels.
        btnLayout.setPadding(dp2px(30), 15, dp2px(30), 15);

        agreeBtn = new FancyButton(mContext);
        agreeBtn.setText(ResUtils.getString(mContext, "hu_text_i_know"));
        // If the cached dialog width is at least 300dp, the button gets a fixed 280dp width;
        // narrower dialogs let it fill the row.
        int btnWidth = getLayoutWidth() >= dp2px(300) ? dp2px(280) : ViewGroup.LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams agreeBtnParams = new LinearLayout.LayoutParams(btnWidth, dp2px(40));
        agreeBtn.setLayoutParams(agreeBtnParams);
        agreeBtn.setPadding(20, 20, 20, 20);
        agreeBtn.setRadius(15);
        agreeBtn.setBorderWidth(1);
        agreeBtn.setBorderColor(ResUtils.getColor(mContext, "hu_protocol_border_color"));
        agreeBtn.setBackgroundColor(ResUtils.getColor(mContext, "hu_protocol_border_color"));
        agreeBtn.setFocusBackgroundColor(ResUtils.getColor(mContext, "hu_protocol_pressed_color"));
        agreeBtn.setTextColor(ResUtils.getColor(mContext, "hu_protocol_bg_color"));
        agreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        agreeBtn.setTextMatchHeightParams();
        agreeBtn.setTextGravity(Gravity.CENTER);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doNext(CONFIRM);
            }
        });
        btnLayout.addView(agreeBtn);

        ScrollView scrollView = new ScrollView(mContext);
        LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 150);
        svParams.setMargins(dp2px(0), dp2px(8), dp2px(0), dp2px(0));
        scrollView.setLayoutParams(svParams);

        LinearLayout scrollLayout = new LinearLayout(mContext);
        scrollLayout.setGravity(Gravity.CENTER);
        scrollLayout.setPadding(dp2px(30), dp2px(0), dp2px(30), dp2px(8));
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(scrollLayout);

        TextView descText = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, dp2px(12));
        descText.setLayoutParams(lp);
        descText.setText(ResUtils.getString(mContext, "hu_text_kick_off_desc"));
        descText.setTextColor(ResUtils.getColor(mContext, "hu_protocol_sub_txt_color"));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        scrollLayout.addView(descText);

        bodyLayout.addView(spaceLine);
        bodyLayout.addView(scrollView);
        bodyLayout.addView(btnLayout);
        return bodyLayout;
    }

    /**
     * Assigned in getContentView. The countdown runnable dereferences it, and that runnable's
     * empty catch swallows any failure.
     */
    private FancyButton agreeBtn;
    @Override
    public int getLayoutWidth() {
        if (WIDTH > 0) {
            return WIDTH;
        }

        // DEFAULT_DENSITYDPI is a float, so this is float division; the scale drops below 1 only
        // on screens denser than 720 dpi.
        float widthScale = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        widthScale = widthScale > 1f ? 1f : widthScale;
        int w = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        WIDTH = (int) (w * widthScale * 0.90d);
        WIDTH = Math.min(WIDTH, dp2px(DEFAULT_WIDTH));
        if (WIDTH > w) {
            WIDTH = w;
        }
        return WIDTH;
    }

    @Override
    public int getLayoutHeight() {
        if (HEIGHT > 0) {
            return HEIGHT;
        }

        float scale = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        scale = scale > 1 ? 1 : scale;
        int w = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        HEIGHT = (int) (w * scale * 0.65d);
        HEIGHT = Math.min(HEIGHT, dp2px(DEFAULT_HEIGHT));
        if (HEIGHT > w) {
            HEIGHT = w;
        }
        return HEIGHT;
    }

    @Override
    public void show() {
        super.show();
        // The display is reported only after super.show has run.
        DataAnalyzeUtils.showKickOffDialog(mContext);
    }

    /**
     * The timer is stopped first so that no later tick can call doNext again. Dialogs are then
     * closed, kickRet is reported, and logout runs before login. Any exception is logged and the
     * remaining steps are skipped.
     */
    private void doNext(int kickRet) {
        try {
            stopRestSecondTimer();
            DialogStack.exitAllDialog(mContext, false);
            DataAnalyzeUtils.doKickOff(mContext, kickRet);
            RalsaTec.getInstance().logout(mContext);
            RalsaTec.getInstance().login(mContext);
        } catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Result codes passed to doNext: CONFIRM comes from the button, DEFAULT from the countdown
     * running out.
     */
    private static final int CONFIRM = 0;
    private static final int DEFAULT = 1;

    /**
     * The countdown starts at 10 seconds.
     */
    private static final int DEFAULT_TIME = 10;

    private Timer timer = null;
    /**
     * Decremented on the timer thread and read and reset inside the runnable posted to mHandler.
     * Only the expiry path resets it, so a stop through the button leaves the counter where it
     * was.
     */
    private int timerLength = DEFAULT_TIME;
    private void startRestSecondTimer() {
        // Cancels any earlier timer so a restart never leaves two timers counting down.
        stopRestSecondTimer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The first run has no delay, so the label shows 9 at once. The tenth tick, about
                // nine seconds later, brings the counter to 0 and triggers doNext(DEFAULT).
                timerLength--;
                mHandler.post(() -> {
                    try {
                        agreeBtn.setText(String.format(ResUtils.getString(mContext, "hu_text_i_know_with_count_down"), timerLength));
                        if (timerLength <= 0) {
                            agreeBtn.setText(ResUtils.getString(mContext, "hu_text_i_know"));
                            // Resets the counter so the next start counts from 10 again.
                            timerLength = DEFAULT_TIME;
                            doNext(DEFAULT);
                        }
                    } catch (Exception e){

                    }
                });
            }
        };
        timer = new Timer();
        // First run immediately, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopRestSecondTimer() {
        if(timer != null) {
            // Cancelling drops all scheduled runs, and nulling the field makes a repeated stop
            // call do nothing.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Reference density for the size scale; only screens above 720 dpi shrink the result.
     */
    private static final float DEFAULT_DENSITYDPI = 720f;
    private static final float DEFAULT_WIDTH = 400;
    private static final float DEFAULT_HEIGHT = 650;
    /**
     * Static caches, so the first computed size stays in use for every later instance of this
     * class.
     */
    private static int WIDTH;
    private static int HEIGHT;

}
