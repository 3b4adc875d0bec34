/*
 * One callback for each download state, each given the DownloadInfo that describes the download.
 */
package com.ralsatec.http.download;

/**
 * @Description: 下载监听，DownloadManager 按 DownloadInfo 的状态在主线程回调
 */
public interface DownloadListener {
    void onStart(DownloadInfo downloadInfo);

    void onDownloading(DownloadInfo downloadInfo);

    void onDownloadSuccess(DownloadInfo downloadInfo);

    void onDownloadFailed(DownloadInfo downloadInfo);

    void onDownloadCancel(DownloadInfo downloadInfo);
}
