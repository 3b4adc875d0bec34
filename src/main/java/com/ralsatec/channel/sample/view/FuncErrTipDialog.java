/*
 * Title-less dialog that shows a plain title and an HTML message with tappable links. Outside
 * touches do not close it, so it closes through its confirm view or the back key.
 */
package com.ralsatec.channel.sample.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralsatec.utils.ResUtils;

/**
 * @Description: 功能错误提示对话框
 */
public class FuncErrTipDialog extends AlertDialog {

    private final Context context;
    private String tips;
    private String message;

    public FuncErrTipDialog(Context context, String tips, String message) {
        super(context);
        // Requested before onCreate sets the content view, as window features require.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.tips = tips;
        this.message = message;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(context, "hu_dialog_sample_sdk_error_tip"));
        TextView titleTv = findViewById(ResUtils.getId(context, "hu_dialog_sample_sdk_tip_title"));
        TextView messageTv = findViewById(ResUtils.getId(context, "hu_dialog_sample_sdk_tip_message"));
        titleTv.setText(tips);
        // Without this, anchor tags in the message render but do not respond to taps.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The message is parsed as HTML, so tags in it become formatting and spans rather than
        // literal text.
        messageTv.setText(Html.fromHtml(message));
        // 取消弹窗
        View quitImg = findViewById(ResUtils.getId(context, "hu_dialog_sample_sdk_tip_confirm"));
        quitImg.setOnClickListener(v -> dismiss());
    }
}
