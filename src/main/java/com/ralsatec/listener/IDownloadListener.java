/*
 * Every callback names the download by its url. onDownloading reports the length downloaded so far
 * against the full length, and a failure reports an int error code instead of a message.
 */
package com.ralsatec.listener;

/**
 * Public download progress of a hot update.
 */
public interface IDownloadListener {
    void onStart(String url);

    void onDownloading(String url, long downloadedLength, long length);

    void onDownloadSuccess(String url, String filePath);

    void onDownloadFailed(String url, int errCode);

    void onDownloadCancel(String url);
}
