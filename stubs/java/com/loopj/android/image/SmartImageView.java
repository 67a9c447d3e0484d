// Stand-in for the loopj android-smart-image-view library, which no registry here serves:
// a plain ImageView that downloads an image on a background thread and shows it, without
// the original's caching.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class SmartImageView extends ImageView {

    // Daemon threads, so pending downloads never keep a process alive.
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "SmartImageView");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Future<?>> TASKS = new ArrayList<>();
    // Raised by cancelAllTasks, so a download that finishes afterwards sets no bitmap.
    private static final AtomicInteger GENERATION = new AtomicInteger();

    // Only the latest address given to this view may set its bitmap.
    private volatile String currentUrl;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(final String url) {
        currentUrl = url;
        if (url == null) {
            return;
        }
        final int generation = GENERATION.get();
        Runnable download = () -> {
            final Bitmap bitmap = download(url);
            if (bitmap == null || Thread.currentThread().isInterrupted()) {
                return;
            }
            MAIN.post(() -> {
                if (generation == GENERATION.get() && url.equals(currentUrl)) {
                    setImageBitmap(bitmap);
                }
            });
        };
        synchronized (TASKS) {
            for (Iterator<Future<?>> it = TASKS.iterator(); it.hasNext(); ) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            try {
                TASKS.add(EXECUTOR.submit(download));
            } catch (RuntimeException e) {
                // Executor refused the task: the view stays as it is.
            }
        }
    }

    public static void cancelAllTasks() {
        GENERATION.incrementAndGet();
        synchronized (TASKS) {
            for (Future<?> task : TASKS) {
                task.cancel(true);
            }
            TASKS.clear();
        }
    }

    // Returns null when the download fails or the data is not an image.
    private static Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
