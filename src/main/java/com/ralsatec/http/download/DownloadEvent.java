/*
 * A callback that receives the DownloadTask whose state has just changed.
 */
package com.ralsatec.http.download;

/**
 * @Description: 下载任务状态变化的通知
 */
public interface DownloadEvent {
    void onChanged(DownloadTask task);
}
