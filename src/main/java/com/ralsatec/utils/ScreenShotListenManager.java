/*
 * Detects screenshots by observing the internal and external image tables of the media store. Each
 * change triggers a query for the newest image, and the listener receives that image's path if it
 * is new, was added after listening began, is recent, and is named like a screenshot. One instance
 * lives per process: startListen registers both observers once and stopListen removes them.
 * Callbacks run on the main thread because the observers use a main-looper handler.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Watches the media store for new screenshots while listening, and hands their path to the
 * listener.
 */
public class ScreenShotListenManager {
    private static final String TAG = "frameLib.ssl";
    /**
     * Matched as substrings of the lower-cased path, so a file inside a screenshots folder counts
     * as much as a file whose own name holds the word.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /**
     * A row counts only when it was added within this many seconds of the change.
     */
    private static final long MAX_AGE_SECONDS = 10;
    private static volatile ScreenShotListenManager sInstance = null;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener mListener;
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;
    /**
     * Listen start time in seconds, the same unit as DATE_ADDED, so images already in the store
     * before startListen are ignored.
     */
    private long mStartSeconds;
    /**
     * Path last reported, so repeated notifications that find the same newest image deliver it
     * only once.
     */
    private String mLastPath;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        // Holding the application context keeps the singleton from holding on to an activity.
        mContext = context.getApplicationContext();
    }

    public static ScreenShotListenManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ScreenShotListenManager.class) {
                if (sInstance == null) {
                    sInstance = new ScreenShotListenManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // A second call while listening does nothing, so the observers are never registered twice.
        if (mExternalObserver != null) {
            return;
        }
        mStartSeconds = System.currentTimeMillis() / 1000;
        mInternalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The true flag also reports changes to descendant URIs, such as the row of a single new
        // image.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    public void stopListen() {
        if (mInternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
    }

    /**
     * Looks at the newest image of the store; a new screenshot goes to the listener.
     */
    private void handleChange(Uri contentUri) {
        String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = mContext.getContentResolver().query(contentUri, columns, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            long added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));
            long now = System.currentTimeMillis() / 1000;
            // For example, listening from second 1000, an image added at 1003 and seen at 1008
            // passes with age 5. The same image seen at 1012 is 12 seconds old and is skipped.
            if (TextUtils.isEmpty(path) || path.equals(mLastPath) || added < mStartSeconds || now - added > MAX_AGE_SECONDS
                    || !isScreenShot(path)) {
                return;
            }
            mLastPath = path;
            if (mListener != null) {
                mListener.onShot(path);
            }
        } catch (Exception e) {
            Log.e(TAG, "screen shot query failed: " + e);
        }
    }

    private static boolean isScreenShot(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaObserver(Uri contentUri) {
            super(mHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleChange(mContentUri);
        }
    }
}
