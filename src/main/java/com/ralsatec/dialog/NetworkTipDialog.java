/*
 * Shows a network-use prompt from the hu_dialog_network_tip layout that can be left only through
 * its two buttons: back does nothing, and the back and close icons are hidden. Refuse finishes the
 * activity and ends the process with System.exit. Agree records the choice through MiddleUtils,
 * calls DialogStack.onBack, then calls the IResultListener taken from the "result_listener" param
 * with an empty string. show sizes the window by orientation and repaints the host activity's
 * window background. Width and height are computed once and cached in this class's own static
 * fields.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.listener.IResultListener;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.widget.FancyButton;

import java.util.Map;

public class NetworkTipDialog extends BaseViewDialog {
    private static final String TAG = "framelib.net";

    public NetworkTipDialog(Activity context) {
        super(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // A value of another type under this key throws ClassCastException here.
        iResultListener = (IResultListener) getDataParam("result_listener");
    }

    /**
     * May be null; the agree handler checks before calling it.
     */
    private IResultListener iResultListener;

    @Override
    void initView() {
        setTitle(ResUtils.getString(mContext, "hu_text_network_tip_title"));
        setBackVisible(false);
        setCloseVisible(false);
        initViewImpl();
    }

    private void initViewImpl() {
        TextView tv = findViewById(ResUtils.getId(mContext, "hu_text_content_two"));
        // Each string-array resource is shown as one text with one line per entry.
        tv.setText(getFinalTextString(ResUtils.getStringArray(mContext, "hu_text_network_tip_content_two")));
        tv = findViewById(ResUtils.getId(mContext, "hu_text_content_four"));
        tv.setText(getFinalTextString(ResUtils.getStringArray(mContext, "hu_text_network_tip_content_four")));
        FancyButton refuseBtn = findViewById(ResUtils.getId(mContext, "hu_btn_refuse"));
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "refuse button click.");
                // finish is called first, then System.exit(0) ends the whole process, so nothing
                // after it runs.
                mContext.finish();
                //关闭虚拟机
                System.exit(0);
            }
        });
        FancyButton agreeBtn = findViewById(ResUtils.getId(mContext, "hu_btn_agree"));
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "agree button click.");
                // The choice is recorded before the dialog is popped, and the listener is notified
                // last.
                MiddleUtils.getInstance().setIsNetWorkTip(mContext);
                DialogStack.onBack(mContext);
                if (iResultListener != null) {
                    iResultListener.onRet("");
                }
            }
        });
    }

    /**
     * Joins entries with newlines and no trailing newline: {"a","b","c"} becomes "a\nb\nc", an
     * empty array gives "", and a null array throws.
     */
    private String getFinalTextString(String[] arr) {
        StringBuilder retStr = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            retStr.append(arr[i]);
            if (i < arr.length - 1) {
                retStr.append("\n");
            }
        }
        return retStr.toString();
    }

    /**
     * 按back不起作用
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    int getContentViewId() {
        return ResUtils.getLayoutId(mContext, "hu_dialog_network_tip");
    }

    @Override
    public void show() {
        super.show();
        // Landscape gets a fixed 576x311dp window, and portrait gets 95% of the cached width by
        // 115% of the cached height. Any other orientation value keeps the default size.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(dp2px(576), dp2px(311));
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: a cached width of 972 gives 923 after truncation, and a cached height of
            // 840 gives 966.
            getWindow().setLayout((int) (getLayoutWidth() * 0.95), (int) (1.15d * getLayoutHeight()));
        }
        // This repaints the host activity's window, not the dialog's, and nothing here restores
        // it.
        mContext.getWindow().setBackgroundDrawable(
                new ColorDrawable(mContext.getColor(ResUtils.getColorId(mContext, "hu_protocol_full_bg_color")))
        );
    }

    @Override
    public int getLayoutWidth() {
        if (WIDTH > 0) {
            return WIDTH;
        }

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

        HEIGHT = (int) (w * scale * 0.8d);
        HEIGHT = Math.min(HEIGHT, dp2px(DEFAULT_HEIGHT));
        if (HEIGHT > w) {
            HEIGHT = w;
        }
        return HEIGHT;
    }

    private static final float DEFAULT_DENSITYDPI = 720f;
    private static final float DEFAULT_WIDTH = 360;
    private static final float DEFAULT_HEIGHT = 280;
    /**
     * Declared in this class, so these caches are separate from KickOffDialog's and are shared by
     * every NetworkTipDialog.
     */
    private static int WIDTH;
    private static int HEIGHT;
}
