/*
 * Receives JSON messages from a web page through a WebView JavaScript bridge and turns them into
 * Android actions: a text share, an image share, or a recharge callback followed by closing the
 * browser. onResponseCall parses the message and dispatches on its "action" field. Image shares
 * download the picture once on a worker thread into the app's external downloads folder, then
 * return to the main thread to launch the chooser. A volatile flag lets only one download run at a
 * time, and every launched intent uses the activity captured at construction.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ralsatec.utils.EncryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jar.bloc.ISDKCallBack;
import org.json.JSONObject;

/**
 * JS 交互.
 */
public class BlocJsInterface {

    /**
     * 广播 action.
     */
    public static final String BROADCAST_ACTION = "org.jar.bloc";
    private static final String LOG_TAG = "frameLib.BlocJs";
    private static final String JAVASCRIPT_KEY_ACTION = "action";
    private static final String JAVASCRIPT_KEY_DATA = "data";
    private static final String JAVASCRIPT_KEY_TYPE = "type";
    /**
     * Created without a looper argument, so it binds to the looper of the constructing thread;
     * share() posts here whenever it is not already on the main thread.
     */
    private final Handler mHandler = new Handler();
    private Activity activity;
    /**
     * Read on the bridge thread and cleared on the download thread, hence volatile; while true,
     * further image shares are dropped rather than queued.
     */
    private volatile boolean isDownLoadImage = false;

    public BlocJsInterface() {
        activity = Browser.getActivity();
    }

    /**
     * 处理页面回调处理.
     *
     * @param postData json数据
     */
    @JavascriptInterface
    public void onResponseCall(String postData) {
        // Bridge methods run off the UI thread; any parse or dispatch error is caught and logged
        // here so nothing propagates back to the page.
        try {
            Log.d(LOG_TAG, "onResponseCall " + postData);
            parseByJavascriptData(postData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void parseByJavascriptData(String postData) throws Exception {
        JSONObject jsonObject = new JSONObject(postData);
        String action = jsonObject.optString(JAVASCRIPT_KEY_ACTION);

        if (TextUtils.isEmpty(action)) {
            Log.d(LOG_TAG, "parseByJavascriptData action is null");
            return;
        }

        // Matching ignores case, so "SHARE" and "share" both route to pushCallShare.
        if (action.equalsIgnoreCase("share")) {
            pushCallShare(jsonObject);
        } else if (action.equalsIgnoreCase("toBuy")) {
            // The raw string is passed on and parsed again, so the recharge callback receives the
            // whole message, not just its data field.
            pushCallToBuy(postData);
        } else if (action.equalsIgnoreCase("shareNew") || action.equalsIgnoreCase("reportedContact")) {
            // 不处理
        } else {
            Log.d(LOG_TAG, "kit_resetCallByjavascript no support action");
        }

    }

    //push 分享
    private void pushCallShare(JSONObject jsonObject) throws Exception {
        // isNull is true both for a missing key and for a JSON null, so both fields must be
        // present with real values.
        if (jsonObject.isNull(JAVASCRIPT_KEY_DATA) || jsonObject.isNull(JAVASCRIPT_KEY_TYPE)) {
            return;
        }
        // optInt yields 0 for a non-numeric type, which falls into the image branch; any other
        // number is silently ignored.
        switch (jsonObject.optInt(JAVASCRIPT_KEY_TYPE)) {
            case 0:
                parseCallSharePic(jsonObject.optJSONObject(JAVASCRIPT_KEY_DATA));
                break;
            case 1:
                // Read as a string: an embedded object comes back as its JSON text, and an escaped
                // JSON string is unescaped in parseShareInfo.
                parseShareInfo(jsonObject.optString(JAVASCRIPT_KEY_DATA));
                break;
        }
    }

    //push 分享图片
    private void parseCallSharePic(JSONObject sharePic) throws Exception {
        if (sharePic == null || sharePic.length() < 0) return;

        // A missing image_url gives "", which makes shareMsg take the text branch with null title,
        // description and link.
        String image_url = sharePic.optString("image_url");

        Log.d(LOG_TAG, image_url);

        shareMsg(null, null, null, image_url);
    }

    //push 分享信息
    private void parseShareInfo(String shareInfo) throws Exception {
        Log.d(LOG_TAG, shareInfo);

        if (shareInfo == null || shareInfo.length() <= 0) return;

        // 还原转义的 &amp;
        String replace = shareInfo.replaceAll("&amp;", "&");

        JSONObject jsonObj = new JSONObject(replace);
        String title = jsonObj.optString("title");
        String desc = jsonObj.optString("desc");
        String link = jsonObj.optString("link");

        shareMsg(title, desc, link, null);
    }

    private void shareMsg(final String title, final String desc, final String url, final String imgUrl) {
        try {
            Log.d(LOG_TAG, "shareMsg shareMsg(...) " + "title = [" + title + "], url = [" + url + "], desc = [" + desc + "], imgUrl = [" + imgUrl + "]");
            // Any non-empty image URL forces the download-and-share path; the text fields are
            // carried along but only the file is shared.
            if (!TextUtils.isEmpty(imgUrl)) {
                saveImage(title, desc, url, imgUrl);
            } else {
                share(title, desc, url, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveImage(final String title, final String desc, final String url, final String imgUrl) throws Exception {
        try {
            // The cache file name is derived from the URL, so a later share of the same URL hits
            // the exists() check and skips the network.
            String imgName = EncryptUtils.md5(imgUrl);
            File parent = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File shareDir = new File(parent, "share");
            final File file = new File(shareDir, imgName + ".jpg");
            if (file.exists()) {
                share(title, desc, url, file);
            } else {
                // Check and set are not atomic, so two very close calls could both pass; later
                // requests during a download are lost.
                if (isDownLoadImage) return;
                isDownLoadImage = true;
                new Thread() {
                    @Override
                    public void run() {
                        // writeFile closes the stream and reports false for a null stream, a
                        // failed write or a failed rename, so only a complete file is shared.
                        if (writeFile(file.getPath(), getImageStream(imgUrl))) {
                            share(title, desc, url, file);
                        }
                        // Cleared whether or not the download succeeded, so the next share can
                        // retry.
                        isDownLoadImage = false;
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void share(final String title, final String desc, final String url, final File file) {
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (file != null) {
                        shareImg(file);
                    } else {
                        shareTxt(title, desc, url);
                    }
                }
            };
            // Intents must start on the UI thread, so the work runs inline when already there and
            // is posted otherwise.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                mHandler.post(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareTxt(String title, String desc, String url) {
        // Example: "T", "D", "U" gives "T\n\nD\n\nU"; a null part appears as the text "null".
        String msgText = title + "\n\n" + desc + "\n\n" + url;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    private void shareImg(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String authority = activity.getPackageName() + ".ralsatec.provider";
                Uri contentUri = FileProvider.getUriForFile(activity, authority, file);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception ex) {
                // If the URI cannot be built, the chooser still opens, but without an attached
                // stream.
                ex.printStackTrace();
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "图片分享");
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
    }

    //push 调用充值.
    private void pushCallToBuy(String postData) throws Exception {
        try {
            // The callback is the static one set through BlocUtils.setIsdkCallBack; without it the
            // message is only logged and the browser stays open.
            ISDKCallBack sdkCall = BlocUtils.getIsdkCallBack();
            if (sdkCall != null) {
                JSONObject jsonObject = new JSONObject(postData);
                sdkCall.onMessageRecharge(jsonObject);
                // The browser closes only after the callback has received the message.
                closeBrowser();
            } else {
                Log.d(LOG_TAG, "pushCallToBuy....isdkCallBack..is..null");
            }
        } catch (Exception ex) {
            Log.d(LOG_TAG, "pushCallToBuy....Exception:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void closeBrowser() {
        Browser.closeBrowser();
    }

    /**
     * 获取分享图片url转成InputStream.
     *
     * @param imgUrl 图片Url
     * @return InputStream
     */
    private InputStream getImageStream(String imgUrl) {
        InputStream is = null;
        try {
            URL path = new URL(imgUrl);
            HttpURLConnection conn = (HttpURLConnection) path.openConnection();

            // Only the connect phase is bounded, at 5000 ms.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");

            int resCode = conn.getResponseCode();
            // Returns null on any non-200 status or on an exception; on success the caller owns
            // and must close the stream.
            if (resCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            } else {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    //文件写入本地
    private boolean writeFile(String filePath, InputStream is) {
        OutputStream os = null;
        // 先写到临时文件，写完后再重命名为目标文件；
        File tempFile = new File(filePath + ".temp");
        if (!tempFile.exists()) {
            // On the first download this also creates the missing "share" directory.
            makeFile(tempFile.toString());
        }

        try {
            os = new FileOutputStream(tempFile);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while (-1 != (len = is.read(buf))) {
                os.write(buf, 0, len);
            }
            os.flush();

            // The rename result is the method's result; a false here means no share happens.
            return tempFile.renameTo(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != os) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (null != is) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when an exception was caught above.
        return false;
    }

    /**
     * 使用文件路径生成文件.
     *
     * @param absFilePath 绝对路径名的字符串
     */
    private void makeFile(String absFilePath) {
        if (TextUtils.isEmpty(absFilePath)) return;
        try {
            // Creates the parent folder first, since createNewFile fails when the directory is
            // missing.
            String folder = getFolderName(absFilePath);
            makeDirs(folder);
            File file = new File(absFilePath);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过文件路径获取文件夹路径名.
     *
     * @param filePath 文件路径
     * @return 文件夹路径名
     */
    private String getFolderName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        // Example: "/x/share/a.jpg.temp" gives "/x/share"; a path with no separator gives "".
        int filePos = filePath.lastIndexOf(File.separator);
        return (filePos == -1) ? "" : filePath.substring(0, filePos);
    }

    /**
     * 把指定的文件夹创建成目录.
     *
     * @param folderPath 文件夹路径
     * @return true 表示目录已存在或创建成功
     */
    private boolean makeDirs(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) return false;

        File folder = new File(folderPath);
        // True when the folder already exists as a directory or mkdirs creates it and any missing
        // parents.
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

}
