/*
 * Saves an image into the shared pictures collection under a DCIM album, from either a file path
 * or a Bitmap, and can report the outcome as a text message to an IResultListener. Both path
 * overloads validate and decode the file, then hand the Bitmap to the Bitmap overload. That
 * overload builds MediaStore metadata, inserts a row and streams JPEG bytes into it. Below Android
 * 10 it first needs WRITE_EXTERNAL_STORAGE, asks for it when the manifest declares it, and stores
 * an explicit file path. From Android 10 on it stores a relative path instead.
 */
package com.ralsatec.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.listener.IResultListener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class PicUtils {
    private static final String TAG = "PicUtils";

    /**
     * Same as the listener overload but passes a null listener, so the only trace of any outcome
     * is the log.
     */
    public static void addPicToAlbum(Activity ctx, String srcFilePath, String albumName, String title) {
        try {
            Log.i(TAG, "src file path:" + srcFilePath);
            if (TextUtils.isEmpty(srcFilePath)) {
                Log.i(TAG, "src file is null");
                return;
            }

            if (!new File(srcFilePath).exists()) {
                Log.i(TAG, "src file is not exist");
                return;
            }

            // BitmapFactory.decodeFile returns null for a file it cannot decode; the Bitmap
            // overload then throws on getWidth, and its own catch logs the failure.
            Bitmap picBitmap = BitmapFactory.decodeFile(srcFilePath);
            addPicToAlbum(ctx, picBitmap, albumName, title, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "保存失败 e:" + e.getMessage());
        }
    }

    /**
     * An empty path or a missing file returns early without calling the listener, so the caller
     * hears nothing in those two cases.
     */
    public static void addPicToAlbum(Activity ctx, String srcFilePath, String albumName, String title, IResultListener resultListener) {
        try {
            Log.i(TAG, "src file path:" + srcFilePath);
            if (TextUtils.isEmpty(srcFilePath)) {
                Log.i(TAG, "src file is null");
                return;
            }

            if (!new File(srcFilePath).exists()) {
                Log.i(TAG, "src file is not exist");
                return;
            }

            Bitmap picBitmap = BitmapFactory.decodeFile(srcFilePath);
            addPicToAlbum(ctx, picBitmap, albumName, title, resultListener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "保存失败 e:" + e.getMessage());
        }
    }

    /**
     * Every outcome except the permission request reaches the listener as one string: "success",
     * an already-in-gallery message, a missing-permission message, or a "failed,exception msg:"
     * text.
     */
    public static void addPicToAlbum(Activity ctx, Bitmap bitmap, String albumName, String title, IResultListener resultListener) {
        try {
            ContentValues values = new ContentValues();
            // The display name always gets a ".jpg" suffix to match the JPEG encoding below; for
            // example, title "shot" becomes "shot.jpg".
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".jpg");
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
            // A null bitmap throws here, before any row is inserted, and the exception is reported
            // by the catch at the end.
            values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
            values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());

            // From Android 10 the media store places the file itself from RELATIVE_PATH (for
            // example "DCIM/MyAlbum"), so no storage permission or directory creation is needed on
            // that branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //Android 10 适配
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + albumName);
            } else {
                boolean permissionOpen = PermissionUtils.checkPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!permissionOpen) {
                    // The runtime prompt is shown only if the manifest declares the permission;
                    // requesting an undeclared one could never be granted, so that case reports
                    // failure instead.
                    String[] permissions = getPermissions(ctx);

                    boolean exist = false;
                    if (permissions != null) {
                        for (String permission : permissions) {
                            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                exist = true;
                                break;
                            }
                        }
                    }

                    if (exist) {
                        // Request code 30001 identifies this prompt in the activity's permission
                        // result; the save itself is abandoned by the return below, so another
                        // call is needed once the permission is granted.
                        ActivityCompat.requestPermissions(ctx, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                30001);
                    } else {
                        if (resultListener != null) {
                            resultListener.onRet("No external storage permission!");
                        }
                        Log.i(TAG, "保存失败，没有外部存储权限");
                    }

                    return;
                }

                // For example, albumName "MyAlbum" and title "a" give the directory <external
                // storage>/DCIM/MyAlbum and the DATA path .../DCIM/MyAlbum/a.jpg.
                String imagesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/" + albumName;
                File appDir = new File(imagesDir);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }

                values.put(MediaStore.Images.Media.DATA, imagesDir + "/" + title + ".jpg");
            }

            ContentResolver resolver = ctx.getContentResolver();
            // A null row URI is reported as the image already being in the gallery; no other cause
            // is told apart.
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri != null) {
                OutputStream os = resolver.openOutputStream(insertUri);
                boolean written = false;
                if (os != null) {
                    // Quality 100 keeps JPEG compression loss as low as possible; a null stream or
                    // a false return both leave written false and end in the IOException below.
                    written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.close();
                }
                if (!written) {
                    throw new IOException("no image data written");
                }

                if (resultListener != null) {
                    resultListener.onRet("success");
                }
                Log.i(TAG, "图片保存成功");
            } else {
                if (resultListener != null) {
                    resultListener.onRet("The image is already in the gallery");
                }
                Log.i(TAG, "保存失败,该图片已在图库中");
            }
        } catch (Exception e) {
            // Failures at any step, including the IOException thrown above, end here and reach the
            // listener prefixed with "failed,exception msg:".
            e.printStackTrace();
            if (resultListener != null) {
                resultListener.onRet("failed,exception msg:" + e.getMessage());
            }
            Log.i(TAG, "保存失败 e:" + e.getMessage());
        }
    }

    /**
     * Returns the permissions this app's manifest requests, or null when the package lookup fails.
     */
    private static String[] getPermissions(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);

            // requestedPermissions is null when the manifest declares no permissions, which the
            // caller's null check covers.
            return packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
}
