/*
 * Checks that there is enough free space before a download.
 */
package com.ralsatec.http.download;

import java.io.File;

/**
 * @Description: 下载用的文件工具
 */
public class FileUtil {

    /**
     * Whether the storage that holds path has at least contentLength bytes free. The file itself
     * need not exist yet; its folder does.
     */
    public static boolean checkMemorySpace(String path, long contentLength) {
        // A bare file name has no parent, so a path such as "a.apk" always gives false.
        File dir = new File(path).getParentFile();
        return dir != null && dir.getUsableSpace() >= contentLength;
    }
}
