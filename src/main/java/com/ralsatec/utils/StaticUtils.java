/*
 * Holds static boolean flags, false at process start, that code across the SDK sets and clears to
 * coordinate what it shows, such as the identity tip in Utils.
 */
package com.ralsatec.utils;

/**
 * Process-wide flags shared by the HTTP callbacks and the dialogs.
 */
public class StaticUtils {
    public static boolean hasShownRestDurationDialog = false;
    public static boolean sIsDeleteAccount = false;
    public static boolean sIsIdentifyDialogShowing = false;
    public static boolean sIsKickSuccess = false;
    public static boolean sIsPromptAlreadyShow = false;
}
