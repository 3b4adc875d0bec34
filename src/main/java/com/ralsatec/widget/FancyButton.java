/*
 * Builds a button from a LinearLayout holding one centred TextView, with a background that is a
 * state list of rounded rectangles. Each colour, radius or border setter stores its value and then
 * rebuilds the whole background, so these values can be set in any order and all of them end up in
 * the drawable. The label's text, colour, size and gravity setters pass straight to the inner
 * TextView. When inflated from a layout, android:text is the only attribute read.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button with a centred label on a rounded, bordered background that has its own colours for
 * pressed or focused and for disabled. In a layout the label comes from android:text.
 */
public class FancyButton extends LinearLayout {
    private final TextView mTextView;
    /**
     * The defaults are ARGB ints with full alpha. The focus colour is used for both the pressed
     * and the focused state.
     */
    private int mBackgroundColor = 0xFF2F80ED;
    private int mFocusBackgroundColor = 0xFF1B4F9C;
    private int mDisableBackgroundColor = 0xFFBDBDBD;
    private int mBorderColor = Color.TRANSPARENT;
    /**
     * A width of 0 means shape() adds no stroke, so the border colour has no effect until a
     * positive width is set.
     */
    private int mBorderWidth = 0;
    private int mRadius = 0;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(Color.WHITE);
        if (attrs != null) {
            // The array asks for a single attribute, so index 0 is android:text. If the layout
            // sets no text, getText returns null and the label stays empty.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            mTextView.setText(a.getText(0));
            a.recycle();
        }
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Called here so the default colours show before any setter runs.
        updateBackground();
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        mTextView.setTextSize(unit, size);
    }

    public void setTextGravity(int gravity) {
        mTextView.setGravity(gravity);
    }

    /**
     * Lets the label fill the button's height, so its gravity places it vertically.
     */
    public void setTextMatchHeightParams() {
        // This replaces the label's wrap-content params. For example, with
        // setTextGravity(Gravity.CENTER_VERTICAL) the text is then centred within the full button
        // height.
        mTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        updateBackground();
    }

    public void setFocusBackgroundColor(int color) {
        mFocusBackgroundColor = color;
        updateBackground();
    }

    public void setDisableBackgroundColor(int color) {
        mDisableBackgroundColor = color;
        updateBackground();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        updateBackground();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        updateBackground();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        updateBackground();
    }

    /**
     * A StateListDrawable uses the first entry whose states match, so the order matters. Disabled
     * comes first, which means a button that is both pressed and disabled shows
     * mDisableBackgroundColor. The entry with no states comes last and catches every other case.
     */
    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(mDisableBackgroundColor));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(mFocusBackgroundColor));
        states.addState(new int[]{android.R.attr.state_focused}, shape(mFocusBackgroundColor));
        states.addState(new int[]{}, shape(mBackgroundColor));
        setBackground(states);
    }

    /**
     * Each state gets its own drawable with the same radius (in pixels) and border, differing only
     * in fill colour.
     */
    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(mRadius);
        if (mBorderWidth > 0) {
            drawable.setStroke(mBorderWidth, mBorderColor);
        }
        return drawable;
    }
}
