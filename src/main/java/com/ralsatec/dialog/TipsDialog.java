/*
 * Builds a title-less dialog entirely in code, with a bold title, a centered message, and either a
 * pair of side-by-side buttons or one centered button; every view is created in initView and kept
 * in a field. Callers chain the setters after construction. setPositiveButton and
 * setNegativeButton show the two-button row and hide the center button, while setCenterButton does
 * the reverse, so the last of these calls decides which is visible. A button click forwards to the
 * supplied listener, or dismisses the dialog when no listener was given. Plain, HTML and spanned
 * messages all share one TextView, and the span setters change its alignment and selection for
 * later calls too.
 */
package com.ralsatec.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ResUtils;

public class TipsDialog extends HUDialog {
    /**
     * Context from the constructor, used for every color lookup by resource name through ResUtils.
     */
    private Context mContext;
    private TextView btnCenter;
    private TextView btnLeft;
    private TextView btnRight;
    /**
     * Horizontal row holding btnLeft and btnRight; it shares one FrameLayout with btnCenter, and
     * the button setters keep only one of the two visible.
     */
    private LinearLayout llAction;
    private TextView txtContent;
    private TextView txtTitle;


    /**
     * The theme is resolved by resource name at runtime, and init builds all views before the
     * constructor returns, so the setters can be chained right after construction.
     */
    public TipsDialog(Context context) {
        super(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
        this.mContext = context;
        init();
    }

    private void init() {
        try {
            // It must be requested before setContentView in initView, or the window throws.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            initView(this.mContext);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private void initView(Context context) {
        // Root column holding title, message and button frame, padded 20dp at the sides and 14dp
        // at top and bottom; its rounded background is set after setContentView further down.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(dp2px(20.0f), dp2px(14.0f), dp2px(20.0f), dp2px(14.0f));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.txtTitle = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.txtTitle.setLayoutParams(titleParams);
        this.txtTitle.setTextColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_auth_tip_title_txt_color")));
        this.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        this.txtTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.txtTitle.setMaxLines(1);
        this.txtTitle.setGravity(Gravity.CENTER);
        this.txtContent = new TextView(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 26dp margins above and below separate the message from the title and buttons;
        // setMessage(null) makes the view INVISIBLE, so this space stays reserved.
        contentParams.setMargins(0, dp2px(26.0f), 0, dp2px(26.0f));
        this.txtContent.setLayoutParams(contentParams);
        this.txtContent.setTextColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_auth_tip_title_txt_color")));
        this.txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        // Longer messages are cut at six lines, and the span setters leave this limit in place.
        this.txtContent.setMaxLines(6);
        this.txtContent.setGravity(Gravity.CENTER);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.llAction = new LinearLayout(context);
        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionParams.gravity = Gravity.CENTER;
        this.llAction.setLayoutParams(actionParams);
        this.llAction.setGravity(Gravity.CENTER_VERTICAL);
        this.llAction.setOrientation(LinearLayout.HORIZONTAL);
        this.llAction.setVisibility(View.GONE);
        this.btnLeft = new TextView(context);
        // Width 0 with weight 1 on both row buttons splits the row evenly, apart from the 10dp
        // right margin on the left button that separates them.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.rightMargin = dp2px(10.0f);
        leftParams.weight = 1.0f;
        this.btnLeft.setLayoutParams(leftParams);
        this.btnLeft.setGravity(Gravity.CENTER);
        this.btnLeft.setTextColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_permission_bg_color")));
        this.btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.btnLeft.setMaxLines(1);
        this.btnLeft.setPadding(0, dp2px(6.0f), 0, dp2px(6.0f));
        this.btnRight = new TextView(context);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.weight = 1.0f;
        this.btnRight.setLayoutParams(rightParams);
        this.btnRight.setGravity(Gravity.CENTER);
        this.btnRight.setTextColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_protocol_border_color")));
        this.btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.btnRight.setMaxLines(1);
        this.btnRight.setPadding(0, dp2px(6.0f), 0, dp2px(6.0f));
        this.btnCenter = new TextView(context);
        // The center button wraps its text and is centered in the same frame area that llAction
        // covers; it starts GONE.
        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerParams.gravity = Gravity.CENTER;
        this.btnCenter.setLayoutParams(centerParams);
        this.btnCenter.setGravity(Gravity.CENTER);
        this.btnCenter.setVisibility(View.GONE);
        this.btnCenter.setPadding(dp2px(30.0f), dp2px(6.0f), dp2px(30.0f), dp2px(6.0f));
        this.btnCenter.setTextColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_protocol_bg_color")));
        this.btnCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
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
        GradientDrawable dialogBackground = new GradientDrawable();
        dialogBackground.setColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_protocol_bg_color")));
        dialogBackground.setCornerRadius(dp2px(7.0f));
        linearLayout.setBackground(dialogBackground);
        GradientDrawable filledButtonBackground = new GradientDrawable();
        filledButtonBackground.setColor(this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_protocol_border_color")));
        filledButtonBackground.setCornerRadius(dp2px(4.0f));
        GradientDrawable outlinedButtonBackground = new GradientDrawable();
        outlinedButtonBackground.setCornerRadius(dp2px(4.0f));
        outlinedButtonBackground.setStroke(dp2px(1.0f), this.mContext.getColor(ResUtils.getColorId(this.mContext, "hu_protocol_border_color")));
        outlinedButtonBackground.setColor(Color.TRANSPARENT);
        // btnLeft and btnCenter share one filled drawable instance, while btnRight gets the
        // outlined one, so the positive button is filled and the negative one outlined.
        this.btnLeft.setBackground(filledButtonBackground);
        this.btnRight.setBackground(outlinedButtonBackground);
        this.btnCenter.setBackground(filledButtonBackground);
        // Going through the public setters sets the start state: title GONE, message INVISIBLE,
        // not cancelable, and the two-button row visible with empty buttons that dismiss on click.
        setCTitle(null);
        setMessage(null);
        setCancelable(false);
        setNegativeButton(null, null);
        setPositiveButton(null, null);
    }

    /**
     * Puts the text and listener on btnLeft, the filled left button, and switches back from a
     * center button to the two-button row; with a null listener a click dismisses.
     */
    public TipsDialog setPositiveButton(CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        this.btnCenter.setVisibility(View.GONE);
        this.llAction.setVisibility(View.VISIBLE);
        setBtnStatus(this.btnLeft, charSequence, onClickListener);
        return this;
    }

    /**
     * Works like setPositiveButton, but for btnRight, the outlined button on the right.
     */
    public TipsDialog setNegativeButton(CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        if (this.btnCenter != null) {
            this.btnCenter.setVisibility(View.GONE);
        }
        this.llAction.setVisibility(View.VISIBLE);
        setBtnStatus(this.btnRight, charSequence, onClickListener);
        return this;
    }

    /**
     * Shows one centered filled button and hides the whole row, including any positive or negative
     * button set earlier; calling either of those setters later hides this button again.
     */
    public TipsDialog setCenterButton(CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        this.btnCenter.setVisibility(View.VISIBLE);
        this.llAction.setVisibility(View.GONE);
        setBtnStatus(this.btnCenter, charSequence, onClickListener);
        return this;
    }

    /**
     * Each call replaces the view's previous click listener, so the last setter call for a button
     * wins.
     */
    private void setBtnStatus(TextView textView, CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        textView.setText(charSequence);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button passes 0 as the which argument, and the dialog stays open unless
                // the listener dismisses it.
                if (onClickListener != null) {
                    onClickListener.onClick(TipsDialog.this, 0);
                } else {
                    TipsDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Null or empty text makes the message INVISIBLE rather than GONE, so the layout keeps its
     * space; the text is still set, which clears any previous message.
     */
    public TipsDialog setMessage(CharSequence message) {
        if (message == null || message.length() == 0) {
            this.txtContent.setVisibility(View.INVISIBLE);
            this.txtContent.setText(message);
        } else {
            this.txtContent.setVisibility(View.VISIBLE);
            this.txtContent.setText(message);
        }
        return this;
    }

    /**
     * Selectable text with LinkMovementMethod lets the user tap links in the spans; a null value
     * only hides the view and clears it, leaving the earlier selection, movement and gravity
     * settings in place.
     */
    public TipsDialog setSpanMessage(Spanned spanned) {
        if (spanned == null) {
            this.txtContent.setVisibility(View.INVISIBLE);
            this.txtContent.setText(null);
        } else {
            this.txtContent.setTextIsSelectable(true);
            this.txtContent.setMovementMethod(LinkMovementMethod.getInstance());
            this.txtContent.setVisibility(View.VISIBLE);
            this.txtContent.setText(spanned);
            // It stays set, so a later setMessage call shows left-aligned text.
            this.txtContent.setGravity(Gravity.START);
        }
        return this;
    }

    /**
     * Parses the string as HTML, then does what the Spanned overload does and also requests focus
     * for the message view; unlike that overload, it treats an empty string as no message.
     */
    public TipsDialog setSpanMessage(String message) {
        if (message == null || message.length() == 0) {
            this.txtContent.setVisibility(View.INVISIBLE);
            this.txtContent.setText(null);
        } else {
            Spanned spanned;
            // Html.fromHtml(String, int) exists only from API 24. The legacy mode matches the older
            // one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(message);
            }
            this.txtContent.setTextIsSelectable(true);
            this.txtContent.setMovementMethod(LinkMovementMethod.getInstance());
            this.txtContent.setVisibility(View.VISIBLE);
            this.txtContent.setText(spanned);
            this.txtContent.setGravity(Gravity.START);
            this.txtContent.requestFocus();
        }
        return this;
    }

    /**
     * Unlike setMessage, an empty title becomes GONE and takes no space; its old text is kept but
     * not shown.
     */
    public TipsDialog setCTitle(CharSequence charSequence) {
        if (charSequence == null || charSequence.length() == 0) {
            this.txtTitle.setVisibility(View.GONE);
        } else {
            this.txtTitle.setVisibility(View.VISIBLE);
            this.txtTitle.setText(charSequence);
        }
        return this;
    }

    @Override
    public int getLayoutHeight() {
        // The dialog height follows its content.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
