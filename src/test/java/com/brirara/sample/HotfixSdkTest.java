/*
 * Checks HotfixSdk against the backend. Plugin info must come from a queued backend answer, and
 * the request must carry the given params. A download whose md5 matches must report start,
 * progress and success, while one with a wrong md5 must report failure code 4. startApp(true)
 * leaves the SDK initialised, and events records the listener calls in order.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import com.ralsatec.HotfixSdk;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IDownloadListener;
import com.ralsatec.utils.EncryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HotfixSdkTest {

    private DemoActivity2 demo;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        control("reset");
        demo = startApp(true);
    }

    @Test
    public void pluginInfoComesFromTheBackend() throws Exception {
        // Queues this answer for the next getPluginInfo request only.
        control("next", "api", "getPluginInfo", "json", "{\"plugins\":\"patch_7\"}");
        HashMap<String, Object> params = new HashMap<>();
        // The int 7 is sent as the string "7", as the check on the recorded request below shows.
        params.put("pv", 7);
        HotfixSdk.getInstance().getPluginInfo(demo, params, new ICommonListener() {
            public void onSuccess(int code, String msg) { events.add("ok " + code + " " + msg); }
            public void onFailed(int code, String msg) { events.add("failed " + code + " " + msg); }
        });
        assertTrue(waitFor(() -> !events.isEmpty(), 10000));
        // Passing the event as the assertion message shows what arrived when the check fails.
        assertTrue(events.get(0), events.get(0).startsWith("ok 0 ") && events.get(0).contains("patch_7"));
        assertTrue(control("last", "api", "getPluginInfo").contains("\"pv\":\"7\""));
    }

    @Test
    public void downloadReachesTheListenerAndItsMd5IsChecked() throws Exception {
        String url = BACKEND + "/files/update.apk";
        String md5;
        // The expected md5 is read from the .md5 file that the backend serves next to the
        // download.
        try (InputStream in = new URL(url + ".md5").openStream()) {
            md5 = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        HotfixSdk.getInstance().registerDownloadListener(new IDownloadListener() {
            public void onStart(String u) { events.add("start " + u); }
            public void onDownloading(String u, long done, long length) { events.add("progress " + done + "/" + length); }
            // Records the md5 of the saved file, so the last check compares it with the expected
            // value.
            public void onDownloadSuccess(String u, String path) { events.add("success " + EncryptUtils.fileMd5(path)); }
            public void onDownloadFailed(String u, int errCode) { events.add("failed " + u + " " + errCode); }
            public void onDownloadCancel(String u) { events.add("cancel " + u); }
        });
        HotfixSdk.getInstance().startTask(demo, url, md5);
        assertTrue(waitFor(() -> events.stream().anyMatch(e -> e.startsWith("success")), 10000));
        assertEquals("start " + url, events.get(0));
        // The whole 1536-byte file must be reported as done, with done equal to length.
        assertTrue(events.contains("progress 1536/1536"));
        assertEquals("success " + md5, events.get(events.size() - 1));

        // The same file under another address with a wrong md5 is refused (errCode 4).
        HotfixSdk.getInstance().startTask(demo, url + "?v=2", "0123");
        assertTrue(waitFor(() -> events.stream().anyMatch(e -> e.startsWith("failed")), 10000));
        // The events from the first download stay in the list, so only the newest event must be
        // this failure with the new address and code 4.
        assertEquals("failed " + url + "?v=2 4", events.get(events.size() - 1));
    }
}
