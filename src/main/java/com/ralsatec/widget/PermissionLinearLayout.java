/*
 * Shows a vertical panel of permission entries inside a rounded, stroked frame whose colors are
 * looked up by resource name through ResUtils. Each addItem call appends one horizontal row. The
 * row has a 36dp icon loaded from a URL on the left, then a column holding a bold single-line name
 * and a description of up to two lines. Sizes and margins are given in dp and converted with the
 * same getParams and dp2px helpers used by the scrolling card row.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.utils.ImageLoader;
import com.ralsatec.utils.ResUtils;

/**
 * 权限列表，每项包含图标、名称和描述
 */

public class PermissionLinearLayout extends LinearLayout {

    /**
     * One loader is shared by every row added to this panel.
     */
    private ImageLoader imageLoader;

    public PermissionLinearLayout(Context context) {
        super(context);

        GradientDrawable background=new GradientDrawable();
        // Both colors are resolved by name at runtime through ResUtils instead of through compiled
        // R constants.
        background.setColor(ResUtils.getColor(context,"hu_permission_page_center_bg_color"));
        background.setStroke(dp2px(1),ResUtils.getColor(context,"hu_permission_page_center_stroke_color"));
        background.setCornerRadius(dp2px(6));
        setBackground(background);

        imageLoader=new ImageLoader();
        this.setOrientation(LinearLayout.VERTICAL);
        // 12dp of inner padding on every side keeps the rows clear of the rounded, stroked border.
        this.setPadding(dp2px(12),dp2px(12), dp2px(12),dp2px(12));


    }
    public void addItem(Activity act, String  iconUrl, String name, String desc, boolean isLast){

        LinearLayout layoutParent=new LinearLayout(act);
        layoutParent.setOrientation(LinearLayout.HORIZONTAL);

        ImageView icon=new ImageView(act);
        // The 12dp right margin is the only gap between the icon and the text column.
        icon.setLayoutParams(getParams(36,36, 0,0, 12,0));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setTag(iconUrl);
        imageLoader.load(icon,iconUrl);
        layoutParent.addView(icon);//添加图标

        //包含两个textview的linear
        LinearLayout linearLayoutTwoTxt=new LinearLayout(act);
        linearLayoutTwoTxt.setOrientation(LinearLayout.VERTICAL);
        // CENTER_VERTICAL positions the two text views inside the column's own bounds; the column
        // itself wraps its content.
        linearLayoutTwoTxt.setGravity(Gravity.CENTER_VERTICAL);
        layoutParent.addView(linearLayoutTwoTxt);

        TextView tvName=new TextView(act);
        tvName.setLayoutParams(getParams(0,0, 0,0, 0,0));
        tvName.setText(name);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvName.setTextColor(Color.parseColor("#212121"));
        tvName.setMaxLines(1);
        tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        linearLayoutTwoTxt.addView(tvName);

        TextView tvDesc=new TextView(act);
        // The 4dp top margin separates the description from the name. The 8dp bottom margin is the
        // only vertical spacing between consecutive rows, because the rows get no margins of their
        // own.
        tvDesc.setLayoutParams(getParams(0,0, 0,4, 0,8));
        tvDesc.setText(desc);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tvDesc.setTextColor(Color.parseColor("#666666"));
        tvDesc.setMaxLines(2);
        linearLayoutTwoTxt.addView(tvDesc);

        this.addView(layoutParent);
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

        // A dimension of 0 or less stays WRAP_CONTENT; only positive dp values are converted, for
        // example 36dp at density 2.0 gives 72px.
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
        // Rounds to the nearest pixel: 12dp at density 2.75 gives 33.0+0.5=33.5, which truncates
        // to 33px.
        return (int) (dp * scale + 0.5f);
    }
}
