/*
 * Debug menu dialog opened from the float icon. It shows the integration report from HistoryUtils
 * and then details of each logged API, and has buttons to switch account and to toggle whether the
 * channel exit confirmation appears. The log text is built once in onCreate, so it covers calls
 * made up to the moment the dialog opens.
 */
package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.channel.sample.Sdk;
import com.ralsatec.channel.sample.User;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ResUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 悬浮窗菜单栏
 */
public class FloatMenuDialog extends AlertDialog {
    private final Activity mActivity;

    public FloatMenuDialog(Context context) {
        super(context);
        // The context must be an Activity; any other kind fails this cast.
        mActivity = (Activity) context;
        setCanceledOnTouchOutside(false);
        // Requested in the constructor, before onCreate sets the content view, as window features
        // require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        setContentView(ResUtils.getLayoutId(mActivity, "hu_dialog_sample_float_menu"));
        TextView logTv = findViewById(ResUtils.getId(mActivity, "hu_dialog_sample_float_log_tv"));
        logTv.setText(getLogString(mActivity));
        FrameLayout switchAccountFl = findViewById(ResUtils.getId(mActivity, "hu_dialog_sample_float_switch_account_fl"));
        switchAccountFl.setOnClickListener(view -> {
            User.switchAccount(mActivity);
            dismiss();
        });
        FrameLayout exitSettingsFl = findViewById(ResUtils.getId(mActivity, "hu_dialog_sample_float_exit_settings_fl"));
        exitSettingsFl.setOnClickListener(view -> {
            // Flips the current flag and toasts the new state. When the flag was true, it becomes
            // false and the message gets the negating prefix.
            boolean isChannelHasExitDialog = RalsaTec.getInstance().isChannelHasExitDialog();
            Sdk.setChannelHasExitDialog(!isChannelHasExitDialog);
            Toast.makeText(mActivity, (isChannelHasExitDialog ? "不" : "") + "出现确认弹窗", Toast.LENGTH_SHORT).show();
            dismiss();
        });
        View closeImg = findViewById(ResUtils.getId(mActivity, "hu_dialog_sample_float_close_img"));
        closeImg.setOnClickListener(view -> dismiss());
    }

    private String getLogString(Activity activity) {
        try {
            StringBuilder builder = new StringBuilder();
            // The newline is appended before the emptiness test, so trim is needed to see an empty
            // report.
            String checkResult = HistoryUtils.checkCallHistory(activity) + "\n";
            if (!TextUtils.isEmpty(checkResult.trim())) {
                builder.append(checkResult);
            } else {
                builder.append("无\n\n");
            }
            JSONArray jsonArray = new JSONArray();
            List<String> methodNameList = new ArrayList<>();
            builder.append("正常调用的接口信息:\n");
            for (Map.Entry<String, List<HistoryUtils.Record>> entry : HistoryUtils.getAll().entrySet()) {
                JSONObject newest = new JSONObject();
                builder.append("----------------\n");

                String methodName = entry.getKey();
                List<HistoryUtils.Record> records = entry.getValue();
                builder.append("接口:" + methodName).append("\n");
                newest.put("methodName", methodName);
                methodNameList.add(methodName);

                // Index 0 is the latest call because put prepends, so the time and params describe
                // the newest call while the count covers all of them.
                long timestamp = records.get(0).timestamp;
                // Formatted in the device's default time zone.
                String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(new Date(timestamp));
                builder.append("调用时间:" + timeStr + "\n");
                newest.put("timestamp", timestamp);

                String params = records.get(0).params;
                if (!TextUtils.isEmpty(params)) {
                    builder.append("参数:\n" + params).append("\n");
                }
                newest.put("params", params);
                jsonArray.put(newest);

                builder.append("调用次数:" + records.size()).append("\n");
            }

            return builder.toString();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return "";
    }
}
