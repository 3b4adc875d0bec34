/*
 * Starts the app with init answers whose HTTP status is 202 and expects the listener's failure
 * text to carry 202 as its code, with no success text.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK keeps its init result for the process, so each init failure case has its own class. */
@RunWith(RobolectricTestRunner.class)
public class InitHttpStatusTest {

    /** Job 2, its other branch: an init answer that is not HTTP 200 reaches the init listener as a failure. */
    @Test
    public void initAnswerThatIsNotHttp200ReachesTheListenerAsFailure() throws Exception {
        initAnswers("{\"httpStatus\":202}");
        DemoActivity2 demo = startApp(true);
        // The trailing comma after 202 matches only the code part, so the check holds whatever
        // message text follows it.
        assertTrue(waitFor(() -> message(demo).contains("初始化失败 code:202,"), 5000));
        assertFalse(message(demo).contains("初始化成功"));
    }
}
