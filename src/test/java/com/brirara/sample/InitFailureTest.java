/*
 * Starts the app with every init answering error code 7 and expects the failure text with that
 * code and message and no success text; it has a class of its own because the init result lasts
 * for the process.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {

    /** Job 2, its other branch: an init answer with an error code reaches the init listener as a failure. */
    @Test
    public void initErrorAnswerReachesTheListenerAsFailure() throws Exception {
        initAnswers("{\"code\":7,\"msg\":\"closed\"}");
        DemoActivity2 demo = startApp(true);
        assertTrue(waitFor(() -> message(demo).contains("初始化失败 code:7,msg:closed"), 5000));
        assertFalse(message(demo).contains("初始化成功"));
    }
}
