/*
 * Shows a draggable 50dp debug icon as an extra window over the game activity, and tapping it
 * opens the float menu dialog. init must run first; it builds one static instance bound to the
 * first activity it receives. showFloatView and hideFloatView then add or remove that same view,
 * and they do nothing before init. The drag listener and the window share layoutParams, so a drag
 * rewrites x and y in place and pushes them back through the window manager.
 */
package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralsatec.utils.ResUtils;

/**
 * @Description: SDK接入调试窗口
 */
public class FloatManager {
    /**
     * Set by the first init only, because later init calls return early; dp2Px reads its screen
     * density.
     */
    private static Activity mActivity;
    private static FloatManager instance;
    private WindowManager winManager;
    private WindowManager.LayoutParams layoutParams;
    private ImageView floatView;
    /**
     * Guards addView and removeView, so repeated show or hide calls do nothing instead of adding
     * the view twice or removing one that is absent.
     */
    private boolean isDisplay = false;

    private FloatManager(Activity activity) {
        super();
        mActivity = activity;
    }

    public static void init(Activity activity) {
        if (instance == null) {
            instance = new FloatManager(activity);
            instance.winManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            //窗口背景透明，防止阻塞底下窗口
            instance.layoutParams = new WindowManager.LayoutParams();
            instance.layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
            instance.layoutParams.format = PixelFormat.RGBA_8888;
            //防止获取焦点
            instance.layoutParams.flags = instance.layoutParams.flags
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            instance.layoutParams.gravity = Gravity.START | Gravity.TOP;
            //定义View的位置
            instance.layoutParams.x = 0;
            instance.layoutParams.y = 0;
            //定义所占窗口的大小
            instance.layoutParams.width = dp2Px(50);
            instance.layoutParams.height = dp2Px(50);
            ImageView floatView = new ImageView(mActivity);
            floatView.setImageResource(ResUtils.getDrawableId(mActivity, "ic_hu_float_sample"));
            instance.floatView = floatView;
            instance.floatView.setOnTouchListener(new DragTouchListener(instance));
            // The click fires only when the touch listener returns false, that is, when the
            // gesture was not handled as a drag.
            instance.floatView.setOnClickListener(v -> instance.showFloatMenu(activity));
        }
    }

    private void showFloatMenu(Activity activity) {
        new FloatMenuDialog(activity).show();
    }

    public static void showFloatView() {
        if (instance != null && !instance.isDisplay) {
            instance.winManager.addView(instance.floatView, instance.layoutParams);
            instance.isDisplay = true;
        }
    }

    public static void hideFloatView() {
        if (instance != null && instance.isDisplay) {
            instance.winManager.removeView(instance.floatView);
            instance.isDisplay = false;
        }
    }

    /**
     * Rounds to the nearest pixel; zero and negative values are returned truncated, without
     * scaling. Example: 50dp at density 3.0 gives (int)(150 + 0.5) = 150.
     */
    private static int dp2Px(float dpVal) {
        if (dpVal <= 0) {
            return (int) dpVal;
        }
        return (int) (dpVal * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Tells a drag from a tap. When the previous event's position is more than half the icon's
     * width or height away from the press point, the window follows the finger and the event is
     * consumed.
     */
    private static class DragTouchListener implements View.OnTouchListener {
        private final FloatManager floatManager;
        private float lastX;
        private float lastY;
        private float downX;
        private float downY;

        public DragTouchListener(FloatManager floatManager) {
            this.floatManager = floatManager;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //获取按下时的X和Y值
                    downX = event.getRawX();
                    downY = event.getRawY() - 25;// 25是系统状态栏的高度
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    //手指在里图标区域移动超过一半，就可视为拖动，而不是点击
                    boolean isClick = Math.abs(downX - lastX) <= v.getWidth() / 2
                            && Math.abs(downY - lastY) <= v.getHeight() / 2;
                    if (!isClick) {
                        //移动悬浮窗的位置
                        floatManager.layoutParams.x = (int) event.getRawX() - v.getWidth() / 2;
                        floatManager.layoutParams.y = (int) event.getRawY() - v.getHeight() / 2;
                        floatManager.winManager.updateViewLayout(v, floatManager.layoutParams);
                        return true;
                    }
            }
            // Reached on press, on moves or releases that still count as a tap, and on any other
            // action; the next event compares against this position.
            lastX = event.getRawX();
            lastY = event.getRawY();
            // Returning false leaves the view's own click handling in place.
            return false;
        }
    }
}
