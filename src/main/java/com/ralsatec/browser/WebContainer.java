/*
 * Hosts a browser screen as a full-size FrameLayout that stacks web views, then a white tips
 * overlay for loading and error states, then floating buttons, in that drawing order. The first
 * web view created becomes the home page, and each later one is pushed onto a deque and drawn
 * above it. goBack, goForward and reload act on the newest stacked view when one exists, and
 * otherwise delegate to the home view's own history. Floating buttons are built from
 * WebPage.ButtonInfo and sized and placed from the screen's size class, orientation and pixel
 * dimensions. Their clicks are logged through DataAnalyzeUtils, then routed to those navigation
 * methods or to the IWebCallback.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.utils.ImageLoader;
import com.ralsatec.utils.ResUtils;

import java.util.ArrayDeque;

public class WebContainer extends FrameLayout {

    /**
     * Identifier sent with every button-click analytics event.
     */
    private String mWebID;
    private FrameLayout mMultiWebViewLayout;
    private CustomWebView mHomeWebView;
    /**
     * Pages opened on top of the home view, oldest first; the last element is the visible one, and
     * it is what goBack removes and reload refreshes.
     */
    private final ArrayDeque<CustomWebView> mSecondPageWebViewDeque = new ArrayDeque<>();
    private IWebCallback mCallback;
    /**
     * White full-size overlay added after the web view layer, so it covers every page while
     * loading or on error until showWebView hides it.
     */
    private FrameLayout mTipsLayout;
    private TextView mTextView;
    private ImageView mImageView;
    private ImageLoader mImageLoader;

    public WebContainer(Context context, IWebCallback webCallback, String webID) {
        super(context);
        mCallback = webCallback;
        mWebID = webID;
        mImageLoader = new ImageLoader();
        initView();
    }

    /**
     * Children are added in order: the web view layer first, then the tips overlay, so the overlay
     * draws above every page. The tips content is a vertical column, centred in the overlay, with
     * the icon above the text and an 8dp gap between them.
     */
    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mMultiWebViewLayout = new FrameLayout(getContext());
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mMultiWebViewLayout.setLayoutParams(params1);
        addView(mMultiWebViewLayout);

        mTipsLayout = new FrameLayout(getContext());
        mTipsLayout.setBackgroundColor(Color.WHITE);
        mTipsLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout tipsContentLayout = new LinearLayout(getContext());
        LayoutParams tipsContentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsContentParams.gravity = Gravity.CENTER;
        tipsContentLayout.setOrientation(LinearLayout.VERTICAL);
        tipsContentLayout.setLayoutParams(tipsContentParams);
        mImageView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp2px(8);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mImageView.setLayoutParams(params);
        tipsContentLayout.addView(mImageView);
        mTextView = new TextView(getContext());
        mTextView.setTextColor(Color.parseColor("#FF919191"));
        mTextView.setTextSize(7f);
        LinearLayout.LayoutParams textVp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textVp.gravity = Gravity.CENTER_HORIZONTAL;
        mTextView.setLayoutParams(textVp);
        tipsContentLayout.addView(mTextView);
        mTipsLayout.addView(tipsContentLayout);
        addView(mTipsLayout);
    }

    /**
     * Every web view, home or not, is added to the same layer and fills it, so each new one is
     * drawn on top and hides the ones before it. Only the first call sets the home view; destroy
     * is the only place that resets it, so a later call then makes a new home view.
     */
    public CustomWebView createWebView(WebViewClient client, WebChromeClient chromeClient, String javascriptInterfaceName) {
        CustomWebView webView = new CustomWebView(getContext());
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        webView.addJavascript(javascriptInterfaceName);
        webView.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mMultiWebViewLayout.addView(webView);

        if (mHomeWebView == null) {
            mHomeWebView = webView;
        } else {
            mSecondPageWebViewDeque.addLast(webView);
        }
        return webView;
    }

    /**
     * Returns without adding anything when the position or action is null, which is what WebPage's
     * valueOf(int) lookups give for unknown codes. The button is added last, above the tips
     * overlay, so it stays visible during the loading and error states.
     */
    protected void createFloatButton(final WebPage.ButtonInfo info) {
        if (info.getGravity() == null || info.getAction() == null) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        int orientation;
        int gravity = 0;
        switch (info.getGravity()) {
            case LeftTop:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case LeftBottom:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case RightTop:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case RightBottom:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                break;
        }

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        int w = 0;
        int h = 0;

        Resources resources = getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        orientation = configuration.orientation;
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // Large and extra-large size classes count as tablets and get a 64dp button; every smaller
        // class gets 44dp.
        boolean isLargeScreen = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isLargeScreen) {
            //平板
            w = dp2px(64);
            h = dp2px(64);
        } else {
            //手机
            w = dp2px(44);
            h = dp2px(44);
        }
        // Margins are fractions of the screen's pixel size, set only on the two sides named by the
        // gravity. Example: a 1080x1920 portrait phone with LeftTop gets left = round(1080*0.043)
        // = 46 and top = round(1920*0.054) = 104 pixels. If orientation is neither portrait nor
        // landscape, all margins stay 0.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (info.getGravity()) {
                case LeftTop:
                    left = (int) Math.round(widthPixels * 0.043);
                    top = isLargeScreen ? (int) Math.round(heightPixels * 0.038) : (int) Math.round(heightPixels * 0.054);
                    break;
                case LeftBottom:
                    left = (int) Math.round(widthPixels * 0.043);
                    bottom = isLargeScreen ? (int) Math.round(heightPixels * 0.034) : (int) Math.round(heightPixels * 0.042);
                    break;
                case RightTop:
                    right = (int) Math.round(widthPixels * 0.043);
                    top = isLargeScreen ? (int) Math.round(heightPixels * 0.038) : (int) Math.round(heightPixels * 0.054);
                    break;
                case RightBottom:
                    right = (int) Math.round(widthPixels * 0.043);
                    bottom = isLargeScreen ? (int) Math.round(heightPixels * 0.034) : (int) Math.round(heightPixels * 0.042);
                    break;
                default:
                    break;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the side inset is 2.9% of the width on tablets and 5.4% on phones,
            // while the vertical inset is 4.3% of the height on both.
            switch (info.getGravity()) {
                case LeftTop:
                    if (isLargeScreen) {
                        left = (int) Math.round(widthPixels * 0.029);
                        top = (int) Math.round(heightPixels * 0.043);
                    } else {
                        left = (int) Math.round(widthPixels * 0.054);
                        top = (int) Math.round(heightPixels * 0.043);
                    }
                    break;
                case LeftBottom:
                    if (isLargeScreen) {
                        left = (int) Math.round(widthPixels * 0.029);
                        bottom = (int) Math.round(heightPixels * 0.043);
                    } else {
                        left = (int) Math.round(widthPixels * 0.054);
                        bottom = (int) Math.round(heightPixels * 0.043);
                    }
                    break;
                case RightTop:
                    if (isLargeScreen) {
                        right = (int) Math.round(widthPixels * 0.029);
                        top = (int) Math.round(heightPixels * 0.043);
                    } else {
                        right = (int) Math.round(widthPixels * 0.054);
                        top = (int) Math.round(heightPixels * 0.043);
                    }
                    break;
                case RightBottom:
                    if (isLargeScreen) {
                        right = (int) Math.round(widthPixels * 0.029);
                        bottom = (int) Math.round(heightPixels * 0.043);
                    } else {
                        right = (int) Math.round(widthPixels * 0.054);
                        bottom = (int) Math.round(heightPixels * 0.043);
                    }
                    break;
                default:
                    break;
            }
        }

        LayoutParams params = new LayoutParams(w, h);
        params.setMargins(left, top, right, bottom);
        params.gravity = gravity;

        imageView.setLayoutParams(params);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before the action runs, with the home view's current URL and
                // the action's numeric code. With no home view, nothing is logged but the action
                // still runs.
                if (mHomeWebView != null) {
                    DataAnalyzeUtils.browserButtonClick(getContext(), mWebID, mHomeWebView.getUrl(), String.valueOf(info.getAction().value));
                }
                switch (info.getAction()) {
                    case Close:
                        if (mCallback != null) {
                            mCallback.onClose();
                        }
                        break;
                    case Share:
                        if (mCallback != null) {
                            mCallback.onShare();
                        }
                        break;
                    case Refresh:
                        reload();
                        break;
                    case GoBack:
                        goBack();
                        break;
                    case GoForward:
                        goForward();
                        break;
                    default:
                        break;
                }
            }
        });

        imageView.setTag(info.getImageUrl());
        mImageLoader.load(imageView, info.getImageUrl());

        addView(imageView);
    }

    /**
     * Reports the home view's original URL, never that of a stacked page; returns an empty string
     * before any web view has been created.
     */
    public String getOriginalUrl() {
        if (mHomeWebView != null) {
            return mHomeWebView.getOriginalUrl();
        }
        return "";
    }

    /**
     * Scales by the display density and adds 0.5 so the int cast rounds to nearest; for example,
     * 44dp at density 2.625 gives 115.5 + 0.5 = 116.
     */
    private int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Clears the animation first because showLoading leaves an endless rotation running on this
     * same image view.
     */
    public void showNetError() {
        mTipsLayout.setVisibility(VISIBLE);
        mTextView.setText(ResUtils.getString(getContext(), "hu_browser_network_err"));
        mImageView.clearAnimation();
        mImageView.setImageResource(ResUtils.getMipmapId(getContext(), "hu_ic_wifi"));
    }

    /**
     * Spins the icon once every 2 seconds around its own centre at constant speed. It repeats
     * until showNetError or showPageError clears the animation.
     */
    public void showLoading() {
        mTipsLayout.setVisibility(VISIBLE);
        mTextView.setText(ResUtils.getString(getContext(), "hu_browser_loading"));
        mImageView.setImageResource(ResUtils.getMipmapId(getContext(), "hu_ic_loading"));
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mImageView.startAnimation(rotateAnimation);
    }

    /**
     * Uses the same overlay as showNetError, with a page-error message and icon.
     */
    public void showPageError() {
        mTipsLayout.setVisibility(VISIBLE);
        mTextView.setText(ResUtils.getString(getContext(), "hu_browser_page_err"));
        mImageView.clearAnimation();
        mImageView.setImageResource(ResUtils.getMipmapId(getContext(), "hu_ic_rocket"));
    }

    /**
     * Hides the overlay with GONE, revealing whichever web view is on top.
     */
    public void showWebView() {
        if (mTipsLayout != null) {
            mTipsLayout.setVisibility(GONE);
        }
    }

    /**
     * With stacked pages, going back closes the topmost one entirely: it is removed from the layer
     * and destroyed instead of moving within its history. Only the home view navigates its WebView
     * history.
     */
    public void goBack() {
        if (mSecondPageWebViewDeque.isEmpty()) {
            if (mHomeWebView != null) {
                mHomeWebView.goBack();
            }
        } else {
            CustomWebView last = mSecondPageWebViewDeque.pollLast();
            if (last != null) {
                mMultiWebViewLayout.removeView(last);
                last.destroy();
            }
        }
    }

    /**
     * Forward navigation exists only in the home view's history, so while any stacked page is open
     * this does nothing.
     */
    public void goForward() {
        if (mSecondPageWebViewDeque.isEmpty()) {
            if (mHomeWebView != null) {
                mHomeWebView.goForward();
            }
        }
    }

    /**
     * Reloads whichever page is visible: the newest stacked view, or the home view when none are
     * stacked.
     */
    public void reload() {
        if (mSecondPageWebViewDeque.isEmpty()) {
            if (mHomeWebView != null) {
                mHomeWebView.reload();
            }
        } else {
            // the most recently added page is the one on top
            CustomWebView last = mSecondPageWebViewDeque.peekLast();
            if (last != null) {
                last.reload();
            }
        }
    }

    /**
     * Destroys the stacked pages first, then the home view. It nulls the home reference so that a
     * later createWebView makes a new home view.
     */
    public void destroy() {
        for (CustomWebView webView : mSecondPageWebViewDeque) {
            webView.destroy();
        }
        mSecondPageWebViewDeque.clear();

        if (mHomeWebView != null) {
            mHomeWebView.destroy();
            mHomeWebView = null;
        }
    }
}
