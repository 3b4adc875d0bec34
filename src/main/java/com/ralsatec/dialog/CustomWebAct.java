/*
 * Shows a web page full screen inside a dialog, in one of two modes. initData supplies the URL,
 * the mode, an optional result listener and the user info; until it runs, mAction keeps its
 * BILI_LOGOUT default. In BILI_LOGOUT mode, onCreate records the activity's orientation and forces
 * portrait, initView adds a language query parameter, and finish or dismiss restore the
 * orientation. In ACC_MIGRATION mode, the root, content and WebView backgrounds are made
 * transparent. initView wires a WebViewHandler whose async JS calls route to AccountWebInterface,
 * and the close methods and accountDeleteSuccess report results outward.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.core.R;
import com.ralsatec.data.Consts;
import com.ralsatec.data.WebViewHandler;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.listener.IKickListener;
import com.ralsatec.utils.AccountWebInterface;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.ResUtils;

import java.util.Map;

/**
 * Full-screen web page dialog with two modes, BILI_LOGOUT or ACC_MIGRATION, chosen by the "action"
 * entry passed to initData.
 */
public class CustomWebAct extends BaseViewDialog {
    private static String TAG = "frameLib";
    private String mUrl;

    /**
     * Mode codes held in mAction and tested in onCreate, initView, finish and dismiss; a value
     * matching neither skips both the orientation and the background handling.
     */
    public static final int BILI_LOGOUT = 1;
    public static final int ACC_MIGRATION = 2;
    private  int mAction = BILI_LOGOUT;
    private WebView mWebView;
    private OnResultListener callback;
    private UserInfo currentLoginUserInfo;
    // 记录进入前的屏幕方向
    private int originalOrientation = Integer.MIN_VALUE;

    public CustomWebAct(Activity context, int theme) {
        super(context, theme);
    }

    public CustomWebAct(Activity context) {
        this(context, R.style.HuThemeCustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制竖屏
        if (mAction == BILI_LOGOUT && mContext instanceof Activity) {
            // The recorded value lets restoreOrientation put it back; in ACC_MIGRATION mode
            // originalOrientation stays at Integer.MIN_VALUE, so nothing is restored later.
            Activity activity = mContext;
            // 记录原方向
            originalOrientation = activity.getRequestedOrientation();
            // 设置为竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    void initView() {
        setTitleVisible(false);
        // The id is looked up by name at runtime, so the layout from getContentViewId must contain
        // a view named activity_web_view.
        mWebView = findViewById(ResUtils.getId(mContext, "activity_web_view"));
        if (mAction == BILI_LOGOUT) {
            //构建带语言参数的URL
            Uri uri = Uri.parse(mUrl);
            // For example, a page whose query is ?a=1 ends with ?a=1&lang=zh-CN.
            // appendQueryParameter adds a second lang if the URL already has one rather than
            // replacing it.
            mUrl = uri.buildUpon()
                    .appendQueryParameter("lang","zh-CN")
                    .build()
                    .toString();
        } else if (mAction == ACC_MIGRATION) {
            setLayoutRootTransparent();//设置顶层页面背景透明
            getContent().setBackgroundColor(Color.TRANSPARENT);//设置内容页面背景透明
            mWebView.setBackgroundColor(Color.TRANSPARENT);//设置webview背景透明
        }
        Log.d(TAG, "The used url with language is :" + mUrl);

        // A shared static is written here, before the handler is built, and it stays set for any
        // later reader of Consts.jsBridgeName.
        Consts.jsBridgeName = "heroJsBridge";
        WebViewHandler webViewHandler = new WebViewHandler(mContext, this, mWebView);
        // Two async JS calls are registered with the same parameter list: invokeSdkNet goes to
        // AccountWebInterface.invokeAccountDelete and invokeSdkMethod goes to
        // AccountWebInterface.invokeMethod. On a reported load error, the WebView is sent an empty
        // URL.
        webViewHandler.initNormalSettings()
                .addFilterOnReceivedError("", (webView, errorCode, description, failingUrl) -> {
                    Log.d(TAG, "addFilterOnReceivedError");
                    mWebView.loadUrl("");
                    return false;
                }) .addInvokeAsync("invokeSdkNet", AccountWebInterface::invokeAccountDelete, AccountWebInterface.invokeSdkMethod_params)
                .addInvokeAsync("invokeSdkMethod", AccountWebInterface::invokeMethod, AccountWebInterface.invokeSdkMethod_params);
        // Loading comes last, so the settings and JS handlers are in place before the page starts
        // running.
        webViewHandler.loadUrl(mUrl);
    }

    @Override
    public void finish() {
        // Both finish and dismiss restore the orientation; a second call just sets the same value
        // again.
        if (mAction == BILI_LOGOUT) {
            restoreOrientation();
        }
        super.finish();
    }

    @Override
    public void dismiss() {
        if (mAction == BILI_LOGOUT) {
            restoreOrientation();
        }
        super.dismiss();
    }

    /**
     * Reports "close" to the optional listener as success, then closes; closeMigrationWithFail
     * does the same through onError.
     */
    public void closeMigrationWithContinue(){
        if(callback != null){
            callback.onSuccess("close");
        }
        finish();

    }

    public void closeMigrationWithFail(){
        if(callback != null){
            callback.onError("close");
        }
        finish();
    }

    @Override
    int getContentViewId() {
        return ResUtils.getLayoutId(mContext,"hu_custom_web_activity");
    }


    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // The "action" entry is unboxed to int, so it must be present as an Integer. The other
        // entries may be absent and stay null. The "logout_url" value is loaded in both modes.
        mUrl = (String) getDataParam("logout_url");
        mAction = (Integer) getDataParam("action");
        callback =(OnResultListener)getDataParam("callback");
        currentLoginUserInfo =(UserInfo) getDataParam("user_info");
    }


    public UserInfo getCurrentLoginUserInfo() {
        return currentLoginUserInfo;
    }

    /**
     * The account-delete listener hears of it first, then the kick listener with code 103. Then the
     * user-initiated-login flag is cleared, and then the channel logout runs. A failing channel
     * logout is only logged.
     */
    public void accountDeleteSuccess(){
        if (RalsaTec.getInstance().getAccountDeleteListener() != null) {
            RalsaTec.getInstance().getAccountDeleteListener().onSuccess();
        }
        //账号注销钩子
        IKickListener kickListener = RalsaTec.getInstance().getKickListener();
        if(kickListener != null){
            kickListener.onKick(103, "账号注销触发踢下线");
        }
        MiddleUtils.getInstance().setUserInitiatedLogin(false);
        //调用渠道退出接口
        IFactoryBase factoryBase = MiddleUtils.getInstance().getFactoryBase();
        if(factoryBase != null){
            try {
                factoryBase.getUser().logout(mContext);
            } catch (Exception e) {
                Log.d(TAG,"渠道登出接口调用失败"+e.getMessage());
            }
        }


    }

    @Override
    public void onBackPressed() {
        // Back presses go through finish, so BILI_LOGOUT mode also gets its orientation restored.
        this.finish();
    }


    @Override
    public void show() {
        super.show();

        // 确保对话框占满屏幕
        Window window = getWindow();
        if (window != null) {
            // The sizing is done after super.show(); it sets the attributes to MATCH_PARENT in
            // both directions and clears the window background to transparent.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
    // 恢复屏幕方向
    private void restoreOrientation() {
        // Integer.MIN_VALUE means nothing was recorded, so ACC_MIGRATION dialogs leave orientation
        // alone; -1 (unspecified) is restored like any other. Repeated calls just set the same
        // value again.
        if (mContext instanceof Activity && originalOrientation != Integer.MIN_VALUE) {
            Activity activity = mContext;
            try {
                activity.setRequestedOrientation(originalOrientation);
            } catch (Exception e) {
                Log.e(TAG, "恢复屏幕方向失败", e);
            }
        }
    }
}
