/*
 * Runs the app as a program rather than a test: it asserts nothing and only prints. After the
 * launch it drives the main looper while it polls the front ImageView for a bitmap. It then prints
 * the toolbar title and the 1-based positions of the thumbnails that hold an image. It also prints
 * the size of the front page read from Nazionali's static fields, and whether the error view is
 * visible.
 */
package com.zendevik.primepagine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import newssites.NewsSites;

/**
 * The app's start here, where Robolectric is the host: `mvn -q test -Dtest=Start` starts the news
 * sites' stand-in, launches MainPage, runs it until the first front page shows (or ten seconds
 * pass) and prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        NewsSites.start();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        ImageView front = page.findViewById(R.id.imageView);
        // Polls every 50 ms of real time, idling the main looper each turn so that results posted
        // there are delivered; it gives up after 10,000 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !holdsImage(front); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Gives work still in flight half a second more, then delivers what it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Titolo: " + page.toolbar.getTitle());
        StringBuilder thumbs = new StringBuilder();
        // The thumbnail row is the scroll view's first child; every child of the row is cast to
        // ImageView.
        ViewGroup strip = (ViewGroup) ((ViewGroup) page.findViewById(R.id.scroll)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Collects the positions that hold an image, for example " 1 3" when the first and
            // third hold one.
            thumbs.append(holdsImage((ImageView) strip.getChildAt(i)) ? " " + (i + 1) : "");
        }
        System.out.println("Miniature con immagine:" + thumbs);
        System.out.println("Pagina mostrata: " + (holdsImage(front)
                ? "testata " + Nazionali.getPref() + ", " + Nazionali.getBitmap().getWidth() + "x" + Nazionali.getBitmap().getHeight()
                : "nessuna"));
        System.out.println("Errore mostrato: " + (page.findViewById(R.id.error1).getVisibility() == View.VISIBLE));
    }

    /**
     * True only for a BitmapDrawable with a bitmap, so an empty view or a drawable of any other
     * type counts as no image.
     */
    private static boolean holdsImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
    }
}
