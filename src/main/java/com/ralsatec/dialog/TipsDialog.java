package com.ralsatec.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ResUtils;

public class TipsDialog extends HUDialog {
    private Context mContext;
    private TextView btnCenter;
    private TextView btnLeft;
    private TextView btnRight;
    private LinearLayout llAction;
    private TextView txtContent;
    private TextView txtTitle;


    /**
     * Construction builds the whole view tree, so every setter below can be called right after the
     * constructor.
     */
    public TipsDialog(Context context) {
        super(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
        this.mContext = context;
        init();
    }

    private void init() {
        try {
            // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView in
            // initView, or the window throws.
            getWindow().requestFeature(1);
            initView(this.mContext);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private void initView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        linearLayout.setPadding(dp2px(20.0f), dp2px(14.0f), dp2px(20.0f), dp2px(14.0f));
        linearLayout.setOrientation(1);
        this.txtTitle = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        this.txtTitle.setLayoutParams(layoutParams);
        this.txtTitle.setTextColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_auth_tip_title_txt_color")));
        this.txtTitle.setTextSize(2, 17.0f);
        // Style 1 is bold. Gravity 17 below is CENTER, and text size unit 2 is sp.
        this.txtTitle.setTypeface(Typeface.defaultFromStyle(1));
        this.txtTitle.setMaxLines(1);
        this.txtTitle.setGravity(17);
        this.txtContent = new TextView(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.setMargins(0, dp2px(26.0f), 0, dp2px(26.0f));
        this.txtContent.setLayoutParams(layoutParams2);
        this.txtContent.setTextColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_auth_tip_title_txt_color")));
        this.txtContent.setTextSize(2, 13.0f);
        // Longer messages are cut at six lines.
        this.txtContent.setMaxLines(6);
        this.txtContent.setGravity(17);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.llAction = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-1, -2);
        layoutParams3.gravity = 17;
        this.llAction.setLayoutParams(layoutParams3);
        this.llAction.setGravity(16);
        this.llAction.setOrientation(0);
        // The button row and the center button start GONE. The setter calls at the end of initView
        // then decide which one shows.
        this.llAction.setVisibility(8);
        this.btnLeft = new TextView(context);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, -2);
        // Both side buttons have width 0 and weight 1, so they split the row equally, with a 10dp
        // gap after the left one.
        layoutParams4.rightMargin = dp2px(10.0f);
        layoutParams4.weight = 1.0f;
        this.btnLeft.setLayoutParams(layoutParams4);
        this.btnLeft.setGravity(17);
        this.btnLeft.setTextColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_permission_bg_color")));
        this.btnLeft.setTextSize(2, 16.0f);
        this.btnLeft.setMaxLines(1);
        this.btnLeft.setPadding(0, dp2px(6.0f), 0, dp2px(6.0f));
        this.btnRight = new TextView(context);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(0, -2);
        layoutParams5.weight = 1.0f;
        this.btnRight.setLayoutParams(layoutParams5);
        this.btnRight.setGravity(17);
        this.btnRight.setTextColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_protocol_border_color")));
        this.btnRight.setTextSize(2, 16.0f);
        this.btnRight.setMaxLines(1);
        this.btnRight.setPadding(0, dp2px(6.0f), 0, dp2px(6.0f));
        this.btnCenter = new TextView(context);
        // The center button wraps its text and sits centered in the same FrameLayout as the row.
        // Only one of the two is visible at a time.
        FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams6.gravity = 17;
        this.btnCenter.setLayoutParams(layoutParams6);
        this.btnCenter.setGravity(17);
        this.btnCenter.setVisibility(8);
        this.btnCenter.setPadding(dp2px(30.0f), dp2px(6.0f), dp2px(30.0f), dp2px(6.0f));
        this.btnCenter.setTextColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_protocol_bg_color")));
        this.btnCenter.setTextSize(2, 16.0f);
        this.btnCenter.setMaxLines(1);
        this.btnCenter.setPadding(dp2px(30.0f), dp2px(6.0f), dp2px(30.0f), dp2px(6.0f));
        this.llAction.addView(this.btnLeft);
        this.llAction.addView(this.btnRight);
        frameLayout.addView(this.llAction);
        frameLayout.addView(this.btnCenter);
        linearLayout.addView(this.txtTitle);
        linearLayout.addView(this.txtContent);
        linearLayout.addView(frameLayout);
        setContentView(linearLayout);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_protocol_bg_color")));
        gradientDrawable.setCornerRadius((float) dp2px(7.0f));
        linearLayout.setBackground(gradientDrawable);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_protocol_border_color")));
        gradientDrawable2.setCornerRadius((float) dp2px(4.0f));
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setCornerRadius((float) dp2px(4.0f));
        gradientDrawable3.setStroke(dp2px(1.0f), this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_protocol_border_color")));
        gradientDrawable3.setColor(0);
        // The left and center buttons share one filled drawable instance. The right button gets a
        // transparent fill with a 1dp border.
        this.btnLeft.setBackground(gradientDrawable2);
        this.btnRight.setBackground(gradientDrawable3);
        this.btnCenter.setBackground(gradientDrawable2);
        // With a null title and message, the title is GONE and the message is INVISIBLE. The
        // message still reserves its 26dp margins.
        setCTitle(null);
        setMessage(null);
        // The back key and outside touches never close this dialog, so its buttons are the only
        // way out.
        setCancelable(false);
        // After these calls the two-button row is shown with empty labels, and each button
        // dismisses on click.
        setNegativeButton(null, null);
        setPositiveButton(null, null);
    }

    /**
     * The positive label and listener go to the left button. This hides the center button.
     */
    public TipsDialog setPositiveButton(CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        this.btnCenter.setVisibility(8);
        this.llAction.setVisibility(0);
        setBtnStatus(this.btnLeft, charSequence, onClickListener);
        return this;
    }

    /**
     * The negative label and listener go to the right button, and the two-button row is shown.
     */
    public TipsDialog setNegativeButton(CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        TextView textView = this.btnCenter;
        if (textView != null) {
            textView.setVisibility(8);
        }
        this.llAction.setVisibility(0);
        setBtnStatus(this.btnRight, charSequence, onClickListener);
        return this;
    }

    /**
     * The center button replaces the whole two-button row.
     */
    public TipsDialog setCenterButton(CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        this.btnCenter.setVisibility(0);
        this.llAction.setVisibility(8);
        setBtnStatus(this.btnCenter, charSequence, onClickListener);
        return this;
    }

    /**
     * Each call replaces the previous click listener on that button.
     */
    private void setBtnStatus(TextView textView, CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        textView.setText(charSequence);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Every button passes which = 0, so a listener shared by several buttons can't
                    // tell them apart this way. With a listener set, the dialog is not dismissed
                    // automatically.
                    onClickListener.onClick(TipsDialog.this, 0);
                } else {
                    TipsDialog.this.dismiss();
                }
            }
        });
    }

    public TipsDialog setMessage(CharSequence message) {
        if (message == null || message.length() == 0) {
            // INVISIBLE rather than GONE keeps the content area's height, so the dialog size stays
            // stable.
            this.txtContent.setVisibility(4);
            this.txtContent.setText(message);
        } else {
            this.txtContent.setVisibility(0);
            this.txtContent.setText(message);
        }
        return this;
    }

    public TipsDialog setSpanMessage(Spanned spanned) {
        if (spanned == null) {
            this.txtContent.setVisibility(4);
            this.txtContent.setText(null);
        } else {
            this.txtContent.setTextIsSelectable(true);
            this.txtContent.setMovementMethod(LinkMovementMethod.getInstance());
            this.txtContent.setVisibility(0);
            this.txtContent.setText(spanned);
            // Gravity 8388611 is START. It stays set, so a later setMessage call shows
            // left-aligned text.
            this.txtContent.setGravity(8388611);
        }
        return this;
    }

    public TipsDialog setSpanMessage(String message) {
        if (message == null || message.length() == 0) {
            this.txtContent.setVisibility(4);
            this.txtContent.setText(null);
        } else {
            Spanned spanned;
            // Html.fromHtml(String, int) exists only from API 24. Flag 0 is the legacy mode, which
            // matches the older one-argument call.
            if (Build.VERSION.SDK_INT >= 24) {
                spanned = Html.fromHtml(message, 0);
            } else {
                spanned = Html.fromHtml(message);
            }
            this.txtContent.setTextIsSelectable(true);
            this.txtContent.setMovementMethod(LinkMovementMethod.getInstance());
            this.txtContent.setVisibility(0);
            this.txtContent.setText(spanned);
            this.txtContent.setGravity(8388611);
            // Only this overload requests focus. The Spanned overload does not.
            this.txtContent.requestFocus();
        }
        return this;
    }

    public TipsDialog setCTitle(CharSequence charSequence) {
        if (charSequence == null || charSequence.length() == 0) {
            // An empty title is removed with GONE, not hidden with INVISIBLE, so it takes no
            // space.
            this.txtTitle.setVisibility(8);
        } else {
            this.txtTitle.setVisibility(0);
            this.txtTitle.setText(charSequence);
        }
        return this;
    }

    @Override
    public int getLayoutHeight() {
        // -2 is WRAP_CONTENT, so the dialog height follows its content.
        return -2;
    }
}
