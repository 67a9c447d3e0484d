/*
 * Drives MainPage through Robolectric to check when the banner and interstitials appear and when
 * the consent layout shows. The ad tests tell a first-day install from an older one only by the
 * "date_firstlaunch" value they write into the "apprater" preferences, and they count
 * interstitials by the "The ad was shown." lines logged under "TAG". The consent tests write the
 * "IABTCF_PurposeConsents" string into the default preferences and read back the last "GDPR" line
 * logged under "ContentValues". Each test builds its activity through App, which starts NewsSites
 * first.
 */
package com.zendevik.primepagine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Banner, interstitials and the consent that they wait for. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * The four category cells clicked, in this order, to count interstitials; each click counts as
     * one switch.
     */
    private static final int[] CELLS = {R.id.LaySpo, R.id.LayEco, R.id.LayEst, R.id.LayLoc};

    @Test
    public void firstDayHasNoBannerAndAnInterstitialEveryThirdSwitch() throws Exception {
        // Nothing writes "date_firstlaunch" here, so this launch is expected to count as the first
        // day.
        ActivityController<MainPage> controller = App.start();
        MainPage page = controller.get();
        assertEquals(View.GONE, page.findViewById(R.id.adView).getVisibility());
        // The banner must stay gone after a turn to landscape, not only on the first layout.
        Configuration config = new Configuration(page.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        assertEquals(View.GONE, page.findViewById(R.id.adView).getVisibility());
        // Of the four switches, two must log a shown ad.
        assertEquals(2, interstitialsOverFourSwitches(page));
    }

    @Test
    public void afterTheFirstDayTheBannerShowsAndEverySwitchHasAnInterstitial() throws Exception {
        // The first launch is dated two days back, now minus 172,800,000 ms, which puts the app
        // past its first day.
        apprater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * DAY).commit();
        ActivityController<MainPage> controller = App.start();
        MainPage page = controller.get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.adView).getVisibility());
        assertEquals(4, interstitialsOverFourSwitches(page));

        for (int orientation : new int[]{Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            Configuration config = new Configuration(page.getResources().getConfiguration());
            config.orientation = orientation;
            controller.configurationChange(config);
            // The controller must still hold the same activity, so the turn is handled without
            // recreating it.
            assertEquals(page, controller.get());
            ViewGroup relLay = page.findViewById(R.id.relativelayout);
            int banners = 0;
            // Counts the direct children that carry the banner's id; exactly one must exist, so a
            // turn must not add a second banner.
            for (int i = 0; i < relLay.getChildCount(); i++) {
                banners += relLay.getChildAt(i).getId() == R.id.adView ? 1 : 0;
            }
            assertEquals(1, banners);
            assertTrue(page.findViewById(R.id.adView) instanceof AdView);
            assertEquals(View.VISIBLE, page.findViewById(R.id.adView).getVisibility());
        }
    }

    @Test
    public void consentBannerShowsUntilAllElevenPurposesAreGiven() throws Exception {
        // With no consent string stored the layout stays gone; ten purposes ("1" ten times) bring
        // it up, and only eleven hide it again.
        assertEquals(View.GONE, App.launch().findViewById(R.id.gdprLayout).getVisibility());
        consents().edit().putString("IABTCF_PurposeConsents", "1111111111").commit();
        assertEquals(View.VISIBLE, App.launch().findViewById(R.id.gdprLayout).getVisibility());
        consents().edit().putString("IABTCF_PurposeConsents", "11111111111").commit();
        assertEquals(View.GONE, App.launch().findViewById(R.id.gdprLayout).getVisibility());
    }

    @Test
    public void consentIsResetOnceForANewConsentVersionAndAgainByTheFreeButton() throws Exception {
        // The opt-out of the rating prompt must not keep the new version from being stored.
        apprater().edit().putInt("gdprConsentVersion", 1).putBoolean("dontshowagain", true).commit();
        // Starting from stored version 1, one launch must log "GDPR: 0", meaning consent was
        // reset, and must store version 2.
        App.launch();
        assertEquals("GDPR: 0", lastConsentStatus());
        assertEquals(2, apprater().getInt("gdprConsentVersion", 0));

        // A second launch, now at version 2, must not reset consent again.
        MainPage page = App.launch();
        assertTrue(!lastConsentStatus().equals("GDPR: 0"));

        // With the purpose consents set to "0", the free button must reset consent once more.
        consents().edit().putString("IABTCF_PurposeConsents", "0").commit();
        App.click(page.findViewById(R.id.buttonFree));
        assertEquals("GDPR: 0", lastConsentStatus());
    }

    /** Switches through four categories, each once an ad has had time to load. */
    private static int interstitialsOverFourSwitches(MainPage page) {
        // The log count is taken first, so only lines logged during these four switches are
        // counted.
        int before = ShadowLog.getLogsForTag("TAG").size();
        for (int cell : CELLS) {
            // Two seconds of looper time before each click give an ad time to load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            App.click(page.findViewById(cell));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TAG");
        return (int) logs.subList(before, logs.size()).stream().filter(l -> l.msg.equals("The ad was shown.")).count();
    }

    private static String lastConsentStatus() {
        // Keeps the messages under "ContentValues" that start with "GDPR" and returns the last;
        // with none, get(-1) throws IndexOutOfBoundsException and the test fails.
        List<String> status = ShadowLog.getLogsForTag("ContentValues").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("GDPR")).collect(Collectors.toList());
        return status.get(status.size() - 1);
    }

    private static SharedPreferences apprater() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    private static SharedPreferences consents() {
        // The IAB TCF keys, such as "IABTCF_PurposeConsents", are kept in the default shared
        // preferences.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
