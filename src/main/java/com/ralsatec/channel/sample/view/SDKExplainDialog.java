/*
 * Title-less dialog that tells the user they are running the base package. The base package is a
 * developer self-test build, without the user-facing SDK screens. The text is a fixed HTML string
 * with one link, and outside touches do not close the dialog.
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
 * 母包说明对话框
 */
public class SDKExplainDialog extends AlertDialog {

    private final Context context;

    public SDKExplainDialog(Context context) {
        super(context);
        // Requested before onCreate sets the content view, as window features require.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(context, "hu_dialog_sample_sdk_explain"));
        TextView msgTv = findViewById(ResUtils.getId(context, "hu_dialog_sample_sdk_explain_msg"));
        StringBuilder msgBuilder = new StringBuilder();
        // The string mixes plain text with b, br, font and a tags; Html.fromHtml turns them into
        // bold, line-break, color and link spans.
        msgBuilder.append("您已进入母包。母包是面向开发的自测工具，只用于验证SDK是否接入成功，")
                .append("<b>").append("不包含面向用户的SDK功能界面").append("</b>").append("。").append("<br>")
                .append("如需体验完整功能，请在后台配置渠道参数，联系CP开发用打包工具出渠道包，")
                .append("有其他疑问可查看")
                .append("<font color=\"#03A9F4\"><a href=\"https://wiki.example/docs/guide\">")
                .append("游戏发行常见概念").append("</font>").append("。");
        // LinkMovementMethod makes the link span tappable, and a tap opens its URL through a view
        // intent.
        msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        msgTv.setText(Html.fromHtml(msgBuilder.toString()));
        // 取消弹窗
        View cancelTv = findViewById(ResUtils.getId(context, "hu_dialog_sample_sdk_explain_confirm"));
        // The confirm view is the dialog's own close control.
        cancelTv.setOnClickListener(v -> dismiss());
    }
}
