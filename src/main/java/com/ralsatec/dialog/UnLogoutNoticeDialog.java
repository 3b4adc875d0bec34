/*
 * Shows a notice whose text is the hu_account_delete_tips2 string filled with a request time and a
 * user id. The user can press next_btn only after ticking a check box, or can switch accounts.
 * Callers pass the time, the UserInfo and a CancelDelAccount callback through initData, and
 * initView reads them, so that data must be in place before the views are set up. Window width and
 * height are computed once per process and cached in static fields, with separate portrait and
 * landscape widths. Back presses are ignored.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.sample.User;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.widget.FancyButton;

import java.util.Map;

public class UnLogoutNoticeDialog extends BaseViewDialog implements View.OnClickListener {

    private UserInfo userInfo;
    private String time;
    private String type;
    /**
     * Read from the data map under the key cancle_del and run when the enabled next_btn is
     * clicked.
     */
    private CancelDelAccount callback;
    private String uid = "";
    private static final String TAG = "frameLib";

    public UnLogoutNoticeDialog(Activity context,int themeResId) {
        super(context, themeResId);
    }

    public UnLogoutNoticeDialog(Activity context) {
        this(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
    }


    @Override
    void initView() {
        Log.d(TAG, "UnLogoutNoticeDialog Start...");
        // Here initView dereferences userInfo, so initData must already have put a user_Info entry
        // in place.
        TextView tv = findViewById(ResUtils.getId(mContext, "apply_time_txt"));
        uid = userInfo.getUid();
        // The format string receives the time first and the uid second.
        tv.setText(String.format(ResUtils.getString(mContext, "hu_account_delete_tips2"), time, uid));
        FancyButton nextButton = findViewById(ResUtils.getId(mContext, "next_btn"));
        nextButton.setDisableBackgroundColor(ResUtils.getColor(mContext,"hu_active_hint_txt_color"));
        nextButton.setTextColor(ResUtils.getColor(mContext,"hu_protocol_bg_color"));
        // next_btn starts disabled and grey; only the check box listener below enables it.
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(ResUtils.getColor(mContext,"hu_active_hint_txt_color"));
        nextButton.setOnClickListener(this);

        FancyButton switchAccount = findViewById(ResUtils.getId(mContext, "switch_account_btn"));
        switchAccount.setOnClickListener(this);

        CheckBox checkBox = findViewById(ResUtils.getId(mContext, "protocol_check_box"));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                nextButton.setEnabled(true);
                nextButton.setTextColor(ResUtils.getColor(mContext, "hu_protocol_bg_color"));
                nextButton.setBorderColor(ResUtils.getColor(mContext,"hu_protocol_border_color"));
                nextButton.setBackgroundColor(ResUtils.getColor(mContext,"hu_protocol_border_color"));
                nextButton.setFocusBackgroundColor(ResUtils.getColor(mContext,"hu_protocol_pressed_color"));
            } else {
                nextButton.setEnabled(false);
                nextButton.setBackgroundColor(ResUtils.getColor(mContext,"hu_active_hint_txt_color"));
                nextButton.setTextColor(ResUtils.getColor(mContext,"hu_protocol_bg_color"));
            }
        });

    }

    @Override
    int getContentViewId() {
        return ResUtils.getLayoutId(mContext,"hu_un_logout_notice");
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // Values are cast straight from the map, so each key must hold the matching type or a
        // ClassCastException is thrown.
        time = (String) getDataParam("action_time");
        userInfo = (UserInfo) getDataParam("user_Info");
        callback = (CancelDelAccount) getDataParam("cancle_del");
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == ResUtils.getId(mContext, "next_btn")){
            // Progress is shown and the callback runs, but the dialog stays open on this path.
            showProgress();
            callback.execute();
            Log.d(TAG, "UnLogoutNoticeDialog click next button...");
        }else if(id == ResUtils.getId(mContext, "switch_account_btn")){
            // The switch listener is notified first, then progress is closed and the dialog
            // dismissed before the new login starts.
            if(RalsaTec.getInstance().getSwitchAccountListener() != null) {
                RalsaTec.getInstance().getSwitchAccountListener().onSuccess(userInfo);
            }
            closeProgress();
            this.dismiss();
            // With a channel factory present, the normal RalsaTec login runs; otherwise
            // User.switchAccount is used, as the log line notes.
            if(MiddleUtils.getInstance().getFactoryBase() != null){
                Log.d(TAG, "UnLogoutNoticeDialog click switch button...");
                RalsaTec.getInstance().login(mContext);
            }else{
                Log.d(TAG, "渠道工厂实例为空，使用默认切换账号逻辑");
                User.switchAccount(mContext);
            }
        }
    }

    private static final float DEFAULT_WIDTH = 422F;
    private static final float DEFAULT_HEIGHT = 246F;
    /**
     * Static caches: once set, the value is reused by every later instance; the width has one
     * cache for each orientation.
     */
    private static int WIDTH = -1;
    private static int LAND_WIDTH = -1;
    private static int HEIGHT = -1;
    private static final float DEFAULT_DENSITYDPI = 480F;


    @Override
    public int getLayoutWidth() {
        // Landscape uses a fixed 422dp width computed once; after a rotation, the cache for that
        // orientation is reused.
        if (isLandscapeOrientation(mContext)) {
            //横屏
            if (LAND_WIDTH > 0) return LAND_WIDTH;
            return (LAND_WIDTH = dp2px(DEFAULT_WIDTH));
        } else {
            //竖屏
            if (WIDTH > 0) return WIDTH;
            // Example: densityDpi 320 gives scale 1.5, capped to 1; on a 720 by 1280 screen, 720 *
            // 0.9 = 648 (if MAX is not lower), which is below MID 860, so WIDTH becomes MIN 946,
            // and the screen check then cuts it to 720.
            float scale = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
            if (scale > 1.0F) {
                scale = 1.0F;
            }

            int screenWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            WIDTH = (int) (screenWidth * scale * 0.9);
            // MID is a raw pixel threshold, so MIN is 946 pixels whatever the density.
            int MIN = (int) (MID * 1.1F);
            int MAX = dp2px(330F);
            WIDTH = Math.min(WIDTH, MAX);//合理的最大值
            if (WIDTH < MID)//合理的最小值
                WIDTH = MIN;
            if (WIDTH > screenWidth)//防爆屏
                WIDTH = screenWidth;

            return WIDTH;
        }
    }

    @Override
    public int getLayoutHeight() {

        // A single cache serves both orientations: 246dp, converted on the first call.
        if (HEIGHT > 0) return HEIGHT;

        return (HEIGHT = dp2px(DEFAULT_HEIGHT));
    }

    private static final int MID = 860;

    /**
     * 是否横屏
     */
    public static boolean isLandscapeOrientation(Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * If the configuration can't be read, the exception is printed and ORIENTATION_UNDEFINED is
     * returned, which isLandscapeOrientation treats as portrait.
     */
    public static int getOrientation(Context context) {
        try {
            return context.getResources().getConfiguration().orientation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Configuration.ORIENTATION_UNDEFINED;
    }

    /**
     * The body is empty and never calls super, so the back key does not close this dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected boolean isOverlay() {
        return true;
    }


    /**
     * Hook run by next_btn after progress is shown; the dialog does not dismiss itself afterwards.
     */
    public interface CancelDelAccount{
        void execute();
    }
}
