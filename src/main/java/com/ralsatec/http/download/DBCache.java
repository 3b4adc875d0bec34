/*
 * Maps a download URL to fixed files under an "ultra" folder in the app's external Downloads
 * directory and reports how far an earlier download got. Each name is "Update" plus the MD5 of the
 * URL. The temp file has no suffix and the final file adds one, so a finished download is
 * recognised only by the final file existing. clearCache deletes such files left from before the
 * current install or update, on a background thread.
 */
package com.ralsatec.http.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.ralsatec.utils.EncryptUtils;
import com.ralsatec.utils.PermissionUtils;
import com.ralsatec.utils.ThreadPoolUtils;

import java.io.File;
import java.io.FileFilter;

public class DBCache {

    private static final String ULTRA_DIR = "/ultra";
    private static final String APK_SUFFIX = ".apk";
    private static final String FILE_PREFIX = "Update";

    /**
     * 获取缓存信息
     *
     * @param url        下载url
     * @param md5  文件的MD5,为空时不校验
     */
    public DownloadInfo getDownloadInfo(Context ctx,String url, String md5) {
        return  getInfo(ctx,url,md5, APK_SUFFIX);
    }

    public DownloadInfo getDownloadInfo(Context ctx,String url, String md5, String fileSuffix) {
        return  getInfo(ctx,url,md5, fileSuffix);
    }

    /**
     * Example: a URL hashing to abc with suffix ".apk" gives temp "Updateabc" and final
     * "Updateabc.apk". When the final file exists, both lengths become its size and status 4 is
     * returned without any MD5 check here; DownloadTask verifies it later. Otherwise status is 0,
     * and any temp file's size becomes the resume offset.
     */
    private DownloadInfo getInfo(Context ctx, String url, String md5, String fileSuffix) {
        String path = FILE_PREFIX + EncryptUtils.md5(url);
        File filesDir = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ULTRA_DIR);
        if (!filesDir.exists()) {
            // Created here so both target files have a parent directory before DownloadTask opens
            // them.
            filesDir.mkdirs();
        }

        File finalFile = new File(filesDir, path + fileSuffix);
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setFile(finalFile);
        downloadInfo.setFileMD5(md5);
        if (finalFile.exists()) {
            downloadInfo.setLength(finalFile.length());
            downloadInfo.setDownloadedLength(finalFile.length());
            // 已完成
            downloadInfo.setStatus(4);
        } else {
            File tempFile = new File(filesDir, path);
            if (tempFile.exists()) {
                downloadInfo.setDownloadedLength(tempFile.length());
            }
            downloadInfo.setTempFile(tempFile);
            // 未开始
            downloadInfo.setStatus(0);
        }
        return downloadInfo;

    }

    public static void clearCache(Context context) {
        try {
            // lastUpdateTime is when the package was installed or last updated. Files modified at
            // or before it count as leftovers from an earlier version.
            final long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            final File filesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Both temp and final files match the Update prefix. listFiles returns null
                    // when the folder is missing or unreadable, hence the null check.
                    File[] oldFiles = new File(filesDir, ULTRA_DIR).listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.lastModified() <= lastUpdateTime
                                && pathname.getName().startsWith(FILE_PREFIX);
                        }
                    });
                    if (oldFiles != null) {
                        for (File f : oldFiles) {
                            f.delete();
                        }
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when external storage is mounted and, from Android M on, WRITE_EXTERNAL_STORAGE is
     * granted. Below M, permissions are granted at install, so no runtime check is made.
     */
    private boolean hasSdcardPermission(Context context) {
        String state = Environment.getExternalStorageState();
        boolean extStorageAvailable = state.equals(Environment.MEDIA_MOUNTED);
        if (extStorageAvailable) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            } else {
                return PermissionUtils.checkPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            return false;
        }
    }

}
