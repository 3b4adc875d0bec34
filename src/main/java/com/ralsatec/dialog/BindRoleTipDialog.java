/*
 * Shows a confirm-or-cancel dialog about binding a role, with its title and message chosen by a
 * type passed through initData, and reports the user's choice to an optional callback. initView
 * reads the fields that initData fills, so if it ran first the type would stay at the default and
 * the fallback texts would be used. The dialog size is computed once and cached in static fields
 * shared by every instance. show also logs an analytics event and resizes the window depending on
 * orientation.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.utils.ResUtils;

import java.util.Map;

public class BindRoleTipDialog extends BaseViewDialog {
    public static final int TYPE_USDK_PREFIX = 0;
    public static final int TYPE_HTTP_PREFIX = 1;
    private int type = TYPE_USDK_PREFIX;
    /**
     * Zero means not yet computed. Once set, the value is reused by all later dialogs in the
     * process, even after rotation or a display change.
     */
    private static int WIDTH = 0;
    private static int HEIGHT = 0;
    private Activity mActivity;
    private TextView tvTitle;
    private TextView tvTip;
    private String gameName;
    private String titleString;
    private String contentString;
    private ICallback callback;

    public BindRoleTipDialog(Activity context, int theme) {
        super(context, theme);
    }

    public BindRoleTipDialog(Activity context) {
        this(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
    }

    @Override
    void initView() {
        setTitleVisible(false);
        setBackVisible(false);
        setCloseVisible(false);
        tvTitle = findViewById(ResUtils.getId(mContext, "hu_auth_title"));
        tvTip = findViewById(ResUtils.getId(mContext, "hu_bind_content"));
        // The default type always uses the built-in title and formats the game name into the
        // message, falling back to the app label when the name is null or empty.
        if (type == TYPE_USDK_PREFIX) {
            tvTitle.setText(mContext.getString(ResUtils.getStringId(mContext, "hu_bind_role_tip_title_txt")));
            tvTip.setText(String.format(mContext.getString(ResUtils.getStringId(mContext, "hu_bind_role_tip_txt")),
                    TextUtils.isEmpty(gameName) ? getAppName() : gameName));
        } else if (type == TYPE_HTTP_PREFIX) {
            // This type uses the supplied title and content, each falling back to the built-in
            // text when empty. Any other type value leaves both views as the layout defines them.
            tvTitle.setText(TextUtils.isEmpty(titleString) ? mContext.getString(ResUtils.getStringId(mContext, "hu_bind_role_tip_title_txt")) : titleString);
            tvTip.setText(TextUtils.isEmpty(contentString) ? String.format(mContext.getString(ResUtils.getStringId(mContext, "hu_bind_role_tip_txt")),
                    getAppName()) : contentString);
        }
        findViewById(ResUtils.getId(mContext, "hu_btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs, and the callback may be absent.
                onClickBack();
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        findViewById(ResUtils.getId(mContext, "hu_btn_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack();
                if (callback != null) {
                    // The type is passed back so one callback can tell which flow was confirmed.
                    callback.sure(type);
                }
            }
        });
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        type = getDataParam("type", TYPE_USDK_PREFIX);
        callback = getDataParam("callback", null);
        // Only the keys that belong to the chosen type are read, and any others in the map are
        // ignored.
        if (type == TYPE_USDK_PREFIX) {
            gameName = getDataParam("game_name", null);
        } else if (type == TYPE_HTTP_PREFIX) {
            titleString = getDataParam("title", null);
            contentString = getDataParam("content", null);
        }
    }

    @Override
    int getContentViewId() {
        return ResUtils.getLayoutId(mContext, "hu_dialog_bind_role_tip");
    }

    private static final float DEFAULT_DENSITYDPI = 720;
    private static final float DEFAULT_WIDTH = 410;
    private static final float DEFAULT_HEIGHT = 300;

    @Override
    public int getLayoutWidth() {
        if (WIDTH > 0) {
            return WIDTH;
        }
        // The scale is capped at 1, so only screens denser than 720 dpi shrink the dialog. For
        // example, 960 dpi gives 0.75, and a 1080 px short side gives (int)(1080*0.75*0.9)=729,
        // unless dp2px(410) is smaller.
        float scale = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        if (scale > 1) {
            scale = 1;
        }
        int size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        WIDTH = Math.min((int) (size * scale * 0.9), dp2px(DEFAULT_WIDTH));
        if (WIDTH > size) {
            WIDTH = size;
        }
        return WIDTH;
    }

    @Override
    public int getLayoutHeight() {
        if (HEIGHT > 0) {
            return HEIGHT;
        }
        float scale = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        if (scale > 1) {
            scale = 1;
        }
        int size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // This uses the same formula as the width but takes 80% of the short side, capped by 300
        // dp.
        HEIGHT = Math.min((int) (size * scale * 0.8), dp2px(DEFAULT_HEIGHT));
        if (HEIGHT > size) {
            HEIGHT = size;
        }
        return HEIGHT;
    }

    @Override
    public void show() {
        super.show();
        DataAnalyzeUtils.permissionPop(mContext, "u_limit_start");
        if (!isLandscape()) {
            // In portrait the window is 95% of the cached width with a fixed 240 dp height. In
            // landscape it uses the fixed default dp size and ignores the computed values.
            getWindow().setLayout((int) (getLayoutWidth() * 0.95), dp2px(240));
        } else {
            getWindow().setLayout(dp2px(DEFAULT_WIDTH), dp2px(DEFAULT_HEIGHT));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showAfter() {
        super.showAfter();
    }


    /**
     * Returns the label from the app's label resource. If the lookup throws, for example when no
     * label resource id is set, it returns an empty string.
     */
    public String getAppName() {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return mContext.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public interface ICallback {
        void cancel();

        void sure(int type);
    }
}
