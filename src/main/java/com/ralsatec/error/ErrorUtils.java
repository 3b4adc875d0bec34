/*
 * Turns a Throwable into its printed stack trace text, for logging and for reports.
 */
package com.ralsatec.error;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常信息工具
 */
public class ErrorUtils {
    private static final String TAG = "frameLib.error";

    /**
     * Logs the exception with its stack trace; nothing is reported.
     */
    public static void printExceptionInfo(Throwable e) {
        Log.e(TAG, getExceptionInfo(e));
    }

    /**
     * The exception's full stack trace, causes included, as the text that is reported.
     */
    public static String getExceptionInfo(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace writes the trace and every cause into the in-memory writer; the flush
        // makes sure all of it is in the text toString returns.
        e.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
