/*
 * Checks the home screen: its ad layout is hidden, and its three entries start nothing until
 * storage permissions are granted. Once they are granted, each entry starts its own screen, and
 * back finishes the activity.
 */
package com.garrilio.business.cardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startHidesAdsAndEachEntryOpensItsScreenOnlyWithPermission() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());

        // entries and screens line up by index: profiles, card list, saved work.
        int[] entries = {R.id.setprofilerel, R.id.makecustomerel, R.id.mycreationrel};
        for (int entry : entries) {
            home.findViewById(entry).performClick();
            // No start may be recorded while storage permissions are missing.
            assertNull(shadowOf(home).getNextStartedActivity());
        }

        // Granting read and write storage lets the same clicks go through.
        Screens.grantStorage();
        Class<?>[] screens = {ProfileListActivity.class, ListOfCardActivity.class, MyWorkActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
