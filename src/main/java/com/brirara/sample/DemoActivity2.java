/*
 * A demo screen that drives the RalsaTec game SDK by hand and prints every result into a scrolling
 * text view. onCreate wires the buttons, then registers all SDK and AdSdk callbacks, then forwards
 * onCreate to the SDK, and only then builds the sample role, so every listener exists before the
 * SDK can report anything. Each Activity lifecycle event is forwarded to the singleton after the
 * framework's super call. SDK callbacks feed back into shared state: login success stores uid and
 * triggers enterGame, logout clears uid, and pay refuses to run while uid is empty. The back key
 * goes through exit(), whose success callback ends the process.
 */
package com.brirara.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

import org.json.JSONObject;

public class DemoActivity2 extends Activity {
    /**
     * Login id of the current user, written by the login success callback and cleared by the
     * logout callback; pay() reads it to decide whether a purchase may start.
     */
    private String uid;

    private static String LOG_TAG = "ralsatec.DemoActivity";

    /**
     * Holds this activity so anonymous listener classes, where this means the listener, can still
     * pass the activity to SDK calls.
     */
    private Activity mActivity;

    /**
     * Message log view; only showMsg writes to it, always on the UI thread.
     */
    private TextView mTvMsg;

    // 角色信息
    private RoleInfo mRoleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo222);

        mActivity = this;

        // 初始化界面
        initUI();

        // 初始化监听器
        initListener();

        // ****************** 周期方法1 ******************
        RalsaTec.getInstance().onCreate(this);

        // The role is built last, but clicks and SDK callbacks are handled only after onCreate
        // returns, so by then the handlers see a filled mRoleInfo.
        initRoleInfo();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // The view with id edt_msg is used through the TextView type.
        mTvMsg = findViewById(R.id.edt_msg);

        // 登录
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome does not come back here; it arrives in the ILoginListener registered
                // in initListener.
                RalsaTec.getInstance().login(mActivity);
            }
        });

        // 角色创建
        findViewById(R.id.btn_create_new_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK call is made whether or not anyone is logged in; the success line is
                // shown only when getUserInfo is non-null, so before login the click leaves no
                // message.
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
                // Same pattern as role creation: report to the SDK with the demo role, print a
                // line only once a user exists.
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
                RalsaTec.getInstance().roleLevelUp(mActivity, mRoleInfo);

                if (RalsaTec.getInstance().getUserInfo() != null) {
                    showMsg("角色升级接口调用成功\n" + getRoleInfoContent(mRoleInfo) + "\n");
                }
            }
        });

        // 隐私协议
        findViewById(R.id.btn_pp).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The three agreement buttons each ask the SDK for the same protocol result and
               // read a different key from it; optString with a null default gives null when the
               // key is absent, and that null is passed to openUrl unchanged.
               JSONObject jsonObject = RalsaTec.getInstance().getProtocolResult(DemoActivity2.this);
               if (jsonObject != null) {
                   String url = jsonObject.optString("priAgrUrl", null);

                   RalsaTec.getInstance().openUrl(DemoActivity2.this, url);
               }
           }
        });
        // 用户协议 UP
        findViewById(R.id.btn_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = RalsaTec.getInstance().getProtocolResult(DemoActivity2.this);
                if (jsonObject != null) {
                    String url = jsonObject.optString("userAgrUrl", null);

                    RalsaTec.getInstance().openUrl(DemoActivity2.this, url);
                }
            }
        });
        // 儿童协议
        findViewById(R.id.btn_cp).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               JSONObject jsonObject = RalsaTec.getInstance().getProtocolResult(DemoActivity2.this);
               if (jsonObject != null) {
                   String url = jsonObject.optString("childAgrUrl", null);

                   RalsaTec.getInstance().openUrl(DemoActivity2.this, url);
               }
           }
        });

        findViewById(R.id.btn_ppp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the agreement buttons, this one opens a fixed address and does not
                // consult the protocol result.
                RalsaTec.getInstance().openUrl(DemoActivity2.this, "https://www.sample-vendor.example/p/person_list.html");
            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initListener() {

        // Tracked events are received and ignored; nothing in this screen reacts to them.
        RalsaTec.getInstance().setDataEventListener(new IDataEventListener() {
            @Override
            public void trackEvent(String eventJsonStr) {
                // 不需要为结果做任何的处理
            }
        });

        // The kick setter returns an object on which setProtocolListener is chained. The callback
        // wraps its work in runOnUiThread; inside lambdas this is still the activity. Code 0
        // starts a fresh login; any other code is only printed.
        RalsaTec.getInstance().setKickListener((code, message) -> {
            runOnUiThread(() -> {
                showMsg("踢下线， code:" + code + ", msg:" + message + "\n");

                if (code == 0) {
                    // 重新登录
                    RalsaTec.getInstance().login(this);
                }
            });
        }).setProtocolListener(() -> {
            // Init is started from the protocol callback rather than from onCreate, and its result
            // is reported through the IInitListener registered further down.
            RalsaTec.getInstance().init(this);
        });

        // 账号注销结果监听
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

        // Ad video and banner events are only logged under the tag plugin; no screen state
        // changes.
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
            public void onShowSuccess(String s) {
                Log.d("plugin", "onShowSuccess");
            }

            @Override
            public void onShowFailed(String s) {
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

        // 初始化监听器
        RalsaTec.getInstance()
                .setInitListener(new IInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(LOG_TAG, "init onSuccess");
                        showMsg("初始化成功\n");
                    }

                    @Override
                    public void onFailed(String failedMsg) {
                        Log.d(LOG_TAG, "init onFailed:" + failedMsg);
                        showMsg("初始化失败 " + failedMsg + "\n");
                    }
                })
                // 登录监听器
                .setLoginListener(new ILoginListener() {
                    // The setters below return the SDK instance, which lets the listeners be
                    // registered as one chain.
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // 进入游戏
                        RalsaTec.getInstance().enterGame(DemoActivity2.this, mRoleInfo);

                        showMsg("登录成功\n" + getUserInfoContent(userInfo) + "\n");
                        // Storing uid is what later lets pay() proceed.
                        DemoActivity2.this.uid = userInfo.getUid();
                    }

                    @Override
                    public void onFailed(String failedMsg) {
                        showMsg("登录失败 " + failedMsg + "\n");
                    }

                    @Override
                    public void onCancel() {
                        showMsg("登录取消\n");
                    }
                })
                .setSwitchAccountListener(new ISwitchAccountListener() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {

                        showMsg("切换账号成功\n" + getUserInfoContent(userInfo) + "\n");
                    }

                    @Override
                    public void onFailed(String failedMsg) {

                        showMsg("切换账号失败 " + failedMsg + "\n");
                    }

                    @Override
                    public void onCancel() {

                        showMsg("切换账号取消\n");
                    }
                })
                .setLogoutListener(new ILogoutListener() {
                    @Override
                    public void onSuccess() {

                        showMsg("注销成功\n");

                        // Clearing uid makes the TextUtils.isEmpty check in pay() reject purchases
                        // again until the next successful login.
                        uid = "";
                    }

                    @Override
                    public void onFailed(String failedMsg) {

                        showMsg("注销失败 " + failedMsg + "\n");
                    }
                })
                .setPayListener(new IPayListener() {
                    @Override
                    public void onSuccess(String sdkOrder, String cpOrder, String extraParams) {

                        // cpOrder echoes the id that pay() put into OrderInfo; sdkOrder is the id
                        // the SDK assigns.
                        showMsg("支付成功\n融合订单id:" + sdkOrder + "\n游戏订单id:" + cpOrder
                                + "\n");
                    }

                    @Override
                    public void onFailed(String cpOrder, String failedMsg) {

                        showMsg("支付失败\n游戏订单id:" + cpOrder + "\n原因：" + failedMsg
                                + "\n");
                    }

                    @Override
                    public void onCancel(String cpOrder) {

                        showMsg("支付取消\n");
                    }
                })
                .setExitListener(new IExitListener() {
                    @Override
                    public void onSuccess() {
                        // finish closes the screen and System.exit then ends the whole process, so
                        // nothing after the exit callback runs.
                        finish();
                        System.exit(0);
                    }

                    @Override
                    public void onFailed(String failedMsg) {

                        showMsg("退出失败\n");
                    }
                })
                .setExtendListener(new IExtendListener() {
                    @Override
                    public void onSuc(int apiType, Bundle data) {
                        // apiType identifies which extended call produced the result; the Bundle
                        // is printed through its own toString.
                        showMsg("extend suc apiType:" + apiType + "\n bundle:" + data.toString());

                    }

                    @Override
                    public void onFail(int apiType, String msg) {
                        showMsg("extend fail apiType:" + apiType + "\n msg:" + msg);
                    }
                })
        ;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwarded after super so the SDK learns of the new configuration as well.
        RalsaTec.getInstance().onConfigurationChanged(this, newConfig);
    }

    /**
     * 模拟支付
     *
     * @param goodsId 商品id
     */
    private void pay(String goodsId) {
        // TextUtils.isEmpty is true both for null, before any login, and for the cleared value
        // after logout.
        if (TextUtils.isEmpty(uid)) {
            showMsg("当前未登录，请登录后再进行此操作\n");
            return;
        }


        Log.d(LOG_TAG, "pay");

        OrderInfo orderInfo = new OrderInfo();
        // The game-side order id is the prefix plus the current millisecond time, e.g.
        // cpOrderId_1700000000123, so two orders placed in the same millisecond would get the same
        // id.
        orderInfo.setCpOrderId("cpOrderId_" + System.currentTimeMillis());
        orderInfo.setGoodsId(goodsId);//商品代码
        orderInfo.setExtraParams("透传参数");

        // The outcome arrives in the IPayListener callbacks, which print cpOrder back for
        // matching.
        RalsaTec.getInstance().pay(mActivity, orderInfo, mRoleInfo);
    }

    /**
     * 退出游戏
     */
    private void exit() {
        // 判断渠道是否有退出界面
        if (RalsaTec.getInstance().isChannelHasExitDialog()) {
            // When the channel supplies its own exit dialog, the SDK shows it and no local dialog
            // is built.
            RalsaTec.getInstance().exit(mActivity);
        } else {
            // 弹确认框
            new AlertDialog.Builder(mActivity)
                    .setTitle("退出")
                    .setMessage("确定退出游戏？")
                    .setCancelable(true)
                    .setPositiveButton("退出", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only confirming calls the SDK exit; the cancel button has no
                            // listener and just dismisses the dialog.
                            RalsaTec.getInstance().exit(mActivity);
                        }
                    })
                    .setNeutralButton("取消", null)
                    .show();
        }

    }

    /**
     * 初始化角色信息
     */
    private void initRoleInfo() {
        // Fixed sample values, all passed as strings, shared by role creation, enterGame, level-up
        // and pay.
        mRoleInfo = new RoleInfo();
        mRoleInfo.setRoleId("3333");
        mRoleInfo.setRoleName("灭霸King");
        mRoleInfo.setServerId("100");
        mRoleInfo.setServerName("混沌漩涡");
        mRoleInfo.setRoleLevel("6");
        mRoleInfo.setVipLevel("6");
        mRoleInfo.setRoleBalance("3680");
        mRoleInfo.setPartyName("光明顶");
        // Creation time is in whole seconds: 1700000000123 ms becomes the string 1700000000.
        mRoleInfo.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        mRoleInfo.setPartyId("33");
        mRoleInfo.setRoleGender("女");
        mRoleInfo.setRolePower("25");
        mRoleInfo.setPartyRoleId("6");
        mRoleInfo.setPartyRoleName("堂主");
        mRoleInfo.setProfessionId("4");
        mRoleInfo.setProfession("刺客");
        mRoleInfo.setFriendList("无");
    }


    @Override
    public void onStart() {
        // Every lifecycle override below calls super first and then forwards the same event to the
        // SDK singleton.
        super.onStart();

        // ****************** 周期方法4 ******************
        RalsaTec.getInstance().onStart(this);
    }

    @Override
    public void onPause() {
        Log.d(LOG_TAG, "onPause");
        super.onPause();

        // ****************** 周期方法8 ******************
        RalsaTec.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "onResume");
        super.onResume();

        // ****************** 周期方法5 ******************
        RalsaTec.getInstance().onResume(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);

        // ****************** 周期方法6 ******************
        RalsaTec.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // ****************** 周期方法7 ******************
        RalsaTec.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        Log.d(LOG_TAG, "onStop");
        super.onStop();

        // ****************** 周期方法9 ******************
        RalsaTec.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        super.onDestroy();

        // ****************** 周期方法10 ******************
        RalsaTec.getInstance().onDestroy(this);
    }

    @Override
    public void onRestart() {
        Log.d(LOG_TAG, "onRestart");
        super.onRestart();

        // ****************** 周期方法11 ******************
        RalsaTec.getInstance().onRestart(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded too, so permission dialogs opened by the SDK get their
        // answers.
        RalsaTec.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * May be called from SDK callbacks on any thread; the text update is posted to the UI thread.
     */
    private void showMsg(final String msg) {
        Log.d(LOG_TAG, "showMsg");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // New messages are put in front of the old text, so the newest is on top: with "B"
                // shown, showMsg("A") gives "A", a blank line, then "B".
                mTvMsg.setText(msg + "\n" + mTvMsg.getText().toString());
            }
        });
    }

    //***************************************** 通用方法封装 ******************************************************//

    /**
     * 获取用户信息
     *
     * @param userInfo 用户信息
     * @return 用户信息内容
     */
    public static String getUserInfoContent(UserInfo userInfo) {
        // A null user yields an empty string, so callers can concatenate the result without a
        // check.
        if (userInfo == null) {
            return "";
        }
        // Only a fixed message is logged here; the token itself goes into the returned string.
        Log.d("TAGTAG", "token received");
        // The channel id is read from the SDK singleton, not from the userInfo argument.
        return "uid="
                + userInfo.getUid()
                + "\nusername="
                + userInfo.getUsername()
                + "\ntoken="
                + userInfo.getToken()
                + "\n渠道id="
                + RalsaTec.getInstance().getChannelId();
    }

    /**
     * 获取角色信息
     *
     * @param roleInfo 角色信息
     * @return 角色信息内容
     */
    public static String getRoleInfoContent(RoleInfo roleInfo) {
        // A null role yields an empty string, like getUserInfoContent.
        if (roleInfo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // One name=value pair per line in a fixed order; the last field has no trailing newline,
        // so callers append their own.
        sb.append("roleId=").append(roleInfo.getRoleId()).append("\n")
                .append("roleName=").append(roleInfo.getRoleName()).append("\n")
                .append("serverId=").append(roleInfo.getServerId()).append("\n")
                .append("serverName=").append(roleInfo.getServerName()).append("\n")
                .append("roleLevel=").append(roleInfo.getRoleLevel()).append("\n")
                .append("vipLevel=").append(roleInfo.getVipLevel()).append("\n")
                .append("roleBalance=").append(roleInfo.getRoleBalance()).append("\n")
                .append("partyName=").append(roleInfo.getPartyName()).append("\n")
                .append("roleCreateTime=").append(roleInfo.getRoleCreateTime()).append("\n")
                .append("partyId=").append(roleInfo.getPartyId()).append("\n")
                .append("roleGender=").append(roleInfo.getRoleGender()).append("\n")
                .append("rolePower=").append(roleInfo.getRolePower()).append("\n")
                .append("partyRoleId=").append(roleInfo.getPartyRoleId()).append("\n")
                .append("partyRoleName=").append(roleInfo.getPartyRoleName()).append("\n")
                .append("professionId=").append(roleInfo.getProfessionId()).append("\n")
                .append("profession=").append(roleInfo.getProfession()).append("\n")
                .append("friendList=").append(roleInfo.getFriendList());

        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; it always goes
        // through exit().
        exit();
    }

}
