/*
 * Shows a test payment dialog that displays the given order parameter string as-is and lets the
 * tester report success, failure or cancellation. onCreate, run by the first show(), inflates the
 * layout by resource name through ResUtils and wires the three buttons; each calls its listener
 * when one is set and then dismisses. show() also opens a payment explanation while its stored
 * flag is still "false", then sets the flag so later shows skip it.
 */
package com.ralsatec.channel.sample.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.utils.SpUtils;

public class SimplePayDialog extends AlertDialog {
    private final Context context;
    /**
     * Displayed unchanged in the order-info view; nothing here parses it.
     */
    private final String payParams;
    private View.OnClickListener successListener;
    private View.OnClickListener failListener;
    private View.OnClickListener cancelListener;

    private static final String TAG_SHOW_PAY_EXPLAIN = "sample_pay_explain";

    public SimplePayDialog(Context context, String payParams) {
        super(context);
        // Requested before the layout is set in initUI, since window features cannot be added
        // after content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.payParams = payParams;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        setContentView(ResUtils.getLayoutId(context, "hu_dialog_sample_pay"));
        TextView tvTitle = findViewById(ResUtils.getId(context, "hu_dialog_sample_pay_title"));
        // The title is fixed text plus the version name, for example version "1.0" gives a title
        // ending in " V1.0".
        tvTitle.setText("母包支付 V" + RalsaTec.getInstance().getRalsaTecVersionName());
        TextView tvExplain = findViewById(ResUtils.getId(context, "tv_hu_dialog_sample_pay_explain"));
        tvExplain.setOnClickListener(v -> {
            new FuncExplainDialog(context, "支付测试说明", getExplain()).show();
        });

        TextView tvOrderInfo = findViewById(ResUtils.getId(context, "hu_dialog_sample_pay_order_info"));
        tvOrderInfo.setText(payParams);

        // 成功
        Button btnSuc = findViewById(ResUtils.getId(context, "hu_dialog_sample_pay_suc"));
        // Listeners are read at click time, so a setter called after show() still takes effect; a
        // null listener just dismisses.
        btnSuc.setOnClickListener(v -> {
            if (successListener != null) {
                successListener.onClick(v);
            }
            dismiss();
        });
        // 失败
        Button btnFail = findViewById(ResUtils.getId(context, "hu_dialog_sample_pay_fail"));
        btnFail.setOnClickListener(v -> {
            if (failListener != null) {
                failListener.onClick(v);
            }
            dismiss();
        });
        // 取消
        Button btnCancel = findViewById(ResUtils.getId(context, "hu_dialog_sample_pay_cancel"));
        btnCancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        // This flag uses its own key, separate from the login dialog's, so each explanation shows
        // once independently; super.show() runs first so the explanation opens above this dialog.
        if ("false".equals(SpUtils.getSpData(context, TAG_SHOW_PAY_EXPLAIN, "false"))) {
            SpUtils.saveSpData(context, TAG_SHOW_PAY_EXPLAIN, "true");
            new FuncExplainDialog(context, "支付测试说明", getExplain()).show();
        }
    }

    /**
     * Builds the explanation as "<br>"-separated lines with a trailing separator, the same format
     * the login dialog uses.
     */
    private String getExplain() {
        StringBuilder explainBuilder = new StringBuilder();
        explainBuilder.append("1. 一切支付结果以服务端回调结果为准;");
        explainBuilder.append("<br>");
        explainBuilder.append("2. 只有玩家成功支付后，SDK服务器才会通知游戏服务器;");
        explainBuilder.append("<br>");
        explainBuilder.append("3. 点击【支付成功】，会进行网络请求，无异常会回调游戏客户端支付成功;");
        explainBuilder.append("<br>");
        explainBuilder.append("4. 点击【支付失败】，会回调游戏客户端支付失败;");
        explainBuilder.append("<br>");
        explainBuilder.append("5. 点击【支付取消】，会回调游戏客户端支付取消;");
        explainBuilder.append("<br>");
        return explainBuilder.toString();
    }

    public void setOnFailListener(View.OnClickListener listener) {
        this.failListener = listener;
    }

    public void setOnSuccessListener(View.OnClickListener listener) {
        this.successListener = listener;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }
}
