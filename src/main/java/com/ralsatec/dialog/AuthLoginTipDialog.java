/*
 * Tip dialog with one confirm button that closes it, shown as an overlay with a fixed height of
 * 211 dp. Landscape uses a width of 421 dp. Portrait keeps the base width and narrows the button
 * to 250 dp.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatec.utils.ResUtils;
import com.ralsatec.widget.FancyButton;

public class AuthLoginTipDialog extends BaseViewDialog {
    private FancyButton btnConfirm;

    public AuthLoginTipDialog(Activity context) {
        super(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
    }

    @Override
    void initView() {
        btnConfirm = findViewById(ResUtils.getId(mContext, "hu_btn_confirm"));
        // The button is resized only in portrait; landscape keeps the width from the layout.
        if (!isLandscape()) {
            ViewGroup.LayoutParams layoutParams = btnConfirm.getLayoutParams();
            layoutParams.width = dp2px(250f);
            btnConfirm.setLayoutParams(layoutParams);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack();
            }
        });
    }

    @Override
    protected boolean isOverlay() {
        return true;
    }

    @Override
    int getContentViewId() {
        return ResUtils.getLayoutId(mContext, "hu_dialog_auth_login_tip");
    }

    @Override
    public int getLayoutHeight() {
        return dp2px(211);
    }

    @Override
    public int getLayoutWidth() {
        if (isLandscape()) {
            return dp2px(421);
        }
        return super.getLayoutWidth();
    }
}
