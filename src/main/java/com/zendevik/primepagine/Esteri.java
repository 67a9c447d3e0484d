/*
 * Shows today's front pages of a set of foreign newspapers as a strip of thumbnails plus one
 * large, zoomable image. onViewCreated binds the views and listeners, fills the date strings
 * through oggi, then starts a background thread running inizializza. That thread fills the
 * full-size URL fields, either by scraping a page with Parsing (which also sets that thumbnail) or
 * by building a dated image path. A thumbnail click loads its URL into the large view through
 * mostra and records a code in the static id. The static bitmap and id are read by other classes
 * through getBitmap and getPref.
 */
package com.zendevik.primepagine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.loopj.android.image.SmartImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Esteri extends Fragment {

    /**
     * Replaced after every load in mostra.onPostExecute, so listeners must always be set on the
     * current instance rather than a saved reference.
     */
    PhotoViewAttacher mAttacher;
    /**
     * Static, so the last decoded page outlives this fragment and is shared with callers of
     * getBitmap; mostra writes it from a background thread.
     */
    static Bitmap bitmap;
    /**
     * Full-size image URLs, filled by inizializza; urlN belongs to thumbnail immN and to the id
     * "4" followed by N padded to two digits, e.g. url10 gives "410". A field stays null until its
     * step in inizializza runs, and stays null after that step fails.
     */
    String url1, url2, url3, url4, url5, url6, url7, url8, url9, url10, url11, url12, url13, url14, url15, url16, url17, url18, url19;
    ImageView error;
    TextView errorT;
    HorizontalScrollView scroll;
    LinearLayout sec;

    /**
     * imm is the large zoomable view; imm1 to imm19 are the thumbnails.
     */
    SmartImageView imm, imm1, imm2, imm3, imm4, imm5, imm6, imm7, imm8, imm9, imm10, imm11, imm12, imm13, imm14, imm15, imm16, imm17, imm18, imm19;

    /**
     * Year, two-digit month and two-digit day of today, set by oggi and used to build dated image
     * URLs.
     */
    String aa, mm, gg;

    /**
     * Code of the page currently shown; it starts at "401" because url1 is the page loaded first.
     */
    static String id = "401";

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Cloning the inflater with a themed context makes the inflated layout use the Esteri
        // style instead of the activity's theme.
        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Esteri));
        return localInflater.inflate(R.layout.fragment_esteri, container, false);

    }

    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    public void onDetach () {
        super.onDetach();
    }

    /**
     * Drops the bitmaps held by every image view and resets the shared static state to the first
     * page's code, so a later getBitmap returns null until a new page loads.
     */
    public void clearRAM () {
        imm.setImageBitmap(null);
        imm1.setImageBitmap(null);
        imm2.setImageBitmap(null);
        imm3.setImageBitmap(null);
        imm4.setImageBitmap(null);
        imm5.setImageBitmap(null);
        imm6.setImageBitmap(null);
        imm7.setImageBitmap(null);
        imm8.setImageBitmap(null);
        imm9.setImageBitmap(null);
        imm10.setImageBitmap(null);
        imm11.setImageBitmap(null);
        imm12.setImageBitmap(null);
        imm13.setImageBitmap(null);
        imm14.setImageBitmap(null);
        imm15.setImageBitmap(null);
        imm16.setImageBitmap(null);
        imm17.setImageBitmap(null);
        imm18.setImageBitmap(null);
        imm19.setImageBitmap(null);
        bitmap = null;
        id = "401";
    }

    /**
     * Views are looked up here rather than in onCreateView because requireView only works once the
     * view has been returned.
     */
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        error = requireView().findViewById(R.id.error4);
        errorT = requireView().findViewById(R.id.textView4);
        scroll = requireView().findViewById(R.id.scroll4);

        // The sections bar belongs to the host activity, not this fragment's layout, so it is
        // looked up on the activity.
        sec = requireActivity().findViewById(R.id.sections);

        imm = requireView().findViewById(R.id.imageView4);
        imm1 = requireView().findViewById(R.id.est1);
        imm2 = requireView().findViewById(R.id.est2);
        imm3 = requireView().findViewById(R.id.est3);
        imm4 = requireView().findViewById(R.id.est4);
        imm5 = requireView().findViewById(R.id.est5);
        imm6 = requireView().findViewById(R.id.est6);
        imm7 = requireView().findViewById(R.id.est7);
        imm8 = requireView().findViewById(R.id.est8);
        imm9 = requireView().findViewById(R.id.est9);
        imm10 = requireView().findViewById(R.id.est10);
        imm11 = requireView().findViewById(R.id.est11);
        imm12 = requireView().findViewById(R.id.est12);
        imm13 = requireView().findViewById(R.id.est13);
        imm14 = requireView().findViewById(R.id.est14);
        imm15 = requireView().findViewById(R.id.est15);
        imm16 = requireView().findViewById(R.id.est16);
        imm17 = requireView().findViewById(R.id.est17);
        imm18 = requireView().findViewById(R.id.est18);
        imm19 = requireView().findViewById(R.id.est19);

        imm1.setOnClickListener(new imm1Click());
        imm2.setOnClickListener(new imm2Click());
        imm3.setOnClickListener(new imm3Click());
        imm4.setOnClickListener(new imm4Click());
        imm5.setOnClickListener(new imm5Click());
        imm6.setOnClickListener(new imm6Click());
        imm7.setOnClickListener(new imm7Click());
        imm8.setOnClickListener(new imm8Click());
        imm9.setOnClickListener(new imm9Click());
        imm10.setOnClickListener(new imm10Click());
        imm11.setOnClickListener(new imm11Click());
        imm12.setOnClickListener(new imm12Click());
        imm13.setOnClickListener(new imm13Click());
        imm14.setOnClickListener(new imm14Click());
        imm15.setOnClickListener(new imm15Click());
        imm16.setOnClickListener(new imm16Click());
        imm17.setOnClickListener(new imm17Click());
        imm18.setOnClickListener(new imm18Click());
        imm19.setOnClickListener(new imm19Click());

        // The attacher adds pinch zoom and tap detection to the large view; the two listeners hide
        // the thumbnail strip when zoomed or tapped.
        mAttacher = new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener(new ImageClick());

        // Must run before the thread starts, since inizializza builds URLs from aa, mm and gg.
        oggi ();

        // Scraping is blocking network work, so it runs off the main thread; the thread itself
        // touches views only through runOnUiThread.
        Thread inizial = new Thread (inizializza);
        inizial.start();

    }

    private Runnable inizializza = new Runnable () {
        public void run () {
            try {

                // The first paper is resolved before anything else so the large view can show it
                // as soon as possible; get() blocks this thread until that page is parsed, which
                // also makes every later request run one after another.
                url1 = new Parsing (imm1).execute("https://www.giornalone.it/prima-pagina-the-guardian/").get();

                // View updates must happen on the main thread; this block shows the first page and
                // sets the dated thumbnails, which use the ".200.jpg" suffix while their full-size
                // URLs below drop it.
                requireActivity().runOnUiThread(() -> {
                    new mostra(imm).execute(url1);
                    imm2.setImageUrl("https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/us/newyork_times.200.jpg");
                    imm3.setImageUrl("https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/fr/lefigaro.200.jpg");
                    imm4.setImageUrl("https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/elmundo.200.jpg");
                    imm6.setImageUrl("https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/elpais.200.jpg");
                });

                // Papers on the dated host need no scraping: the full-size URL is the thumbnail
                // path without the ".200" part.
                url2 = "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/us/newyork_times.jpg";

                url3 = "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/fr/lefigaro.jpg";

                url4 = "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/elmundo.jpg";

                url5 = new Parsing (imm5).execute("https://www.giornalone.it/prima-pagina-the-times/").get();

                url6 = "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/elpais.jpg";

                url7 = new Parsing (imm7).execute("https://www.giornalone.it/prima-pagina-the-indipendent/").get();

                url8 = new Parsing (imm8).execute("https://www.giornalone.it/prima-pagina-usa-today/").get();

                url9 = new Parsing (imm9).execute("https://www.giornalone.it/prima-pagina-le-monde/").get();

                url10 = new Parsing (imm10).execute("https://www.giornalone.it/prima-pagina-der-tagesspiegel/").get();

                url11 = new Parsing (imm11).execute("https://www.giornalone.it/prima-pagina-daily-mail/").get();

                url12 = new Parsing (imm12).execute("https://www.giornalone.it/prima-pagina-bild/").get();

                url13 = new Parsing(imm13).execute("https://www.giornalone.it/prima-pagina-abc-es/").get();

                url14 = new Parsing (imm14).execute("https://www.giornalone.it/prima-pagina-corriere-del-ticino/").get();

                url15 = new Parsing (imm15).execute("https://www.giornalone.it/prima-pagina-daily-mirror/").get();

                url16 = new Parsing (imm16).execute("https://www.giornalone.it/prima-pagina-times-of-malta/").get();

                url17 = new Parsing (imm17).execute("https://www.giornalone.it/prima-pagina-la-vanguardia/").get();

                url18 = new Parsing (imm18).execute("https://www.giornalone.it/prima-pagina-la-voce-del-popolo/").get();

                url19 = new Parsing (imm19).execute("https://www.giornalone.it/prima-pagina-la-regione-svizzera/").get();

            } catch (InterruptedException | ExecutionException | NullPointerException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Example: on 5 March 2024, Calendar.MONTH gives 2, so m is 3 and mm becomes "03", gg becomes
     * "05" and aa "2024".
     */
    private void oggi () {
        Calendar c = Calendar.getInstance();
        int a = c.get (Calendar.YEAR);
        aa = ""+a;
        int m = c.get(Calendar.MONTH)+1;
        if (m < 10) {
            mm = "0" + m;
        } else mm = "" + m;
        int d = c.get (Calendar.DATE);
        if (d < 10) {
            gg = "0" + d;
        } else gg = ""+d;
    }

    /**
     * Returns whatever mostra decoded last, which is null before the first load, after a failed
     * load and after clearRAM.
     */
    public static Bitmap getBitmap () {
        return bitmap;
    }

    public static String getPref () {
        return id;
    }

    /**
     * Any zoom past 1.1 hides the thumbnail strip and the sections bar so the page fills the
     * screen; zooming back to 1.1 or below shows them again.
     */
    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener {
        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY) {
            if (mAttacher.getScale() > 1.1) {
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            } else {
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A tap toggles both bars together, using the strip's visibility as the state.
     */
    private class ImageClick implements PhotoViewAttacher.OnViewTapListener {
        @Override
        public void onViewTap(View view, float x, float y) {
            if (scroll.getVisibility() == View.VISIBLE) {
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            } else {
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Downloads one full-size page and shows it in the given view, then rebuilds the zoom attacher
     * around the new image.
     */
    private class mostra extends AsyncTask<String, Void, Bitmap> {
        SmartImageView bmImage;

        mostra (SmartImageView bmImage) {
            this.bmImage = bmImage;
            // Runs in the constructor, which callers invoke on the main thread, so the old page
            // disappears at once while the new one loads.
            bmImage.setImageResource(android.R.color.transparent);
        }

        @Override
        protected Bitmap doInBackground(String...url) {
            // The shared static bitmap is cleared first, so on any caught exception no page is
            // returned rather than the previously shown one.
            bitmap = null;
            // The connection's content is cast to a stream and decoded directly;
            // try-with-resources closes the stream on success and on failure.
            try (InputStream in = (InputStream) new URL(url[0]).openConnection().getContent()) {
                bitmap = BitmapFactory.decodeStream (in);
            } catch (java.io.IOException e) {
                try {
                    // A network failure shows the error icon and text; the UI hop is guarded
                    // itself because the fragment may already be detached when the download fails.
                    requireActivity().runOnUiThread(() -> {
                        error.setVisibility(View.VISIBLE);
                        errorT.setVisibility(View.VISIBLE);
                    });
                } catch (NullPointerException | IllegalStateException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                try {
                    // The context is taken before posting, since requireContext throws once the
                    // fragment is detached and the caught RuntimeException covers that.
                    Context context = requireContext();
                    requireActivity().runOnUiThread(() -> Toast.makeText(context, R.string.RAM, Toast.LENGTH_SHORT).show());
                } catch (RuntimeException e1) {
                    e1.printStackTrace();
                }
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // Uses the shared static bitmap, the same value as result here, so a failed load
            // clears the large view.
            bmImage.setImageBitmap(bitmap);
            // A new attacher is built for the freshly set drawable. The scale and tap listeners
            // must be registered again on it, after the old attacher's are removed from the view.
            mAttacher.cleanup();
            mAttacher = new PhotoViewAttacher(imm);
            mAttacher.setOnScaleChangeListener(new ScaleChange());
            mAttacher.setOnViewTapListener(new ImageClick());
        }
    }

    /**
     * Each thumbnail handler hides any previous error, loads its own URL into the large view,
     * resets zoom to 1 and records the page code for getPref.
     */
    private class imm1Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url1);
            mAttacher.setScale(1F);
            id = "401";
        }
    }

    /**
     * url2 is built from the date rather than scraped, so it is ready as soon as inizializza
     * reaches it.
     */
    private class imm2Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url2);
            mAttacher.setScale(1F);
            id = "402";
        }
    }

    private class imm3Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url3);
            mAttacher.setScale(1F);
            id = "403";
        }
    }

    private class imm4Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url4);
            mAttacher.setScale(1F);
            id = "404";
        }
    }

    /**
     * url5 comes from a scraped page; before inizializza reaches it, the field is still null.
     */
    private class imm5Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url5);
            mAttacher.setScale(1F);
            id = "405";
        }
    }

    private class imm6Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url6);
            mAttacher.setScale(1F);
            id = "406";
        }
    }

    private class imm7Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url7);
            mAttacher.setScale(1F);
            id = "407";
        }
    }

    private class imm8Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url8);
            mAttacher.setScale(1F);
            id = "408";
        }
    }

    private class imm9Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url9);
            mAttacher.setScale(1F);
            id = "409";
        }
    }

    /**
     * From here the code uses two digits, e.g. url10 maps to "410".
     */
    private class imm10Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url10);
            mAttacher.setScale(1F);
            id = "410";
        }
    }

    private class imm11Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url11);
            mAttacher.setScale(1F);
            id = "411";
        }
    }

    private class imm12Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url12);
            mAttacher.setScale(1F);
            id = "412";
        }
    }

    private class imm13Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url13);
            mAttacher.setScale(1F);
            id = "413";
        }
    }

    private class imm14Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url14);
            mAttacher.setScale(1F);
            id = "414";
        }
    }

    private class imm15Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url15);
            mAttacher.setScale(1F);
            id = "415";
        }
    }

    private class imm16Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url16);
            mAttacher.setScale(1F);
            id = "416";
        }
    }

    private class imm17Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url17);
            mAttacher.setScale(1F);
            id = "417";
        }
    }

    private class imm18Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url18);
            mAttacher.setScale(1F);
            id = "418";
        }
    }

    /**
     * Last thumbnail; its URL is filled at the very end of inizializza, so it is the last to
     * become available.
     */
    private class imm19Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url19);
            mAttacher.setScale(1F);
            id = "419";
        }
    }

    /**
     * Static nested task, so it holds no reference to the fragment; it returns the scraped
     * full-size URL to the waiting caller and, on success, loads the thumbnail version into its
     * view.
     */
    private static class Parsing extends AsyncTask<String, Void, String> {
        String url = null;
        /**
         * Stays true unless scraping throws; onPostExecute uses it to skip the thumbnail update
         * after a failure.
         */
        boolean flag = true;
        SmartImageView bmImage;

        Parsing (SmartImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected String doInBackground(String... urls) {
            Document doc = null;
            try {
                doc = Jsoup.connect(urls[0]).get();
                Elements image = doc.select("meta[property=\"og:image\"]");
                // Takes the second og:image meta tag, not the first; with fewer than two,
                // IndexOutOfBoundsException is caught and null is returned.
                url = image.get(1).attr("content");
            } catch (IOException | UncheckedIOException | NullPointerException | IndexOutOfBoundsException e) {
                flag = false;
                e.printStackTrace();
            }
            return url;
        }

        protected void onPostExecute(String result) {
            if (flag) {
                try {
                    // show the thumbnail version of the full-size page image
                    String urll = url.replace("/giornali/", "/thumbs/");
                    // Example: a path ending "/giornali/g/page.jpg" becomes "/thumbs/t/page.jpg";
                    // every occurrence of each segment is replaced.
                    urll = urll.replace("/g/", "/t/");
                    bmImage.setImageUrl(urll);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Works like Parsing but scans every img element instead of meta tags and loads the found URL
     * unchanged, with no thumbnail rewrite.
     */
    private static class Parsing2 extends AsyncTask<String, Void, String> {
        String url = null;
        boolean flag = true;
        SmartImageView bmImage;

        Parsing2 (SmartImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected String doInBackground(String... urls) {
            Document doc = null;
            try {
                doc = Jsoup.connect(urls[0]).get();
                Elements image = doc.select("img");
                // abs:src resolves relative sources against the page URL before the prefix check;
                // when several images match, the last one wins.
                for (Element e : image) {
                    if (e.attr("abs:src").startsWith("https://giornali.it/img/prime-pagine/")) {
                        url = e.attr("abs:src");
                    }
                }
            } catch (IOException | UncheckedIOException | NullPointerException e) {
                flag = false;
                e.printStackTrace();
            }
            return url;
        }

        /**
         * Runs only when scraping did not throw; if no image matched, url is still null at this
         * point.
         */
        protected void onPostExecute(String result) {
            if (flag) {
                try {
                    bmImage.setImageUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
