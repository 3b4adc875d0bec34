/*
 * Title-less explanation dialog with a plain-text title and an HTML body whose links can be
 * tapped. Outside touches do not close it; its close view dismisses it.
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
 * @Description: 功能说明对话框
 */
public class FuncExplainDialog extends AlertDialog {

    private final Context context;
    private final String title;
    private final String msg;

    public FuncExplainDialog(Context context, String title, String msg) {
        super(context);
        // Requested before onCreate sets the content view, as window features require.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(context, "hu_dialog_sample_func_explain"));
        TextView titleTv = findViewById(ResUtils.getId(context, "hu_dialog_sample_func_explain_title"));
        titleTv.setText(title);
        TextView msgTv = findViewById(ResUtils.getId(context, "hu_dialog_sample_func_explain_msg"));
        // msg is parsed as HTML, so its tags become styling and link spans.
        msgTv.setText(Html.fromHtml(msg));
        // Lets the link spans in the body respond to taps.
        msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        // 取消弹窗
        View cancelTv = findViewById(ResUtils.getId(context, "hu_dialog_sample_func_explain_close"));
        cancelTv.setOnClickListener(v -> dismiss());
    }
}
