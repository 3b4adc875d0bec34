/*
 * Mutable state of one download, shared by DBCache, DownloadTask and the listeners DownloadManager
 * notifies. mStatus uses 0 not started, 1 started, 2 downloading, 3 failed, 4 finished and 5
 * canceled. mErrCode stays -1 until DownloadTask sets 0 no space, 1 exception, 2 bad response, 3
 * bad redirect or 4 MD5 mismatch.
 */
package com.ralsatec.http.download;

import java.io.File;

public class DownloadInfo {
    private File mFile;
    private File mTempFile;
    /**
     * Expected total size: bytes already kept plus the response's Content-Length, or the final
     * file size when it is already cached.
     */
    private long mLength;
    /**
     * Bytes written to the temp file so far; it is also the Range start of the next request.
     */
    private long mDownloadedLen;
    private String mUrl;
    private int mStatus = 0;
    private int mErrCode = -1;
    private String mFileMD5;

    public void setFileMD5(String md5) {
        mFileMD5 = md5;
    }

    public String getFileMD5() {
        return mFileMD5;
    }

    public  int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        this.mFile = file;
    }

    public long getLength() {
        return mLength;
    }

    public void setLength(long length) {
        this.mLength = length;
    }

    public long getDownloadedLength() {
        return mDownloadedLen;
    }

    public void setDownloadedLength(long downloadLen) {
        this.mDownloadedLen = downloadLen;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public void setErrCode(int errCode) {
        this.mErrCode = errCode;
    }

    public File getTempFile() {
        return mTempFile;
    }

    public void setTempFile(File tempFile) {
        this.mTempFile = tempFile;
    }

    public boolean isCanceled() {
        return getStatus() == 5;
    }

    public boolean isFinished() {
        return getStatus() == 4;
    }

    public boolean isError() {
        return getStatus() == 3;

    }

    /**
     * DownloadTask sets code 0 when its free-space check before writing fails.
     */
    public boolean isNoMemorySpace() {
        return getErrCode() == 0;
    }

}
