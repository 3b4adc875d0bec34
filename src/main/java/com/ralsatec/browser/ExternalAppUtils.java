/*
 * Opens a URL, carried in a path query parameter, in an outside app after unwrapping it from its
 * URL and Base64 encoding.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * 用户调用外部浏览器
 */
public class ExternalAppUtils {

    public static void launchExternalBrowser(Activity activity,Uri uri){
        try{
            // A missing path parameter makes decode throw, and the catch below swallows it, so
            // nothing is launched.
            String url = uri.getQueryParameter("path");
            url = decode(url);
            Log.d("framelib","ExternalBrowser path:" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // The result for request code 10003 comes back through the activity's
            // onActivityResult.
            activity.startActivityForResult(intent,10003);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static String decode(String url) {
        try {
            // Steps run in order: URL-decode the input, Base64-decode it to bytes, read the bytes
            // as UTF-8, then URL-decode that text; bad Base64 throws IllegalArgumentException,
            // which this method does not catch.
            byte[] bytes = Base64.decode(URLDecoder.decode(url, "UTF-8"), Base64.NO_WRAP);
            return URLDecoder.decode(new String(bytes, StandardCharsets.UTF_8), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is reported unsupported.
        return "";
    }

}
