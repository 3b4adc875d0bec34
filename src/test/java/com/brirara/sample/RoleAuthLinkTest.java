/*
 * Fires the role-auth deep link at DeepSActivity and checks which address opens once the user
 * confirms a cached role. follow encodes the address, waits for the role choice dialog, drains the
 * activity starts made so far, and confirms. It returns the data of the next VIEW start, or null
 * if none came within the wait. The adapter test checks that a shorter role list resets the
 * choice.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.deep.DeepSActivity;
import com.ralsatec.dialog.AuthLoginChooseDialog;
import com.ralsatec.dialog.adapter.AuthLoginTipAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/** The role-auth deep link: the link names an address, the user picks a cached role, the address opens with it. */
@RunWith(RobolectricTestRunner.class)
public class RoleAuthLinkTest {

    /**
     * Builds a role on server 100, the server the demo enters.
     */
    private static RoleInfo role(String id) {
        RoleInfo role = new RoleInfo();
        role.setRoleId(id);
        role.setServerId("100");
        return role;
    }

    /** Fires the link with ADDRESS Base64-encoded, confirms the first role it offers, returns what was opened. */
    private static String follow(String address) throws Exception {
        String base = Base64.encodeToString(address.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralsatec://cnmall?baseUrl=" + Uri.encode(base)));
        DeepSActivity deep = Robolectric.buildActivity(DeepSActivity.class, link).setup().get();
        assertTrue(waitFor(() -> dialog(AuthLoginChooseDialog.class) != null, 5000));
        // Empties the queue of started activities so that only starts made after the confirm are
        // read.
        while (shadowOf(deep).getNextStartedActivity() != null) {
            // the launcher start of the deep link page
        }
        click(find(dialog(AuthLoginChooseDialog.class), "hu_btn_confirm"));
        String[] opened = new String[1];
        waitFor(() -> {
            Intent next = shadowOf(deep).getNextStartedActivity();
            // Only a VIEW intent counts, and an address once found is kept through later polls.
            opened[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next.getDataString() : opened[0];
            return opened[0] != null;
        }, 3000);
        return opened[0];
    }

    @Test
    public void roleAuthLinkOpensOnlyAWebAddressWithTheChosenRole() throws Exception {
        control("reset");
        DemoActivity demo = startDemo();
        login(demo, "rita");
        assertTrue(loggedIn(demo)); // the demo enters its role 3333 on server 100, which the SDK caches
        // The web address opens with the chosen role's id and server appended as its query.
        assertEquals(BACKEND + "/page/mall?roleId=3333&serverId=100", follow(BACKEND + "/page/mall"));
        // A file address opens nothing, so follow returns null.
        assertNull(follow("file:///sdcard/mall.html"));
    }

    @Test
    public void shorterRoleListAfterALaterChoiceSelectsItsFirstRole() {
        AuthLoginTipAdapter adapter = new AuthLoginTipAdapter(Robolectric.buildActivity(DemoActivity.class).get());
        adapter.updateRoleInfos(Arrays.asList(role("1"), role("2"), role("3")));
        // Choosing index 2 of three roles and then supplying a single role leaves the index past
        // the list's end; the selection must fall back to role 4.
        adapter.choose(2);
        adapter.updateRoleInfos(Collections.singletonList(role("4")));
        assertEquals("4", adapter.getSelectedCacheInfo().getRoleId());
    }
}
