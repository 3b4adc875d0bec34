/*
 * Checks that CommonUtils.showLoading builds its dialog on the activity passed to it, after an
 * earlier show and hide on another activity that is then destroyed. ShadowDialog hands back the
 * most recent dialog, and that dialog must be showing and owned by the second activity.
 */
package com.ralsatec.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.brirara.sample.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's loading dialog, which the splash and the browser show over their own activities. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void loadingShowsOverTheActivityThatAsksAfterTheFirstOneIsGone() throws Exception {
        AppDriver.ensureBackend();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        CommonUtils.showLoading(first.get());
        CommonUtils.hideLoading();
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();

        CommonUtils.showLoading(second);

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Context owner = loading.getContext();
        // A dialog's context can be a wrapper, such as a theme wrapper, around its activity, so
        // base contexts are followed until the activity itself appears.
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(second, owner);
    }
}
