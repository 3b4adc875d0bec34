package com.brirara.sample;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: `mvn -B -q test -Dtest=Start` launches the launcher activity on SdkApplication,
 * lets the splash run its course (agreement, init), follows it to DemoActivity2 and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        DemoActivity2 demo = AppDriver.startApp(true);
        System.out.println("=== " + demo.getClass().getSimpleName() + " ===");
        System.out.println(AppDriver.message(demo));
        Dialog dialog = AppDriver.shownDialog();
        if (dialog != null) {
            System.out.println("=== dialog " + dialog.getClass().getSimpleName() + " ===\n" + AppDriver.text(dialog.getWindow().getDecorView()));
        }
    }
}
