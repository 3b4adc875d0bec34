/*
 * Builds its whole layout in code in the constructor: a title, a radio group with one button per
 * entry of the static sPromptList, and a sure button. The list is read only during construction,
 * so later changes to it don't reach a dialog that already exists. The sure button turns the
 * checked radio button into its index in the group, dismisses the dialog and passes that index to
 * the listener.
 */
package com.ralsatec.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsatec.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user why logging in failed: one choice per entry of sPromptList (filled before the
 * dialog is made), then the sure button reports the chosen position.
 */
public class PromptDialog extends Dialog {
    /**
     * Shared by every instance. If it is empty, the group has no choices, so the sure button never
     * reports anything.
     */
    public static List<String> sPromptList = new ArrayList<>();

    private OnSureClickListener mListener;

    public interface OnSureClickListener {
        void onSure(int position);
    }

    public PromptDialog(Context context) {
        super(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels. The same value is the padding and the unit for the minimum
        // width.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        // 18 × 16 dp gives a minimum width of 288 dp.
        layout.setMinimumWidth(padding * 18);

        TextView title = new TextView(context);
        title.setText(ResUtils.getString(context, "hu_base_prompt_title"));
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(title);

        final RadioGroup group = new RadioGroup(context);
        for (String prompt : sPromptList) {
            RadioButton button = new RadioButton(context);
            button.setText(prompt);
            button.setTextColor(Color.BLACK);
            group.addView(button);
        }
        layout.addView(group);

        Button sure = new Button(context);
        sure.setText(ResUtils.getString(context, "hu_text_sure"));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, the id is -1, findViewById returns null and indexOfChild
                // gives -1. The index equals the list position because the buttons are added in
                // list order and the group holds nothing else.
                int position = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
                // Nothing is reported until a choice is made.
                if (position < 0) {
                    return;
                }
                // The dialog is already gone when the listener runs.
                dismiss();
                if (mListener != null) {
                    mListener.onSure(position);
                }
            }
        });
        layout.addView(sure);
        setContentView(layout);
    }

    /**
     * A null listener is allowed; the sure button then only dismisses.
     */
    public void setOnSureClickListener(OnSureClickListener listener) {
        mListener = listener;
    }
}
