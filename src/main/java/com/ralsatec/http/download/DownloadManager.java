/*
 * Process-wide entry point that starts at most one DownloadTask per URL on the shared thread pool
 * and relays progress to registered listeners on the main thread. Worker threads call onChanged,
 * which wraps the task's DownloadInfo in a Message whose what is the status. The main-looper
 * Handler then calls the matching listener method. Terminal statuses 3, 4 and 5 drop the URL from
 * the task map, after which the same URL can be started again.
 */
package com.ralsatec.http.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralsatec.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: 下载管理类
 */

public class DownloadManager implements DownloadEvent {
    private static DownloadManager sInstance;
    private DBCache mDBCache;
    /**
     * Keyed by download URL. It is a concurrent map because callers check and add entries while
     * the Handler removes them on the main thread.
     */
    private Map<String, DownloadTask> mDownloadTasks;
    /**
     * Iterated by the Handler on the main thread for every status message.
     */
    private  List<DownloadListener> mListeners;
    private Handler mHandler;

    private DownloadManager() {
        this.mDBCache = new DBCache();
        this.mDownloadTasks = new ConcurrentHashMap<>();
        this.mListeners = new ArrayList<>();
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what 为 DownloadInfo 的状态
                switch (msg.what) {
                    case 1:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onStart((DownloadInfo) msg.obj);
                        }
                        break;
                    case 2:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onDownloading((DownloadInfo) msg.obj);
                        }
                        break;
                    case 3:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onDownloadFailed((DownloadInfo) msg.obj);
                        }
                        // Removed after notifying, so taskExists is still true for this URL during
                        // the listener callbacks.
                        removeTaskInner(((DownloadInfo) msg.obj).getUrl());
                        break;
                    case 4:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onDownloadSuccess((DownloadInfo) msg.obj);
                        }
                        removeTaskInner(((DownloadInfo) msg.obj).getUrl());
                        break;
                    case 5:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onDownloadCancel((DownloadInfo) msg.obj);
                        }
                        removeTaskInner(((DownloadInfo) msg.obj).getUrl());
                        break;

                }
            }
        };

    }

    /**
     * Lazily created under the class lock so concurrent first calls share one instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * 启动任务
     *
     * @param downloadUrl 下载地址
     */
    public void startTask(Context context,String downloadUrl,String md5) {
        // An empty suffix makes start use DBCache's default, so the file is saved with ".apk".
        start(context,downloadUrl, md5,"");
    }
    /**
     * 启动任务
     *
     * @param downloadUrl 下载地址
     */
    public void startTask(Context context,String downloadUrl,String md5,String fileSuffix) {
        start(context,downloadUrl, md5,fileSuffix);
    }

    private void start(Context context,String downloadUrl,String md5,String fileSuffix) {
        // A URL already in the map is ignored, even when it comes with a different md5 or suffix.
        if (taskExists(downloadUrl)) {
            return;
        }
        //1.获取下载信息
        DownloadInfo downloadInfo = TextUtils.isEmpty(fileSuffix)?mDBCache.getDownloadInfo(context,downloadUrl, md5)
                :mDBCache.getDownloadInfo(context,downloadUrl, md5,fileSuffix);
        //2.创建任务
        DownloadTask downloadTask = new DownloadTask(downloadInfo, this);
        //3.开启任务
        ThreadPoolUtils.getInstance().execute(downloadTask);
        //4.存缓存
        mDownloadTasks.put(downloadUrl, downloadTask);
    }

    /**
     * Reads the cached state without starting anything, always with the default ".apk" suffix.
     */
    public DownloadInfo getDownloadInfo(Context context,String downloadUrl,String md5) {
        return mDBCache.getDownloadInfo(context,downloadUrl, md5);
    }


    /**
     * 注册下载的监听事件
     */
    public void registerDownloadListener(DownloadListener listener) {
        mListeners.add(listener);
    }

    /**
     * 解注册下载的监听事件
     */
    public void unRegisterDownloadListener(DownloadListener listener) {
        mListeners.remove(listener);
    }


    /**
     * 停止下载
     */

    public void stopTask(String downloadUrl) {
        // Only marks status 5. The worker stops at its next loop check, and the resulting cancel
        // event removes the task.
        if (taskExists(downloadUrl)) {
            mDownloadTasks.get(downloadUrl).cancel();
        }
    }

    private void removeTaskInner(String downloadUrl) {
        if (taskExists(downloadUrl)) {
            mDownloadTasks.remove(downloadUrl);
        }
    }

    /**
     * 任务是否存在
     */
    public boolean taskExists(String downloadUrl) {
        return mDownloadTasks.containsKey(downloadUrl);
    }


    @Override
    public void onChanged(DownloadTask task) {
        // Runs on the download thread. Targeting mHandler moves delivery to the main looper, and
        // Message.obtain reuses pooled messages.
        Message msg = Message.obtain(mHandler);
        DownloadInfo downloadInfo = task.getDownloadInfo();
        msg.what = downloadInfo.getStatus();
        msg.obj = downloadInfo;
        msg.sendToTarget();
    }

}
