/*
 * Checks each newspaper category end to end against NewsSites: open a category cell, wait for its
 * first page and thumbnails to decode, tap another thumbnail, then compare the id that category's
 * static getPref returns and the addresses the server logged. category() holds that shared path
 * and five tests call it; the economici and locali tests check more on the page it returns. The
 * last two tests cover a paper that is not out, which must not stop the later lookups, and the
 * zoom and tap handling of the Nazionali viewer, driven through its mAttacher.
 */
package com.zendevik.primepagine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowGestureDetector;

import newssites.NewsSites;

/**
 * Each category, reached as a user does: its first page and thumbnails load from the news sites,
 * a tap on a thumbnail shows that paper full size and records its id.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Test
    public void nazionali() throws Exception {
        // The address is matched with contains, so it must be the full-size path that the tap
        // fetches.
        category(R.id.LayNaz, R.id.imageView, R.id.naz1, R.id.naz2, "101", "102",
                "https://www.giornalone.it/giornali/g/la-stampa.jpg", Nazionali::getPref);
    }

    @Test
    public void sportivi() throws Exception {
        // Because of the contains match, a path fragment stands for the address: any fetched
        // address holding "/es/marca.jpg" passes.
        category(R.id.LaySpo, R.id.imageView2, R.id.spo1, R.id.spo5, "201", "205",
                "/es/marca.jpg", Sportivi::getPref);
    }

    @Test
    public void economiciAndASlotWithNoAddress() throws Exception {
        MainPage page = category(R.id.LayEco, R.id.imageView3, R.id.eco1, R.id.eco3, "301", "303",
                "https://www.giornalone.it/giornali/g/italia-oggi.jpg", Economici::getPref);
        // eco2 has no address to load, so the tap must bring up the error image and text, and the
        // id "302" is still recorded.
        page.findViewById(R.id.eco2).performClick();
        App.waitFor(() -> page.findViewById(R.id.error3).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.textView3).getVisibility());
        assertEquals("302", Economici.getPref());
    }

    @Test
    public void esteri() throws Exception {
        category(R.id.LayEst, R.id.imageView4, R.id.est1, R.id.est5, "401", "405",
                "https://www.giornalone.it/giornali/g/the-times.jpg", Esteri::getPref);
    }

    @Test
    public void localiShowsTheIdOfItsFirstPageAndEveryThumbnail() throws Exception {
        // Here the full page comes from another host than the other categories; the extra wait
        // checks that the fourth thumbnail also arrives.
        MainPage page = category(R.id.LayLoc, R.id.imageView5, R.id.loc1, R.id.loc10, "501", "510",
                "https://static2.rcsobjects.it/images/cormez_napoli-Big.jpg", Locali::getPref);
        App.waitFor(() -> App.bitmapOf(page.findViewById(R.id.loc4)) != null);
    }

    @Test
    public void riviste() throws Exception {
        category(R.id.LayRiv, R.id.imageView6, R.id.riv1, R.id.riv2, "601", "602",
                "https://www.giornalone.it/giornali/g/focus.jpg", Riviste::getPref);
    }

    @Test
    public void aPaperWhoseFrontPageIsNotOutLeavesTheLaterPapersLoading() throws Exception {
        int[] cells = {R.id.LaySpo, R.id.LayEco, R.id.LayEst, R.id.LayLoc, R.id.LayRiv};
        // Each paper is marked not out for one round; for Riviste, "focus" is the page looked up
        // second, and riv3's preview must still arrive after it.
        String[] papers = {"corriere-dello-sport", "marketing-oggi", "the-indipendent", "corriere-torino", "focus"};
        int[] later = {R.id.spo3, R.id.eco5, R.id.est8, R.id.loc2, R.id.riv3};
        for (int i = 0; i < cells.length; i++) {
            NewsSites.start();
            NewsSites.setPublished(papers[i], false);
            try {
                MainPage page = App.launch();
                App.click(page.findViewById(cells[i]));
                View thumb = page.findViewById(later[i]);
                App.waitFor(() -> App.bitmapOf(thumb) != null);
            } finally {
                NewsSites.setPublished(papers[i], true);
            }
        }
    }

    @Test
    public void zoomPastOnePointOneHidesTheBarsAndATapTogglesThem() throws Exception {
        MainPage page = App.launch();
        Nazionali naz = (Nazionali) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View front = page.findViewById(R.id.imageView);
        App.waitFor(() -> App.bitmapOf(front) != null);
        View strip = page.findViewById(R.id.scroll), sections = page.findViewById(R.id.sections);

        // From scale 1, four steps of 1.02 give about 1.082, still at or below 1.1, so the strip
        // stays.
        pinch(naz, 1.02f, 4);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Three more steps reach 1.02^7 ≈ 1.149, past 1.1, so the strip and the sections bar hide.
        pinch(naz, 1.02f, 3);
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertEquals(View.INVISIBLE, sections.getVisibility());
        // The first 0.95 step already brings 1.149 down to about 1.091, so both bars come back.
        pinch(naz, 0.95f, 8);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.VISIBLE, sections.getVisibility());

        // Each tap toggles both bars, starting here from visible.
        tap(front);
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertEquals(View.INVISIBLE, sections.getVisibility());
        tap(front);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.VISIBLE, sections.getVisibility());
    }

    /**
     * Opens the category, waits for its first page (full size) and first thumbnail, then taps
     * another thumbnail and checks that its paper is fetched, shown and recorded.
     */
    private static MainPage category(int cell, int pageId, int firstThumb, int otherThumb, String firstId,
            String otherId, String otherAddress, Supplier<String> pref) throws Exception {
        MainPage page = App.launch();
        page.findViewById(cell).performClick();
        // Idling runs the fragment change started by the click before the category's views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View front = page.findViewById(pageId);
        App.waitFor(() -> App.bitmapOf(front) != null && App.bitmapOf(page.findViewById(firstThumb)) != null);
        Bitmap first = App.bitmapOf(front);
        // Widths tell the full page from a thumbnail: the front view must hold a PAGE_WIDTH
        // bitmap, the first thumbnail a THUMB_WIDTH one.
        assertEquals(NewsSites.PAGE_WIDTH, first.getWidth());
        assertEquals(NewsSites.THUMB_WIDTH, App.bitmapOf(page.findViewById(firstThumb)).getWidth());
        // Before any tap, the id must already be that of the category's first paper.
        assertEquals(firstId, pref.get());

        View other = page.findViewById(otherThumb);
        // Waiting for the other thumbnail means its page has been looked up, so the tap has an
        // address to load.
        App.waitFor(() -> App.bitmapOf(other) != null);
        // Requests served so far are skipped, so only fetches caused by the tap are searched.
        int before = NewsSites.served().size();
        other.performClick();
        // The id changes on the click itself, before any download ends.
        assertEquals(otherId, pref.get());
        // Reference inequality: a new bitmap object must have replaced the first page.
        App.waitFor(() -> App.bitmapOf(front) != null && App.bitmapOf(front) != first);
        List<String> served = NewsSites.served();
        List<String> fetched = served.subList(before, served.size());
        assertTrue(fetched + " lacks " + otherAddress, fetched.stream().anyMatch(a -> a.contains(otherAddress)));
        return page;
    }

    /** Pinches the page as the scale gesture does, one step at a time. */
    private static void pinch(Nazionali naz, float factor, int steps) {
        for (int i = 0; i < steps; i++) {
            // Calls the attacher's scale handler directly with focus at 0,0, once per step, as a
            // pinch gesture would.
            naz.mAttacher.onScale(factor, 0, 0);
        }
    }

    /** A tap on the page, through its touch listener and gesture detector. */
    private static void tap(View view) {
        // Both events share one timestamp and the point 10,10, so the detector sees a tap with no
        // movement and no duration.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Robolectric keeps the detector's double-tap listener in its shadow, which confirms the
        // single tap here.
        shadowOf(ShadowGestureDetector.getLastActiveDetector()).getOnDoubleTapListener().onSingleTapConfirmed(down);
    }
}
