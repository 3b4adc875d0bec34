/*
 * Builds a horizontally scrolling row of cards in code. Each card has an icon loaded from a URL, a
 * bold one-line name and a description of up to two lines. The constructor installs a single
 * LinearLayout, which uses LinearLayout's default horizontal orientation, and addItem appends
 * every card to it. Callers pass isLast for the final card so it gets no trailing gap. All sizes
 * go through getParams and dp2px, which turn dp values into pixels using the display density.
 */
package com.ralsatec.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.utils.ImageLoader;

public class HorizontalScrollViewPro extends HorizontalScrollView {

    /**
     * The only direct child of the scroll view, since a HorizontalScrollView accepts just one;
     * every card is added here, not to this view.
     */
    private LinearLayout linearLayout;
    //加载图片用的
    private ImageLoader imageLoader;

    public HorizontalScrollViewPro(Context context) {
        super(context);
        this.setHorizontalScrollBarEnabled(false);

        // One loader is shared by every card this view creates.
        imageLoader=new ImageLoader();

        //是一个横向滚动的，自然是LinearLayout
        linearLayout=new LinearLayout(context);
        //设置底部间距
        linearLayout.setLayoutParams(getParams(0,0, 0,0, 0,10));
        // Added once here, so later addItem calls only touch linearLayout and never call addView
        // on the scroll view again.
        addView(linearLayout);
    }

    public void addItem(Activity act, String  iconUrl, String name, String desc, boolean isLast){

        LinearLayout layout=new LinearLayout(act);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable gdItem=new GradientDrawable();
        gdItem.setColor(Color.parseColor("#F0F3F6"));
        gdItem.setStroke(dp2px(0.5f),Color.parseColor("#C9D1D9"));
        layout.setBackground(gdItem);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Cards other than the last get a 15dp right margin as the gap to the next card; the last
        // card keeps default params and so has no trailing gap.
        if(!isLast){
            layout.setLayoutParams(getParams(0,0, 0,0, 15,0));
        }
        // These padding values are raw pixels, not dp, unlike the margins set through getParams.
        layout.setPadding(10,0,10,0);

        ImageView icon=new ImageView(act);
        icon.setLayoutParams(getParams(36,36, 0,8, 0,0));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setTag(iconUrl);
        imageLoader.load(icon,iconUrl);
        layout.addView(icon);//添加图标

        //2 游戏名
        TextView tvName=new TextView(act);
        tvName.setLayoutParams(getParams(0,0, 0,8, 0,0));
        tvName.setText(name);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvName.setTextColor(Color.parseColor("#202020"));
        tvName.setMaxLines(1);
        tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        layout.addView(tvName);

        //3 使用两行的文字显示一下能获取的具体权限
        TextView tvDesc=new TextView(act);
        // The fixed 72x26dp box sets the card's width; longer text wraps and is cut off after two
        // lines.
        tvDesc.setLayoutParams(getParams(72,26, 0,8, 0,8));
        tvDesc.setText(desc);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tvDesc.setTextColor(Color.parseColor("#585858"));
        tvDesc.setMaxLines(2);
        tvDesc.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(tvDesc);

        linearLayout.addView(layout);

    }

    /**
     * 获取参数params，宽高(dp)大于0时才设置，间距均为dp
     */
    private LinearLayout.LayoutParams getParams(int dpWidth, int dpHeight, int dpMarginLeft, int dpMarginTop, int dpMarginRight, int dpMarginBottom){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置左，上，右，下的间距
        params.setMargins(dp2px(dpMarginLeft),dp2px( dpMarginTop),
                dp2px(dpMarginRight),dp2px(dpMarginBottom));

        // A width or height of 0 or less keeps WRAP_CONTENT; for example, getParams(36,36,...) at
        // density 3.0 gives 108px on each side.
        if(dpWidth>0){
            params.width=dp2px(dpWidth);
        }
        if(dpHeight>0){
            params.height=dp2px(dpHeight);
        }

        return  params;
    }

    /**
     * dp转为int(px)
     */
    private int dp2px(float dp){
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 0.5dp at density 2.0 gives 1.0+0.5=1.5, which
        // truncates to 1px; 10dp at 1.5 gives 15.5, which truncates to 15px.
        return (int) (dp * scale + 0.5f);
    }
}
