/*
 * All orders are stored in one file as a single Gson JSON array of SinglePayInfo. Every change
 * reads the whole list, edits it in memory and rewrites the file through CacheUserInfoUtils. The
 * public methods are synchronized on the singleton, so one call's read-modify-write does not
 * interleave with another's in this process. Failures are logged and swallowed, and nothing is
 * reported back to the caller.
 */
package com.ralsatec.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SinglePayInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The single-pay orders still to be confirmed, kept in an encrypted cache file of FileUtils.
 */
public class CacheSinglePayUtils {
    private static final String TAG = "frameLib.cspu";
    private static volatile CacheSinglePayUtils sInstance = null;

    private CacheSinglePayUtils() {
    }

    public static CacheSinglePayUtils getInstance() {
        if (sInstance == null) {
            synchronized (CacheSinglePayUtils.class) {
                if (sInstance == null) {
                    sInstance = new CacheSinglePayUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * The file is resolved on every call, from the init activity that MiddleUtils holds at that
     * moment.
     */
    private File cacheFile() {
        return CacheUserInfoUtils.cacheFile(MiddleUtils.getInstance().getInitActivity(), ConstantUtils.CACHED_SINGLE_PAY_INFO_EN);
    }

    /**
     * The cached orders; empty when there are none or the file is unreadable.
     */
    public synchronized List<SinglePayInfo> getSpCacheList() {
        try {
            String json = CacheUserInfoUtils.readCache(cacheFile());
            // A read or parse failure is caught. Gson returns null for empty text, which falls
            // through. Both cases return a new empty list.
            List<SinglePayInfo> list = new Gson().fromJson(json.trim(), new TypeToken<List<SinglePayInfo>>() {
            }.getType());
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            Log.d(TAG, "no cached orders: " + e);
        }
        return new ArrayList<>();
    }

    /**
     * Caches the order for the current role, stamped now (seconds). An order already cached is
     * replaced.
     */
    public synchronized void saveSpCache(String sdkOrderId, String cpOrderId) {
        try {
            // Removing every entry with the same sdkOrderId first keeps ids unique. For example,
            // saving order A twice leaves one A entry, carrying the newer timestamp and roleId.
            List<SinglePayInfo> list = without(sdkOrderId);
            RoleInfo roleInfo = MiddleUtils.getInstance().getRoleInfo();
            SinglePayInfo info = new SinglePayInfo();
            info.setSdkOrderId(sdkOrderId);
            info.setCpOrderId(cpOrderId);
            // With no role set, the order is stored with an empty roleId.
            info.setRoleId(roleInfo == null ? "" : roleInfo.getRoleId());
            info.setTimestamp(Utils.getTimestampSecond());
            list.add(info);
            CacheUserInfoUtils.writeCache(cacheFile(), new Gson().toJson(list));
        } catch (Exception e) {
            Log.e(TAG, "ssc failed: " + e);
        }
    }

    public synchronized void removeSpCacheItem(String sdkOrderId) {
        try {
            // If no entry matches, the same list is written back; if the read failed, an empty
            // array is written.
            CacheUserInfoUtils.writeCache(cacheFile(), new Gson().toJson(without(sdkOrderId)));
        } catch (Exception e) {
            Log.e(TAG, "rsci failed: " + e);
        }
    }

    private List<SinglePayInfo> without(String sdkOrderId) {
        List<SinglePayInfo> list = getSpCacheList();
        Iterator<SinglePayInfo> it = list.iterator();
        while (it.hasNext()) {
            // Every matching entry is removed, not just the first.
            if (it.next().getSdkOrderId().equals(sdkOrderId)) {
                it.remove();
            }
        }
        return list;
    }
}
