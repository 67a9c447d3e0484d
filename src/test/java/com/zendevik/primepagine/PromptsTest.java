/*
 * Robolectric tests for what a launch shows, set up by seeding the apprater preferences before
 * App.launch: launch_count, date_firstlaunch and dontshowagain. The tests assume each launch adds
 * one to launch_count, so a count seeded at n makes the next launch launch n + 1. The rating
 * prompt's two views, txtOne and txtTwo, sit in the activity's own layout, so findViewById on the
 * page finds them while the prompt is shown. The dialog buttons are found through MenuTest.button.
 */
package com.zendevik.primepagine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What app_launched shows by launch count and age: intro, donate and Pro dialogs, rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    /**
     * One day in milliseconds, 86,400,000, used to backdate the first launch.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void firstLaunchShowsTheIntroUntilATap() throws Exception {
        MainPage page = App.launch();
        View intro = page.findViewById(R.id.intro);
        assertEquals(View.VISIBLE, intro.getVisibility());
        App.click(intro);
        assertEquals(View.GONE, intro.getVisibility());

        // A later launch in the same test no longer shows the intro.
        assertEquals(View.GONE, App.launch().findViewById(R.id.intro).getVisibility());
    }

    @Test
    public void launch49OffersToDonateAndLaunch99OffersPro() throws Exception {
        // Launches are counted on, also once the rating prompt has been turned down.
        prefs().edit().putLong("launch_count", 47).putBoolean("dontshowagain", true).commit();
        App.launch();
        // Counted from 47, the first launch is the 48th and this one the 49th, whose dialog offers
        // to donate.
        MainPage page = App.launch();
        App.click(MenuTest.button(R.string.donate_me));
        assertEquals("https://donate.example/", shadowOf(page).getNextStartedActivity().getDataString());

        prefs().edit().putLong("launch_count", 98).commit();
        // 98 plus this launch makes 99, so the last dialog is the Pro offer and holds no donate
        // button.
        App.launch();
        assertNotNull(MenuTest.button(R.string.get_prime_pagine_pro));
        assertNull(MenuTest.button(R.string.donate_me));
    }

    @Test
    public void ratingPromptNeedsThreeLaunchesAndThreeDaysAndNotNeverAgain() throws Exception {
        prefs().edit().putLong("launch_count", 1).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        // Count 1 becomes 2: four days have passed, but two launches are too few.
        assertNull(App.launch().findViewById(R.id.txtOne));
        // Now the count is 3, so the prompt is shown.
        assertNotNull(App.launch().findViewById(R.id.txtOne));

        prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * DAY).commit();
        // The count is now 4, but only two days have passed, so no prompt.
        assertNull(App.launch().findViewById(R.id.txtOne));

        prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY)
                .putBoolean("dontshowagain", true).commit();
        assertNull(App.launch().findViewById(R.id.txtOne));
    }

    @Test
    public void ratingYesLeadsToTheRateDialog() throws Exception {
        prefs().edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        // txtOne opens the rate dialog, with its three choices: later, no thanks and rate.
        App.click(App.launch().findViewById(R.id.txtOne));
        App.click(MenuTest.button(R.string.remind_me_later));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Remind later only closes the dialog and leaves the flag off, so a later launch asks
        // again.
        assertFalse(prefs().getBoolean("dontshowagain", false));

        App.click(App.launch().findViewById(R.id.txtOne));
        App.click(MenuTest.button(R.string.no_thanks));
        assertTrue(prefs().getBoolean("dontshowagain", false));

        // Clears the flag so the next launch asks once more.
        prefs().edit().putBoolean("dontshowagain", false).commit();
        MainPage page = App.launch();
        App.click(page.findViewById(R.id.txtOne));
        App.click(MenuTest.button(R.string.rate_prime_pagine));
        assertEquals("market://details?id=com.example.primepagine", shadowOf(page).getNextStartedActivity().getDataString());
        // Rating also sets the flag, so the prompt is not shown again.
        assertTrue(prefs().getBoolean("dontshowagain", false));
    }

    @Test
    public void ratingNoMeansNeverAgainAndOffersToWrite() throws Exception {
        prefs().edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        MainPage page = App.launch();
        App.click(page.findViewById(R.id.txtTwo));
        // txtTwo sets the flag at once, before any button of the following dialog is touched.
        assertTrue(prefs().getBoolean("dontshowagain", false));
        App.click(MenuTest.button(R.string.send_mail));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the file name must match the one the app writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }
}
