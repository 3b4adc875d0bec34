/*
 * Checks that a second init whose network answer is an error still builds agreement page URLs from
 * the answer an earlier successful init cached. The first start must both report success and leave
 * the cache file non-empty before the failing answer is queued, so the second init has only the
 * cache to draw on.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.ralsatec.http.HttpApi;
import com.ralsatec.utils.FileUtils;
import com.ralsatec.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Init from the answer that an earlier init cached, as the next start of the app does. */
@RunWith(RobolectricTestRunner.class)
public class InitCacheTest {

    /** Job 2: the cached init answer gives the agreement pages with the product query once. */
    @Test
    public void cachedInitAnswerGivesAgreementUrlsWithOneQuery() throws Exception {
        control("reset");
        DemoActivity2 demo = startApp(true);
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(waitFor(() -> message(demo).contains("初始化成功")
                && !FileUtils.getInstance().getInitCacheFileContent(app).isEmpty(), 5000));
        idle(500);
        control("next", "api", "init", "json", "{\"code\":7,\"msg\":\"closed\"}");
        HttpApi.getInstance().init(app, null);
        String url = Utils.getAgreementMsgJson(app).optString("priAgrUrl");
        // The URL must hold exactly one '?', so the product query is not appended a second time
        // onto a URL that already carries one.
        assertTrue(url, url.startsWith(BACKEND + "/page/privacy?productId=") && url.indexOf('?') == url.lastIndexOf('?'));
    }
}
