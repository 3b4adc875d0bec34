/*
 * Each kind of data lives in its own file, which cacheFile resolves from an encoded directory name
 * and an encoded file name passed through EncryptUtils.aesDecrypt. readCache and writeCache are
 * package-level helpers that CacheSinglePayUtils also uses. The user record is a JSON object, and
 * the role list is a Gson array with the latest role at index 0. The switch-login flag is a named
 * entry holding "1" or "0", kept through FileUtils' flag methods. Errors are logged and swallowed,
 * and readers fall back to false or an empty list.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The cached user, the roles played on this device and the switch-login flag, kept in the
 * encrypted cache files of FileUtils.
 */
public class CacheUserInfoUtils {
    private static final String TAG = "frameLib.cuiu";
    private static volatile CacheUserInfoUtils sInstance = null;

    private CacheUserInfoUtils() {
    }

    public static CacheUserInfoUtils getInstance() {
        if (sInstance == null) {
            synchronized (CacheUserInfoUtils.class) {
                if (sInstance == null) {
                    sInstance = new CacheUserInfoUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * A cache file by its encoded name, in the cache directory that DeviceInfoUtils uses too.
     */
    static File cacheFile(Context context, String encodedName) {
        String key = EncryptUtils.getNativeAesKey();
        File dir = new File(PathUtils.getFilesPath(context), EncryptUtils.aesDecrypt(ConstantUtils.CACHE_DIR_NAME, key));
        // the name may hold a separator, so the file's own parent is the directory FileUtils makes
        return new File(dir, EncryptUtils.aesDecrypt(encodedName, key));
    }

    static String readCache(File file) {
        // FileUtils takes a directory and a file name separately, so the File is split back into
        // its parent and its name.
        return FileUtils.getInstance().getFileContent(file.getParent(), file.getName());
    }

    static void writeCache(File file, String content) {
        // cleanFileContent runs first, so the content written next is all the file holds.
        FileUtils.getInstance().cleanFileContent(file.getParent(), file.getName());
        FileUtils.getInstance().writeFileContent(file.getParent(), file.getName(), content);
    }

    public boolean getSwitchLoginFlag() {
        try {
            File file = cacheFile(MiddleUtils.getInstance().getInitActivity(), ConstantUtils.CACHED_FLAG_EN);
            String flag = EncryptUtils.aesDecrypt(ConstantUtils.SWITCH_LOGIN_FLAG, EncryptUtils.getNativeAesKey());
            // Only "1", after trimming, counts as set. Any exception, including a null result
            // reaching trim, gives false.
            return "1".equals(FileUtils.getInstance().getFlagFromFile(file.getParent(), file.getName(), flag).trim());
        } catch (Exception e) {
            Log.e(TAG, "gslf failed: " + e);
            return false;
        }
    }

    /**
     * Unlike the getter, which uses MiddleUtils' init activity, this method takes its context from
     * the caller to resolve the file.
     */
    public void saveSwitchLoginFlag(Context context, boolean flag) {
        try {
            File file = cacheFile(context, ConstantUtils.CACHED_FLAG_EN);
            String name = EncryptUtils.aesDecrypt(ConstantUtils.SWITCH_LOGIN_FLAG, EncryptUtils.getNativeAesKey());
            // The boolean is stored as text, "1" or "0", under the decoded flag name.
            FileUtils.getInstance().saveFlag2File(file.getParent(), file.getName(), name, flag ? "1" : "0");
        } catch (Exception e) {
            Log.e(TAG, "sslf failed: " + e);
        }
    }

    /**
     * Caches the logged-in user with the role and channel it plays.
     */
    public synchronized void saveCacheInfo(RoleInfo roleInfo) {
        try {
            UserInfo userInfo = MiddleUtils.getInstance().getUserInfo();
            // Without a logged-in user or a role nothing is written, and the previous record
            // stays.
            if (userInfo == null || roleInfo == null) {
                return;
            }
            JSONObject info = new JSONObject();
            info.put("uid", userInfo.getUid());
            info.put("username", userInfo.getUsername());
            info.put("channelId", ConfigUtils.getInstance().getChannelId());
            info.put("channelName", ConfigUtils.getInstance().getChannelName());
            info.put("roleId", roleInfo.getRoleId());
            info.put("serverId", roleInfo.getServerId());
            // Only the latest user and role are kept, because the JSON object replaces the whole
            // file.
            writeCache(cacheFile(MiddleUtils.getInstance().getInitActivity(), ConstantUtils.CACHED_CHANNEL_INFO_EN), info.toString());
        } catch (Exception e) {
            Log.e(TAG, "sci failed: " + e);
        }
    }

    /**
     * Puts the role first in the cached role list, replacing an older entry of the same role.
     */
    public synchronized void saveRoleInfo(RoleInfo roleInfo) {
        try {
            if (roleInfo == null || TextUtils.isEmpty(roleInfo.getRoleId())) {
                return;
            }
            List<RoleInfo> list = getRoleInfoList();
            Iterator<RoleInfo> it = list.iterator();
            while (it.hasNext()) {
                RoleInfo cached = it.next();
                // Entries match on both roleId and serverId, so the same role id on two servers
                // stays as two entries. For example, saving role 7 on server 1 when the list is
                // [7@2, 7@1] removes 7@1 and then inserts it at index 0, giving [7@1, 7@2].
                if (roleInfo.getRoleId().equals(cached.getRoleId())
                        && TextUtils.equals(roleInfo.getServerId(), cached.getServerId())) {
                    it.remove();
                }
            }
            list.add(0, roleInfo);
            writeCache(cacheFile(MiddleUtils.getInstance().getInitActivity(), ConstantUtils.CACHED_ROLE_INFO_EN), new Gson().toJson(list));
        } catch (Exception e) {
            Log.e(TAG, "sri failed: " + e);
        }
    }

    /**
     * The cached roles, latest first; empty when there are none or the file is unreadable.
     */
    public synchronized List<RoleInfo> getRoleInfoList() {
        try {
            String json = readCache(cacheFile(MiddleUtils.getInstance().getInitActivity(), ConstantUtils.CACHED_ROLE_INFO_EN));
            // Gson returns null for empty text, which falls through to the empty list below; a
            // read or parse error is caught and gives the same result.
            List<RoleInfo> list = new Gson().fromJson(json.trim(), new TypeToken<List<RoleInfo>>() {
            }.getType());
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            Log.d(TAG, "no cached roles: " + e);
        }
        // A new ArrayList is returned each time, so callers such as saveRoleInfo may change it
        // freely.
        return new ArrayList<>();
    }
}
