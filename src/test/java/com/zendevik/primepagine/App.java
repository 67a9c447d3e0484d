package com.zendevik.primepagine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import newssites.NewsSites;

/** Starts the app as its host does and runs its main looper for the tests. */
final class App {

    private App() {
    }

    /** Starts the news sites' stand-in, then launches MainPage through its whole start. */
    static MainPage launch() throws Exception {
        return start().get();
    }

    static ActivityController<MainPage> start() throws Exception {
        NewsSites.start();
        return Robolectric.buildActivity(MainPage.class).setup();
    }

    /** Runs the main looper until the condition holds; fails after fifteen seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap on the view, then the main looper runs what it set going. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bitmap that an ImageView shows, or null. */
    static Bitmap bitmapOf(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
