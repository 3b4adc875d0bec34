/*
 * Base dialog that, at construction, hides the soft keyboard and sets the window fullscreen flag.
 * On show it sizes the window from the screen: either the computed layout size scaled by 1.1 and
 * 1.15, or MATCH_PARENT when isFullScreen returns true. Width and height are computed once and
 * cached in static fields. The cache is shared by every instance and is not recomputed after
 * rotation or on another display.
 */
package com.ralsatec.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class HUDialog extends BaseDialog {

    /**
     * Reference density: the scale is 480 / densityDpi, capped at 1, so only screens denser than
     * 480 dpi shrink the size.
     */
    private static final float DEFAULT_DENSITYDPI = 480f;
    private static final float DEFAULT_WIDTH = 330;
    private static final float DEFAULT_HEIGHT = 330;
    /**
     * Zero means not yet computed; once set, the value is reused by all later dialogs.
     */
    private static int WIDTH;
    private static int HEIGHT;

    protected final DisplayMetrics displayMetrics;
    protected Context mContext;

    public HUDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        init();
    }

    public HUDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        init();
    }

    public HUDialog(Context context) {
        super(context);
        this.mContext = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        init();
    }


    private void init() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }




    @Override
    public void show() {
        super.show();
        if (!isFullScreen()) {
            // For example, with a cached width of 972 and height of 864, the window becomes 1069
            // by 993 pixels.
            getWindow().setLayout((int)(getLayoutWidth()*1.1), (int)(getLayoutHeight()*1.15));
        } else {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    protected int dp2px(float dp) {
        // The product is truncated; 330 dp at density 3.0 gives 990 px.
        return (int) (dp * displayMetrics.density);
    }

    public int getLayoutWidth() {
        if (WIDTH > 0) {
            return WIDTH;
        }
        // Example at 480 dpi, density 3.0, on a 1080x2340 screen: the scale is 1 and the short
        // side is 1080, so min(972, 990) = 972. That passes the 860 floor and the 1080 cap.
        float scale = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        float maxScale = 1f <=  scale ? 1 : scale;
        int swPixels = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        WIDTH = Math.min((int) (maxScale * swPixels * 0.9), dp2px(DEFAULT_WIDTH));

        // Below 860 the width jumps to 946, but the cap that follows still limits it to the short
        // side; a 720 px side gives 720.
        if (WIDTH < 860) {
            WIDTH = (int) (860 * 1.1f);
        }
        if (WIDTH > swPixels) {
            WIDTH = swPixels;
        }
        return WIDTH;
    }
    public int getLayoutHeight() {
        if (HEIGHT > 0) {
            return HEIGHT;
        }
        float scale = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        float maxScale = 1f <=  scale ? 1 : scale;
        int swPixels = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // On the same 1080 px short side, min(864, 990) = 864, which just clears the 860 floor.
        HEIGHT = Math.min((int)(maxScale * swPixels * 0.8), dp2px( DEFAULT_HEIGHT));

        if (HEIGHT < 860) {
            HEIGHT = 860;
        }
        if (HEIGHT > swPixels) {
            HEIGHT = swPixels;
        }
        return HEIGHT;
    }


    /**
     * Returns false here, so show uses the computed size; a subclass that returns true gets
     * MATCH_PARENT instead.
     */
    public boolean isFullScreen() {
        return false;
    }
}
