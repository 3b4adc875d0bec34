/*
 * Activation-code dialog that blocks the back key and sends the entered code to the server for the
 * user given through initData. The result goes to the SDK's login listener or its switch-account
 * listener, chosen by the callback code. The need-active flag is cleared on every outcome, but
 * only success closes the dialog. The close button asks for confirmation, then pops the dialog
 * stack and logs out. The window size is computed from the display metrics once per process and
 * kept in static fields.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.widget.FancyButton;

import java.util.Map;

public class ActiveDialog extends BaseViewDialog {

    private static final float DEFAULT_WIDTH = 400.0f;
    private static final float DEFAULT_HEIGHT = 650.0f;
    private static final float DEFAULT_DENSITYDPI = 720.0f;
    /**
     * Cached pixel sizes shared by every instance; 0 means not yet computed, and the first
     * computed size is reused until the process ends, even if the display changes.
     */
    private static int WIDTH = 0;
    private static int HEIGHT = 0;

    private UserInfo mUserInfo = null;
    private int mListenerCode = 0;

    private EditText mEdtActive;
    private FancyButton mBtnConfirm;

    public ActiveDialog(Activity context) {
        this(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
    }

    public ActiveDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onBackPressed() {
        //forbidden return key logic
    }

    @Override
    void initView() {
        try {
            setTitle(ResUtils.getString(mContext, "hu_text_active_code_input"));
            mEdtActive = findViewById(ResUtils.getId(mContext, "hu_edt_active"));
            mBtnConfirm = findViewById(ResUtils.getId(mContext, "hu_btn_confirm"));
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doActive();
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Converts dp to pixels with the context's display density, rounding through the overload
     * below.
     */
    public static int dip2px(Context ctx, int dpValue) {
        return dip2px(dpValue, ctx.getResources().getDisplayMetrics().density);
    }

    @Override
    public void show() {
        super.show();
        // Portrait only: after showing, the window is resized to 95% of the computed width and to
        // the computed height; landscape keeps its existing size.
        if (!isLandscape()) {
            getWindow().setLayout((int) (this.getLayoutWidth() * 0.95), this.getLayoutHeight());
        }
    }

    @Override
    int getContentViewId() {
        return ResUtils.getLayoutId(mContext, "hu_dialog_active");
    }

    @Override
    protected void onClickClose() {
        try {
            TipsDialog dialog = new TipsDialog(mContext);
            dialog.setCTitle("").setMessage(ResUtils.getString(mContext, "hu_text_active_code_exit")).setNegativeButton(ResUtils.getString(mContext, "hu_text_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(ResUtils.getString(mContext, "hu_text_sure"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirming exit pops the dialog stack, then logs out through the stored init
                    // activity.
                    DialogStack.onBack(mContext);
                    RalsaTec.getInstance().logout(MiddleUtils.getInstance().getInitActivity());
                }
            }).show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // key_content carries the user to activate, and key_callback picks the listener that
        // receives the result: 0 for login, 1 for switch account.
        this.mUserInfo = this.getDataParam("key_content", null);
        this.mListenerCode = this.getDataParam("key_callback", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void doActive() {

        String activeCode = mEdtActive.getText().toString();
        // An empty code is rejected locally with a toast, and no request is sent.
        if (TextUtils.isEmpty(activeCode)) {

            Toast.makeText(mContext, ErrorCode.ENTER_ACTIVE.getCodeAndTip(mContext), Toast.LENGTH_SHORT).show();

        } else {

            HttpApi.getInstance().activeCode(mContext, activeCode, new ILoginListener() {
                @Override
                public void onSuccess(UserInfo user) {
                    // The need-active flag is cleared on success, failure and cancel alike.
                    MiddleUtils.getInstance().setNeedActive(false);
                    // Code 0 reports to the login listener and 1 to the switch-account listener;
                    // any other code, or a missing listener, reports to nobody.
                    if (mListenerCode == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                        RalsaTec.getInstance().getLoginListener().onSuccess(user);
                    } else if (mListenerCode == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                        RalsaTec.getInstance().getSwitchAccountListener().onSuccess(user);
                    }
                    finish();
                }

                @Override
                public void onFailed(String errorMessage) {
                    // Failure and cancel do not call finish, so the dialog stays open and a code
                    // can be entered again.
                    MiddleUtils.getInstance().setNeedActive(false);
                    if (mListenerCode == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                        RalsaTec.getInstance().getLoginListener().onFailed(errorMessage);
                    } else if (mListenerCode == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                        RalsaTec.getInstance().getSwitchAccountListener().onFailed(errorMessage);
                    }
                }

                @Override
                public void onCancel() {
                    MiddleUtils.getInstance().setNeedActive(false);
                    if (mListenerCode == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                        RalsaTec.getInstance().getLoginListener().onCancel();
                    } else if (mListenerCode == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                        RalsaTec.getInstance().getSwitchAccountListener().onCancel();
                    }
                }
            }, mUserInfo);
        }
    }

    @Override
    public int getLayoutWidth() {
        // The width is 90% of the shorter screen side, scaled down on screens denser than 720 dpi
        // and capped at 400 dp. Example: densityDpi 960 gives a rate of 0.75, and a 1440-pixel
        // short side gives 1440 * 0.75 * 0.90 = 972 px before the cap.
        if (WIDTH > 0) {
            return WIDTH;
        }

        float rate = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;

        // The rate is capped at 1, so lower-density screens are never scaled up.
        if (rate > 1) {
            rate = 1f;
        }

        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        WIDTH = Math.min((int) (min * rate * 0.90), dp2px(DEFAULT_WIDTH));

        // Keeps the width within the shorter screen side.
        if (WIDTH > min) WIDTH = min;

        return WIDTH;
    }

    @Override
    public int getLayoutHeight() {
        if (HEIGHT > 0) {
            return HEIGHT;
        }

        float rate = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;

        if (rate > 1) {
            rate = 1f;
        }

        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // Same steps as the width, but using 65% of the shorter side and a 650 dp cap.
        HEIGHT = Math.min((int) (min * rate * 0.65), dp2px(DEFAULT_HEIGHT));

        if (HEIGHT > min) HEIGHT = min;

        return HEIGHT;
    }

    public static int dip2px(float dipValue, float density) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dipValue * density + 0.5f);
    }
}
