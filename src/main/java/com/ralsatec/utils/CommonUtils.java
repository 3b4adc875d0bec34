/*
 * Gathers static helpers: a one-way flag for the first login run, an encoder that turns key/value
 * pairs into a Base64 JSON string with some characters swapped, and a shared loading dialog.
 * markData pairs its arguments into a map and hands it to markDataFlag. markDataFlag builds the
 * JSON, encodes its UTF-8 bytes without line breaks and, for long enough strings, swaps character
 * pairs through changeArray.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.util.Base64;

import com.ralsatec.dialog.LoadingNewDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    private static final String TAG = "frameLib.common";

    private static final String ANDROID_ID = "androidIdSysKey";

    /**
     * Starts true and only setNotRunLoginFirst changes it, to false, so once cleared it stays
     * false for the life of the process.
     */
    private static final AtomicBoolean mRunLoginFirst = new AtomicBoolean(true);

    public static boolean isRunLoginFirst() {
        return mRunLoginFirst.get();
    }

    public static void setNotRunLoginFirst() {
        mRunLoginFirst.set(false);
    }

    private static LoadingNewDialog loadingDialog;

    public static String markData(Object... key_val) throws UnsupportedEncodingException, JSONException {
        HashMap<String, Object> para = new HashMap<>();
        // Reads the arguments as key, value pairs. A trailing odd argument and any pair with a
        // null key or value are dropped, keys become strings, and a repeated key keeps its last
        // value. For example, markData("a", 1, "b", null, 2, "x", "c") gives {"a":1,"2":"x"}.
        for (int i = 1; i < key_val.length; i += 2) {
            if (null != key_val[i] && null != key_val[i - 1]) {
                para.put(key_val[i - 1] + "", key_val[i]);
            }
        }
        return markDataFlag(para);
    }

    public static String markDataFlag(Map<String, Object> para) throws JSONException, UnsupportedEncodingException {
        ArrayList<String> arrayList = new ArrayList<>(para.keySet());
        JSONObject jsonObject = new JSONObject();
        Collections.sort(arrayList);
        for (Map.Entry<String, Object> entry : para.entrySet()) {
            String k = Objects.requireNonNull(entry.getKey(), "key == null");
            Object v = entry.getValue();
            jsonObject.put(k, v);
        }
        String jsonstr = jsonObject.toString();
        // NO_WRAP keeps the output on one line, so the swap positions below index the continuous
        // encoded text.
        String data = Base64.encodeToString(jsonstr.getBytes("UTF-8"), Base64.NO_WRAP);
        if (data.length() >= 51) {
            // swap fixed character positions in the encoded string
            char[] chars = data.toCharArray();
            chars = changeArray(chars, 1, 33, 10, 42, 18, 50, 19, 51);
            data = new String(chars);
        }
        return data;
    }

    public static char[] changeArray(char[] arr, int... pos) {
        // Swaps pos[0] with pos[1], pos[2] with pos[3], and so on, in place, and returns the same
        // array; an odd last position is ignored. For example, the pair 1, 33 exchanges arr[1] and
        // arr[33].
        for (int i = 1; i < pos.length; i += 2) {
            int first = pos[i - 1];
            int second = pos[i];
            char value = arr[first];
            arr[first] = arr[second];
            arr[second] = value;
        }
        return arr;
    }

    /**
     * Reuses one static dialog, bound to the Activity passed when it was built, until hideLoading
     * drops it. If it is already showing, nothing changes; otherwise it is shown and cannot be
     * cancelled.
     */
    public static void showLoading(Activity activity) {
        try {
            if (CommonUtils.loadingDialog == null) {
                CommonUtils.loadingDialog = new LoadingNewDialog(activity);
            } else if (CommonUtils.loadingDialog.isShowing()) {
                return;
            }
            CommonUtils.loadingDialog.setOnCancelListener(null);
            CommonUtils.loadingDialog.setOnDismissListener(null);
            CommonUtils.loadingDialog.setOnKeyListener(null);
            CommonUtils.loadingDialog.setCancelable(false);
            CommonUtils.loadingDialog.setCanceledOnTouchOutside(false);
            CommonUtils.loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideLoading() {
        // Dismiss errors are printed, not thrown. The dialog is dropped, so that the next
        // showLoading builds one on its own Activity and this one's Activity can go.
        if (CommonUtils.loadingDialog != null) {
            try {
                CommonUtils.loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonUtils.loadingDialog = null;
        }
    }
}
