/*
 * Robolectric tests that pick menu and drawer items and read what they start through the activity
 * shadow's queue of started intents. The web item must open the site of the paper now shown in
 * each category. The Pro dialog must open the store by its market link or, when only the web link
 * resolves, by that link. The mail item must fill a feedback mail, and info must show the version.
 * web() and drawer() pick an item, and button() finds a dialog button by its text; PromptsTest
 * reuses button().
 */
package com.zendevik.primepagine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The options menu, the drawer and the Pro dialog that three of them open. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void webOpensTheSiteOfThePaperShown() throws Exception {
        MainPage page = App.launch();
        // The site follows the last paper picked in the category shown.
        App.click(page.findViewById(R.id.LaySpo));
        App.click(page.findViewById(R.id.spo5));
        assertEquals("http://www.marca.com", web(page));

        App.click(page.findViewById(R.id.LayEst));
        App.click(page.findViewById(R.id.est15));
        assertEquals("http://www.mirror.co.uk", web(page));

        App.click(page.findViewById(R.id.LayLoc));
        // Locali opens on a paper of its own, so web works here before any paper is picked.
        assertEquals("http://www.prealpina.it", web(page));
        App.click(page.findViewById(R.id.loc48));
        assertEquals("http://www.corriere.it", web(page));

        // An id that the mapping does not know is taken as the site itself.
        Locali.id = "www.example.it";
        assertEquals("http://www.example.it", web(page));
    }

    @Test
    public void proDialogFromMenuDrawerAndConsentBannerOpensTheStore() throws Exception {
        MainPage page = App.launch();
        // With this check on, starting an intent that nothing resolves throws, so a store activity
        // must be registered for the market link first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri market = Uri.parse("market://details?id=com.example.primepaginepro");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        // The resolver matches the action together with the data Uri, so only this exact market
        // link resolves.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);

        shadowOf(page).clickMenuItem(R.id.pro);
        App.click(button(R.string.get_prime_pagine_pro));
        assertEquals(market, shadowOf(page).getNextStartedActivity().getData());

        // Once the market link no longer resolves and only the web link does, the same button must
        // start the web link.
        shadowOf(page.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW, market), "com.example.store");
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.primepaginepro")), store);
        drawer(page, R.id.nav_remAds);
        App.click(button(R.string.get_prime_pagine_pro));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.primepaginepro",
                shadowOf(page).getNextStartedActivity().getDataString());

        // The Pro button of the consent banner opens the same dialog, and no_thanks closes it.
        App.click(page.findViewById(R.id.buttonPro));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        App.click(button(R.string.no_thanks));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerMailWritesToTheFeedbackAddressAndInfoShowsTheVersion() throws Exception {
        MainPage page = App.launch();
        drawer(page, R.id.nav_mail);
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The recipients must be exactly this one address, in an array of one.
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback Prime pagine", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        drawer(page, R.id.nav_info);
        // The info dialog must be the last one shown for getLatestDialog to find its text.
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.Info1);
        assertEquals("Versione dell'app: 8.0.1", version.getText().toString());
    }

    /**
     * Consumes the next started intent, so each call reads only the intent from its own click; if
     * nothing was started, the call on null throws.
     */
    private static String web(MainPage page) {
        shadowOf(page).clickMenuItem(R.id.web);
        Intent site = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        return site.getDataString();
    }

    /**
     * Flags 0 run the item's action as a tap would, and the idle then runs work it posted to the
     * main looper.
     */
    private static void drawer(MainPage page, int item) {
        NavigationView nav = page.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button of the dialog shown last that bears the given text. */
    static Button button(int text) {
        // The label is resolved through the dialog's own context, so it matches the text in its
        // locale.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String label = dialog.getContext().getString(text);
        return find((ViewGroup) dialog.getWindow().getDecorView(), label);
    }

    /**
     * Depth-first search of the view tree that returns the first button whose text equals the
     * label, or null when none does; PromptsTest relies on that null to show that a button is
     * absent.
     */
    private static Button find(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(label)) {
                return (Button) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, label) != null) {
                return find((ViewGroup) child, label);
            }
        }
        return null;
    }
}
