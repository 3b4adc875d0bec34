/*
 * Tests the update flow against the backend's update.apk. answer reads the file's MD5 digest once
 * and makes every init answer offer an update with that digest, so startApp shows the update
 * dialog. download taps through the dialog and the mobile-data tip. The tests then check the
 * install intent, a digest mismatch, the clearing of update files not newer than the install, and
 * a download resumed from a part file.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.ralsatec.dialog.TipsDialog;
import com.ralsatec.dialog.UpdateDialog;
import com.ralsatec.http.download.DBCache;
import com.ralsatec.utils.EncryptUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static final String APK = BACKEND + "/files/update.apk";
    /**
     * Set once in answer, then used both in the init answer and in the resumed-download test.
     */
    private static String md5;

    @BeforeClass
    public static void answer() throws Exception {
        ensureBackend();
        // The ".md5" resource holds the file's digest; trim drops any trailing newline.
        try (InputStream in = new URL(APK + ".md5").openStream()) {
            md5 = new String(in.readAllBytes()).trim();
            initAnswers("{\"update\":{\"type\":0,\"msg\":\"Version 2\",\"url\":\"" + APK + "\",\"md5\":\"" + md5 + "\"}}");
        }
    }

    /** Taps download and confirms the mobile-data tip (Robolectric's network is not Wi-Fi). */
    private View download(UpdateDialog update) throws Exception {
        View root = update.getWindow().getDecorView();
        click(byText(root, "立即下载"));
        // The tip's confirm button has the same text as the update dialog's button.
        click(byText(dialog(TipsDialog.class).getWindow().getDecorView(), "立即下载"));
        return root;
    }

    @Test
    public void initUpdateDownloadsChecksMd5AndOffersTheInstall() throws Exception {
        startApp(true);
        assertTrue(waitFor(() -> dialog(UpdateDialog.class) != null, 5000));
        View root = download(dialog(UpdateDialog.class));
        // The dialog shows the msg from the init answer.
        assertNotNull(byText(root, "Version 2"));
        assertTrue(waitFor(() -> byText(root, "点击安装") != null, 10000));
        click(byText(root, "点击安装"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install points at a content URI from the app's file provider. The read-permission
        // flag lets the installer open that URI.
        assertEquals("com.brirara.sample.ralsatec.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aDownloadWithAnotherMd5FailsAndOffersTheDownloadAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A digest that cannot match the file. "?v=3" gives this download its own URL, and the
        // part file's name comes from the URL.
        UpdateDialog.showUpdateDialog(activity, 1, "Version 3", APK + "?v=3", "0123456789abcdef0123456789abcdef", false);
        View root = download(dialog(UpdateDialog.class));
        // On a mismatch the SDK shows the failure toast, and the dialog offers download again.
        assertTrue(waitFor(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNotNull(byText(root, "立即下载"));
        // No install intent may follow a failed check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void updateFilesNotNewerThanTheInstalledAppAreCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File stale = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ultra/Update1.apk");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).lastUpdateTime;
        // Set to exactly the install time, so this file is not newer than the app. The file
        // created after it keeps a later time and must survive.
        stale.setLastModified(installed);
        File fresh = new File(stale.getParentFile(), "Update2.apk");
        assertTrue(fresh.createNewFile());
        DBCache.clearCache(app);
        // The stale file is removed asynchronously, hence the wait.
        assertTrue(waitFor(() -> !stale.exists(), 5000));
        assertTrue(fresh.exists());
    }

    /** A download resumed from its part file, which the server answers with the whole file again (200). */
    @Test
    public void aResumedDownloadAnsweredWithTheWholeFileStartsAgainFromItsStart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = APK + "?v=4";
        // The part file is named "Update" plus the MD5 of the URL, in the same ultra folder where
        // the download resumes.
        File part = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ultra/Update" + EncryptUtils.md5(url));
        part.getParentFile().mkdirs();
        // These bytes are not the start of the apk. If the SDK kept them and appended the full 200
        // answer, the digest check would fail, so reaching install shows the download started
        // again from the beginning.
        Files.write(part.toPath(), "stand-in".getBytes());
        UpdateDialog.showUpdateDialog(activity, 1, "Version 4", url, md5, false);
        View root = download(dialog(UpdateDialog.class));
        assertTrue(waitFor(() -> byText(root, "点击安装") != null, 10000));
    }
}
