/*
 * Shows the agreement-consent dialog. initData reads the host activity, permission switch,
 * show-only flag and splash listener from the dialog parameters, and builds a productId/cid query
 * suffix. initView reads agreement names and URLs from the stored agreement JSON and joins them
 * into an HTML statement between a head and a tail string. Each link becomes a span that opens
 * ProtocolWebDialog. Agree records the result and closes the dialog, then either opens
 * PermissionTipDialog or finishes the flow; refuse offers to keep reading or exit.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LocaleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.utils.Utils;
import com.ralsatec.widget.FancyButton;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * describe:对话框 - 用户协议提示
 */
public class ProtocolDialog extends BaseViewDialog {

    private static final String LOG_TAG = "frameLib.Protocol";

    /**
     * Cached pixel sizes shared by every instance. Once they are non-zero they are reused for the
     * rest of the process, so a later change in display metrics or orientation does not recompute
     * them.
     */
    private static int WIDTH, HEIGHT;
    private static final float DEFAULT_DENSITYDPI = 720f;
    private static final float DEFAULT_WIDTH = 360f;
    private static final float DEFAULT_HEIGHT = 280f;

    private TextView txtProtocol;

    /**
     * Agreement names and URLs stay empty until initView copies them from agreementMsgJson.
     * CustomURLSpan compares tapped URLs against these same fields.
     */
    String priAgrName = "";
    String priAgrUrl = "";
    String userAgrName = "";
    String userAgrUrl = "";
    String childAgrName = "";
    String childAgrUrl = "";
    String sdkAgrName = "";
    String sdkAgrUrl = "";

    /**
     * True when the dialog only displays the agreements. The refuse button is then hidden, and
     * agree shows the confirm text and just closes the dialog without recording a result.
     */
    private boolean mOnlyShow = false;

    private Activity mActivity;

    private boolean mSwitchPerm;
    private ISplashStopListener mSplashStopListener;

    private JSONObject agreementMsgJson;

    /**
     * Query string built in initData. An agreement URL exactly equal to it is left out of the
     * statement for the user, privacy and child agreements.
     */
    private String suffix;

    public ProtocolDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    public ProtocolDialog(Activity context) {
        this(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // perm_switch must be present, because casting a missing value to Boolean and unboxing it
        // throws NullPointerException; only_show defaults to false.
        mActivity = (Activity) getDataParam("pdg_activity");
        mSwitchPerm = (Boolean) getDataParam("perm_switch");
        mOnlyShow = getDataParam("only_show", false);
        mSplashStopListener = (ISplashStopListener) getDataParam("spls_listener");

        agreementMsgJson = Utils.getAgreementMsgJson(mContext);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?productId=").append(ConfigUtils.getInstance().getProductId());
        stringBuilder.append("&cid=");
        // A non-zero channel image id takes precedence. For example, product 7 with image id 12
        // gives ?productId=7&cid=12; with image id 0 the channel id is used instead.
        if (ConfigUtils.getInstance().getChannelImgId() != 0) {
            stringBuilder.append(ConfigUtils.getInstance().getChannelImgId());
        } else {
            stringBuilder.append(ConfigUtils.getInstance().getChannelId());
        }
        suffix = stringBuilder.toString();
    }

    @Override
    int getContentViewId() {
        return ResUtils.getLayoutId(mContext, "hu_dialog_privacy");
    }

    @Override
    public int getLayoutWidth() {
        if (WIDTH > 0) {
            return WIDTH;
        }
        // Worked example: densityDpi 480 gives space 1.5, clamped to scale 1, so a 1080-pixel
        // short side yields 972, and the smaller of that and dp2px(360) is kept. At densityDpi 960
        // the scale is 0.75, giving 729. The last check keeps the width within the short side.
        float space = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        float scaleFactor = space > 1f ? 1f : space;
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        WIDTH = Math.min((int) (min * scaleFactor * 0.9), dp2px(DEFAULT_WIDTH));
        if (WIDTH > min) {
            WIDTH = min;
        }
        return WIDTH;
    }

    @Override
    public int getLayoutHeight() {
        if (HEIGHT > 0) {
            return HEIGHT;
        }
        // Same derivation as the width but with a 0.8 factor and a 280 dp cap; a 1080-pixel short
        // side at scale 1 yields 864 before the cap.
        float space = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        float scaleFactor = space > 1f ? 1f : space;
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        HEIGHT = Math.min((int) (min * scaleFactor * 0.8), dp2px(DEFAULT_HEIGHT));
        if (HEIGHT > min) {
            HEIGHT = min;
        }
        return HEIGHT;
    }

    @Override
    void initView() {
        // Back and close are hidden, so the dialog can only be left through agree or refuse.
        // initViewImpl must run before the text is set, because it binds txtProtocol.
        setTitle(ResUtils.getString(mContext, "hu_text_user_privacy"));
        setBackVisible(false);
        setCloseVisible(false);
        initViewImpl();

        // optString returns an empty string for a missing key, so an absent entry leaves its name
        // or URL empty and the isEmpty checks below skip that agreement.
        if (agreementMsgJson != null) {
            priAgrName = agreementMsgJson.optString("priAgrName");
            priAgrUrl = agreementMsgJson.optString("priAgrUrl");
            userAgrName = agreementMsgJson.optString("userAgrName");
            userAgrUrl = agreementMsgJson.optString("userAgrUrl");
            childAgrName = agreementMsgJson.optString("childAgrName");
            childAgrUrl = agreementMsgJson.optString("childAgrUrl");
            sdkAgrName = agreementMsgJson.optString("sdkAgrName");
            sdkAgrUrl = agreementMsgJson.optString("sdkAgrUrl");
        }

        StringBuilder statementBuilder = new StringBuilder();

        statementBuilder.append(ResUtils.getString(mContext, "hu_text_protocol_head"));
        // headLength marks where the links start. A separator goes before a link only once the
        // builder has grown past this point, so with only the user and child agreements present
        // the text reads head《user》、《child》tail.
        int headLength = statementBuilder.length();

        // A link needs both a name and a URL. The URL goes unquoted into the href attribute and
        // the name is wrapped in 《》.
        if (!TextUtils.isEmpty(userAgrName) && !TextUtils.isEmpty(userAgrUrl)) {
            if (!userAgrUrl.equals(suffix)) {
                statementBuilder.append("<font>")
                        .append("<a href=").append(userAgrUrl).append(">")
                        .append("《").append(userAgrName).append("》")
                        .append("</a>")
                        .append("</font>");
            }
        }

        if (!TextUtils.isEmpty(priAgrName) && !TextUtils.isEmpty(priAgrUrl)) {
            if (!priAgrUrl.equals(suffix)) {
                statementBuilder.append(statementBuilder.length() > headLength ? "、" : "").append("<font>")
                        .append("<a href=").append(priAgrUrl).append(">")
                        .append("《").append(priAgrName).append("》")
                        .append("</a>")
                        .append("</font>");
            }
        }

        if (!TextUtils.isEmpty(childAgrName) && !TextUtils.isEmpty(childAgrUrl)) {
            if (!childAgrUrl.equals(suffix)) {
                statementBuilder.append(statementBuilder.length() > headLength ? "、" : "").append("<font>")
                        .append("<a href=").append(childAgrUrl).append(">")
                        .append("《").append(childAgrName).append("》")
                        .append("</a>")
                        .append("</font>");
            }
        }

        // The SDK agreement link is added whenever its name and URL are non-empty, without the
        // suffix comparison made for the other three.
        if (!TextUtils.isEmpty(sdkAgrName) && !TextUtils.isEmpty(sdkAgrUrl)) {
            statementBuilder.append(statementBuilder.length() > headLength ? "、" : "").append("<font>")
                    .append("<a href=").append(sdkAgrUrl).append(">")
                    .append("《").append(sdkAgrName).append("》")
                    .append("</a>")
                    .append("</font>");
        }

        statementBuilder.append(ResUtils.getString(mContext, "hu_text_protocol_tail"));

        String statement = statementBuilder.toString();

        // LinkMovementMethod is what makes the spans respond to taps.
        txtProtocol.setText(getSpanHtml(statement));
        txtProtocol.setAutoLinkMask(Linkify.WEB_URLS);
        txtProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        txtProtocol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    /**
     * Parses the statement HTML, in legacy mode on Android N and later, and tints the whole text
     * with the subtext color. It then lays a CustomURLSpan over each parsed link with the same
     * range and flags, so a tap opens the in-app web dialog; the original URLSpan stays in place.
     */
    private CharSequence getSpanHtml(String statement) {
        CharSequence parsed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            parsed = Html.fromHtml(statement, Html.FROM_HTML_MODE_LEGACY);
        } else {
            parsed = Html.fromHtml(statement);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(parsed);
        int color = ResUtils.getColor(mContext, "hu_protocol_sub_txt_color");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        builder.setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        URLSpan[] urls = builder.getSpans(0, parsed.length(), URLSpan.class);
        for (URLSpan span : urls) {
            CustomURLSpan customURLSpan = new CustomURLSpan(span.getURL());
            builder.setSpan(customURLSpan, builder.getSpanStart(span), builder.getSpanEnd(span), builder.getSpanFlags(span));
            // LocaleSpan tags the link text with the default locale. Any failure creating or
            // setting it is ignored, and the link span added above remains.
            try {
                builder.setSpan(new LocaleSpan(Locale.getDefault()), builder.getSpanStart(span), builder.getSpanEnd(span), builder.getSpanFlags(span));
            } catch (Exception ignored) {
            }
        }

        return builder;
    }

    /**
     * Maps a tapped URL back to its agreement by comparing it with the four URL fields in the
     * order user, privacy, child, SDK. The first match supplies the title, so if two agreements
     * share a URL the earlier one's name is shown. A URL that matches none does nothing.
     */
    private class CustomURLSpan extends ClickableSpan {

        private final String mUrl;

        CustomURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            Log.d(LOG_TAG, "click..url." + this.mUrl);
            if (this.mUrl.equals(userAgrUrl)) {
                startProtocolWebDialog(userAgrName, userAgrUrl);
            } else if (this.mUrl.equals(priAgrUrl)) {
                startProtocolWebDialog(priAgrName, priAgrUrl);
            } else if (this.mUrl.equals(childAgrUrl)) {
                startProtocolWebDialog(childAgrName, childAgrUrl);
            } else if (this.mUrl.equals(sdkAgrUrl)) {
                startProtocolWebDialog(sdkAgrName, sdkAgrUrl);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ResUtils.getColor(mContext, "hu_protocol_super_text_color"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens ProtocolWebDialog with a back button and no close button. protocol_title and
     * protocol_url are the keys that dialog's initData reads.
     */
    private void startProtocolWebDialog(String title, String url) {
        DialogStack.startDialog(mActivity, ProtocolWebDialog.class,
                DialogStack.createParams()
                        .putNew("key_show_back", true)
                        .putNew("key_show_close", false)
                        .putNew("protocol_title", title)
                        .putNew("protocol_url", url));
    }

    @Override
    public void show() {
        // The start event is logged after super.show, and then the window is resized by
        // orientation. A cached width of 972 becomes 1360 in landscape with the height unchanged,
        // or 923 in portrait with the height 1.2 times as tall. Any other orientation keeps the
        // base size.
        super.show();
        DataAnalyzeUtils.protocolPop(mContext, "u_deal_start");
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) // 横屏
        {
            getWindow().setLayout((int) (getLayoutWidth() * 1.4), getLayoutHeight());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
        {
            getWindow().setLayout((int) (getLayoutWidth() * 0.95), (int) (getLayoutHeight() * 1.2));
        }
        // Also sets the host activity's window background to the full-screen protocol color.
        mContext.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getColor(ResUtils.getColorId(mContext, "hu_protocol_full_bg_color"))));
    }

    @Override
    public void showAfter() {
        super.showAfter();
        DataAnalyzeUtils.protocolPop(mContext, "u_deal_end");

    }

    /**
     * Left empty, so the back key neither closes this dialog nor pops the dialog stack.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Binds the statement view and wires both buttons, reading mOnlyShow, mActivity, mSwitchPerm
     * and mSplashStopListener as set in initData.
     */
    private void initViewImpl() {
        txtProtocol = findViewById(ResUtils.getId(mContext, "hu_agreement_statement"));

        FancyButton refuseBtn = findViewById(ResUtils.getId(mContext, "hu_btn_refuse"));
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Refusing records result 0 and stores the not-agreed state before asking.
                // Continue just dismisses the alert and leaves this dialog open.
                DataAnalyzeUtils.protocolResult(mContext, "0");
                Utils.setIsAgreeProtocol(mContext, false);
                new AlertDialog.Builder(mActivity)
                        .setTitle(ResUtils.getString(mContext, "hu_text_tips"))
                        .setMessage(ResUtils.getString(mContext, "hu_text_refuse_exit_game"))
                        .setCancelable(true)
                        .setPositiveButton(ResUtils.getString(mContext, "hu_text_continue_read"), null)
                        .setNeutralButton(ResUtils.getString(mContext, "hu_text_exit"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Exit finishes the host activity, then ends the whole
                                        // process with status 0.
                                        mActivity.finish();
                                        System.exit(0);
                                    }
                                }).show();
            }
        });

        if (mOnlyShow) {
            refuseBtn.setVisibility(View.GONE);
        }

        FancyButton agreeBtn = findViewById(ResUtils.getId(mContext, "hu_btn_agree"));

        if (mOnlyShow) {
            agreeBtn.setText(ResUtils.getString(mContext, "hu_text_sure"));
        } else {
            agreeBtn.setText(ResUtils.getString(mContext, "hu_text_agree"));
        }

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("frameLib", "agree button click.");
                // In show-only mode, agree closes the dialog without recording a result, storing a
                // version or continuing the flow.
                if (mOnlyShow) {
                    DialogStack.onBack(mContext);
                    return;
                }
                DataAnalyzeUtils.protocolResult(mContext, "1");
                // The agreed version comes from the stored agreement JSON and defaults to an empty
                // string; if there is no JSON, no version is stored.
                JSONObject dataJson = Utils.getAgreementMsgJson(mActivity);
                if (dataJson != null) {
                    Utils.setProtocolVersion(mActivity, dataJson.optString("version", ""));
                }
                // This dialog is popped first, so PermissionTipDialog receives the activity and
                // splash listener and takes the flow from there.
                DialogStack.onBack(mContext);
                if (mSwitchPerm) {
                    DialogStack.startDialog(mActivity, PermissionTipDialog.class,
                            DialogStack.createParams()
                                    .putNew("key_show_back", false)
                                    .putNew("key_show_close", false)
                                    .putNew("pdg_activity", mActivity)
                                    .putNew("spls_listener", mSplashStopListener));
                } else {
                    // Without the permission step, the agreement is marked here, and the splash
                    // listener, when set, is told to stop.
                    RalsaTec.getInstance().callExtendApi(mContext, 16);
                    MiddleUtils.getInstance().setIsAgreeProtocol(mContext);
                    if (mSplashStopListener != null) {
                        mSplashStopListener.onStop();
                    }
                }
            }
        });

        Log.d("frameLib", "当前渠道名称:" + MiddleUtils.getInstance().getCcn());
        // For the channel name checked here, both buttons become focusable in touch mode and
        // restyle on focus, so key-driven navigation shows which one is selected.
        if (MiddleUtils.getInstance().getCcn().equals("dangbei")) {

            agreeBtn.setFocusableInTouchMode(true);
            refuseBtn.setFocusableInTouchMode(true);

            // Each listener restyles both buttons, the focused one filled and the other outlined,
            // so exactly one looks selected as focus moves between them.
            agreeBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasfocus) {
                    Log.d("frameLib", "agree button focus change :" + hasfocus);
                    updateButtonFocusUI(agreeBtn, hasfocus);
                    updateButtonFocusUI(refuseBtn, !hasfocus);
                }
            });
            refuseBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasfocus) {
                    Log.d("frameLib", "refuse button focus change :" + hasfocus);
                    updateButtonFocusUI(refuseBtn, hasfocus);
                    updateButtonFocusUI(agreeBtn, !hasfocus);
                }
            });
        }
    }

    /**
     * A focused button is filled with the border color and uses white text; an unfocused one turns
     * transparent with border-colored text. The border color is the same in both states.
     */
    private void updateButtonFocusUI(FancyButton button, boolean hasFocus) {
        if (hasFocus) {
            button.setBorderColor(mContext.getColor(ResUtils.getColorId(mContext, "hu_protocol_border_color")));
            button.setBackgroundColor(mContext.getColor(ResUtils.getColorId(mContext, "hu_protocol_border_color")));
            button.setFocusBackgroundColor(mContext.getColor(ResUtils.getColorId(mContext, "hu_protocol_border_color")));
            button.setTextColor(Color.WHITE);
        } else {
            button.setBorderColor(mContext.getColor(ResUtils.getColorId(mContext, "hu_protocol_border_color")));
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setFocusBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(mContext.getColor(ResUtils.getColorId(mContext, "hu_protocol_border_color")));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
