/*
 * Runnable that performs one resumable HTTP GET into the temp file from DownloadInfo and reports
 * each state change through DownloadEvent.onChanged. run skips the network when the final file
 * already exists; otherwise download requests bytes from the current temp length, follows
 * redirects by calling itself and appends the body. Each attempt ends in finished, failed or
 * canceled handling. On finish the temp file is renamed to the final name and checked against the
 * expected MD5. Cancel is cooperative and only takes effect inside the read loop.
 */
package com.ralsatec.http.download;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ralsatec.utils.EncryptUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description: 下载的请求
 */

public class DownloadTask implements Runnable {

    private DownloadInfo mDownloadInfo;
    private DownloadEvent mDownloadEvent;

    public DownloadTask(DownloadInfo downloadInfo, DownloadEvent downloadEvent) {
        this.mDownloadInfo = downloadInfo;
        this.mDownloadEvent = downloadEvent;
    }

    @Override
    public void run() {
        // A final file found by DBCache still goes through onDownloadFinished, so its MD5 is
        // verified.
        if (isFinished()) {
            onDownloadFinished();
        } else {
            download(mDownloadInfo.getUrl());
        }
    }

    private void download(String url) {

        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            //设置请求头
            connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
            connection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            // Identity encoding makes the received bytes the stored bytes, so Content-Length and
            // Range offsets count the same bytes.
            connection.setRequestProperty("Accept-Encoding", "identity");
            // Example: a 400-byte temp file sends "bytes=400-"; a fresh download sends "bytes=0-".
            connection.setRequestProperty("Range", "bytes=" + getDownloadedLength() + "-");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.connect();
            final int code = connection.getResponseCode();
            // 200 means the full body was sent; 206 means the server honoured the Range.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                // With 206 this is only the remaining part, e.g. 600 for a 1000-byte file resumed
                // at 400.
                long contentLength;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentLength = connection.getContentLengthLong();
                }else {
                    contentLength = connection.getContentLength();
                }
                // A false result fails with error code 0, which also deletes the temp file.
                boolean hasMemorySpace = FileUtil.checkMemorySpace(getDownloadFile().getAbsolutePath(), contentLength);
                if (hasMemorySpace) {
                    // 不支持断点续传,从头下载
                    if (code == HttpURLConnection.HTTP_OK || !isSupportResume(connection)) {
                        // A 200 body starts at byte 0, so appending it to old bytes would corrupt
                        // the file. The reset must come before onDownloadStart so the total length
                        // is not inflated.
                        getDownloadFile().delete();
                        mDownloadInfo.setDownloadedLength(0);
                    }
                    //开始下载
                    onDownloadStart(contentLength);
                    inputStream = connection.getInputStream();
                    byte[] buffer = new byte[1024 * 8];
                    int len;
                    // "rwd" writes file content through to storage on each write, so bytes
                    // reported as downloaded are already stored.
                    randomAccessFile = new RandomAccessFile(getDownloadFile(), "rwd");
                    // Seeks to the resume offset, which is 0 after the reset above.
                    randomAccessFile.seek(getDownloadedLength());
                    // Cancel is checked only between 8 KB reads, so a blocking read delays it.
                    while (!isCanceled()) {
                        len = inputStream.read(buffer);
                        if (len != -1) {
                            randomAccessFile.write(buffer, 0, len);
                            //下载中
                            onDownloading(len);
                        } else {
                            break;
                        }
                    }

                    // The loop also ends at end of stream, so the status decides which event
                    // follows.
                    if (isCanceled()) {
                        onDownloadCancel();
                    } else {
                        onDownloadFinished();
                    }
                } else {
                    // 存储空间不足
                    onDownloadFailed(0);
                }

            } else if (code == 301 || code == 302 || code == 303 || code == 201 || code == 307) {
                // 新的下载地址
                String nextLocation = connection.getHeaderField("Location");
                // Codes 301, 302, 303, 307 and also 201 are followed through Location. A missing,
                // empty or literal "null" header fails with code 3. The recursive call runs inside
                // this try, so this connection stays open until it returns. DownloadInfo keeps the
                // original URL, which stays the task's map key.
                if (!TextUtils.isEmpty(nextLocation) && !nextLocation.equalsIgnoreCase("null")) {
                    if (nextLocation.startsWith("/")) {
                        Uri loadUrl = Uri.parse(mDownloadInfo.getUrl());
                        // A root-relative Location such as "/f.apk" is joined to the scheme and
                        // authority of the URL in DownloadInfo, not of the redirecting URL.
                        nextLocation = loadUrl.getScheme() + "://" + loadUrl.getEncodedAuthority() + nextLocation;
                    }
                    // 递归循环尝试下载
                    download(nextLocation);
                } else {
                    // 重定向地址无效
                    onDownloadFailed(3);
                }
            } else {
                // 下载失败
                onDownloadFailed(2);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including timeouts and I/O errors in the read loop, becomes error
            // code 1.
            onDownloadFailed(1);
        } finally {
            // Each close has its own try, so one failing close does not skip the others.
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (null != connection)
                connection.disconnect();
        }


    }

    private boolean isSupportResume(HttpURLConnection conn) {
        String contentRange = conn.getHeaderField("Content-Range");
        String acceptRanges = conn.getHeaderField("Accept-Ranges");
        // Resume is assumed when Content-Range begins with "bytes" or Accept-Ranges is "bytes".
        // Otherwise even a 206 response is restarted from zero.
        return (!TextUtils.isEmpty(contentRange) && contentRange.startsWith("bytes"))
                || "bytes".equalsIgnoreCase(acceptRanges);

    }

    private void onDownloadStart(long downloadLen) {
        // downloadLen is the response's Content-Length, so adding the bytes already kept gives the
        // full size.
        mDownloadInfo.setLength(downloadLen + mDownloadInfo.getDownloadedLength());
        mDownloadInfo.setStatus(1);
        sendDownloadEvent();
    }


    private void onDownloadFinished() {
        // When run skipped the network, the final file already exists and no rename is attempted.
        if (!mDownloadInfo.getFile().exists()) {
            mDownloadInfo.getTempFile().renameTo(mDownloadInfo.getFile());
        }

        if (checkFileMD5()) {
            mDownloadInfo.setStatus(4);
            sendDownloadEvent();
        } else {
            // Deleting the bad final file makes the next start download again instead of reporting
            // status 4.
            mDownloadInfo.getFile().delete();
            // MD5 校验失败
            onDownloadFailed(4);
        }

    }

    private boolean checkFileMD5() {
        // An empty expected MD5 disables the check. Otherwise it must equal EncryptUtils.fileMd5
        // of the final file exactly, letter case included.
        return TextUtils.isEmpty(mDownloadInfo.getFileMD5()) || mDownloadInfo.getFileMD5()
            .equals(EncryptUtils.fileMd5(mDownloadInfo.getFile().getAbsolutePath()));
    }

    private void onDownloadFailed(int errCode) {
        // Deleting the temp file and zeroing the lengths means a retry starts from byte 0 instead
        // of resuming.
        mDownloadInfo.getTempFile().delete();
        mDownloadInfo.setErrCode(errCode);
        mDownloadInfo.setLength(0);
        mDownloadInfo.setDownloadedLength(0);
        mDownloadInfo.setStatus(3);
        sendDownloadEvent();
    }

    private void onDownloading(long downloadedLen) {
        // cancel may set status 5 from another thread between reads; this guard keeps a progress
        // update from overwriting it with 2.
        if (!isCanceled() && !isFinished() && !isError()) {
            mDownloadInfo.setStatus(2);
            mDownloadInfo.setDownloadedLength(mDownloadInfo.getDownloadedLength() + downloadedLen);
            sendDownloadEvent();
        }
    }

    private void onDownloadCancel() {
        mDownloadInfo.setStatus(5);
        sendDownloadEvent();
    }


    private void sendDownloadEvent() {
        if (mDownloadEvent != null) {
            mDownloadEvent.onChanged(this);
        }
    }

    /**
     * 获取临时文件
     */
    private File getDownloadFile() {
        // Bytes are written here and only renamed to getFile() on finish.
        return mDownloadInfo.getTempFile();
    }

    /**
     * 是否下载完成
     */
    public boolean isFinished() {
        return mDownloadInfo.isFinished();
    }

    // 已经下载的长度
    public long getDownloadedLength() {
        return mDownloadInfo.getDownloadedLength();
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Only changes the status; the read loop and onDownloading react to it.
        mDownloadInfo.setStatus(5);
    }

    /**
     * 是否取消下载
     */
    public boolean isCanceled() {
        return mDownloadInfo.isCanceled();
    }


    public boolean isError() {
        return mDownloadInfo.isError();
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }
}
