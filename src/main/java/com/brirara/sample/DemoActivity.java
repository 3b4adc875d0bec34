/*
 * Drives a game SDK (RalsaTec) and an ad SDK (AdSdk) from one screen of buttons. onCreate builds
 * the click handlers, registers the SDK callbacks, hands the activity to the SDK, and then fills a
 * sample role record that the role, enterGame and pay calls later send. A login success stores the
 * user's uid and a logout success clears it; pay and one logout handler check that field before
 * calling the SDK. Callback results go through showMsg, which posts to the UI thread and puts the
 * text above what the message view already shows. Lifecycle, configuration, new-intent,
 * activity-result and permission events are passed to the SDK after the framework has handled
 * them.
 */
package com.brirara.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatec.AdSdk;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.listener.IAccountDeleteListener;
import com.ralsatec.listener.IAdBannerListener;
import com.ralsatec.listener.IAdVideoListener;
import com.ralsatec.listener.IDataEventListener;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IExtendListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.ISwitchAccountListener;

/**
 * Demo screen for the RalsaTec and AdSdk calls. It forwards every lifecycle and result callback to
 * RalsaTec and prints SDK results into mTvMsg, newest first.
 */
public class DemoActivity extends Activity {

    /**
     * Tag for this activity's own log lines; the ad callbacks log under "plugin" and
     * getUserInfoContent logs under its own tag.
     */
    private static String LOG_TAG = "ralsatec.DemoActivity";

    /**
     * Set from UserInfo.getUid on a login success and reset to "" on a logout success; null
     * (before any login) and "" both count as logged out for pay and the checked logout button. A
     * switch-account success does not change it.
     */
    private String uid;

    /**
     * Message log; showMsg writes each new entry above the existing text.
     */
    private TextView mTvMsg;

    /**
     * Set to this in onCreate so anonymous listeners can pass the activity to the SDK without
     * writing DemoActivity.this.
     */
    private Activity mActivity;

    /**
     * Null until initRoleInfo runs at the end of onCreate; createNewRole, enterGame, roleLevelUp
     * and pay all pass this same object.
     */
    private RoleInfo mRoleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        mActivity = this;
        // Must follow setContentView because initUI looks views up by id, and mTvMsg must be set
        // before any callback reaches showMsg.
        initUI();
        initListener();
        // initListener has already run, so every RalsaTec listener is set before the SDK's
        // onCreate is called.
        RalsaTec.getInstance().onCreate(this);
        // Runs last, after the listeners and the SDK's onCreate, so the role object exists only
        // once those are in place.
        initRoleInfo();
    }

    /**
     * Binds one click handler per button; input fields are read when a button is clicked, not
     * here, so text typed later is what gets used.
     */
    private void initUI() {
        // The view with id edt_msg is taken as a TextView, which an EditText also is.
        mTvMsg = findViewById(R.id.edt_msg);
        findViewById(R.id.btn_launch_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens a custom-scheme URI with a VIEW intent; startActivity throws
                // ActivityNotFoundException if no installed activity matches it, and NEW_TASK
                // starts the target in its own task.
                intent.setData(Uri.parse("ralsatec://domain/path?type=0&content=12345678"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // 登录账号
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RalsaTec.getInstance().login(mActivity);
            }
        });

        // 注销账号
        findViewById(R.id.btn_logout_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RalsaTec.getInstance().logout(DemoActivity.this);
            }
        });

        // 支付
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText tvGoodsId = findViewById(R.id.et_goods_id);
                // The goods id is taken exactly as typed, including an empty string; pay checks
                // only the login state, not this value.
                String goodsId = tvGoodsId.getText().toString();
                pay(goodsId);
            }
        });


        // 角色创建
        findViewById(R.id.btn_create_new_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK call is made whether or not anyone is logged in; the confirmation text
                // appears only when getUserInfo returns non-null, so it reflects login state
                // rather than a result from createNewRole.
                RalsaTec.getInstance().createNewRole(mActivity, mRoleInfo);
                if (RalsaTec.getInstance().getUserInfo() != null) {
                    showMsg("创建新角色接口调用成功\n" + getRoleInfoContent(mRoleInfo) + "\n");
                }
            }
        });

        // 进入游戏
        findViewById(R.id.btn_enter_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as role creation: call first, then a message only if the SDK
                // reports a current user.
                RalsaTec.getInstance().enterGame(mActivity, mRoleInfo);
                if (RalsaTec.getInstance().getUserInfo() != null) {
                    showMsg("进入游戏接口调用成功\n" + getRoleInfoContent(mRoleInfo) + "\n");
                }
            }
        });

        // 角色升级
        findViewById(R.id.btn_role_level_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same fixed role object, so the level reported is whatever initRoleInfo
                // set, "6".
                RalsaTec.getInstance().roleLevelUp(mActivity, mRoleInfo);
                if (RalsaTec.getInstance().getUserInfo() != null) {
                    showMsg("角色升级接口调用成功\n" + getRoleInfoContent(mRoleInfo) + "\n");
                }
            }
        });


        // 注销账号
        findViewById(R.id.btn_logout_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty is true for both null and "", so this covers the state before
                // the first login and the state after a logout.
                if (TextUtils.isEmpty(uid)) {
                    showMsg("当前未登录，请登录后再进行此操作\n");
                } else {
                    RalsaTec.getInstance().logout(mActivity);
                }
            }
        });

        // 退出
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // 调用扩展接口
        findViewById(R.id.btn_extend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvExtendParam = findViewById(R.id.et_extend);
                // Integer.parseInt throws NumberFormatException for text such as "" or "abc"; only
                // a plain integer like "5" reaches callExtendApi.
                int apiType = Integer.parseInt(tvExtendParam.getText().toString());
                RalsaTec.getInstance().callExtendApi(DemoActivity.this, apiType);
            }
        });

        // 调用扩展接口2
        findViewById(R.id.btn_extend_for_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvExtendParam = findViewById(R.id.et_extend);
                // The api type is fixed at 22 here; the outcome returns through the
                // IExtendListener set in initListener, as onSuc with a Bundle or onFail with a
                // message.
                int apiType = 22;
                Bundle param = new Bundle();
                param.putString("param1", "test");
                RalsaTec.getInstance().callExtendApiForResult(DemoActivity.this, apiType, param);
            }
        });
        // Hides the ll_extend container; the handlers bound above stay attached and respond again
        // if it is made visible.
        findViewById(R.id.ll_extend).setVisibility(View.GONE);

        //显示 banner 广告
        findViewById(R.id.btn_show_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty callbacks are registered just before the show request, so results of this
                // banner show produce no log line or message in this activity.
                AdSdk.getInstance().setAdBannerListener(new IAdBannerListener() {
                    @Override
                    public void onShowSuccess(String msg) {

                    }

                    @Override
                    public void onShowFailed(String msg) {

                    }

                    @Override
                    public void onClicked() {

                    }

                    @Override
                    public void onClosed() {

                    }
                });
                AdSdk.getInstance().showBanner(DemoActivity.this, "ca-app-pub-3940256099942544/6300978111");
            }
        });

        //显示 interstitialBanner 广告
        findViewById(R.id.btn_show_interstitial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial is preceded by a listener of the banner interface type, the
                // same one the banner button uses.
                AdSdk.getInstance().setAdBannerListener(new IAdBannerListener() {
                    @Override
                    public void onShowSuccess(String msg) {

                    }

                    @Override
                    public void onShowFailed(String msg) {

                    }

                    @Override
                    public void onClicked() {

                    }

                    @Override
                    public void onClosed() {

                    }
                });
                AdSdk.getInstance().showInterstialBanner(DemoActivity.this, "ca-app-pub-3940256099942544/1033173712");
            }
        });

        //显示 video 广告
        findViewById(R.id.btn_show_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty video callbacks are set before showAdVideo, in the same way as for the two
                // banner buttons.
                AdSdk.getInstance().setAdVideoListener(new IAdVideoListener() {
                    @Override
                    public void onPlayComplete() {

                    }

                    @Override
                    public void onPlayFailed(String msg) {

                    }

                    @Override
                    public void onClicked() {

                    }

                    @Override
                    public void onClosed() {

                    }
                });
                AdSdk.getInstance().showAdVideo(DemoActivity.this, "ca-app-pub-3940256099942544/5224354917");
            }
        });

    }

    /**
     * Registers the SDK callbacks. Several setters return an object that accepts the next setter,
     * which the chained calls below rely on.
     */
    private void initListener() {
        // 注册数据上报回调
        RalsaTec.getInstance().setDataEventListener(new IDataEventListener() {
            @Override
            public void trackEvent(String jsonStr) {

            }
        });

        // 注册踢下线监听, 当账号被顶号时，会回调
        RalsaTec.getInstance().setKickListener((code, msg) -> runOnUiThread(() -> {
            // Runs inside runOnUiThread, so the message and any re-login start on the main thread
            // whatever thread the SDK used; showMsg would post on its own anyway.
            showMsg("踢下线， code:" + code + ", msg:" + msg + "\n");

            // Only code 0 starts login again; any other kick code just shows the message and
            // leaves the user logged out.
            if (code == 0) {
                //  如果是顶号，则自动去拉起登录页面
                RalsaTec.getInstance().login(DemoActivity.this);
            }

        })).setProtocolListener(() -> {
            // 隐私协议回调时重新执行init
            RalsaTec.getInstance().init(DemoActivity.this);
        });

        // Both outcomes only show text; uid is not cleared here, only in the logout listener.
        RalsaTec.getInstance().setAccountDeleteListener(new IAccountDeleteListener() {
            @Override
            public void onSuccess() {
                showMsg("账号注销成功\n");
            }

            @Override
            public void onCancel() {
                showMsg("账号注销取消\n");
            }
        });

        //用于接广告回调的相关数据
        AdSdk.getInstance().setAdVideoListener(new IAdVideoListener() {
            @Override
            public void onPlayComplete() {
                Log.d("plugin", "播放完成");
            }

            @Override
            public void onPlayFailed(String msg) {
                Log.e("plugin", "播放失败，msg --> " + msg);
            }

            @Override
            public void onClicked() {
                Log.d("plugin", "被点击");
            }

            @Override
            public void onClosed() {
                Log.d("plugin", "被关闭");
            }
        });
        AdSdk.getInstance().setAdBannerListener(new IAdBannerListener() {
            @Override
            public void onShowSuccess(String code) {
                Log.d("plugin", "onShowSuccess");
            }

            @Override
            public void onShowFailed(String msg) {
                Log.d("plugin", "onShowFailed");
            }

            @Override
            public void onClicked() {
                Log.d("plugin", "onClicked");
            }

            @Override
            public void onClosed() {
                Log.d("plugin", "onClosed");
            }
        });

        // 注册初始化监听，初始化结果会回调
        RalsaTec.getInstance().setInitListener(new IInitListener() {
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "init onSuccess");
                showMsg("初始化成功\n");
            }

            @Override
            public void onFailed(String msg) {
                Log.d(LOG_TAG, "init onFailed:" + msg);
                showMsg("初始化失败 " + msg + "\n");
            }
        }).setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo data) {
                // enterGame is sent with the sample role before uid is stored. data must be
                // non-null: getUserInfoContent returns "" for null, but data.getUid() would throw.
                RalsaTec.getInstance().enterGame(DemoActivity.this, mRoleInfo);
                showMsg("登录成功\n" + getUserInfoContent(data) + "\n");
                uid = data.getUid();
            }

            @Override
            public void onFailed(String msg) {
                showMsg("登录失败 " + msg + "\n");
            }

            @Override
            public void onCancel() {
                showMsg("登录取消\n");
            }
        }).setSwitchAccountListener(new ISwitchAccountListener() {
            @Override
            public void onSuccess(UserInfo data) {
                // Shows the new account, but uid keeps the value from the last login.
                showMsg("切换账号成功\n" + getUserInfoContent(data) + "\n");
            }

            @Override
            public void onFailed(String msg) {
                showMsg("切换账号失败 " + msg + "\n");
            }

            @Override
            public void onCancel() {
                showMsg("切换账号取消\n");
            }
        }).setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess() {
                showMsg("注销成功\n");
                // "" rather than null, so both pay and the logout button treat this as logged out
                // through TextUtils.isEmpty.
                uid = "";
            }

            @Override
            public void onFailed(String msg) {
                showMsg("注销失败 " + msg + "\n");
            }
        }).setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String ralsatecOrderNo, String cpOrderNo, String extraParams) {
                // Shows both ids so the SDK order number can be matched to the cp order id built
                // in pay.
                showMsg("支付成功\n融合订单id:" + ralsatecOrderNo + "\n游戏订单id:" + cpOrderNo + "\n");
            }

            @Override
            public void onFailed(String cpOrderNo, String msg) {
                showMsg("支付失败\n游戏订单id:" + cpOrderNo + "\n原因：" + msg + "\n");
            }

            @Override
            public void onCancel(String cpOrderNo) {
                showMsg("支付取消\n");
            }
        }).setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                // 退出成功
                finish();
                // System.exit(0) ends the process right after finish is requested, so later
                // callbacks such as onDestroy may not be delivered to this activity or passed to
                // the SDK.
                System.exit(0);
            }

            @Override
            public void onFailed(String msg) {
                // 退出失败
                showMsg("退出失败\n");
            }
        }).setExtendListener(new IExtendListener() {
            @Override
            public void onSuc(int apiType, Bundle bundle) {
                // Expects a non-null bundle; calling toString on null would throw a
                // NullPointerException.
                showMsg("extend suc apiType:" + apiType +"\n bundle:"+ bundle.toString());
            }

            @Override
            public void onFail(int apiType, String msg) {
                showMsg("extend fail apiType:" + apiType +"\n msg:"+ msg);
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each lifecycle and result override below calls super first and then hands the same
        // arguments to RalsaTec with this activity.
        RalsaTec.getInstance().onConfigurationChanged(this, newConfig);
    }

    private void pay(String goodsId) {
        // Without a uid no order is built and the SDK is never called.
        if (TextUtils.isEmpty(uid)) {
            showMsg("当前未登录，请登录后再进行此操作\n");
            return;
        }

        Log.d(LOG_TAG, "pay");
        OrderInfo orderInfo = new OrderInfo();
        // The id is "cpOrderId_" plus the current epoch milliseconds, e.g. 123456789 ms gives
        // "cpOrderId_123456789".
        orderInfo.setCpOrderId("cpOrderId_" + System.currentTimeMillis()); // cp侧订单号，要保证唯一性
        orderInfo.setGoodsId(goodsId); // 在渠道后台配置的商品id
        orderInfo.setExtraParams("透传参数");
        RalsaTec.getInstance().pay(mActivity, orderInfo, mRoleInfo);
    }

    /**
     * If the channel brings its own exit dialog, the SDK is called straight away; otherwise the
     * confirm dialog below comes first. Either way the result arrives at the IExitListener.
     */
    private void exit() {
        if (RalsaTec.getInstance().isChannelHasExitDialog()) {
            // 渠道有自带的退出弹框，调用渠道的退出接口
            RalsaTec.getInstance().exit(mActivity);
        } else {
            // Cancelable, and the neutral button has a null listener, so cancel, back or 取消 just
            // close the dialog without calling the SDK.
            new AlertDialog.Builder(mActivity).setTitle("退出").setMessage("确定退出游戏？")
                    .setCancelable(true)
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            RalsaTec.getInstance().exit(mActivity);
                        }
                    }).setNeutralButton("取消", null).show();
        }
    }

    private void initRoleInfo() {
        // 以下为角色数据的例子，游戏方应该改为自己的
        mRoleInfo = new RoleInfo();
        // Every role field is a String, numeric ones included, e.g. the id "3333" and the level
        // "6".
        mRoleInfo.setRoleId("3333"); // 角色id
        mRoleInfo.setRoleName("灭霸King"); // 角色名
        mRoleInfo.setServerId("100"); // 服务器id
        mRoleInfo.setServerName("混沌漩涡"); // 服务器名称
        mRoleInfo.setRoleLevel("6"); // 角色等级
        mRoleInfo.setVipLevel("6"); // vip等级
        mRoleInfo.setRoleBalance("3680"); // 角色余额
        mRoleInfo.setPartyName("光明顶"); // 帮派名称
        // Epoch seconds, not milliseconds: 1234567890 ms / 1000 = 1234567 with integer division,
        // stored as "1234567".
        mRoleInfo.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));

        // 以下扩展数据的渠道可以根据需要选传
        mRoleInfo.setPartyId("33"); // 帮派ID
        mRoleInfo.setRoleGender("女"); // 角色性别
        mRoleInfo.setRolePower("25"); // 角色战力
        mRoleInfo.setPartyRoleId("6"); // 帮派角色ID
        mRoleInfo.setPartyRoleName("堂主"); // 帮派角色名称
        mRoleInfo.setProfessionId("4"); // 职业ID
        mRoleInfo.setProfession("刺客"); // 职业名称
        mRoleInfo.setFriendList("无"); // 好友角色ID列表

    }

    @Override
    public void onStart() {
        super.onStart();
        RalsaTec.getInstance().onStart(this);
    }

    @Override
    public void onPause() {
        Log.d(LOG_TAG, "onPause");
        super.onPause();
        RalsaTec.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "onResume");
        super.onResume();
        RalsaTec.getInstance().onResume(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);
        RalsaTec.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed to the SDK, including results for requests this activity
        // started itself.
        RalsaTec.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        Log.d(LOG_TAG, "onStop");
        super.onStop();
        RalsaTec.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        super.onDestroy();
        RalsaTec.getInstance().onDestroy(this);
    }
    
    @Override
    public void onRestart() {
        Log.d(LOG_TAG, "onRestart");
        super.onRestart();
        RalsaTec.getInstance().onRestart(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RalsaTec.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Can be called from any thread because the update is posted to the UI thread. Each entry goes
     * on top: with "X" shown, msg "A\n" gives "A\n\nX", since an extra "\n" is added between the
     * new and old text.
     */
    private void showMsg(final String msg) {
        Log.d(LOG_TAG, "showMsg");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvMsg.setText(msg + "\n" + mTvMsg.getText().toString());
            }
        });
    }

    /**
     * Returns "" for null input. The four lines end without a trailing newline, so callers add
     * "\n"; the channel id comes from the SDK singleton, not from userInfo.
     */
    public static String getUserInfoContent(UserInfo userInfo) {
        if (userInfo == null) {
            return "";
        }

        Log.d("TAGTAG", "token received");
        return "uid=" + userInfo.getUid() + "\n" +
                "username=" + userInfo.getUsername() + "\n" +
                "token=" + userInfo.getToken() + "\n" +
                "渠道id=" + RalsaTec.getInstance().getChannelId();
    }

    /**
     * Returns "" for null input; otherwise 17 "name=value" lines, the last with no trailing
     * newline. A getter that returns null prints as "null" through string concatenation.
     */
    public static String getRoleInfoContent(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return "";
        }

        return "roleId=" + roleInfo.getRoleId() + "\n" +
                "roleName=" + roleInfo.getRoleName() + "\n" +
                "serverId=" + roleInfo.getServerId() + "\n" +
                "serverName=" + roleInfo.getServerName() + "\n" +
                "roleLevel=" + roleInfo.getRoleLevel() + "\n" +
                "vipLevel=" + roleInfo.getVipLevel() + "\n" +
                "roleBalance=" + roleInfo.getRoleBalance() + "\n" +
                "partyName=" + roleInfo.getPartyName() + "\n" +
                "roleCreateTime=" + roleInfo.getRoleCreateTime() + "\n" +
                "partyId=" + roleInfo.getPartyId() + "\n" +
                "roleGender=" + roleInfo.getRoleGender() + "\n" +
                "rolePower=" + roleInfo.getRolePower() + "\n" +
                "partyRoleId=" + roleInfo.getPartyRoleId() + "\n" +
                "partyRoleName=" + roleInfo.getPartyRoleName() + "\n" +
                "professionId=" + roleInfo.getProfessionId() + "\n" +
                "profession=" + roleInfo.getProfession() + "\n" +
                "friendList=" + roleInfo.getFriendList();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the activity directly; it closes
        // only in the exit listener's onSuccess.
        exit();
    }
}
