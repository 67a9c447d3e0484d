/*
 * Robolectric tests for MainPage: the category strip that swaps the fragment, toolbar title and
 * colours, a recreation that starts over on Nazionali, a tap on the current category that changes
 * nothing, and a back press that closes the drawer before leaving. Each test reads the shown
 * fragment through current(), which looks in the fragment container.
 */
package com.zendevik.primepagine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void startsOnNationalAndSwitchesCategories() throws Exception {
        MainPage page = App.launch();
        assertTrue(current(page) instanceof Nazionali);
        assertEquals("Nazionali", page.toolbar.getTitle().toString());

        // These five arrays run in parallel, so index i in each names the same category, and the
        // visiting order ends on Nazionali, the start category.
        int[] cells = {R.id.LaySpo, R.id.imageEco, R.id.textEst, R.id.LayLoc, R.id.LayRiv, R.id.LayNaz};
        int[] labels = {R.id.textSpo, R.id.textEco, R.id.textEst, R.id.textLoc, R.id.textRiv, R.id.textNaz};
        int[] colours = {R.color.sportivi, R.color.economici, R.color.esteri, R.color.locali, R.color.riviste, R.color.nazionali};
        Class<?>[] fragments = {Sportivi.class, Economici.class, Esteri.class, Locali.class, Riviste.class, Nazionali.class};
        String[] titles = {"Sportivi", "Economici", "Esteri", "Locali", "Riviste", "Nazionali"};
        for (int i = 0; i < cells.length; i++) {
            App.click(page.findViewById(cells[i]));
            assertEquals(titles[i], page.toolbar.getTitle().toString());
            assertTrue(fragments[i].isInstance(current(page)));
            // The strip's background must be a ColorDrawable, or the cast throws before the colour
            // is compared.
            assertEquals(page.getColor(colours[i]), ((ColorDrawable) page.findViewById(R.id.sections).getBackground()).getColor());
            assertEquals(0xFFFFFFFF, ((TextView) page.findViewById(labels[i])).getCurrentTextColor());
            // The label of the category shown before this click must turn black again; for i = 0
            // this is (0 + 6 - 1) % 6 = 5, textNaz, since Nazionali is shown at start.
            int left = labels[(i + cells.length - 1) % cells.length];
            assertEquals(0xFF000000, ((TextView) page.findViewById(left)).getCurrentTextColor());
        }
    }

    @Test
    public void afterARecreationTheCategoriesStillSwitch() throws Exception {
        ActivityController<MainPage> controller = App.start();
        App.click(controller.get().findViewById(R.id.LaySpo));
        controller.recreate();
        // Runs the work the recreated activity posted to the main looper, so its fragment is in
        // place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        MainPage page = controller.get();
        // The Sportivi chosen before the recreation is not kept: the new instance shows Nazionali
        // again.
        assertTrue(current(page) instanceof Nazionali);
        App.click(page.findViewById(R.id.LayEco));
        assertTrue(current(page) instanceof Economici);
        assertEquals("Economici", page.toolbar.getTitle().toString());
        App.click(page.findViewById(R.id.LayNaz));
        assertTrue(current(page) instanceof Nazionali);
    }

    @Test
    public void aTapOnTheCurrentCategoryChangesNothing() throws Exception {
        MainPage page = App.launch();
        // Waits for the first page image, so the identity check below compares a real bitmap and
        // not two nulls.
        App.waitFor(() -> App.bitmapOf(page.findViewById(R.id.imageView)) != null);
        Fragment shown = current(page);
        Bitmap front = App.bitmapOf(page.findViewById(R.id.imageView));
        App.click(page.findViewById(R.id.LayNaz));
        // assertSame checks identity, so the fragment must not have been replaced, nor the image
        // reloaded, nor schermata moved from 1, its value while Nazionali is shown.
        assertSame(shown, current(page));
        assertSame(front, App.bitmapOf(page.findViewById(R.id.imageView)));
        assertEquals(1, page.schermata);
    }

    @Test
    public void backClosesTheDrawerBeforeLeavingAndLeavingDeletesTheCache() throws Exception {
        ActivityController<MainPage> controller = App.start();
        MainPage page = controller.get();
        File cached = new File(page.getCacheDir(), "pagine/prima.jpg");
        // mkdirs returns false when the folder already exists, so this fails unless the cache
        // folder starts out absent.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());

        // Stands for the system's leaving, which Robolectric does not carry out.
        AtomicInteger left = new AtomicInteger();
        // Counts any back press that gets past MainPage's own handling; the first press must leave
        // it at 0, so it must stop at closing the drawer.
        page.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                left.incrementAndGet();
            }
        });
        DrawerLayout drawer = page.findViewById(R.id.drawer_layout);
        // false opens the drawer with no animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        page.onBackPressed();
        // Robolectric draws nothing, so the drawer's closing slide is run here as drawing would.
        for (int frame = 0; frame < 50 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0, left.get());
        page.onBackPressed();
        assertEquals(1, left.get());

        // Runs the full teardown; destroying the activity must remove the pagine folder with the
        // file in it.
        controller.pause().stop().destroy();
        assertFalse(cached.getParentFile().exists());
    }

    /**
     * Returns null if the container holds no fragment.
     */
    private static Fragment current(MainPage page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
