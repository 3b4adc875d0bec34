/*
 * Abstract launch screen that, when it is the task root, starts SDK init, fades through a numbered
 * series of splash drawables and then, after an optional agreement dialog, calls the subclass's
 * onSplashStop once on the main thread. onCreate may first show a network tip dialog. enter() then
 * reads custom params, starts init and builds the view, and calls startSplashAndCountDown unless
 * an extend API call takes over the flow. checkSplashFinish decides when to finish; it is reached
 * from timer ticks, from the animation end or from an empty drawable list, and it needs the
 * animation finished plus an init response unless accelerate is on. A timeout timer either ends
 * the splash or shows a retry/exit dialog, and MiddleUtils flags let onDestroy and the init
 * callback report the end event once the activity is gone.
 */
package com.ralsatec;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.baseact.BaseActivity;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.dialog.DialogStack;
import com.ralsatec.dialog.NetworkTipDialog;
import com.ralsatec.dialog.PermissionTipDialog;
import com.ralsatec.dialog.ProtocolDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.error.SplashCrashHandler;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.notch.NotchScreenManager;
import com.ralsatec.utils.CommonUtils;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.EncryptUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.utils.SampleFuncChecker;
import com.ralsatec.utils.Utils;
import com.ralsatec.widget.FancyButton;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply onSplashStop; every path that ends the splash normally goes through
 * delayOnSplashStop.
 */
public abstract class SdkSplashActivity extends BaseActivity {

    private static final String LOG_TAG = "frameLib.Splash";
    /**
     * Drawable ids found by initResIdList, in the order of their numeric suffix; this order is the
     * play order, and an empty list means no view and no animation.
     */
    private final List<Integer> mResIdList = new ArrayList<>();
    private RelativeLayout mRlLayout;
    private ImageView mIvIcon;
    private CountDownTimer mCountDownTimer;
    private boolean mSplashNetWorkTip = false;//是否显示网络警醒
    /**
     * Filled by startSplashAnimation with N × (stay + 2 × fade), so it must be computed before
     * startCountDownTimer reads it; for example 3 drawables at the defaults give 3 × 1500 = 4500
     * ms.
     */
    private int mTotalAnimDuration = 0;//所有启动页动画持续总时间
    // 单个启动页渐显渐隐时间默认值
    private final int DEFAULT_SINGLE_SPLASH_ANIM_DURATION = 250;
    // 单个启动页渐显渐隐时间
    private int mSingleSplashAnimDuration = DEFAULT_SINGLE_SPLASH_ANIM_DURATION;
    // 单个启动页停留时间默认值
    private final int DEFAULT_SINGLE_SPLASH_STAY_DURATION = 1000;
    // 单个启动页停留时间
    private int mSingleSplashStayDuration = DEFAULT_SINGLE_SPLASH_STAY_DURATION;
    //是否进入最终的通道，通常是取协议等操作
    private boolean isEnterFinalProcess = false;
    //是否播放完毕停留相应时间
    private boolean mSplashAnimatorEnd;
    //是否需要加速
    private boolean mSplashAccelerate;
    //是否显示初始化失败提示
    private boolean showInitFailedDialog;
    //播放动画
    private AnimatorSet mSplashAnimator;
    //是否为任务根，非任务根的实例在onCreate中直接结束
    private boolean mIsTaskRoot;

    /**
     * Each call hides the loading view, but the synchronized check of isCallback lets only the
     * first call post onSplashStop. Posting to the main looper makes the subclass callback run on
     * the main thread, and only after the current call stack returns, even when this is reached
     * from a dialog, timer or animation callback.
     */
    private synchronized void delayOnSplashStop() {
        CommonUtils.hideLoading();
        Log.d(LOG_TAG, "delayOnSplashStop");
        //保证只回调一次
        if (!isCallback) {
            Log.d(LOG_TAG, "delayOnSplashStop callback to cp.");
            isCallback = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(this::onSplashStop);
        }
    }

    /**
     * Called once, on the main thread, when the splash and any agreement dialogs are done; the
     * subclass continues the app from here.
     */
    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 标记启动页已创建
        SampleFuncChecker.onSplashActivityCreated = true;
        Log.d(LOG_TAG, "oc");
        super.onCreate(savedInstanceState);
        // 调用激活告诉插件是在splash界面
        CloudClientSdk.getInstance().onSplashCreate(this);
        // An activity that is not the task root finishes here, so no init, view or timer is
        // started for it. The created flag and the onSplashCreate call above still run for it;
        // onDestroy does nothing for it.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // Marks this instance as the one that set up state, so onDestroy knows to cancel, report
        // and notify plugins.
        mIsTaskRoot = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏Window
        DataAnalyzeUtils.splash(this, "u_splash_start");

        // Only the first splash instance is stored as the init activity; later ones leave it
        // unchanged.
        if (null == MiddleUtils.getInstance().getInitActivity()) {
            MiddleUtils.getInstance().setInitActivity(this);
        }
        SplashCrashHandler.getInstance().init(this);

        // 网络提示
        mSplashNetWorkTip = RalsaTec.getInstance().getCustomParams("_hu_splash_network_tip_").equals("true");
        // The tip dialog is shown only when the custom param is "true" and MiddleUtils says the
        // tip has not been shown yet; its listener calls enter() whatever result string it gets,
        // so the flow continues once the dialog reports back.
        if (mSplashNetWorkTip && !MiddleUtils.getInstance().getIsNetWorkTip(this)) {
            DialogStack.startDialog(this, NetworkTipDialog.class, DialogStack.createParams()
                    .putNew("key_show_back", false)
                    .putNew("key_show_close", false)
                    .putNew("result_listener", new IResultListener() {
                        @Override
                        public void onRet(String ret) {
                            enter();
                        }
                    })
            );
        } else {
            enter();
        }
    }

    /**
     * Durations are read before init and before any animation is built, and initResIdList must run
     * before initView, which builds nothing for an empty list.
     */
    private void enter() {
        mSplashAccelerate = RalsaTec.getInstance().getCustomParams("_hu_splash_accelerate_").equals("true");
        showInitFailedDialog = RalsaTec.getInstance().getCustomParams("_hu_show_init_failed_dialog_").equals("true");
        //设置启动页停留等的时间
        setSplashTime();
        // Init is requested before the view and animation exist; checkSplashFinish later waits for
        // MiddleUtils to report an init response.
        this.doSplashInit(this);

        initResIdList();
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        //创建视图
        initView();
        if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.MAINLAND_CHANNEL_ID) {
            RalsaTec.getInstance().callExtendApi(this, 12);
        }
        MiddleUtils.getInstance().setIsLandScape(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        try {
            // Plugin exceptions are caught and printed so a failing plugin does not stop the
            // splash.
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_SPLASH_CREATE, this);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        // Push-click extras are read only from the launching intent; onNewIntent does not call
        // this.
        getHmsPushClickedIntent(getIntent());
        //YSDK特殊处理，扩展接口返回true时直接返回
        if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.YSDK_CHANNEL_ID) {
            // When this extend API returns true, the splash sequence is not started here; it can
            // be resumed through ssa() or onActivityResult, both of which call
            // startSplashAndCountDown.
            if (MiddleUtils.getInstance().callExtendApi(this, ConstantUtils.YSDK_SPLASH_ENTEND_API)) {
                Log.d(LOG_TAG, "oc...first action,return");
                return;
            } else {
                Log.d(LOG_TAG, "oc...first action,do nothing");
            }
        }
        //第二个点位
        if (MiddleUtils.getInstance().callExtendApi(this, 8)) {
            Log.d(LOG_TAG, "oc...return second action");
            return;
        }

        // Reached only when no extend API call took over the flow.
        startSplashAndCountDown();
    }

    /**
     * Each custom duration replaces its default only when it parses and is larger than the
     * default; smaller, equal or unparseable values keep the default. For example "800" keeps a
     * stay of 1000 ms, "1500" sets 1500 ms and "abc" falls back to 1000 ms.
     */
    private void setSplashTime() {
        try {
            int stayTime = Integer.parseInt(RalsaTec.getInstance().getCustomParams("_hu_splash_single_stay_duration_"));
            if (stayTime > DEFAULT_SINGLE_SPLASH_STAY_DURATION) {
                mSingleSplashStayDuration = stayTime;
            }
        } catch (Exception e) {
            mSingleSplashStayDuration = DEFAULT_SINGLE_SPLASH_STAY_DURATION;
        }
        Log.d(LOG_TAG, "single splash stay time:" + mSingleSplashStayDuration);
        try {
            int animTime = Integer.parseInt(RalsaTec.getInstance().getCustomParams("_hu_splash_single_anim_duration_"));
            if (animTime > DEFAULT_SINGLE_SPLASH_ANIM_DURATION) {
                mSingleSplashAnimDuration = animTime;
            }
        } catch (Exception e) {
            mSingleSplashAnimDuration = DEFAULT_SINGLE_SPLASH_ANIM_DURATION;
        }
        Log.d(LOG_TAG, "single splash anim time:" + mSingleSplashAnimDuration);
    }

    /**
     * Called again from ssa() and onActivityResult, so each part is guarded: the animator and the
     * timer are created only if they do not exist yet, and no timer starts once the final step has
     * begun. With accelerate on, no timer is ever started, so the end comes only from the
     * animation end or, for an empty list, from the immediate check.
     */
    private void startSplashAndCountDown() {
        Log.d(LOG_TAG, "s s anim ctdn");
        //没有启动页则直接检查是否结束，否则播放动画
        if(mResIdList.isEmpty()) {
            // With no drawables the animation counts as finished at once; without accelerate the
            // check may still wait on init, and the timer ticks retry it.
            mSplashAnimatorEnd = true;
            checkSplashFinish();
        } else if (null == mSplashAnimator) {
            startSplashAnimation(mResIdList);
        }
        //不需要加速且未开始倒计时，则开始读秒
        if (!mSplashAccelerate && null == mCountDownTimer && !isEnterFinalProcess ) {
            // Must follow startSplashAnimation, which sets mTotalAnimDuration for the timeout.
            startCountDownTimer();
        }
    }

    /**
     * Ticks every 300 ms call checkSplashFinish, which cancels this timer when it moves to the
     * final step. If the timeout runs out first, onFinish either ends the splash or shows the
     * init-failed dialog, depending on the custom param. A failure to create or start the timer
     * ends the splash at once.
     */
    private void startCountDownTimer() {
        try {
            Log.d(LOG_TAG, "cPtol");
            // 超时兜底：总时间至少6秒，且不短于所有启动页动画时间加0.5秒
            mCountDownTimer = new CountDownTimer(Math.max(6000, mTotalAnimDuration + 500), 300) {
                @Override
                public void onTick(long l) {
                    Log.d(LOG_TAG, "cPtol...iv oT");
                    checkSplashFinish();
                }

                @Override
                public void onFinish() {
                    Log.d(LOG_TAG, "cPtol...oF");
                    // onFinish does not check the init state itself, because checkSplashFinish
                    // cancels the timer once both conditions are met, which keeps onFinish from
                    // running.
                    if (!showInitFailedDialog) {
                        Log.d(LOG_TAG, "not need show init failed dialog," +
                                "so call delayOnSplashStop function.");
                        delayOnSplashStop();
                    } else {
                        Log.d(LOG_TAG, "show init failed dialog");
                        CommonUtils.hideLoading();
                        showInitFailedDialog(SdkSplashActivity.this);
                    }
                }
            }.start();
        } catch (Exception e) {
            delayOnSplashStop();
        }
    }

    //开始动画
    private void startSplashAnimation(final List<Integer> splashResIds) {
        // Builds one set per drawable and plays the sets one after another on the same layout and
        // image view, so only one drawable shows at a time. Each set fades the layout in over A
        // ms, holds it for S ms and fades it out over A ms, lasting S + 2A; at the defaults that
        // is 1000 + 500 = 1500 ms.
        Log.d(LOG_TAG, "sa");
        List<Animator> animatorList = new ArrayList<>();
        for (final int splashResId : splashResIds) {
            AnimatorSet animatorSet = new AnimatorSet();
            final ObjectAnimator anim1 = ObjectAnimator.ofFloat(mRlLayout, "alpha", 0f, 1f).setDuration(mSingleSplashAnimDuration);
            anim1.setInterpolator(new DecelerateInterpolator());
            final ObjectAnimator anim2 = ObjectAnimator.ofFloat(mRlLayout, "alpha", 1f, 0f).setDuration(mSingleSplashAnimDuration);
            // Both animators in a set start together, so the fade-out is delayed by the fade-in
            // (A) plus the stay (S).
            anim2.setStartDelay(mSingleSplashStayDuration + mSingleSplashAnimDuration);
            anim2.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(anim1, anim2);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // For this channel, the FIT_CENTER set in initView is replaced with
                    // CENTER_CROP when each drawable starts.
                    if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.BILIBILI_CHANNEL_ID) {
                        mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    // The image is swapped at the start of each set, while the layout is still
                    // invisible from the previous set's end.
                    mIvIcon.setImageResource(splashResId);
                    mRlLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mRlLayout.setVisibility(View.INVISIBLE);
                }
            });
            animatorList.add(animatorSet);
            mTotalAnimDuration += (mSingleSplashStayDuration + mSingleSplashAnimDuration * 2);
        }
        // Sequential playback means mSplashAnimatorEnd is set only after the last drawable fades
        // out, or on cancel.
        mSplashAnimator = new AnimatorSet();
        mSplashAnimator.playSequentially(animatorList);
        mSplashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d(LOG_TAG, "s anim ed");
                // 都播放完了
                mSplashAnimatorEnd = true;
                // Without accelerate, the next timer tick performs the check instead.
                if (mSplashAccelerate) {
                    checkSplashFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d(LOG_TAG, "s anim cl");
                super.onAnimationCancel(animation);
                // A cancel also marks the animation finished so checkSplashFinish does not wait on
                // it; onDestroy removes the listeners before its cancel, so that cancel does not
                // reach here.
                mSplashAnimatorEnd = true;
            }
        });
        mSplashAnimator.start();
    }

    /**
     * Probes the drawable names prefix+0, prefix+1 and so on in the resource type from
     * EncryptUtils, and stops at the first name that does not resolve. Numbering must therefore be
     * contiguous from 0: with names 0, 1 and 3 only 0 and 1 are used, and with no name 0 the list
     * stays empty. The list is never cleared, so a second call would add the ids again.
     */
    public void initResIdList() {
        String prefix = EncryptUtils.getSplashPrefix();
        String defType = EncryptUtils.getIconDir();
        for (int i = 0; ; i++) {
            String drawableName = prefix + i;
            int resId = getResources().getIdentifier(drawableName, defType, getPackageName());
            if (resId == 0) {
                break;
            }
            mResIdList.add(resId);
        }
        Log.d(LOG_TAG, "s i ids " + mResIdList.size());
    }

    /**
     * With accelerate, a finished animation ends the splash without waiting for init. Otherwise
     * both the animation end and an init response are needed. Cancelling the timer stops further
     * ticks and keeps onFinish from also firing. Once the final step has started, later calls
     * (e.g. from onActivityResult with no drawables) do nothing.
     */
    private void checkSplashFinish() {
        Log.d(LOG_TAG, "s ck fin");
        if (isEnterFinalProcess) {
            return;
        }
        //需要加速，且播放完毕直接跳过
        if (mSplashAccelerate && mSplashAnimatorEnd) {
            delayOnSplashStop();
            return;
        }
        //动画未播放完毕，等待
        if (!mSplashAnimatorEnd) {
            Log.d(LOG_TAG, "splash anim not end");
            return;
        }
        //初始化未响应，等待
        if (!MiddleUtils.getInstance().isSplashInitHasResponse()) {
            Log.d(LOG_TAG, "sa no i d");
            return;
        }
        // Cancelling here keeps onFinish from ending the splash or showing the init-failed dialog
        // while the agreement dialogs are up.
        cancelCountDownTimer();//启动页播放完毕且初始化完毕，可以终止倒计时
        this.isEnterFinalProcess = true;
        checkAgreementMsg(this);
    }

    /**
     * Reports a notification_click count only when the intent carries a non-empty message id and a
     * notify id. A missing notify id reads as -1 and skips the report. Any exception while reading
     * extras is printed and ignored, so the splash continues.
     */
    private void getHmsPushClickedIntent(Intent intent) {
        Log.d(LOG_TAG, "ghpci");
        if (null != intent) {
            try {
                String msgId = intent.getStringExtra("_push_msgid");
                int notifyId = intent.getIntExtra("_push_notifyid", -1);
                if (!TextUtils.isEmpty(msgId) && notifyId != -1) {
                    Log.d(LOG_TAG, "ghpci...if");
                    String name = "push";
                    RalsaTec.getInstance().reportCount(this, "notification_click", "");
                    try {
                        JSONObject temp = new JSONObject();
                        temp.put("action", "customEvent");
                        temp.putOpt("appkey", "usdk");
                        temp.putOpt("name", name);
                        temp.putOpt("pushType", "notification_click");
                        temp.putOpt("pushTask", "");
                        temp.putOpt("msgId", msgId);
                        temp.putOpt("notifyId", notifyId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(LOG_TAG, "oni");
        // Only one channel id forwards new intents; for the others this method only logs.
        if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.YSDK_CHANNEL_ID) {
            //YSDK需要处理onNewIntent
            RalsaTec.getInstance().onNewIntent(this, intent);
        }
    }

    /**
     * Public hook for resuming the splash after an extend API call stopped enter() early; it
     * repeats the guarded start, so a second call does not restart the animation or the timer.
     */
    public void ssa() {
        startSplashAndCountDown();
    }

    /**
     * Builds a full-screen layout holding one image view, kept invisible until the first set
     * starts; with no drawables, nothing is built and no content view is set.
     */
    private void initView() {
        if(mResIdList.isEmpty()) {
            return;
        }
        mRlLayout = new RelativeLayout(this);
        if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.BILIBILI_CHANNEL_ID) {
            //bilibili渠道使用白色背景
            mRlLayout.setBackgroundColor(Color.WHITE);
        } else {
            mRlLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        mRlLayout.setVisibility(View.INVISIBLE);

        mIvIcon = new ImageView(this);
        if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.BILIBILI_CHANNEL_ID) {
            //bilibili渠道使用FIT_CENTER
            mIvIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        mRlLayout.addView(mIvIcon, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(mRlLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "oar");
        super.onActivityResult(requestCode, resultCode, data);
        // This is how the flow resumes after an activity started by an extend API returns; the
        // guards in startSplashAndCountDown stop it from restarting anything already running.
        this.startSplashAndCountDown();
    }

    /**
     * Only the task-root splash goes past the first check; another one started nothing and must
     * not mark the running splash destroyed. The destroyed flag lets a late init success report
     * the end event from its callback. If the init status is already 1, it is reported here. The
     * timer and the animation are cancelled so neither fires into a destroyed activity; the
     * animation's listeners are removed first, since a cancel still runs its end listener.
     */
    @Override
    protected void onDestroy() {
        Log.d(LOG_TAG, "od");
        super.onDestroy();
        if (!mIsTaskRoot) {
            return;
        }
        try {
            MiddleUtils.getInstance().setSplashActivityDestroyed(true);
            cancelCountDownTimer();
            if (null != mSplashAnimator) {
                mSplashAnimator.removeAllListeners();
                mSplashAnimator.cancel();
            }
            if (MiddleUtils.getInstance().getSplashInitStatus() == ConstantUtils.SPLASH_INIT_SUCCESS) {
                MiddleUtils.getInstance().reportSplashEndEvent(this);
            }
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_SPLASH_DESTROY, this);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Clears the splash-end and init-failed flags in MiddleUtils before each request, so a retry
     * from the failure dialog starts from the same state. On success, the end event is reported
     * here only if the splash was already destroyed; otherwise onDestroy reports it when the
     * status is success. A failure is only logged, leaving the outcome to checkSplashFinish and
     * the timer.
     */
    public void doSplashInit(final Activity activity) {
        Log.d(LOG_TAG, "dSplhI");
        MiddleUtils.getInstance().setSplashEndInvoked(false);
        MiddleUtils.getInstance().setInitFailedInvoked(false);
        HttpApi.getInstance().init(activity, new ISdkListener() {
            @Override
            public void onSuccess(final SdkInfo sdkInfo) {
                try {
                    Log.d(LOG_TAG, "dSplhI...s");
                    if (MiddleUtils.getInstance().isSplashActivityDestroyed()) {
                        MiddleUtils.getInstance().reportSplashEndEvent(activity);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Log.d(LOG_TAG, "dSplhI...f code:" + errorCode + ",msg:" + msg);
            }
        });
    }

    // 行为埋点（启动页）
    private void doMainlandSplashBurial(Activity activity) {
        // Reports the splash event through a class found by reflection, and only after the user
        // has agreed to the protocol; any lookup or invoke failure is printed and ignored.
        try {
            Log.d(LOG_TAG, "dMSB...begin");
            // 用户同意隐私协议后才上报
            if (!MiddleUtils.getInstance().getIsAgreeProtocol(activity)) {
                Log.d(LOG_TAG, "gIAP...bp return");
                return;
            }
            Log.d(LOG_TAG, "gIAP...bp");
            Class<?> clazz = CompatHelper.forName(ConstantUtils.Cls_Hero_Mainland_SDKManager, ConstantUtils.Cls_Ultra_Mainland_SDKManager);
            Method method = clazz.getDeclaredMethod("burialPoint", Activity.class, String.class, String.class, int.class);
            method.invoke(clazz, this, "Splash_platform", "splash_game", 1);
            Log.d(LOG_TAG, "dMSB...end");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Clears the reference after cancelling, so a later startSplashAndCountDown that has not
     * reached the final step may create a new timer.
     */
    private void cancelCountDownTimer() {
        try {
            Log.d(LOG_TAG, "cCPTmr");
            if (null != mCountDownTimer) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Read and set only inside the synchronized delayOnSplashStop; it starts false for each
     * activity instance, so the once-only rule holds per instance.
     */
    private volatile boolean isCallback = false;

    /**
     * Decides whether the splash can end now or must first show the protocol or permission dialog.
     * One server version string serves both checks: a part counts as agreed when its switch is
     * off, or when the stored local version is non-empty and equal to it. Example: swStatus "1",
     * swPermission "1", version "3", local protocol "3" and local permission "2" give protocol
     * agreed and permission not, so the permission dialog opens. A null or empty JSON, an empty
     * version, both switches off or any exception ends the splash directly.
     */
    public void checkAgreementMsg(final Activity activity) {
        try {
            Log.d(LOG_TAG, "cAMsg");
            JSONObject object = Utils.getAgreementMsgJson(activity);
            if (object == null || TextUtils.isEmpty(object.toString())) {
                delayOnSplashStop();
            } else {
                //开关
                final boolean isProtocol = object.optString("swStatus", "").equals("1");
                final boolean isPermissions = object.optString("swPermission", "").equals("1");
                if (isProtocol || isPermissions) {
                    String version = object.optString("version", "");
                    Log.d(LOG_TAG, "cAMsg...if v:" + version);
                    if (!TextUtils.isEmpty(version)) {
                        //协议
                        String localProtocolVersion = Utils.getProtocolVersion(activity);
                        final boolean protocolAgreed = !isProtocol || (!TextUtils.isEmpty(localProtocolVersion) && version.equals(localProtocolVersion));
                        //权限
                        String localPermissionVersion = Utils.getPermissionVersion(activity);
                        final boolean permissionAgreed = !isPermissions || (!TextUtils.isEmpty(localPermissionVersion) && version.equals(localPermissionVersion));

                        Log.d(LOG_TAG, "cAMsg...if 2 apr" + protocolAgreed);
                        Log.d(LOG_TAG, "cAMsg...if 3 ape" + permissionAgreed);
                        if (protocolAgreed && permissionAgreed) {
                            delayOnSplashStop();
                        } else if (!protocolAgreed) {
                            // 协议更新或首次显示,弹隐私协议
                            // The protocol dialog receives the permission switch, so it is shown
                            // first even when permission is also out of date.
                            DialogStack.startDialog(activity, ProtocolDialog.class, DialogStack.createParams()
                                    .putNew("key_show_back", false)
                                    .putNew("key_show_close", false)
                                    .putNew("perm_switch", isPermissions)
                                    .putNew("pdg_activity", activity)
                                    .putNew("spls_listener", mSplashStopListener)
                            );
                        } else {
                            //protocol status过了，但是显示权限
                            DialogStack.startDialog(activity, PermissionTipDialog.class, DialogStack.createParams()
                                    .putNew("key_show_back", false)
                                    .putNew("key_show_close", false)
                                    .putNew("pdg_activity", activity)
                                    .putNew("spls_listener", mSplashStopListener)
                            );
                        }
                    } else {
                        // 无版本号，不处理
                        delayOnSplashStop();
                    }
                } else {
                    Log.d(LOG_TAG, "cAMsg...S S");
                    // 协议和权限开关都是关闭状态，直接结束启动页
                    delayOnSplashStop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            delayOnSplashStop();
        }
    }

    /**
     * Passed to the protocol and permission dialogs so that closing them ends the splash through
     * the same once-only path.
     */
    private final ISplashStopListener mSplashStopListener = new ISplashStopListener() {
        @Override
        public void onStop() {
            delayOnSplashStop();
        }
    };

    /**
     * Non-cancelable dialog shown when the timeout runs out before the final step and the
     * init-failed custom param is "true". Exit dismisses it and ends the process after 500 ms.
     * Retry shows the loading view, sends init again and starts a new timeout, whose ticks call
     * checkSplashFinish again.
     */
    private void showInitFailedDialog(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final Dialog dialog = new Dialog(activity, ResUtils.getStyleId(activity, "HuThemeCustomDialog"));
        View view = inflater.inflate(ResUtils.getLayoutId(activity, "hu_dialog_init_failed"), null);

        // 设置dialog的内容view
        TextView message = view.findViewById(ResUtils.getId(activity, "huc_txtContent"));
        // The message text comes from the network init failure error code.
        message.setText(ErrorCode.INIT_NET_FAILED.getCodeAndTip(activity));

        FancyButton exitBtn = view.findViewById(ResUtils.getId(activity, "huc_btn_exit"));
        exitBtn.setText(activity.getString(ResUtils.getStringId(activity, "hu_str_exit")));
        exitBtn.setOnClickListener(v -> {
            dialog.dismiss();
            Log.d(LOG_TAG, "user click exit button");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> System.exit(0), 500);
        });

        // 重试按钮
        FancyButton retryBtn = view.findViewById(ResUtils.getId(activity, "huc_btn_retry"));
        retryBtn.setText(activity.getString(ResUtils.getStringId(activity, "hu_str_retry")));
        retryBtn.setOnClickListener(v -> {
            dialog.dismiss();
            Log.d(LOG_TAG, "user click retry button");
            CommonUtils.showLoading(activity);
            doSplashInit(activity);
            startCountDownTimer();
        });

        dialog.setContentView(view);
        // 设置dialog点击外面和按BACK键不可取消
        dialog.setCancelable(false);
        dialog.show();
    }
}
