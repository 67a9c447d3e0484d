/*
 * Shows a horizontal strip of thumbnail front pages and one large zoomable page. When the view is
 * created, a background thread runs Parsing tasks one after another, blocking on each result. Each
 * task reads an og:image tag from a web page, returns the full-size image URL into a field and
 * loads a thumbnail into one strip view. The first URL is also loaded into the large view. Tapping
 * a thumbnail loads its stored URL through mostra, which downloads the bitmap into a static field
 * exposed by getBitmap() and then rebuilds the zoom attacher; getPref() reports the id of the last
 * page chosen.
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
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.loopj.android.image.SmartImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Economici extends Fragment {

    /**
     * imm is the large zoomable page; imm1 to imm8 are the strip thumbnails, and onViewCreated
     * wires each one to a handler that loads the matching urlN into imm.
     */
    SmartImageView imm, imm1, imm2, imm3, imm4, imm5, imm6, imm7, imm8;
    /**
     * Static, so it is shared by every instance and readable through getBitmap() without a
     * fragment; it holds the last decoded page, or null.
     */
    static Bitmap bitmap;
    /**
     * Code of the page last shown: "30" followed by the thumbnail number, for example "303" for
     * imm3. It starts at, and clearRAM resets it to, "301".
     */
    static String id = "301";
    PhotoViewAttacher mAttacher;
    HorizontalScrollView scroll;
    /**
     * url1 to url8 receive the results of the Parsing tasks in inizializza. aa, mm and gg receive
     * the year, month and day strings written by oggi.
     */
    String url1, url2, url3, url4, url5, url6, url7, url8, aa, mm, gg;
    LinearLayout sec;
    ImageView error;
    TextView errorT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with the Economici style, so the inflated views take that theme
        // instead of the activity's theme.
        LayoutInflater contextThemeInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Economici));
        return contextThemeInflater.inflate(R.layout.fragment_economici, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Drops the images from all nine views and the shared bitmap, and resets id to its default.
     * The view fields are bound in onViewCreated, so calling this before then throws on the first
     * line.
     */
    public void clearRAM(){
        imm.setImageBitmap(null);
        imm1.setImageBitmap(null);
        imm2.setImageBitmap(null);
        imm3.setImageBitmap(null);
        imm4.setImageBitmap(null);
        imm5.setImageBitmap(null);
        imm6.setImageBitmap(null);
        imm7.setImageBitmap(null);
        imm8.setImageBitmap(null);
        bitmap=null;
        id = "301";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        error = requireView().findViewById(R.id.error3);
        errorT = requireView().findViewById(R.id.textView3);
        scroll = requireView().findViewById(R.id.scroll3);
        // This view is looked up in the activity, not in this fragment's layout; it is hidden and
        // shown together with the strip.
        sec = requireActivity().findViewById(R.id.sections);
        imm = requireView().findViewById(R.id.imageView3);
        imm1 = requireView().findViewById(R.id.eco1);
        imm2 = requireView().findViewById(R.id.eco2);
        imm3 = requireView().findViewById(R.id.eco3);
        imm4 = requireView().findViewById(R.id.eco4);
        imm5 = requireView().findViewById(R.id.eco5);
        imm6 = requireView().findViewById(R.id.eco6);
        imm7 = requireView().findViewById(R.id.eco7);
        imm8 = requireView().findViewById(R.id.eco8);

        imm1.setOnClickListener(new imm1Click());
        imm2.setOnClickListener(new imm2Click());
        imm3.setOnClickListener(new imm3Click());
        imm4.setOnClickListener(new imm4Click());
        imm5.setOnClickListener(new imm5Click());
        imm6.setOnClickListener(new imm6Click());
        imm7.setOnClickListener(new imm7Click());
        imm8.setOnClickListener(new imm8Click());

        // Adds pinch zoom and tap handling to the large view. mostra replaces this attacher after
        // every load, so these two listeners are set again there.
        mAttacher = new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener(new ImageClick());

        oggi();
        // inizializza blocks on each task's get(), so it must run off the UI thread.
        new Thread(inizializza).start();
    }

    /**
     * Every thumbnail handler follows the same steps: hide the error views, start loading its URL
     * into imm, reset zoom to 1, and record its id.
     */
    private class imm1Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url1);
            mAttacher.setScale(1);
            id = "301";
        }
    }

    private class imm7Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url7);
            mAttacher.setScale(1);
            id = "307";
        }
    }

    private class imm2Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url2);
            mAttacher.setScale(1);
            id = "302";
        }
    }

    private class imm3Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url3);
            mAttacher.setScale(1);
            id = "303";
        }
    }

    private class imm4Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url4);
            mAttacher.setScale(1);
            id = "304";
        }
    }

    private class imm5Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url5);
            mAttacher.setScale(1);
            id = "305";
        }
    }

    private class imm6Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url6);
            mAttacher.setScale(1);
            id = "306";
        }
    }

    private class imm8Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url8);
            mAttacher.setScale(1);
            id = "308";
        }
    }

    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener {
        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY) {
            // With the 1.1 threshold, a small accidental zoom such as 1.05 keeps the strip and
            // section bar visible, while a zoom of 1.5 hides them for a full-screen view.
            if (mAttacher.getScale() > 1.1) {
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            } else {
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ImageClick implements PhotoViewAttacher.OnViewTapListener {
        @Override
        public void onViewTap(View view, float x, float y) {
            // The strip's visibility decides the toggle, and the section bar follows it, so the
            // two never get out of step.
            if (scroll.getVisibility() == View.VISIBLE) {
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            } else {
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }

    // Loads the thumbnails and shows the first front page
    private Runnable inizializza = new Runnable() {
        @Override
        public void run() {
            // Each get() waits for its task to finish, so the thumbnails load in sequence. If an
            // exception occurs partway, for example IllegalStateException from requireActivity
            // once the fragment is detached, the remaining loads are skipped.
            try {
                url1 = new Parsing(imm1).execute("https://www.giornalone.it/prima-pagina-il-sole-24-ore/").get();
                // mostra's constructor changes the view, so it is created and executed on the UI
                // thread rather than on this worker thread.
                requireActivity().runOnUiThread(() -> new mostra(imm).execute(url1));

                url3 = new Parsing(imm3).execute("https://www.giornalone.it/prima-pagina-italia-oggi/").get();
                url4 = new Parsing(imm4).execute("https://www.giornalone.it/prima-pagina-marketing-oggi/").get();
                url5 = new Parsing(imm5).execute("https://www.giornalone.it/prima-pagina-milano-finanza/").get();
                url6 = new Parsing(imm6).execute("https://www.giornalone.it/prima-pagina-the-wall-street-journal/").get();
                url8 = new Parsing(imm8).execute("https://www.giornalone.it/prima-pagina-financial-times/").get();
            } catch (InterruptedException | ExecutionException | NullPointerException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same scheme as Parsing, but it takes the first og:image match and shows that full URL
     * directly, without turning it into a thumbnail URL.
     */
    private static class Parsing2 extends AsyncTask<String, Void, String> {
        SmartImageView bmImage;
        String url = null;
        boolean flag = true;

        Parsing2(SmartImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected String doInBackground(String... url1) {
            try {
                // A missing tag raises IndexOutOfBoundsException, which clears flag so that
                // onPostExecute leaves the view unchanged.
                url = Jsoup.connect(url1[0]).get().select("meta[property=\"og:image\"]").get(0).attr("content");
            }catch (IOException | UncheckedIOException | NullPointerException | IndexOutOfBoundsException e){
                flag=false;
                e.printStackTrace();
            }
            return url;
        }

        protected void onPostExecute(String dd) {
            if (flag) {
                try {
                    bmImage.setImageUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches a page and takes the content of its second og:image tag. It returns the full-size
     * URL to the caller of get() and shows a thumbnail form of it in bmImage. On any caught
     * failure, url stays null and that null is returned.
     */
    private static class Parsing extends AsyncTask<String, Void, String> {
        SmartImageView bmImage;
        String url = null;
        boolean flag = true;

        Parsing(SmartImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected String doInBackground(String... url1) {
            try {
                // Index 1 means that a page with fewer than two og:image tags fails here; that
                // failure is caught below.
                url = Jsoup.connect(url1[0]).get().select("meta[property=\"og:image\"]").get(1).attr("content");
            }catch (IOException | UncheckedIOException | NullPointerException | IndexOutOfBoundsException e){
                flag=false;
                e.printStackTrace();
            }
            return url;
        }

        protected void onPostExecute(String dd) {
            if (flag) {
                try {
                    // Thumbnail version of the full-size image
                    String l = url.replace("/giornali/", "/thumbs/");
                    // For example, a path such as /giornali/x/g/p.jpg becomes /thumbs/x/t/p.jpg;
                    // replace changes every occurrence in the string, not only the first.
                    String ll = l.replace("/g/", "/t/");
                    bmImage.setImageUrl(ll);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An inner, non-static class, so it can reach the error views, the attacher and
     * requireActivity() of the enclosing fragment.
     */
    private class mostra extends AsyncTask<String, Void, Bitmap> {
        SmartImageView bmImage;

        mostra(SmartImageView bmImage) {
            this.bmImage = bmImage;
            // Runs on the thread that creates the task, which clears the old page at once, before
            // the download starts.
            bmImage.setImageResource(android.R.color.transparent);
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            // bitmap is static and shared with getBitmap(). It is cleared first, so a failed load
            // shows no page rather than the previous one.
            bitmap = null;
            try {
                URL url1 = new URL(url[0]);
                // try-with-resources closes the stream even when decoding fails.
                try (InputStream input = (InputStream) url1.openConnection().getContent()) {
                    bitmap = BitmapFactory.decodeStream(input);
                }
            } catch (IOException e) {
                try {
                    // The error views can only be changed on the UI thread. If the fragment is no
                    // longer attached, requireActivity throws, and that is caught just below.
                    requireActivity().runOnUiThread(() -> {
                        error.setVisibility(View.VISIBLE);
                        errorT.setVisibility(View.VISIBLE);
                    });
                } catch (NullPointerException | IllegalStateException a) {
                    a.printStackTrace();
                }
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // The out-of-memory message is shown on the UI thread. Any failure while posting it
                // is swallowed so the task still returns.
                try {
                    Context context = requireContext();
                    requireActivity().runOnUiThread(() -> Toast.makeText(context, R.string.RAM, Toast.LENGTH_SHORT).show());
                }catch (RuntimeException r){
                    r.printStackTrace();
                }
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap dd) {
            // Sets the static field rather than dd; both hold the value that doInBackground
            // returned.
            bmImage.setImageBitmap(bitmap);
            // The attacher is rebuilt after the bitmap changes so zoom matches the new image. Its
            // listeners belong to it and must be set again, after the old one's are removed.
            mAttacher.cleanup();
            mAttacher = new PhotoViewAttacher(imm);
            mAttacher.setOnScaleChangeListener(new ScaleChange());
            mAttacher.setOnViewTapListener(new ImageClick());
        }
    }

    /**
     * Returns null until a page has loaded, and also after a failed load or clearRAM.
     */
    public static Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. Values below 10 get a leading zero: month index
     * 2 gives "03", day 5 gives "05", and day 12 stays "12".
     */
    private void oggi() {
        Calendar ca = Calendar.getInstance();
        aa = "" + ca.get(Calendar.YEAR);
        if (ca.get(Calendar.MONTH) + 1 < 10) {
            mm = "0" + (ca.get(Calendar.MONTH) + 1);
        } else {
            mm = "" + (ca.get(Calendar.MONTH) + 1);
        }
        if (ca.get(Calendar.DAY_OF_MONTH) < 10) {
            gg = "0" + ca.get(Calendar.DAY_OF_MONTH);
        } else {
            gg = "" + ca.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Reads the static id, so callers can get the last chosen page code without holding this
     * fragment.
     */
    public static String getPref() {
        return id;
    }
}
