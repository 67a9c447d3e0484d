/*
 * A fragment that shows a strip of thumbnails of sports newspaper front pages and loads the tapped
 * page, full size, into a zoomable main image. onViewCreated binds the views, wires one click
 * handler per thumbnail, computes today's date and starts a background thread. That thread gets
 * each page's full-size URL in one of two ways: by scraping a listing page (Parsing, which also
 * sets that page's thumbnail) or by building a dated path on an image host. mostra downloads a
 * full page into the static bitmap, displays it and rebuilds the zoom attacher. The static bitmap
 * and id are read through getBitmap and getPref, and clearRAM resets them; zooming in or tapping
 * the image hides the thumbnail strip and the activity's section bar.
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

import uk.co.senab.photoview.PhotoViewAttacher;

public class Sportivi extends Fragment {
    /**
     * Last full page decoded by mostra, shared at class level and read through getBitmap. It is
     * null while a load runs, after a failed load and after clearRAM.
     */
    static Bitmap bitmap;
    /**
     * Code of the page picked last: each click handler sets "2" plus its two-digit index, from
     * "201" to "219". The default "201" matches url1, the page that inizializza loads first.
     */
    static String id = "201";
    /**
     * imm is the large zoomable view; imm1 to imm19 are thumbnails, and each immN pairs with urlN
     * and id "2NN".
     */
    SmartImageView imm, imm1, imm2, imm3, imm4, imm5, imm6, imm7, imm8, imm9, imm10, imm11, imm12, imm13, imm14, imm15, imm16, imm17, imm18, imm19;
    PhotoViewAttacher mAttacher;
    TextView errorT;
    ImageView error;
    HorizontalScrollView scroll;
    LinearLayout sec;
    /**
     * day, month and year are zero-padded strings set by setTodayDate. Each urlN is the full-size
     * page for immN and is filled by the background thread, so it stays null until resolved, or
     * for good if its scrape fails.
     */
    String day, month, year, url1, url5, url9, url10, url12, url13, url14, url15, url2, url3, url16, url17, url4, url6, url7, url8, url11, url18, url19;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the activity in the Sportivi style so only views inflated here take that theme;
        // the activity's own theme is not changed.
        ContextThemeWrapper context= new ContextThemeWrapper(getActivity(), R.style.Sportivi);
        return inflater.cloneInContext(context).inflate(R.layout.fragment_sportivi, container, false);

    }

    @Override

    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Drops the bitmaps from all twenty views and from the static field so their memory can be
     * reclaimed, and sets id back to "201". It must run after onViewCreated, because the view
     * fields are null before then.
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
        id = "201";
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Most views come from this fragment's layout, but sec comes from the hosting activity, so
        // hiding it affects a view outside the fragment.
        error = requireView().findViewById(R.id.error2);
        errorT = requireView().findViewById(R.id.textView2);
        scroll = requireView().findViewById(R.id.scroll2);
        sec = requireActivity().findViewById(R.id.sections);
        imm = requireView().findViewById(R.id.imageView2);
        imm1 = requireView().findViewById(R.id.spo1);
        imm2 = requireView().findViewById(R.id.spo2);
        imm3 = requireView().findViewById(R.id.spo3);
        imm4 = requireView().findViewById(R.id.spo4);
        imm5 = requireView().findViewById(R.id.spo5);
        imm6 = requireView().findViewById(R.id.spo6);
        imm7 = requireView().findViewById(R.id.spo7);
        imm8 = requireView().findViewById(R.id.spo8);
        imm9 = requireView().findViewById(R.id.spo9);
        imm10 = requireView().findViewById(R.id.spo10);
        imm11 = requireView().findViewById(R.id.spo11);
        imm12 = requireView().findViewById(R.id.spo12);
        imm13 = requireView().findViewById(R.id.spo13);
        imm14 = requireView().findViewById(R.id.spo14);
        imm15 = requireView().findViewById(R.id.spo15);
        imm16 = requireView().findViewById(R.id.spo16);
        imm17 = requireView().findViewById(R.id.spo17);
        imm18 = requireView().findViewById(R.id.spo18);
        imm19 = requireView().findViewById(R.id.spo19);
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

        // The attacher gives pinch zoom and tap handling to the main image. It must exist before
        // any thumbnail is clicked, because each click handler calls mAttacher.setScale.
        mAttacher = new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener(new ImageClick());

        // Must run before the thread starts, because inizializza builds dated URLs from year,
        // month and day.
        setTodayDate();
        // Network fetches run off the UI thread; the results reach the views through runOnUiThread
        // and AsyncTask callbacks.
        new Thread(inizializza).start();


    }

    /**
     * Calendar.MONTH counts from zero, hence the +1. Example: March gives 2+1=3, padded to "03";
     * day 7 becomes "07" and day 15 stays "15", so a path reads year/03/07.
     */
    private void setTodayDate() {
        Calendar rightNow = Calendar.getInstance();

        year = String.valueOf(rightNow.get(Calendar.YEAR));

        if (rightNow.get(Calendar.MONTH)+1 < 10)
            month = "0" + (rightNow.get(Calendar.MONTH)+1);

        else
            month = String.valueOf(rightNow.get(Calendar.MONTH)+1);

        if (rightNow.get(Calendar.DAY_OF_MONTH) < 10)
            day = "0" + rightNow.get(Calendar.DAY_OF_MONTH);

        else
            day = "" + rightNow.get(Calendar.DAY_OF_MONTH);
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static String getPref() {
        return id;
    }

    /**
     * Each Parsing(...).execute(...).get() blocks this thread until that task ends, so the pages
     * resolve one at a time in the order written. get returns the scraped URL, or null if the
     * scrape failed.
     */
    private Runnable inizializza = new Runnable() {
        @Override
        public void run() {
            try {
                // The first page resolves before all others, so the main view can show it as early
                // as possible.
                url1 = new Parsing(imm1).execute("https://www.giornalone.it/prima-pagina-la-gazzetta-dello-sport/").get();
                // Dated pages need no scraping: the full page and its ".200" thumbnail differ only
                // in the file suffix.
                url5 = "https://img.kiosko.net/" + year + "/" + month + "/" + day + "/es/marca.jpg";
                // View updates and the start of mostra are posted to the UI thread, because this
                // code runs on a plain thread.
                requireActivity().runOnUiThread(() -> {
                    // Shows page 1 at startup, in step with the default id "201".
                    new mostra(imm).execute(url1);
                    imm5.setImageUrl("https://img.kiosko.net/" + year + "/" + month + "/" + day + "/es/marca.200.jpg");
                    imm9.setImageUrl("https://img.kiosko.net/" + year + "/" + month + "/" + day + "/es/el9.200.jpg");
                    imm10.setImageUrl("https://img.kiosko.net/" + year + "/" + month + "/" + day + "/es/superdeporte.200.jpg");
                    imm12.setImageUrl("https://img.kiosko.net/" + year + "/" + month + "/" + day + "/ar/ole.200.jpg");
                    imm13.setImageUrl("https://img.kiosko.net/" + year + "/" + month + "/" + day + "/br/br_lance.200.jpg");
                    imm14.setImageUrl("https://img.kiosko.net/" + year + "/" + month + "/" + day + "/pt/pt_record.200.jpg");
                    imm15.setImageUrl("https://img.kiosko.net/" + year + "/" + month + "/" + day + "/pt/o_jogo.200.jpg");

                });
                // The remaining scraped pages; each thumbnail appears as its own task finishes.
                url2 = new Parsing(imm2).execute("https://www.giornalone.it/prima-pagina-corriere-dello-sport/").get();
                url3 = new Parsing(imm3).execute("https://www.giornalone.it/prima-pagina-tuttosport/").get();
                url16 = new Parsing(imm16).execute("https://www.giornalone.it/prima-pagina-qs-quotidiano-sportivo/").get();
                url17 = new Parsing(imm17).execute("https://www.giornalone.it/prima-pagina-il-romanista/").get();
                url4 = new Parsing(imm4).execute("https://www.giornalone.it/prima-pagina-l-equipe/").get();
                url6 = new Parsing(imm6).execute("https://www.giornalone.it/prima-pagina-as/").get();
                url7 = new Parsing(imm7).execute("https://www.giornalone.it/prima-pagina-mundo-deportivo/").get();
                url8 = new Parsing(imm8).execute("https://www.giornalone.it/prima-pagina-sport-es/").get();
                url9 = "https://img.kiosko.net/" + year + "/" + month + "/" + day + "/es/el9.jpg";
                url10 = "https://img.kiosko.net/" + year + "/" + month + "/" + day + "/es/superdeporte.jpg";
                url11 = new Parsing(imm11).execute("https://www.giornalone.it/prima-pagina-a-bola/").get();
                url12 = "https://img.kiosko.net/" + year + "/" + month + "/" + day + "/ar/ole.jpg";
                url13 = "https://img.kiosko.net/" + year + "/" + month + "/" + day + "/br/br_lance.jpg";
                url14 = "https://img.kiosko.net/" + year + "/" + month + "/" + day + "/pt/pt_record.jpg";
                url15 = "https://img.kiosko.net/" + year + "/" + month + "/" + day + "/pt/o_jogo.jpg";
                url18 = new Parsing(imm18).execute("https://www.giornalone.it/prima-pagina-mirror-sport/").get();
                url19 = new Parsing(imm19).execute("https://www.giornalone.it/prima-pagina-daily-express-sport/").get();
            } catch (InterruptedException | ExecutionException | NullPointerException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches a listing page with Jsoup and takes the content of its second og:image meta tag as
     * the full-size URL. It returns that URL and, once done, sets the thumbnail version on
     * bmImage. The class is static, so it holds no reference to the fragment.
     */
    private static class Parsing extends AsyncTask<String, Void, String> {
        String url = null;
        boolean flag = true;
        SmartImageView bmImage;

        Parsing(SmartImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected String doInBackground(String... urls) {
            try {
                Document doc = Jsoup.connect(urls[0]).get();
                // get(1) is the second matching tag. With fewer than two tags,
                // IndexOutOfBoundsException sets flag to false and leaves url null.
                url = doc.select("meta[property=\"og:image\"]").get(1).attr("content");
            } catch (IOException | UncheckedIOException | NullPointerException | IndexOutOfBoundsException e) {
                flag = false;
                e.printStackTrace();
            }
            return url;
        }

        protected void onPostExecute(String result) {
            // On failure the thumbnail is left as it was.
            if (flag) {
                try {
                    // The preview shows the thumbnail version of the full page image
                    String thumbUrl = url.replace("/giornali/", "/thumbs/");
                    // Both replacements apply to every match. For example, ".../giornali/g/p.jpg"
                    // becomes ".../thumbs/t/p.jpg".
                    thumbUrl = thumbUrl.replace("/g/", "/t/");
                    bmImage.setImageUrl(thumbUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Variant that takes the first og:image tag instead of the second and shows that image itself
     * on bmImage, not a thumbnail derivation.
     */
    private static class Parsing2 extends AsyncTask<String, Void, String> {
        String url = null;
        boolean flag = true;
        SmartImageView bmImage;

        Parsing2(SmartImageView bmImage) {
            this.bmImage = bmImage;

        }

        protected String doInBackground(String... urls) {
            try {
                Document doc = Jsoup.connect(urls[0]).get();
                url = doc.select("meta[property=\"og:image\"]").get(0).attr("content");
                // Changes only the extension text: "p.png" becomes "p.webp", and a URL without
                // ".png" is left unchanged.
                url = url.replace(".png", ".webp");
            } catch (IOException | UncheckedIOException | NullPointerException | IndexOutOfBoundsException e) {
                flag = false;
                e.printStackTrace();
            }
            return url;
        }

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


    /**
     * Inner class, so it can reach the fragment's fields: it downloads one full page into the
     * static bitmap, displays it, then rebuilds the attacher.
     */
    private class mostra extends AsyncTask<String, Void, Bitmap> {
        SmartImageView bmImage;

        mostra(SmartImageView bmImage) {
            this.bmImage = bmImage;
            // The constructor runs on the caller's thread, the UI thread here, and blanks the view
            // while the download runs.
            this.bmImage.setImageResource(android.R.color.transparent);
        }


        protected Bitmap doInBackground(String... urls) {
            // Cleared first, so a failed load shows no page rather than the previous one.
            bitmap = null;
            // getContent is cast to InputStream, and try-with-resources closes the stream.
            // decodeStream returns null for data it can't decode, which leaves the view blank.
            try (InputStream in = (InputStream) new URL(urls[0]).openConnection().getContent()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                try {
                    // requireActivity throws IllegalStateException if the fragment has been
                    // detached meanwhile; the inner catch absorbs it.
                    requireActivity().runOnUiThread(() -> {
                        error.setVisibility(View.VISIBLE);
                        errorT.setVisibility(View.VISIBLE);
                    });
                }catch (NullPointerException | IllegalStateException e1){
                    e1.printStackTrace();
                }
                e.printStackTrace();} catch (NullPointerException e) {e.printStackTrace();}
            catch (OutOfMemoryError e){
                e.printStackTrace();
                try {
                    // The context is taken before the post, so the lambda doesn't call
                    // requireContext later on the UI thread.
                    Context context = requireContext();
                    requireActivity().runOnUiThread(() -> Toast.makeText(context, R.string.RAM, Toast.LENGTH_SHORT).show());
                }catch (RuntimeException e1){
                    e1.printStackTrace();
                }
            }

            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {

            // Reads the static field, not result; the two hold the same value at this point.
            bmImage.setImageBitmap(bitmap);
            // The attacher is rebuilt for the new image and its listeners are set again, since
            // they belong to the attacher instance and not to the view. The old attacher's
            // listeners are removed from the view first.
            mAttacher.cleanup();
            // The attacher is built on imm, and every mostra in this fragment targets imm, so it
            // matches bmImage.
            mAttacher = new PhotoViewAttacher(imm);
            mAttacher.setOnScaleChangeListener(new ScaleChange());
            mAttacher.setOnViewTapListener(new ImageClick());
        }
    }

    /**
     * Hides any earlier error, starts loading the full page, resets the zoom and records the
     * selection.
     */
    private class imm1Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // url1 is read at click time, so a click before the background thread has set it
            // passes null.
            new mostra(imm).execute(url1);
            // Resets the zoom on the current attacher; onPostExecute then replaces that attacher
            // with a new one.
            mAttacher.setScale(1);
            // The id is set even if this load later fails.
            id = "201";
        }
    }

    private class imm2Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // url2 is assigned only after page 1 resolves, because of the blocking get calls in
            // inizializza.
            new mostra(imm).execute(url2);
            mAttacher.setScale(1);
            id = "202";
        }
    }

    private class imm3Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url3);
            mAttacher.setScale(1);
            id = "203";
        }
    }

    private class imm4Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url4);
            mAttacher.setScale(1);
            id = "204";
        }
    }

    private class imm5Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // url5 is built before the first UI post in inizializza, so it is set soon after
            // startup.
            new mostra(imm).execute(url5);
            mAttacher.setScale(1);
            id = "205";
        }
    }

    private class imm6Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url6);
            mAttacher.setScale(1);
            id = "206";
        }
    }

    private class imm7Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url7);
            mAttacher.setScale(1);
            id = "207";
        }
    }

    private class imm8Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url8);
            mAttacher.setScale(1);
            id = "208";
        }
    }

    private class imm9Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // url9 is built only after the scraped pages listed before it in inizializza have
            // resolved.
            new mostra(imm).execute(url9);
            mAttacher.setScale(1);
            id = "209";
        }
    }

    private class imm10Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // Same pattern with url10; a missing file on the image host shows the error views
            // through mostra.
            new mostra(imm).execute(url10);
            mAttacher.setScale(1);
            id = "210";
        }
    }

    private class imm11Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url11);
            mAttacher.setScale(1);
            id = "211";
        }
    }

    private class imm12Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url12);
            mAttacher.setScale(1);
            id = "212";
        }
    }

    private class imm13Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url13);
            mAttacher.setScale(1);
            id = "213";
        }
    }

    private class imm14Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url14);
            mAttacher.setScale(1);
            id = "214";
        }
    }

    private class imm15Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // url15 is the last of the dated pages.
            new mostra(imm).execute(url15);
            mAttacher.setScale(1);
            id = "215";
        }
    }

    private class imm16Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // The thumbnail strip's order does not match the order in which its URLs are resolved.
            new mostra(imm).execute(url16);
            mAttacher.setScale(1);
            id = "216";
        }
    }

    private class imm17Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url17);
            mAttacher.setScale(1);
            id = "217";
        }
    }

    private class imm18Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // url18 and url19 are resolved last, so they take the longest to become available.
            new mostra(imm).execute(url18);
            mAttacher.setScale(1);
            id = "218";
        }
    }

    private class imm19Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // The last handler; id "219" is the top of the range.
            new mostra(imm).execute(url19);
            mAttacher.setScale(1);
            id = "219";
        }
    }



    /**
     * Hides the thumbnail strip and the section bar while the image is zoomed past 1.1 and
     * restores them below that. Example: scale 1.5 hides both; 1.05 shows them.
     */
    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener {

        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY) {
            // Reads the attacher's current total scale rather than scaleFactor, which is only the
            // change in this gesture step.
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
     * A tap on the image toggles the strip and the section bar together.
     */
    private class ImageClick implements PhotoViewAttacher.OnViewTapListener {
        @Override
        public void onViewTap(View view, float x, float y) {
            // sec always takes scroll's new state, so the two stay in step. Example: scroll
            // visible, then a tap hides both, and a second tap shows both.
            if (scroll.getVisibility() == View.VISIBLE) {
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            } else {
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }
}
