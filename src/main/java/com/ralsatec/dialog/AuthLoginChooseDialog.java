/*
 * Full-screen dialog that lists roles in a grid and acts on the one the user confirms, in one of
 * two modes chosen by key_type. In auth mode, the selected role must have both a role id and a
 * server id. The dialog then closes and passes the role to the confirm listener. In bind mode, the
 * role is sent to the server with the event name and data, any message in the response is shown,
 * and the dialog closes half a second after success. Bind events other than the role-bind event
 * also report analytics when the dialog is shown, when a role is clicked and on success.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.compat.BClipperHelper;
import com.ralsatec.dialog.adapter.AuthLoginTipAdapter;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.utils.ResUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Role choosing dialog.
 * Authorization for logging in to the game and binding roles are displayed in the same page
 */
public class AuthLoginChooseDialog extends BaseFullScreenDialog {

    public static final String KEY_TYPE = "key_type";
    /**
     * Values of KEY_TYPE; anything other than TYPE_AUTH is handled as bind mode.
     */
    public static final String TYPE_AUTH = "auth";
    public static final String TYPE_BIND = "bind";
    private GridView mGridView;
    private TextView tvTitle;

    private List<RoleInfo> cacheList;
    private IAuthConfirmListener mListener;

    private String mType = TYPE_AUTH;
    private String eventName;
    private String eventData;

    public AuthLoginChooseDialog(Activity context) {
        super(context, ResUtils.getStyleId(context, "HuThemeAppDialog"));
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        cacheList = this.getDataParam("cacheList", null);
        mListener = this.getDataParam("listener", null);
        // Defaults to auth mode when key_type is absent; the event name and data are read only in
        // bind mode and stay null in auth mode.
        mType = getDataParam(KEY_TYPE, TYPE_AUTH);
        if (!isAuthType()) {
            eventName = getDataParam("event_name", "");
            eventData = getDataParam("event_data", "");
        }
    }

    private boolean isAuthType() {
        return TextUtils.equals(mType, TYPE_AUTH);
    }

    @Override
    void initView() {
        tvTitle = findViewById(ResUtils.getId(mContext, "hu_auth_title"));
        tvTitle.setText(isAuthType() ? mContext.getString(ResUtils.getStringId(mContext, "hu_auth_login_title")) : mContext.getString(ResUtils.getStringId(mContext, "hu_bind_role_title_txt")));
        findViewById(ResUtils.getId(mContext, "layoutBtnClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack();
            }
        });
        // The grid is looked up further down, but this listener reads it only when clicked. A
        // click with no role selected does nothing.
        findViewById(ResUtils.getId(mContext, "hu_btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthLoginTipAdapter adapter = (AuthLoginTipAdapter) mGridView.getAdapter();
                RoleInfo selectedCacheInfo = adapter.getSelectedCacheInfo();
                if (selectedCacheInfo != null) {
                    if (isAuthType()) {
                        handleAuthSelectionLogic(selectedCacheInfo);
                    } else {
                        handleBindSelectionLogic(selectedCacheInfo);
                    }
                }
            }
        });

        mGridView = findViewById(ResUtils.getId(mContext, "gv_auth_role_list"));

        // Two columns at 537 dp wide are used only in landscape with more than one role; otherwise
        // there is one column at 270 dp.
        if (isLandscape() && cacheList != null && cacheList.size() > 1) {
            mGridView.setNumColumns(2);
            ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
            layoutParams.width = dp2px(537f);
            mGridView.setLayoutParams(layoutParams);
        } else {
            mGridView.setNumColumns(1);
            ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
            layoutParams.width = dp2px(270f);
            mGridView.setLayoutParams(layoutParams);
        }
        AuthLoginTipAdapter adapter = new AuthLoginTipAdapter(mContext);
        mGridView.setAdapter(adapter);

        if (null != cacheList && !cacheList.isEmpty()) {
            adapter.updateRoleInfos(cacheList);
        } else {
            // With no roles to show, the dialog closes at once.
            onClickBack();
        }

        // Analytics for showing the bind dialog are sent only for bind events other than the
        // role-bind event.
        if (isHttpSchemaBindRole()) {
            DataAnalyzeUtils.showRoleBindDialog(mContext);
        }
    }

    private void handleAuthSelectionLogic(RoleInfo selectedCacheInfo) {
        String roleId = selectedCacheInfo.getRoleId();
        String serverId = selectedCacheInfo.getServerId();
        // A role missing its role id or server id is refused with a toast, and the dialog stays
        // open.
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
            showToast("this item roleId or serverId is empty, please enter the game");
        } else {
            // onClickBack runs before the listener is told about the chosen role.
            onClickBack();
            if (this.mListener != null) {
                this.mListener.confirm(selectedCacheInfo);
            }
        }
    }

    private boolean isHttpSchemaBindRole() {
        if (isAuthType()) {
            return false;
        }
        // True only in bind mode when the event name differs from the role-bind event value; it
        // gates every analytics call in this class.
        return !TextUtils.equals(eventName, BClipperHelper.Event.SW_KF_ROLE_BIND.getValue());
    }

    private void handleBindSelectionLogic(final RoleInfo selectedCacheInfo) {
        if (isHttpSchemaBindRole()) {
            DataAnalyzeUtils.roleBindButtonClick(mContext, selectedCacheInfo);
        }
        // Sends the event name, its data and the chosen role; the dialog stays open while the
        // request runs.
        HttpApi.getInstance().uploadKfEvent(mContext, eventName, eventData, selectedCacheInfo, new ICommonListener() {
            @Override
            public void onSuccess(int code, final String resultJson) {
                // The result is moved onto the activity's UI thread before any toasts or view
                // calls.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isHttpSchemaBindRole()) {
                            DataAnalyzeUtils.roleBindSuccess(mContext, selectedCacheInfo);
                        }
                        try {
                            // A response that is not JSON or has no msg shows no toast, but the
                            // delayed close still runs.
                            JSONObject object = new JSONObject(resultJson);
                            if (!TextUtils.isEmpty(object.optString("msg"))) {
                                showToast(object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            //ignore
                        }
                        // Closes the dialog 500 ms after success.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onClickBack();
                            }
                        }, 500);

                    }
                });
            }

            @Override
            public void onFailed(int errorCode, final String errorMsg) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, only the error text is shown and the dialog remains open for
                        // another choice.
                        showToast(errorMsg);
                    }
                });
            }
        });
    }

    @Override
    int getContentViewId() {
        return ResUtils.getLayoutId(mContext, "hu_dialog_auth_choose_role");
    }

    @Override
    protected void setLayoutRootBackground() {
        // Dims the area behind the content with black at alpha 0x99, about 60% opaque.
        layoutRoot.setBackgroundColor(Color.parseColor("#99000000"));
    }

}
