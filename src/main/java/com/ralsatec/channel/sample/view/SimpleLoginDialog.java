/*
 * Shows a test login dialog whose account and password fields are prefilled from the last accepted
 * submission, read from the private "simple_sdk" preferences. The constructor stores the context
 * and title and configures the window, and onCreate then inflates the layout by resource name
 * through ResUtils and wires the buttons and link texts. The login button needs a non-empty
 * trimmed account; it then calls the success listener, saves both trimmed fields and dismisses.
 * Fail and cancel call their listener and dismiss, and the four link texts only forward clicks.
 * Each handler reads its listener field at click time, so setters work before or after show().
 */
package com.ralsatec.channel.sample.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.utils.SpUtils;
import com.ralsatec.utils.Utils;

public class SimpleLoginDialog extends AlertDialog {
    private final Context context;
    private EditText edtUsername;
    private EditText edtPwd;
    private String title;
    private View.OnClickListener successListener;
    private View.OnClickListener failListener;
    private View.OnClickListener cancelListener;
    /**
     * Handlers for the four link texts in initUI; any may stay null, in which case that click does
     * nothing.
     */
    private View.OnClickListener pppListener;
    private View.OnClickListener cpListener;
    private View.OnClickListener ppListener;
    private View.OnClickListener upListener;


    /**
     * Preference key read by show(); absent or "false" until the first show, after which it holds
     * "true" and the automatic explanation is skipped.
     */
    private static final String TAG_SHOW_LOGIN_EXPLAIN = "sample_login_explain";


    public SimpleLoginDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        setCanceledOnTouchOutside(false);
        // Must run before setContentView in initUI, because window features can only be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate first runs inside the first show(), so until then the edit-text fields are null
        // and getUserName/getPwd return empty strings.
        initUI();
    }

    private void initUI() {
        setContentView(ResUtils.getLayoutId(context, "hu_dialog_sample_login"));
        TextView tvTitle = findViewById(ResUtils.getId(context, "tv_hu_dialog_sample_login_title"));
        // With a title of "Login" and a version name of "1.0", this shows "Login V1.0".
        tvTitle.setText(title + " V" + RalsaTec.getInstance().getRalsaTecVersionName());
        edtUsername = findViewById(ResUtils.getId(context, "et_hu_dialog_sample_login_account"));
        edtUsername.setText(getLastUserName());
        // Clearing FLAG_ALT_FOCUSABLE_IM when a field gains focus lets the dialog window interact
        // with the input method, so the soft keyboard can appear for typing.
        edtUsername.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        edtPwd = findViewById(ResUtils.getId(context, "et_hu_dialog_sample_login_pwd"));
        // Both fields start empty when nothing has been saved, because the getters default to "".
        edtPwd.setText(getLastUserPwd());
        edtPwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });

        TextView tvExplain = findViewById(ResUtils.getId(context, "tv_hu_dialog_sample_login_explain"));
        // This link opens the explanation on every tap, independent of the one-time flag checked
        // in show().
        tvExplain.setOnClickListener(v -> {
            new FuncExplainDialog(context, "登录测试说明", getExplain()).show();
        });
        Button btnSuc = findViewById(ResUtils.getId(context, "hu_dialog_sample_login"));
        btnSuc.setOnClickListener(v -> {
            String userName = getUserName();
            // A blank or whitespace-only account shows the error tip and returns: no listener
            // runs, nothing is saved and the dialog stays open.
            if (TextUtils.isEmpty(userName)) {
                Utils.showCustomToast(context, ErrorCode.SAMPLE_ACCOUNT_TIP.getCodeAndTip());
                return;
            }
            // The listener runs before saving and dismissing, so it can still read the live fields
            // through getUserName/getPwd; if it throws, nothing is saved and the dialog stays
            // open.
            if (successListener != null) {
                successListener.onClick(v);
            }
            saveLastUserName(userName);
            // The password is saved trimmed and may be empty, since only the account is checked.
            saveLastUserPwd(getPwd());
            dismiss();
        });
        // 登录失败
        Button btnFail = findViewById(ResUtils.getId(context, "hu_dialog_sample_login_fail"));
        btnFail.setOnClickListener(v -> {
            if (failListener != null) {
                failListener.onClick(v);
            }
            dismiss();
        });

        // 取消
        Button btnCancel = findViewById(ResUtils.getId(context, "hu_dialog_sample_login_cancel"));
        btnCancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dismiss();
        });
        // Unlike the three buttons, the link texts never dismiss the dialog.
        TextView tvPp = findViewById(ResUtils.getId(context, "tv_pp"));
        tvPp.setOnClickListener(v -> {
            if (ppListener != null) {
                ppListener.onClick(v);
            }
        });
        TextView tvUp = findViewById(ResUtils.getId(context, "tv_up"));
        tvUp.setOnClickListener(v -> {
            if (upListener != null) {
                upListener.onClick(v);
            }
        });
        TextView tvCp = findViewById(ResUtils.getId(context, "tv_cp"));
        tvCp.setOnClickListener(v -> {
            if (cpListener != null) {
                cpListener.onClick(v);
            }
        });
        TextView tvPpp = findViewById(ResUtils.getId(context, "tv_ppp"));
        tvPpp.setOnClickListener(v -> {
            if (pppListener != null) {
                pppListener.onClick(v);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs first so the login dialog exists before the explanation opens over it;
        // the flag is written before the explanation is shown, so it appears only once.
        if ("false".equals(SpUtils.getSpData(context, TAG_SHOW_LOGIN_EXPLAIN, "false"))) {
            SpUtils.saveSpData(context, TAG_SHOW_LOGIN_EXPLAIN, "true");
            new FuncExplainDialog(context, "登录测试说明", getExplain()).show();
        }
    }


    /**
     * Joins the explanation lines with "<br>" separators, including one after the last line.
     */
    private String getExplain() {
        StringBuilder explainBuilder = new StringBuilder();
        explainBuilder.append("1. 点击登录按钮，会进行网络请求，无异常会回调游戏登录成功;");
        explainBuilder.append("<br>");
        explainBuilder.append("2. 点击失败按钮，会回调游戏登录失败;");
        explainBuilder.append("<br>");
        explainBuilder.append("2. 点击取消按钮，会回调游戏登录取消;");
        explainBuilder.append("<br>");
        explainBuilder.append("3. " + "登录成功后左上角会出现浮标，该浮标仅在母包中出现，用作额外功能的开关载体。");
        explainBuilder.append("<br>");
        return explainBuilder.toString();
    }

    public void setOnSuccessListener(View.OnClickListener listener) {
        this.successListener = listener;
    }

    public void setOnFailListener(View.OnClickListener listener) {
        this.failListener = listener;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setPppListener(View.OnClickListener pppListener) {
        this.pppListener = pppListener;
    }

    public void setCpListener(View.OnClickListener cpListener) {
        this.cpListener = cpListener;
    }

    public void setUpListener(View.OnClickListener upListener) {
        this.upListener = upListener;
    }

    public void setPpListener(View.OnClickListener ppListener) {
        this.ppListener = ppListener;
    }

    public String getUserName() {
        // Trimmed, so "  bob " is returned and stored as "bob".
        return edtUsername != null ? edtUsername.getText().toString().trim() : "";
    }

    public String getPwd() {
        return edtPwd != null ? edtPwd.getText().toString().trim() : "";
    }

    private String getLastUserName() {
        // Returns "" when no account has been saved yet.
        SharedPreferences preferences = context.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE);
        return preferences.getString("simple_last_user", "");
    }

    private void saveLastUserName(String userName) {
        SharedPreferences preferences = context.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("simple_last_user", userName);
        // apply() writes the preference asynchronously, so the value is visible to later reads in
        // this process at once, even before it is on disk.
        editor.apply();
    }


    private String getLastUserPwd() {
        SharedPreferences preferences = context.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE);
        return preferences.getString("simple_last_user_pwd", "");
    }

    private void saveLastUserPwd(String pwd) {
        SharedPreferences preferences = context.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("simple_last_user_pwd", pwd);
        editor.apply();
    }
}
