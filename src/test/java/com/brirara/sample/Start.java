/*
 * Manual entry points that print the screen and check nothing. start launches the app through
 * AppDriver and prints the activity it reaches. demo launches the app, then builds DemoActivity
 * and prints it once its message mentions init. show prints the activity's message text and, when
 * a dialog is showing, that dialog's text.
 */
package com.brirara.sample;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: `mvn -B -q test -Dtest=Start#start` launches the launcher activity on SdkApplication,
 * lets the splash run its course (agreement, init), follows it to DemoActivity2 and prints what the screen shows;
 * `-Dtest=Start#demo` then opens DemoActivity, as `adb shell am start -n com.brirara.sample/.DemoActivity` would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        show(AppDriver.startApp(true));
    }

    @Test
    public void demo() throws Exception {
        AppDriver.startApp(true);
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // The result of waitFor is ignored: after at most 10 s, show prints whatever the screen
        // holds.
        AppDriver.waitFor(() -> AppDriver.message(demo).contains("初始化"), 10000);
        show(demo);
    }

    private static void show(Activity demo) {
        System.out.println("=== " + demo.getClass().getSimpleName() + " ===");
        System.out.println(AppDriver.message(demo));
        Dialog dialog = AppDriver.shownDialog();
        // When no dialog is showing, only the activity's message is printed.
        if (dialog != null) {
            System.out.println("=== dialog " + dialog.getClass().getSimpleName() + " ===\n" + AppDriver.text(dialog.getWindow().getDecorView()));
        }
    }
}
