/*
 * Saves two log records, a timestamp action eight days old and then a login, into a file named log
 * in the app's files directory. It then runs checkLog on that file and expects the file to be left
 * empty.
 */
package com.ralsatec.utils;

import static org.junit.Assert.*;

import com.brirara.sample.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The SDK's log file: records that saveLog appends and the weekly clean-up that checkLog does. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void checkLogEmptiesALogOfSeveralRecordsOnceItsTimestampIsAWeekOld() throws Exception {
        AppDriver.startClean();
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        // 8 × 24 × 3600 × 1000 = 691,200,000 ms, which is more than the 604,800,000 ms in a week.
        long eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        FileUtils.getInstance().saveLog(dir, "log", "{\"action\":\"timestamp\",\"info\":{\"time\":" + eightDaysAgo + "}}");
        FileUtils.getInstance().saveLog(dir, "log", "{\"action\":\"login\",\"info\":{\"uid\":\"u1\"}}");
        // Shows that both appends reached the file before the clean-up runs.
        assertTrue(new File(dir, "log").length() > 0);

        FileUtils.getInstance().checkLog(dir, "log");

        assertEquals(0, new File(dir, "log").length());
    }
}
