/*
 * Routes share requests to platform sharing code that is reached by reflection or through an SDK
 * object, with no compile-time link to either. One lazily created instance sorts requests by
 * platform id. A fixed set of ids goes to the SDK object from the middle-layer factory through
 * extended API 1007. Every other id goes to a share plugin class loaded by name. The remaining
 * methods post text or images to Twitter and Facebook by reflectively calling SDK manager classes,
 * decoding an image file first when the share type is 2. Results come back through the
 * IShareListener passed in.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ralsatec.base.ISdkBase;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IShareListener;
import com.ralsatec.share.SharePlatform;

import java.lang.reflect.Method;

public class ShareUtil {

    private static final String LOG_TAG = "frameLib.ShareUtil";
    /**
     * Declared volatile so that threads using the double-checked getInstance never see a partly
     * built instance.
     */
    private static volatile ShareUtil instance;
    
    private ShareUtil() {
    }

        /**
         * Double-checked locking: the first null test keeps later calls lock-free, and the second
         * test inside the lock stops two threads that both saw null from each creating an
         * instance.
         */
        public static ShareUtil getInstance() {
            if (instance == null) {
                synchronized (ShareUtil.class) {
                    if (instance == null) {
                        instance = new ShareUtil();
                    }
                }
            }
            return instance;
        }

    /**
     * Sends one share request by platform id. Errors on the global path always end in an
     * onShareFailed callback. On the plugin path, whether the listener hears about an error
     * depends on the channel id.
     */
    public void share(Activity activity, int sharePlatform, ShareInfo shareInfo, IShareListener shareListener) {
        switch (sharePlatform) {
            // platforms handled by the global channel sdk
            case SharePlatform.FACEBOOK:
            case SharePlatform.TWITTER_FRIENDS:
            case SharePlatform.TWEETS:
            case SharePlatform.INSTAGRAM:
            case SharePlatform.TIKTOK:
            case SharePlatform.TIKTOK_MOMENT:
            case SharePlatform.LOUNGE:
            case SharePlatform.LUNOLOFT:
            case SharePlatform.KAKAO:
            case SharePlatform.DISCORD:
                // Any exception raised while reaching the global SDK, including from the factory
                // chain, becomes a failure callback here.
                try {
                    shareToGlobalThirdPlatform(activity, sharePlatform, shareInfo, shareListener);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    shareListener.onShareFailed(sharePlatform, "分享异常");
                }
                break;
            default:
                // Ids not listed above go to a plugin class found by name at run time, so this
                // code runs whether or not that plugin is packaged. The class object itself is
                // passed as the invoke receiver.
                try {
                    Class<?> classType = Class.forName("com.hu.plugin.share.all.ShareSDK");
                    Method method = classType.getDeclaredMethod("share", Activity.class, int.class, ShareInfo.class, IShareListener.class);
                    method.invoke(classType, activity, sharePlatform, shareInfo, shareListener);
                } catch (Throwable e) {
                    try {
                        // Only builds whose channel id differs from the mother channel send a
                        // failure callback. On the mother channel the error is printed and the
                        // listener gets no callback.
                        if (ConfigUtils.getInstance().getChannelId() != ConstantUtils.MOTHER_CHANNEL_ID) {
                            Log.d(LOG_TAG, "未检测到分享插件，请在中台勾选分享插件，重新打包安装后再试");
                            shareListener.onShareFailed(sharePlatform, "未检测到分享插件，请在中台勾选分享插件，重新打包安装后再试");
                        }

                        ErrorUtils.printExceptionInfo(e);
                    } catch (Exception e2) {
                        ErrorUtils.printExceptionInfo(e2);
                        shareListener.onShareFailed(sharePlatform, "分享异常");
                    }
                }
                break;
        }

    }
    
    /**
     * Passes the request unchanged to the SDK from MiddleUtils' factory under extended API code
     * 1007. If no SDK is present, the listener gets an immediate failure and nothing else runs.
     */
    public void shareToGlobalThirdPlatform(Activity activity, int sharePlatform, ShareInfo shareInfo, IShareListener shareListener) {
        ISdkBase sdkBase = MiddleUtils.getInstance().getFactoryBase().getSdk();
        if (sdkBase == null) {
            Log.d(LOG_TAG, "未检测到全球渠道接入类");
            shareListener.onShareFailed(sharePlatform, "not global sdk!");
            return;
        }
        sdkBase.callExtendApiNew(1007, activity, sharePlatform, shareInfo, shareListener);
    }

    /**
     * Type 2 shares the image at getImagePath, and any other type shares getText. Success is
     * reported as soon as the reflective call returns without throwing, so it means the call was
     * made, not that the user finished posting.
     */
    public void shareToTwitterFriends(Activity activity, ShareInfo shareInfo, IShareListener shareListener) {
        try {
            if (shareInfo.getType() == 2) {
                Log.d(LOG_TAG, "share to twitter friends");
                //create bitmap
                if (shareInfo.getImagePath() == null || shareInfo.getImagePath().isEmpty()) {
                    if (shareListener != null) {
                        shareListener.onShareFailed(SharePlatform.TWITTER_FRIENDS, "image path is empty.");
                    }
                    return;
                }
                // decodeFile returns null for a missing or undecodable file, and that case is
                // stopped here before anything is written to the gallery.
                Bitmap bitmap = BitmapFactory.decodeFile(shareInfo.getImagePath());
                if (bitmap == null) {
                    Log.d(LOG_TAG, "bitmap is null");
                    if (shareListener != null) {
                        shareListener.onShareFailed(SharePlatform.TWITTER_FRIENDS, "image bitmap not get.");
                    }
                    return;
                }
                //add to gallery
                String imageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
                // Bitmap转Uri
                Uri fileUri = Uri.parse(imageUri);

                // The Twitter call receives the content URI string of the image just saved to the
                // device gallery through MediaStore, not the original file path.
                ReflectUtils reflectUtils = ReflectUtils.reflect("com.ralsatec.global.SDKManager");
                reflectUtils.method("shareImage2TwitterFriends", activity, fileUri.toString());

            } else {
                ReflectUtils reflectUtils = ReflectUtils.reflect("com.ralsatec.global.SDKManager");
                reflectUtils.method("shareText2TwitterFriends", activity, shareInfo.getText());
            }
            if (shareListener != null) {
                shareListener.onShareSucceed(SharePlatform.TWITTER_FRIENDS);
            }
        } catch (Exception e) {
            if (shareListener != null) {
                shareListener.onShareFailed(SharePlatform.TWITTER_FRIENDS, "share failed.");
            }
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Follows the same flow as shareToTwitterFriends but reports under TWEETS, and the image call
     * also passes getText as the tweet text.
     */
    public void shareToTweets(Activity activity, ShareInfo shareInfo, IShareListener shareListener) {
        try {
            if (shareInfo.getType() == 2) {
                Log.d(LOG_TAG, "share to tweets");
                //create bitmap
                if (shareInfo.getImagePath() == null || shareInfo.getImagePath().isEmpty()) {
                    if (shareListener != null) {
                        shareListener.onShareFailed(SharePlatform.TWEETS, "image path is empty.");
                    }
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(shareInfo.getImagePath());
                if (bitmap == null) {
                    Log.d(LOG_TAG, "bitmap is null");
                    if (shareListener != null) {
                        shareListener.onShareFailed(SharePlatform.TWEETS, "image bitmap not get.");
                    }
                    return;
                }
                // With a null title and description, insertImage stores the bitmap in the gallery,
                // and the URI string it returns is parsed and passed on below.
                String imageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
                // Bitmap转Uri
                Uri fileUri = Uri.parse(imageUri);

                ReflectUtils reflectUtils = ReflectUtils.reflect("com.ralsatec.global.SDKManager");
                reflectUtils.method("shareImage2Tweets", activity, shareInfo.getText(), fileUri.toString());

            } else {
                ReflectUtils reflectUtils = ReflectUtils.reflect("com.ralsatec.global.SDKManager");
                reflectUtils.method("shareText2Tweets", activity, shareInfo.getText());
            }
            if (shareListener != null) {
                shareListener.onShareSucceed(SharePlatform.TWEETS);
            }
        } catch (Exception e) {
            if (shareListener != null) {
                shareListener.onShareFailed(SharePlatform.TWEETS, "share failed.");
            }
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Type 2 shares the decoded bitmap. Any other type shares a link built from url, title, image
     * path and text, and in that branch the image path is passed as given with no emptiness check.
     * Each branch reports success once its reflective call returns.
     */
    public void shareToFacebook(Activity activity, ShareInfo shareInfo, IShareListener shareListener) {
        try {
            ReflectUtils reflect = null;
            if (shareInfo.getType() == 2) {//2选一
                if (shareInfo.getImagePath() == null || shareInfo.getImagePath().isEmpty()) {
                    if (shareListener != null) {
                        shareListener.onShareFailed(SharePlatform.FACEBOOK, "image path is empty.");
                    }
                    return;
                }
                Log.d(LOG_TAG, "share to facebook img");
                Bitmap bitmap = BitmapFactory.decodeFile(shareInfo.getImagePath());
                if (bitmap == null) {
                    Log.d(LOG_TAG, "bitmap is null");
                    if (shareListener != null) {
                        shareListener.onShareFailed(SharePlatform.FACEBOOK, "image bitmap not get.");
                    }
                    return;
                }
                // The Facebook calls go to com.hero.global.SDKManager, not the com.ralsatec.global
                // class the Twitter methods use. The decoded bitmap is passed directly, without a
                // gallery insert.
                reflect = ReflectUtils.reflect("com.hero.global.SDKManager");
                reflect.method("openFBSharePhoto", activity, bitmap, null);
                if (shareListener != null) {
                    shareListener.onShareSucceed(SharePlatform.FACEBOOK);
                }
            } else {
                Log.d(LOG_TAG, "share to facebook link");
                reflect = ReflectUtils.reflect("com.hero.global.SDKManager");
                reflect.method("openFBShareLink", activity, shareInfo.getUrl(), shareInfo.getTitle(), shareInfo.getImagePath(), shareInfo.getText(), null);
                if (shareListener != null) {
                    shareListener.onShareSucceed(SharePlatform.FACEBOOK);
                }
            }

        } catch (Exception e) {
            // Any exception, such as a missing manager class or method or a failure inside the
            // called method, ends in one generic failure callback and a printed stack trace.
            if (shareListener != null) {
                shareListener.onShareFailed(SharePlatform.FACEBOOK, "share failed.");
            }
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
