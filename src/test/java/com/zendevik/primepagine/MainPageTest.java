package com.zendevik.primepagine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void startsOnNationalAndSwitchesCategories() {
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        MainPage page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(page) instanceof Nazionali);

        int[] cells = {R.id.LaySpo, R.id.LayEco, R.id.LayEst, R.id.LayLoc, R.id.LayRiv, R.id.LayNaz};
        Class<?>[] fragments = {Sportivi.class, Economici.class, Esteri.class, Locali.class, Riviste.class, Nazionali.class};
        String[] titles = {"Sportivi", "Economici", "Esteri", "Locali", "Riviste", "Nazionali"};
        for (int i = 0; i < cells.length; i++) {
            page.findViewById(cells[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], page.toolbar.getTitle().toString());
            assertTrue(fragments[i].isInstance(current(page)));
        }
    }

    private static Fragment current(MainPage page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
