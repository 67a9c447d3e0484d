/*
 * Shows a strip of 22 magazine cover previews and one zoomable main viewer that shows the
 * full-size cover of the chosen magazine. After the views are bound, a background thread resolves
 * each magazine's web page in turn with Parsing. Parsing reads the page's second og:image meta
 * tag, stores that full-size address in the matching urlN field and loads a thumbnail form of it
 * into the matching preview. A tap on a preview runs mostra, which downloads and decodes the full
 * image into the static bitmap, shows it in imm and rebuilds the PhotoViewAttacher. Zooming past
 * 1.1, or tapping the main image, hides or shows the strip and the activity's sections bar
 * together, while the static id and bitmap let other classes read the current choice through
 * getPref and getBitmap.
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
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;
import org.jsoup.nodes.Document;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Riviste extends Fragment {
    /**
     * Holds the last decoded full-size cover and, being static, outlives this fragment instance.
     * mostra sets it to null at the start of every load and fills it when decoding succeeds, so
     * readers see null while a load is running, after a failed load and after clearRAM.
     */
    static Bitmap bitmap;
    /**
     * Identifies the magazine currently selected, "601" to "622", and getPref() exposes it. It
     * starts at "601" because imm1's cover is the first one shown.
     */
    static String id = "601";
    /**
     * imm is the main viewer that the attacher makes zoomable, and imm1 to imm22 are the previews.
     * Preview n is paired with urlN, with the immnClick listener and with the id "6" followed by n
     * in two digits.
     */
    SmartImageView imm, imm1, imm2, imm3, imm4, imm5, imm6, imm7, imm8, imm9, imm10, imm11, imm12, imm13, imm14, imm15, imm16, imm17, imm18, imm19, imm20, imm21, imm22;
    /**
     * Replaced by a new instance after every finished load in mostra, so ScaleChange and the click
     * listeners read it through the field and never keep a reference of their own.
     */
    PhotoViewAttacher mAttacher;
    TextView errorT;
    ImageView error;
    HorizontalScrollView scroll;
    /**
     * Looked up in the activity's view tree rather than in this fragment's layout, so it is a view
     * outside this fragment that is hidden and shown together with scroll.
     */
    LinearLayout sec;
    /**
     * Each field stays null until the background thread has resolved that magazine, and it stays
     * null for good if Parsing failed on that page, since Parsing then returns null. A click on a
     * preview before that point asks mostra to load a null address.
     */
    String url1, url2, url3, url4, url5, url6, url7, url8, url9, url10, url11, url12, url13, url14, url15, url16, url17, url18, url19, url20, url21, url22;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with R.style.Riviste, so this layout takes that theme whatever
        // the activity's theme is.
        ContextThemeWrapper context= new ContextThemeWrapper(getActivity(), R.style.Riviste);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.cloneInContext(context).inflate(R.layout.fragment_riviste, container, false);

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
     * Drops every image reference held by the views and by the static bitmap. Only valid after
     * onViewCreated, since the views are null before that. Resets id to "601", the magazine shown
     * first on the next start.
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
        imm20.setImageBitmap(null);
        imm21.setImageBitmap(null);
        imm22.setImageBitmap(null);
        // The static bitmap is not owned by any view, so it has to be released separately from the
        // previews and the viewer.
        bitmap = null;
        id = "601";
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        error = requireView().findViewById(R.id.error6);
        errorT = requireView().findViewById(R.id.textView6);
        scroll = requireView().findViewById(R.id.scroll6);
        // Relies on the host activity's layout containing R.id.sections. Otherwise sec is null,
        // and the first zoom change or tap on the image throws inside ScaleChange or ImageClick.
        sec = requireActivity().findViewById(R.id.sections);
        imm = requireView().findViewById(R.id.imageView6);
        imm1 = requireView().findViewById(R.id.riv1);
        imm2 = requireView().findViewById(R.id.riv2);
        imm3 = requireView().findViewById(R.id.riv3);
        imm4 = requireView().findViewById(R.id.riv4);
        imm5 = requireView().findViewById(R.id.riv5);
        imm6 = requireView().findViewById(R.id.riv6);
        imm7 = requireView().findViewById(R.id.riv7);
        imm8 = requireView().findViewById(R.id.riv8);
        imm9 = requireView().findViewById(R.id.riv9);
        imm10 = requireView().findViewById(R.id.riv10);
        imm11 = requireView().findViewById(R.id.riv11);
        imm12 = requireView().findViewById(R.id.riv12);
        imm13 = requireView().findViewById(R.id.riv13);
        imm14 = requireView().findViewById(R.id.riv14);
        imm15 = requireView().findViewById(R.id.riv15);
        imm16 = requireView().findViewById(R.id.riv16);
        imm17 = requireView().findViewById(R.id.riv17);
        imm18 = requireView().findViewById(R.id.riv18);
        imm19 = requireView().findViewById(R.id.riv19);
        imm20 = requireView().findViewById(R.id.riv20);
        imm21 = requireView().findViewById(R.id.riv21);
        imm22 = requireView().findViewById(R.id.riv22);
        // Each listener reads its urlN field at click time, not at registration, so a click made
        // after the background thread has filled that field loads the resolved address even though
        // the listener was set before the thread started.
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
        imm20.setOnClickListener(new imm20Click());
        imm21.setOnClickListener(new imm21Click());
        imm22.setOnClickListener(new imm22Click());

        // The attacher and its listeners are set up here, after every view is bound and before the
        // loading thread starts, because that thread writes into the previews and into imm.
        mAttacher = new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener(new ImageClick());

        // No date is needed here: every cover is resolved from its giornalone page, and there are
        // no kiosko addresses to build.
        new Thread(inizializza).start();


    }

    /**
     * Static, so it can be called without a fragment instance. The result is null before the first
     * successful load and during any load in progress.
     */
    public static Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * id changes at click time, before the cover has loaded, so it can name a magazine whose image
     * is still downloading or failed to load.
     */
    public static String getPref() {
        return id;
    }

    /**
     * Runs off the main thread because each get() blocks until that Parsing task has finished, so
     * the lookups are strictly sequential: focus starts only after panorama returns. A failing
     * page does not stop the rest, since Parsing catches its own errors and returns null. If the
     * fragment is already detached when the first result arrives, requireActivity throws
     * IllegalStateException, and the catch below skips the remaining 21 lookups.
     */
    private Runnable inizializza = new Runnable() {
        @Override
        public void run() {
            try {
                // The first magazine is resolved before anything else, so the main viewer can show
                // it while the other lookups are still running.
                url1 = new Parsing(imm1).execute("https://www.giornalone.it/prima-pagina-panorama/").get();
                // mostra is built and executed on the main thread because its constructor changes
                // imm's image straight away.
                requireActivity().runOnUiThread(() -> {
                    new mostra(imm).execute(url1);
                });
                // The other previews are filled in by Parsing as each page is resolved.
                url2 = new Parsing(imm2).execute("https://www.giornalone.it/prima-pagina-focus/").get();
                url3 = new Parsing(imm3).execute("https://www.giornalone.it/prima-pagina-tv-sorrisi-e-canzoni/").get();
                url4 = new Parsing(imm4).execute("https://www.giornalone.it/prima-pagina-starbene/").get();
                url5 = new Parsing(imm5).execute("https://www.giornalone.it/prima-pagina-tu-style/").get();
                url6 = new Parsing(imm6).execute("https://www.giornalone.it/prima-pagina-chi/").get();
                url7 = new Parsing(imm7).execute("https://www.giornalone.it/prima-pagina-grazia/").get();
                url8 = new Parsing(imm8).execute("https://www.giornalone.it/prima-pagina-donna-moderna/").get();
                url9 = new Parsing(imm9).execute("https://www.giornalone.it/prima-pagina-cucina-moderna/").get();
                url10 = new Parsing(imm10).execute("https://www.giornalone.it/prima-pagina-sale-e-pepe/").get();
                url11 = new Parsing(imm11).execute("https://www.giornalone.it/prima-pagina-focus-storia/").get();
                url12 = new Parsing(imm12).execute("https://www.giornalone.it/prima-pagina-focus-junior/").get();
                url13 = new Parsing(imm13).execute("https://www.giornalone.it/prima-pagina-casafacile/").get();
                url14 = new Parsing(imm14).execute("https://www.giornalone.it/prima-pagina-guerin-sportivo/").get();
                url15 = new Parsing(imm15).execute("https://www.giornalone.it/prima-pagina-oggi/").get();
                url16 = new Parsing(imm16).execute("https://www.giornalone.it/prima-pagina-gente/").get();
                url17 = new Parsing(imm17).execute("https://www.giornalone.it/prima-pagina-l-espresso/").get();
                url18 = new Parsing(imm18).execute("https://www.giornalone.it/prima-pagina-novella-2000/").get();
                url19 = new Parsing(imm19).execute("https://www.giornalone.it/prima-pagina-di-piu-tv/").get();
                url20 = new Parsing(imm20).execute("https://www.giornalone.it/prima-pagina-famiglia-cristiana/").get();
                url21 = new Parsing(imm21).execute("https://www.giornalone.it/prima-pagina-sette/").get();
                url22 = new Parsing(imm22).execute("https://www.giornalone.it/prima-pagina-sportweek/").get();
            } catch (InterruptedException | ExecutionException | NullPointerException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Static, so a task holds no reference to the fragment, only to the preview it fills. Each
     * instance runs once, so url and flag describe a single page: flag turns false on any caught
     * error, and the preview is then left as the layout set it.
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
                // Takes the second tag matching the selector, at index 1. A page with fewer than
                // two such tags throws IndexOutOfBoundsException, which clears flag and makes the
                // task return null.
                url = doc.select("meta[property=\"og:image\"]").get(1).attr("content");
            } catch (IOException | UncheckedIOException | NullPointerException | IndexOutOfBoundsException e) {
                flag = false;
                e.printStackTrace();
            }
            return url;
        }

        protected void onPostExecute(String result) {
            if (flag) {
                try {
                    // The preview shows the thumbnail version of the full page image
                    String thumbUrl = url.replace("/giornali/", "/thumbs/");
                    // String.replace changes every occurrence of each segment. A path containing
                    // neither segment is left as it is, and the preview then loads the full-size
                    // image.
                    thumbUrl = thumbUrl.replace("/g/", "/t/");
                    bmImage.setImageUrl(thumbUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * An inner class, not static, because it uses the fragment's error views, requireActivity()
     * and mAttacher. It decodes into the static bitmap, so getBitmap() hands the cover currently
     * shown to other classes.
     */
    private class mostra extends AsyncTask<String, Void, Bitmap> {
        /**
         * onPostExecute sets the image on this view but rebuilds the attacher on imm. Every caller
         * passes imm, so the two are the same view.
         */
        SmartImageView bmImage;

        mostra(SmartImageView bmImage) {
            this.bmImage = bmImage;
            // The viewer is blanked at once, before the download starts, so the previous cover
            // does not stay visible while the new one loads.
            this.bmImage.setImageResource(android.R.color.transparent);
        }


        /**
         * Runs on a worker thread and writes the shared static bitmap. onPostExecute reads that
         * field rather than its result parameter, so the value shown is whatever the field holds
         * when that callback runs.
         */
        protected Bitmap doInBackground(String... urls) {
            // Cleared first, so a failed load shows no page rather than the previous one.
            bitmap = null;
            // try-with-resources closes the stream on both success and failure. If the response
            // cannot be decoded, decodeStream returns null, so the viewer ends up blank without
            // the error views being shown.
            try (InputStream in = (InputStream) new URL(urls[0]).openConnection().getContent()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // The error views can only be changed on the main thread, so the change is posted
                // there. If the fragment has been detached, requireActivity throws
                // IllegalStateException, which the inner catch swallows.
                try {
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
                    // The context is taken on this thread before posting, so the posted lambda
                    // does not call requireContext later on the main thread, where the fragment
                    // might already be detached.
                    Context context = requireContext();
                    requireActivity().runOnUiThread(() -> Toast.makeText(context, R.string.RAM, Toast.LENGTH_SHORT).show());
                }catch (RuntimeException e1){
                    e1.printStackTrace();
                }
            }

            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {

            // Also runs when bitmap is null, which leaves the viewer blank, as the constructor
            // made it, after any failed load.
            bmImage.setImageBitmap(bitmap);
            // The attacher is rebuilt for the new image and its listeners are set again, since
            // they belong to the attacher instance and not to the view. The old attacher's
            // listeners are removed from the view first.
            mAttacher.cleanup();
            mAttacher = new PhotoViewAttacher(imm);
            mAttacher.setOnScaleChangeListener(new ScaleChange());
            mAttacher.setOnViewTapListener(new ImageClick());
        }
    }

    /**
     * Each imm1Click to imm22Click follows the same order. It hides the error, starts the load,
     * and resets the zoom to 1 so the strip shows again. It then records the magazine as id "6"
     * followed by its two-digit number, e.g. imm7 gives "607".
     */
    private class imm1Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The error views are hidden before the new load starts, so a failure of this load
            // shows them again from mostra's worker, while a success leaves them hidden.
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // If url1 is still null because panorama has not resolved yet, this load fails and the
            // error views appear.
            new mostra(imm).execute(url1);
            mAttacher.setScale(1);
            id = "601";
        }
    }

    private class imm2Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url2);
            mAttacher.setScale(1);
            id = "602";
        }
    }

    private class imm3Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url3);
            mAttacher.setScale(1);
            id = "603";
        }
    }

    private class imm4Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url4);
            mAttacher.setScale(1);
            id = "604";
        }
    }

    private class imm5Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url5);
            mAttacher.setScale(1);
            id = "605";
        }
    }

    private class imm6Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url6);
            mAttacher.setScale(1);
            id = "606";
        }
    }

    private class imm7Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url7);
            mAttacher.setScale(1);
            id = "607";
        }
    }

    private class imm8Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url8);
            mAttacher.setScale(1);
            id = "608";
        }
    }

    private class imm9Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url9);
            mAttacher.setScale(1);
            id = "609";
        }
    }

    private class imm10Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url10);
            mAttacher.setScale(1);
            id = "610";
        }
    }

    private class imm11Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url11);
            mAttacher.setScale(1);
            id = "611";
        }
    }

    private class imm12Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url12);
            mAttacher.setScale(1);
            id = "612";
        }
    }

    private class imm13Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url13);
            mAttacher.setScale(1);
            id = "613";
        }
    }

    private class imm14Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url14);
            mAttacher.setScale(1);
            id = "614";
        }
    }

    private class imm15Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url15);
            mAttacher.setScale(1);
            id = "615";
        }
    }

    private class imm16Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url16);
            mAttacher.setScale(1);
            id = "616";
        }
    }

    private class imm17Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url17);
            mAttacher.setScale(1);
            id = "617";
        }
    }

    private class imm18Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url18);
            mAttacher.setScale(1);
            id = "618";
        }
    }

    private class imm19Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url19);
            mAttacher.setScale(1);
            id = "619";
        }
    }

    private class imm20Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url20);
            mAttacher.setScale(1);
            id = "620";
        }
    }

    private class imm21Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url21);
            mAttacher.setScale(1);
            id = "621";
        }
    }

    private class imm22Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url22);
            mAttacher.setScale(1);
            id = "622";
        }
    }



    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener {

        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY) {
            // Reads the attacher's overall scale instead of scaleFactor. The 1.1 threshold leaves
            // a margin around 1: a scale of 1.05 after a small pinch keeps the strip visible,
            // while 1.2 hides the strip and the sections bar.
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
            // The toggle checks only scroll's visibility. Every branch here and in ScaleChange
            // sets scroll and sec to the same value, so the two stay in step, and a tap shows both
            // when both are hidden and hides both when both are visible.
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
