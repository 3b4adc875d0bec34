/*
 * Runs DomainHandle.loopServerList on a daemon thread with a request callback that always fails,
 * and expects the loop to end within twenty seconds and return false.
 */
package com.ralsatec.http;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server loop with route selection on (the global channel's), when no server answers. */
@RunWith(RobolectricTestRunner.class)
public class DomainHandleTest {

    @Test
    public void routeSelectionLoopGivesUpWhenTheRequestKeepsFailing() throws Exception {
        // Starts true, so the last assertion passes only once the loop itself has written false.
        boolean[] result = {true};
        Thread loop = new Thread(() -> result[0] = new DomainHandle().loopServerList((url, headers) -> false, true));
        loop.setDaemon(true);
        loop.start();
        loop.join(20000);
        assertFalse(loop.isAlive());
        assertFalse(result[0]);
    }
}
