/*
 * A themed Dialog page kept in DialogStack. The constructor fixes the window: no system title and
 * no closing on an outside touch. initData stores the page's params, and the first show() runs
 * onCreate, which builds the frame and body before initView. The mFinishing flag ties dismiss(),
 * finish() and show() together, so however a page closes, it leaves DialogStack once. onDestroy
 * also runs once, dropping pending posts and the progress dialog.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.ResUtils;

import java.util.Map;

/**
 * A page of the dialog stack (see DialogStack): a frame with a title bar (back, title, close)
 * around the content of getContentViewId(), or of getContentView() when that id is 0.
 * DialogStack calls initData(params) first, then show(); the first show builds the frame and
 * calls initView().
 */
public abstract class BaseViewDialog extends BaseDialog implements IDialog, IView {
    /**
     * Size caps in dp. The real size is the smaller of the cap in pixels and a share of the
     * screen's shorter side.
     */
    private static final float DEFAULT_WIDTH = 360f;
    private static final float DEFAULT_HEIGHT = 280f;

    protected Activity mContext;
    protected final DisplayMetrics displayMetrics;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected View layoutRoot;

    private ViewGroup layoutContent;
    private View titleBar;
    private TextView txtTitle;
    private View btnBack;
    private View btnClose;
    private boolean mTitleVisible = true;

    private Map<String, Object> mParams;
    private boolean mShowBack;
    private boolean mShowClose;
    /**
     * Stops dismiss() and finish() from calling each other forever. It also makes show() close a
     * page that is already closing.
     */
    private boolean mFinishing;
    private Dialog mProgress;

    public BaseViewDialog(Activity context) {
        this(context, 0);
    }

    public BaseViewDialog(Activity context, int themeResId) {
        // A themeResId of 0 lets Dialog pick its default theme. The no-title feature has to be
        // requested before content is set, which is why it is done here, ahead of onCreate's
        // setContentView.
        super(context, themeResId);
        mContext = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Layout of the page body, or 0 when getContentView() builds it in code.
     */
    abstract int getContentViewId();

    /**
     * Called once the frame and the body exist; findViewById works from here on.
     */
    abstract void initView();

    protected View getContentView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(mContext, "hu_base_view_dialog"));
        layoutRoot = findViewById(ResUtils.getId(mContext, "hu_base_layout_root"));
        titleBar = findViewById(ResUtils.getId(mContext, "hu_base_title_bar"));
        txtTitle = findViewById(ResUtils.getId(mContext, "hu_base_txt_title"));
        btnBack = findViewById(ResUtils.getId(mContext, "hu_base_btn_back"));
        btnClose = findViewById(ResUtils.getId(mContext, "hu_base_btn_close"));
        layoutContent = findViewById(ResUtils.getId(mContext, "hu_base_layout_content"));
        btnBack.setOnClickListener(v -> onClickBack());
        btnClose.setOnClickListener(v -> onClickClose());
        setLayoutRootBackground();

        // A non-zero id is inflated straight into the content area. With 0, getContentView() must
        // return a view, because adding its default null fails.
        int contentViewId = getContentViewId();
        if (contentViewId != 0) {
            LayoutInflater.from(mContext).inflate(contentViewId, layoutContent, true);
        } else {
            layoutContent.addView(getContentView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // These flags come from initData, so initData must run before the first show(); otherwise
        // both buttons stay hidden.
        setBackVisible(mShowBack);
        setCloseVisible(mShowClose);
        initView();
    }

    /**
     * Keeps the params for getDataParam; the frame itself reads key_show_back and key_show_close.
     */
    public void initData(Map<String, Object> params) {
        // Keeps the caller's map, not a copy, so later changes to it show in getDataParam. A call
        // after the first show updates the flags but not the buttons, which onCreate already set.
        mParams = params;
        mShowBack = getDataParam(ConstantUtils.KEY_SHOW_BACK, false);
        mShowClose = getDataParam(ConstantUtils.KEY_SHOW_CLOSE, false);
    }

    public Object getDataParam(String key) {
        return mParams == null ? null : mParams.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataParam(String key, T defaultValue) {
        Object value = getDataParam(key);
        // A missing key and a null value both give defaultValue. The cast is unchecked, so a wrong
        // type fails where the result is used. For example, a String under the show-back key makes
        // initData throw ClassCastException when it unboxes to boolean.
        return value == null ? defaultValue : (T) value;
    }

    /**
     * Back button and back key: closes this page and shows the one below.
     */
    protected void onClickBack() {
        DialogStack.onBack(mContext);
    }

    /**
     * Close button: closes every page of the activity.
     */
    protected void onClickClose() {
        DialogStack.exitAllDialog(mContext, false);
    }

    @Override
    public void onBackPressed() {
        // Goes through onClickBack, so one override changes both the back key and the back button.
        onClickBack();
    }

    @Override
    public void show() {
        super.show();
        // A page may close itself while it is being created (from initView).
        if (mFinishing) {
            super.dismiss();
            return;
        }
        // Sizing follows super.show() on every show, overriding the layout's own size each time.
        // Example: 1080x1920 px at density 3 gives a shorter side of 1080, so width is min(972,
        // 1080) = 972 px and height is min(864, 840) = 840 px. The result is the same in both
        // orientations.
        if (isFullScreen()) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setLayout(getLayoutWidth(), getLayoutHeight());
        }
    }

    /**
     * A page dismissed directly leaves the stack as if finished.
     */
    @Override
    public void dismiss() {
        // On a direct call, super.dismiss hides the window, then finish() sets the flag and calls
        // dismiss() again, where the flag stops a second finish(). finish() then removes the page
        // from DialogStack and runs onDestroy.
        super.dismiss();
        if (!mFinishing) {
            finish();
        }
    }

    public int getLayoutWidth() {
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return Math.min((int) (min * 0.9), dp2px(DEFAULT_WIDTH));
    }

    public int getLayoutHeight() {
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return Math.min((int) (min * 0.8), dp2px(DEFAULT_HEIGHT));
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * An overlay page leaves the page below it visible; any other page hides it while on top.
     */
    protected boolean isOverlay() {
        return false;
    }

    /**
     * Permission pages survive DialogStack.exitAllDialog(activity, false).
     */
    public boolean isPermissionDialog() {
        return false;
    }

    protected boolean isLandscape() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Hook for pages that paint the frame themselves; the layout gives the default.
     */
    protected void setLayoutRootBackground() {
    }

    protected void setLayoutRootTransparent() {
        // layoutRoot exists only after onCreate, so call this from setLayoutRootBackground or
        // later.
        layoutRoot.setBackgroundColor(Color.TRANSPARENT);
    }

    protected int dp2px(float dp) {
        // Truncates toward zero: at density 1.5, 7 dp is 10.5 and becomes 10 px.
        return (int) (dp * displayMetrics.density);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the frame's title view, not the window title that the no-title feature
        // removed. The frame exists only after the first show, so call this from initView or
        // later.
        txtTitle.setText(title);
        updateTitleBar();
    }

    protected void setTitleSize(float size) {
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    protected void setTitleVisible(boolean visible) {
        mTitleVisible = visible;
        updateTitleBar();
    }

    protected void setBackVisible(boolean visible) {
        // A hidden button turns INVISIBLE and keeps its space, while the bar as a whole turns GONE
        // when it is empty.
        btnBack.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        updateTitleBar();
    }

    protected void setCloseVisible(boolean visible) {
        btnClose.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        updateTitleBar();
    }

    /**
     * The bar takes room only when it has something to show.
     */
    private void updateTitleBar() {
        // Example: an empty title, back hidden and close shown give a visible bar.
        // setTitleVisible(false) hides the bar whatever it holds.
        boolean hasContent = !TextUtils.isEmpty(txtTitle.getText())
                || btnBack.getVisibility() == View.VISIBLE || btnClose.getVisibility() == View.VISIBLE;
        titleBar.setVisibility(mTitleVisible && hasContent ? View.VISIBLE : View.GONE);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    // ---- IDialog ----

    @Override
    public void onDestroy() {
        // Drops every runnable posted through postDelayed, so none runs on a finished page, then
        // closes any progress dialog.
        mHandler.removeCallbacksAndMessages(null);
        closeProgress();
    }

    @Override
    public View getRootView() {
        return layoutRoot;
    }

    @Override
    public void finish() {
        mFinishing = true;
        dismiss();
        DialogStack.remove(this);
        onDestroy();
    }

    /**
     * This hook and the other empty IDialog hooks below let a page override only what it needs.
     */
    @Override
    public void showAfter() {
    }

    @Override
    public View getContent() {
        return layoutContent;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setFinish(boolean finish) {
        // Setting true makes a later dismiss() only hide the window, without leaving DialogStack
        // or running onDestroy. It also makes the next show() close at once.
        mFinishing = finish;
    }

    @Override
    public boolean isFinishing() {
        return mFinishing;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    // ---- IView ----

    @Override
    public CharSequence getText(int resId) {
        return mContext.getText(resId);
    }

    @Override
    public String getString(int resId) {
        return mContext.getString(resId);
    }

    @Override
    public void showToast(int resId) {
        showToast(getText(resId));
    }

    @Override
    public void showToast(int resId, boolean longTime) {
        showToast(getText(resId), longTime);
    }

    @Override
    public void showToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(CharSequence text, int duration) {
        showToast(text, duration, false);
    }

    @Override
    public void showToast(CharSequence txt, int duration, boolean centerInScreen) {
        // duration goes to Toast unchanged, so pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG. All
        // the other toast overloads end here.
        Toast toast = Toast.makeText(mContext, txt, duration);
        if (centerInScreen) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    @Override
    public void showToast(CharSequence text, boolean longTime) {
        showToast(text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    @Override
    public Dialog showProgress() {
        return showProgress(null, false);
    }

    @Override
    public Dialog showProgress(CharSequence message) {
        return showProgress(message, false);
    }

    @Override
    public Dialog showProgress(CharSequence message, boolean cancelAble) {
        // Closing the previous one first keeps at most one per page. A null or empty message picks
        // the constructor without a message, and the shorter overloads pass cancelAble as false.
        closeProgress();
        mProgress = TextUtils.isEmpty(message) ? new LoadingNewDialog(mContext) : new LoadingNewDialog(mContext, message);
        mProgress.setCancelable(cancelAble);
        mProgress.show();
        return mProgress;
    }

    @Override
    public Dialog showProgress(int rid) {
        return showProgress(getText(rid));
    }

    @Override
    public Dialog showProgress(int rid, boolean cancelAble) {
        return showProgress(getText(rid), cancelAble);
    }

    @Override
    public void closeProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }
}
