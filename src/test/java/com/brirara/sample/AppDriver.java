/*
 * Shared test driver. It starts a backend process on a loopback port, calls that backend's /test/
 * control endpoints, and drives the app by running the main looper in 100 ms slices while polling
 * a condition. startApp, startClean and startDemo follow the splash to the demo screens, and the
 * remaining helpers find dialogs, views and text on screen. All state is static: at most one
 * backend process per JVM, plus Robolectric's record of shown dialogs.
 */
package com.brirara.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.dialog.TipsDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a phone would, with the backend stand-in (stubs/backend) on loopback:
 * starts the stand-in when it is not running, lets the main looper and the SDK's threads run, and reads the screen.
 */
public class AppDriver {

    /**
     * The port here must match the one isUp() connects to.
     */
    public static final String BACKEND = "http://127.0.0.1:18723";

    /**
     * Set only when this JVM launched the backend; it stays null if one was already listening.
     */
    private static Process backend;

    /**
     * Synchronized so that two callers can't both launch a process. The poll below waits up to 300
     * × 100 ms = 30 s and returns quietly even if the port never opens.
     */
    public static synchronized void ensureBackend() throws Exception {
        if (isUp()) {
            return;
        }
        // Runs the Java source file directly, with its output and errors going to
        // target/backend.log.
        backend = new ProcessBuilder("java", "stubs/backend/Backend.java")
                .redirectErrorStream(true).redirectOutput(new java.io.File("target/backend.log")).start();
        // Kills the child process when the JVM exits, so no process outlives the test run.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> backend.destroy()));
        for (int i = 0; i < 300 && !isUp(); i++) {
            Thread.sleep(100);
        }
    }

    /** Stops the stand-in this JVM started, so that the SDK can't reach its backend; ensureBackend() starts it again. */
    public static void stopBackend() throws Exception {
        ensureBackend();
        // waitFor blocks until the process has ended, so the port is closed before the caller
        // continues.
        backend.destroy();
        backend.waitFor();
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step with System.exit caught: the status it was called with, or null if the step did not exit. */
    public static Integer exitStatus(Step step) throws Exception {
        // A one-element array, so the anonymous class can write the status.
        Integer[] status = {null};
        // checkPermission allows everything, so exits are the only thing intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing here stops the exit. The catch below swallows the exception and the
                // recorded status is returned.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            step.run();
        } catch (SecurityException e) {
            // thrown in place of System.exit
        } finally {
            // Runs even when the step throws something else, so no later code is left under this
            // manager.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /**
     * A TCP connection that succeeds counts as up; the socket is closed at once.
     */
    private static boolean isUp() {
        try (Socket ignored = new Socket("127.0.0.1", 18723)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Calls one of the stand-in's test-only control endpoints, e.g. control("mark", "cName", "x"). */
    public static String control(String cmd, String... kv) throws Exception {
        ensureBackend();
        StringBuilder q = new StringBuilder();
        // kv must alternate key and value, and only values are URL-encoded. For example,
        // control("mark", "cName", "x") posts to BACKEND + "/test/mark?cName=x".
        for (int i = 0; i < kv.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(BACKEND + "/test/" + cmd + q).openConnection();
        c.setRequestMethod("POST");
        // getInputStream throws an IOException on an HTTP error status, so a failed command
        // surfaces as an exception.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Resets the stand-in and puts json over its next init answers. Call it in @BeforeClass: the app's own start
     * (Application.onCreate) sends init before a test method runs, and the splash may send another.
     */
    public static void initAnswers(String json) throws Exception {
        control("reset");
        // Six copies are queued so that each init sent (app start, splash, any later one) gets the
        // same answer.
        for (int i = 0; i < 6; i++) {
            control("next", "api", "init", "json", json);
        }
    }

    /** Runs the main looper (and its clock) while the SDK's threads work, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline uses wall-clock time. Each pass advances Robolectric's looper clock by 100
        // ms, then sleeps 20 ms of real time so the SDK's own threads can run. The condition is
        // checked only after idling, so even a condition that is already true costs one slice.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void idle(long millis) throws InterruptedException {
        // The condition is never true, so the looper simply runs for the whole time.
        waitFor(() -> false, millis);
    }

    /** Launches the splash and follows it to DemoActivity2, as the launcher would. */
    public static DemoActivity2 startApp(boolean agree) throws Exception {
        ensureBackend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash either finishes by itself or shows a dialog, such as the agreement that is
        // handled next.
        waitFor(() -> splash.isFinishing() || shownDialog() != null, 15000);
        if (agree && shownDialog() != null) {
            click(shownDialog().findViewById(splash.getResources().getIdentifier("hu_btn_agree", "id", splash.getPackageName())));
            waitFor(splash::isFinishing, 15000);
        }
        // The intent the splash started is reused to build DemoActivity2, so whatever it carries
        // reaches the demo.
        Intent next = shadowOf(splash).getNextStartedActivity();
        DemoActivity2 demo = Robolectric.buildActivity(DemoActivity2.class, next).setup().get();
        idle(300);
        return demo;
    }

    /** Starts the app as startApp does, with no dialog left over. */
    public static DemoActivity2 startClean() throws Exception {
        DemoActivity2 demo = startApp(true);
        closeDialogs();
        return demo;
    }

    public static void closeDialogs() {
        // The loop stops once the latest dialog is no longer showing.
        while (shownDialog() != null) {
            shownDialog().dismiss();
        }
    }

    /** Starts the app as startApp does, then opens DemoActivity on the initialised SDK, with no dialog left over. */
    public static DemoActivity startDemo() throws Exception {
        startApp(true);
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        idle(300);
        closeDialogs();
        return demo;
    }

    /** Logs in through the sample channel's login dialog as the account NAME. */
    public static void login(Activity activity, String name) throws Exception {
        Thread.sleep(1100); // the SDK refuses a second login click within a second
        click(activity.findViewById(R.id.btn_login));
        waitFor(() -> dialog(SimpleLoginDialog.class) != null, 5000);
        Dialog login = dialog(SimpleLoginDialog.class);
        ((EditText) find(login, "et_hu_dialog_sample_login_account")).setText(name);
        // click() idles 200 ms afterwards, so the login request has started when this returns.
        click(find(login, "hu_dialog_sample_login"));
    }

    /** Whether the game's login listener reports success within 10 s. */
    public static boolean loggedIn(Activity activity) throws InterruptedException {
        return waitFor(() -> message(activity).contains("登录成功"), 10000);
    }

    /** Whether the splash ends and starts DemoActivity2, as its onSplashStop does. */
    public static boolean wentOnToDemo(SplashActivity splash) throws InterruptedException {
        waitFor(splash::isFinishing, 15000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Compares the class name of the component the splash started.
        return next != null && DemoActivity2.class.getName().equals(next.getComponent().getClassName());
    }

    public static Dialog shownDialog() {
        // Looks only at the most recently created dialog; the result is null once that one is
        // dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The latest shown dialog of that class that is still showing, or null. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog to the oldest, so the most recent match wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** A view of the app's resources looked up by name, as the SDK looks them up. */
    public static View find(Dialog dialog, String name) {
        // IDs are looked up in the com.brirara.sample package, whichever dialog context is used.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", "com.brirara.sample"));
    }

    public static void click(View v) throws InterruptedException {
        v.performClick();
        // The 200 ms of idling lets the handlers posted by the click run before the caller checks
        // anything.
        idle(200);
    }

    public static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.edt_msg)).getText().toString();
    }

    /** The view tree of the SDK's tip dialog once one shows (within 10 s), or null. */
    public static View tip() throws InterruptedException {
        return waitFor(() -> shownDialog() instanceof TipsDialog, 10000) ? shownDialog().getWindow().getDecorView() : null;
    }

    /** The first shown view whose text contains S (or the button around it), or null. */
    public static View byText(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) {
            View b = v;
            // Climbs to the nearest ancestor that has a click listener. If there is none, the text
            // view itself is returned. The search is depth-first in child order and skips
            // invisible subtrees.
            while (!b.hasOnClickListeners() && b.getParent() instanceof View) {
                b = (View) b.getParent();
            }
            return b.hasOnClickListeners() ? b : v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), s);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** All the text that a view tree shows. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        // Invisible text views are skipped, but the children of an invisible ViewGroup are still
        // read. Each text is followed by a newline.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
