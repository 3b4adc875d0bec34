/*
 * Turns a TextView into a button that can also show progress. setProgress picks the background:
 * the red rounded button when progress is -1 or equals the maximum, and a grey track otherwise.
 * onDraw paints a red fill whose width matches the progress and then lets the TextView draw its
 * text on top. The fill uses a shape with all corners rounded when it nearly reaches the right
 * edge, and a shape rounded only on the left otherwise.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsatec.utils.Utils;

public class ProgressButton extends TextView {

    public ProgressButton(Context context) {
        super(context);
        init(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The corner radius in pixels, shared by all four drawables so the fill lines up with the
     * track's corners.
     */
    private float mCornerRadius = 0;
    private GradientDrawable mDrawableProgress, mDrawableProgressBackground, mDrawableButton;
    private GradientDrawable mDrawableProgressLeftRounded;

    private void init(Context c) {
        mDrawableProgressBackground = new GradientDrawable();
        mDrawableProgress = new GradientDrawable();
        mDrawableProgressLeftRounded = new GradientDrawable();
        mDrawableButton = new GradientDrawable();
        mDrawableProgressBackground.setColor(Color.parseColor("#b7b7b7"));
        mDrawableProgress.setColor(Color.parseColor("#e64b5c"));
        mDrawableProgressLeftRounded.setColor(Color.parseColor("#e64b5c"));
        mDrawableButton.setColor(Color.parseColor("#e64b5c"));
        mCornerRadius = Utils.dip2px(getContext(), 4);
        mDrawableButton.setCornerRadius(mCornerRadius);
        mDrawableProgressBackground.setCornerRadius(mCornerRadius);
        mDrawableProgress.setCornerRadius(mCornerRadius);
        //未满时只有左侧是圆角
        mDrawableProgressLeftRounded.setCornerRadii(new float[]{mCornerRadius, mCornerRadius, 0, 0, 0, 0, mCornerRadius, mCornerRadius});
        setBackground(mDrawableButton);
    }

    /**
     * -1 means no progress, and the view shows the plain button background.
     */
    private int mProgress = -1;
    private int mMaxProgress = 100;

    @Override
    protected void onDraw(Canvas canvas) {

        // A fill is drawn only for 0 < progress < max; at 0 only the grey track shows.
        if (mProgress > 0 && mProgress < mMaxProgress) { //draw progress
            // Example: width 300px, progress 25 and max 100 give a fill 75px wide.
            float w = getMeasuredWidth() * ((float) mProgress / mMaxProgress);
            // The fill is at least two radii wide so its rounded left corners keep their shape;
            // with radius 8px and progress 1 of 100 on 300px, 3px becomes 16px.
            if(w<mCornerRadius*2){
                w = mCornerRadius*2;
            }

            // When the gap left on the right is no larger than the radius, the fully rounded shape
            // is used so the fill's end matches the track's rounded corner. Example: 300px wide,
            // radius 8, progress 98 gives 294px, a 6px gap, so the fully rounded shape is drawn.
            if (getMeasuredWidth() - w <= mCornerRadius) {
                mDrawableProgress.setBounds(0, 0, (int) w, getMeasuredHeight());
                mDrawableProgress.draw(canvas);
            } else {
                mDrawableProgressLeftRounded.setBounds(0, 0, (int) w, getMeasuredHeight());
                mDrawableProgressLeftRounded.draw(canvas);
            }

        }
        // The super call comes after the fill so the text is drawn over it.
        super.onDraw(canvas);

    }

    public void setProgress(int p) {
        mProgress = p;
        // Only -1 and exactly the maximum restore the button look; any other value, including 0,
        // shows the grey track.
        if (p == mMaxProgress || p == -1)
            setBackground(mDrawableButton);
        else
            setBackground(mDrawableProgressBackground);
        // setBackground does nothing when the background is already set, so the fill is redrawn here.
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // This does not redraw by itself; the new maximum is used by the next onDraw.
        mMaxProgress = maxProgress;
    }
}
