/*
 * Shows a non-cancelable dialog listing permissions read from the agreement JSON, with a confirm
 * button that records consent and closes it. initData loads the hosting activity, the splash
 * listener and the agreement JSON. initViewImpl then parses that JSON into the shared permission
 * list, so the list stays empty unless initData ran first. The same list feeds either a
 * two-per-row landscape adapter or a one-per-row portrait adapter, and show() uses its size to
 * pick the window height. Width and height are computed once and cached in static fields that
 * every later instance reuses.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.bean.PermissionInfo;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.utils.Utils;
import com.ralsatec.widget.FancyButton;
import com.ralsatec.widget.PermissionRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 敏感权限弹框
 */

public class PermissionTipDialog extends BaseViewDialog {
    /**
     * Caps in dp: getLayoutWidth never returns more than dp2px(DEFAULT_WIDTH), and getLayoutHeight
     * is capped the same way by DEFAULT_HEIGHT.
     */
    private static final float DEFAULT_WIDTH = 360.0F;
    private static final float DEFAULT_HEIGHT = 280.0F;
    /**
     * Divided by the screen densityDpi to give a shrink factor that is capped at 1, so only
     * screens denser than this value get scaled down.
     */
    private static final float DEFAULT_DENSITYDPI = 720.0F;
    //记录get到的屏幕宽高
    private static int WIDTH = 0;
    /**
     * Static, so once set above zero every later dialog reuses it, even after the screen changes.
     */
    private static int HEIGHT = 0;
    private TextView txtProtocol;
    private Activity mActivity;
    private JSONObject agreementMsgJson;
    private ISplashStopListener mSplashStopListener;
    /**
     * Filled by initViewImpl and read both by the adapters and by show() for window sizing.
     */
    private List<PermissionInfo> permission = new ArrayList<>();

    public PermissionTipDialog(Activity context, int theme) {
        super(context, theme);
    }

    public PermissionTipDialog(Activity context) {
        this(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
    }

    @Override
    void initView() {
        setTitle(ResUtils.getString(mContext, "hu_text_device_permission"));
        setBackVisible(false);
        setCloseVisible(false);
        // Clearing only when JSON is present stops repeated initView calls from duplicating
        // entries. When the JSON is null nothing is parsed and any earlier entries remain.
        if (agreementMsgJson != null) {
            permission.clear();
        }
        initViewImpl();
    }

    /**
     * 初始化弹窗dialog 逻辑实现
     */
    private void initViewImpl() {
        // optJSONArray yields null when the key is missing or is not an array, and that leaves the
        // list empty.
        JSONArray permissions = agreementMsgJson != null ? agreementMsgJson.optJSONArray("permissions") : null;
        if (permissions != null && permissions.length() > 0) {
            for (int i = 0; i < permissions.length(); i++) {
                try {
                    // A non-object element throws here and is skipped, so the loop continues.
                    // Missing keys become empty strings through optString.
                    JSONObject json = permissions.getJSONObject(i);
                    String name = json.optString("name");
                    String icon = json.optString("icon");
                    String des = json.optString("des");
                    PermissionInfo permissionInfo = new PermissionInfo(name, icon, des);
                    permission.add(permissionInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ListView permList = findViewById(ResUtils.getId(mContext, "hu_list_view"));
        View headView = View.inflate(mContext, ResUtils.getLayoutId(mContext, "hu_item_permission_head"), null);
        // The header is added before setAdapter, the order that ListView required on older Android
        // versions.
        permList.addHeaderView(headView);

        int orientation = mContext.getResources().getConfiguration().orientation;
        // Any orientation other than these two leaves the list without an adapter.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("frameLib", "landscape permission tip ..");
            permList.setAdapter(new PermAdapter(mContext, permission));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("frameLib", "portrait permission tip ..");
            permList.setAdapter(new PermPortraitAdapter(mContext, permission));
        }

        FancyButton btnSubmit = findViewById(ResUtils.getId(mContext, "hu_btn_agree"));
        btnSubmit.setText(ResUtils.getString(mContext, "hu_text_sure"));
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sequence: log the click, mark the protocol agreed, store the agreement version
                // (empty if absent), pop this dialog off DialogStack, notify the splash listener,
                // then log the result.
                DataAnalyzeUtils.permissionClick(mContext, "1");//权限确定
                RalsaTec.getInstance().callExtendApi(mContext, 16);
                MiddleUtils.getInstance().setIsAgreeProtocol(mContext);
                JSONObject json = Utils.getAgreementMsgJson(mActivity);
                if (json != null) {
                    Utils.setPermissionVersion(mActivity, json.optString("version", ""));
                }
                DialogStack.onBack(mContext);
                if (mSplashStopListener != null) {
                    mSplashStopListener.onStop();
                }
                DataAnalyzeUtils.permissionResult(mContext, "1");
            }
        });

        // Builds a 13sp tip text view with a 12dp bottom margin.
        txtProtocol = new TextView(mContext);
        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpp.setMargins(0, 0, 0, dp2px(12));
        txtProtocol.setLayoutParams(lpp);
        txtProtocol.setText(ResUtils.getString(mContext, "hu_text_permission_tips"));
        txtProtocol.setTextColor(ResUtils.getColor(mContext, "hu_permission_tip_txt_color"));
        txtProtocol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    @Override
    public void initData(Map<String, Object> paramMap) {
        super.initData(paramMap);
        // Both values come from the parameter map under these keys and are null when absent.
        mActivity = (Activity) getDataParam("pdg_activity");
        mSplashStopListener = (ISplashStopListener) getDataParam("spls_listener");
        agreementMsgJson = Utils.getAgreementMsgJson(mContext);
    }

    @Override
    int getContentViewId() {
        return ResUtils.getLayoutId(mContext, "hu_dialog_permission");
    }

    /**
     * 获取以像素为单位的整型的布局宽度
     */
    @Override
    public int getLayoutWidth() {
        if (WIDTH > 0) {
            return WIDTH;
        } else {
            // Example: densityDpi 480 gives 720/480 = 1.5, capped to 1, while densityDpi 960 gives
            // 0.75.
            float scaleDensity = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
            scaleDensity = scaleDensity > 1.0f ? 1.0f : scaleDensity;
            //这里当作绝对尺寸，即使横屏也不限制宽度以最短边基准计算
            int screenW = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            // Example: a 1080x2340 screen at scale 1 gives min(972, dp2px(360)).
            WIDTH = Math.min((int) (screenW * scaleDensity * 0.9), dp2px(DEFAULT_WIDTH));
            if (WIDTH > screenW) {
                WIDTH = screenW;
            }
            return WIDTH;
        }
    }


    @Override
    public void show() {
        super.show();
        // The start event is logged right after the base show(), before the window is resized.
        DataAnalyzeUtils.permissionPop(mContext, "u_limit_start");//权限弹窗开始显示
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape rows hold two entries, so the window is 1.4 times wider, for example 972
            // becomes 1360.
            getWindow().setLayout((int) (getLayoutWidth() * 1.4), getLayoutHeight());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (permission.isEmpty()) {
                //0没有权限内容的情况
                getWindow().setLayout((int) (getLayoutWidth() * 0.95), getLayoutHeight());
            } else {
                // Example with three entries: height = H + 2·dp2px(52) + dp2px(12). With one entry
                // it stays H, and with two it becomes H + dp2px(52) with no padding.
                if (permission.size() <= 4) {//1、2、3、4条申请权限的情况
                    int head = dp2px(52);
                    int padding = (permission.size() - 2) <= 0 ? 0 : dp2px(12) * (permission.size() - 2);
                    getWindow().setLayout((int) (getLayoutWidth() * 0.95), getLayoutHeight() + head * (permission.size() - 1) + padding);
                } else {//超过4条申请权限的情况
                    // Beyond four entries the height no longer grows per item and is fixed at
                    // 1.62·H.
                    getWindow().setLayout((int) (getLayoutWidth() * 0.95), (int) (getLayoutHeight() * 1.62));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back key is ignored, so the confirm button is the only way this code closes the dialog.
     */
    @Override
    public void onBackPressed() {
    }//不响应系统按键

    @Override
    public int getLayoutHeight() {
        if (HEIGHT > 0) {
            return HEIGHT;
        } else {
            float scaleDensity = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
            scaleDensity = scaleDensity > 1.0f ? 1.0f : scaleDensity;
            //这里当作绝对尺寸，即使横屏也以最短边基准计算
            int screenW = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            // Same scheme as the width but with a 0.8 factor, for example min(864, dp2px(280)) on
            // a 1080-pixel short side.
            HEIGHT = Math.min((int) (screenW * scaleDensity * 0.8), dp2px(DEFAULT_HEIGHT));
            if (HEIGHT > screenW) {
                HEIGHT = screenW;
            }
            return HEIGHT;
        }
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // Logged by showAfter, paired with the start event logged in show().
        DataAnalyzeUtils.permissionPop(mContext, "u_limit_end");//权限弹窗显示之后
    }

    @Override
    public boolean isPermissionDialog() {
        return true;
    }

    /**
     * Groups consecutive permissions into pairs so each landscape row shows two. For example, five
     * entries give three rows, and the last row's second is null.
     */
    public class PermAdapter extends BaseAdapter {
        private Context context;
        private List<Pair<PermissionInfo, PermissionInfo>> pairList;

        public PermAdapter(Context context, List<PermissionInfo> permission) {
            this.context = context;
            this.pairList = new ArrayList<>();
            // The index steps by two, and the second item is taken only when size + 1 is still
            // within the list.
            for (int size = 0; size < permission.size(); size += 2) {
                PermissionInfo first = permission.get(size);
                PermissionInfo second = size + 1 < permission.size() ? permission.get(size + 1) : null;
                this.pairList.add(new Pair<>(first, second));
            }
        }

        @Override
        public int getCount() {
            return pairList.size();
        }

        @Override
        public Pair<PermissionInfo, PermissionInfo> getItem(int position) {
            return pairList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PermViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new PermViewHolder();
                // Inflated only when no recycled view is supplied, and the holder is kept in the
                // view tag so later calls skip findViewById.
                convertView = View.inflate(context, ResUtils.getLayoutId(context, "hu_item_permission_content"), null);
                viewHolder.first = convertView.findViewById(ResUtils.getId(context, "hu_perm_layout_first"));
                viewHolder.second = convertView.findViewById(ResUtils.getId(context, "hu_perm_layout_second"));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PermViewHolder) convertView.getTag();
            }
            Pair<PermissionInfo, PermissionInfo> permission = getItem(position);
            viewHolder.first.showView(permission.first);
            // For an odd count the last row passes null here.
            viewHolder.second.showView(permission.second);
            return convertView;
        }
    }

    /**
     * Keeps a reference to the dialog's list rather than a copy, giving one row per permission.
     */
    public class PermPortraitAdapter extends BaseAdapter {
        List<PermissionInfo> permissions;
        private Context context;

        public PermPortraitAdapter(Context context, List<PermissionInfo> permission) {
            this.context = context;
            this.permissions = permission;
        }

        @Override
        public int getCount() {
            return permissions.size();
        }

        @Override
        public Object getItem(int position) {
            return permissions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PermPortraitViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new PermPortraitViewHolder();
                // Uses the portrait item layout and looks up only the first slot, since each row
                // holds one entry.
                convertView = View.inflate(context, ResUtils.getLayoutId(context, "hu_item_permission_content_portrait"), null);
                viewHolder.first = convertView.findViewById(ResUtils.getId(context, "hu_perm_layout_first"));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PermPortraitViewHolder) convertView.getTag();
            }
            viewHolder.first.showView(permissions.get(position));
            return convertView;
        }

    }

    /**
     * Static holder whose private fields are still reachable from the adapters because they are
     * nested in the same outer class.
     */
    public static class PermViewHolder {
        private PermissionRelativeLayout first;
        private PermissionRelativeLayout second;
    }

    public static class PermPortraitViewHolder {
        private PermissionRelativeLayout first;
    }
}
