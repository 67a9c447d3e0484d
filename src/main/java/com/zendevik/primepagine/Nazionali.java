/*
 * Shows national front pages as a strip of 26 thumbnails above one zoomable main image. Once the
 * view exists, a background thread scrapes the source pages one at a time. For each page a Parsing
 * task sets the thumbnail and hands back the full-size URL, which is stored in urlG. Clicking a
 * thumbnail loads its urlG entry into the main view through mostra and records a numeric page id.
 * The decoded page and that id live in static fields, read through getBitmap and getPref and reset
 * by clearRAM. Zooming or tapping the main image hides or shows the thumbnail strip together with
 * the activity's sections view.
 */
package com.zendevik.primepagine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Nazionali extends Fragment {

    /**
     * Static scratch list that ParsingAll fills with every scraped image URL and empties at the
     * end of each run. Because it is static, it is shared by all instances of the fragment.
     */
    static ArrayList<String> urlList = new ArrayList<>();
    /**
     * Main page view. mostra draws the full-size page here, and the PhotoViewAttacher in mAttacher
     * adds pinch zoom and tap handling to it.
     */
    SmartImageView imm;
    /**
     * onViewCreated assigns these views each time the view is built.
     */
    SmartImageView imm1, imm2, imm3, imm4, imm5, imm6, imm7, imm8, imm9, imm10, imm11, imm12, imm13, imm14, imm15, imm16, imm17, imm18, imm19, imm20, imm21, imm22, imm23, imm24, imm25, imm26;
    /**
     * Full-size page URLs indexed 1 to 26, in step with imm1 to imm26 and with click-handler ids
     * 101 to 126. Index 0 is never written by the code here. The array is static, so entries
     * survive the view being rebuilt. An entry stays null until its page has been scraped
     * successfully.
     */
    static String[] urlG = new String[27];
    /**
     * Thumbnail URLs found by ParsingAll, with the same 1 to 26 indexing as urlG. ParsingAll turns
     * them into urlG entries by swapping path segments.
     */
    static String[] urlM = new String[27];
    /**
     * The last page decoded by mostra. It is written on a background thread and read by other
     * classes through getBitmap. It is null after a failed download, a failed decode or clearRAM.
     */
    static Bitmap bitmap = null;
    /**
     * Code of the selected page, always 100 plus the thumbnail index, for example "107" for imm7.
     * It starts at "101" to match the page that inizializza shows first.
     */
    static String id = "101";

    /**
     * Today's year, month and day as strings, filled in by oggi. Month and day are padded to two
     * digits.
     */
    String aa;
    String mm;
    String gg;

    /**
     * The thumbnail strip and the sections view. ScaleChange and ImageClick always set both to the
     * same visibility.
     */
    HorizontalScrollView scroll;
    LinearLayout sec;
    /**
     * Error image and text. They are made visible when a page download throws IOException and
     * hidden again on the next thumbnail click.
     */
    ImageView error;
    TextView errorT;

    /**
     * Replaced by a new instance after every page load in mostra.onPostExecute. Click handlers and
     * ScaleChange therefore act on whichever attacher exists when they run.
     */
    PhotoViewAttacher mAttacher;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wraps the activity in a ContextThemeWrapper with the Nazionali style and clones the inflater
     * on it. Theme attributes in fragment_nazionali then resolve against that style instead of the
     * activity's own theme.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Nazionali);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        return localInflater.inflate(R.layout.fragment_nazionali, container, false);
    }

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach () {
        super.onDetach();
    }

    /**
     * Removes the bitmaps from the main view and all 26 thumbnails and drops the static bitmap, so
     * the images can be garbage-collected. It also resets id to the first page. It needs
     * onViewCreated to have run first, because every view field is dereferenced without a null
     * check. urlG and urlM are left as they are.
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
        imm23.setImageBitmap(null);
        imm24.setImageBitmap(null);
        imm25.setImageBitmap(null);
        imm26.setImageBitmap(null);

        bitmap = null;
        id = "101";
    }

    /**
     * Order matters here. All views are looked up first, then the listeners and the attacher are
     * attached, and the loading thread starts last. This way each Parsing task and the UI-thread
     * block in inizializza find their views already assigned.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        error = requireView().findViewById(R.id.error1);
        errorT = requireView().findViewById(R.id.textView1);
        scroll = requireView().findViewById(R.id.scroll);
        // Looked up in the activity, not in this fragment's view, so the sections view must belong
        // to the hosting activity's layout.
        sec = requireActivity().findViewById(R.id.sections);
        imm = requireView().findViewById(R.id.imageView);
        imm1 = requireView().findViewById(R.id.naz1);
        imm2 = requireView().findViewById(R.id.naz2);
        imm3 = requireView().findViewById(R.id.naz3);
        imm4 = requireView().findViewById(R.id.naz4);
        imm5 = requireView().findViewById(R.id.naz5);
        imm6 = requireView().findViewById(R.id.naz6);
        imm7 = requireView().findViewById(R.id.naz7);
        imm8 = requireView().findViewById(R.id.naz8);
        imm9 = requireView().findViewById(R.id.naz9);
        imm10 = requireView().findViewById(R.id.naz10);
        imm11 = requireView().findViewById(R.id.naz11);
        imm12 = requireView().findViewById(R.id.naz12);
        imm13 = requireView().findViewById(R.id.naz13);
        imm14 = requireView().findViewById(R.id.naz14);
        imm15 = requireView().findViewById(R.id.naz15);
        imm16 = requireView().findViewById(R.id.naz16);
        imm17 = requireView().findViewById(R.id.naz17);
        imm18 = requireView().findViewById(R.id.naz18);
        imm19 = requireView().findViewById(R.id.naz19);
        imm20 = requireView().findViewById(R.id.naz20);
        imm21 = requireView().findViewById(R.id.naz21);
        imm22 = requireView().findViewById(R.id.naz22);
        imm23 = requireView().findViewById(R.id.naz23);
        imm24 = requireView().findViewById(R.id.naz24);
        imm25 = requireView().findViewById(R.id.naz25);
        imm26 = requireView().findViewById(R.id.naz26);
        this.oggi();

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
        imm23.setOnClickListener(new imm23Click());
        imm24.setOnClickListener(new imm24Click());
        imm25.setOnClickListener(new imm25Click());
        imm26.setOnClickListener(new imm26Click());

        // The first attacher, which makes imm zoomable before any page has loaded. mostra replaces
        // it after each load.
        mAttacher = new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener (new ImageClick());

        // A plain thread is used because inizializza blocks on get() for every scrape in turn.
        // Doing that on the main thread would freeze the UI for all 24 downloads.
        Thread thread = new Thread(this.inizializza);
        thread.start();
    }

    /**
     * Calendar.MONTH counts from zero, so 1 is added before padding. Example: on 5 March, MONTH is
     * 2, so mm becomes "03", and DAY_OF_MONTH is 5, so gg becomes "05". A day such as 17 stays
     * "17".
     */
    private void oggi(){
        Calendar cal = Calendar.getInstance();
        aa = cal.get(Calendar.YEAR)+"";
        if(cal.get(Calendar.MONTH)+1<10) mm = "0"+(cal.get(Calendar.MONTH)+1);
        else mm = (cal.get(Calendar.MONTH)+1)+"";
        if(cal.get(Calendar.DAY_OF_MONTH)<10) gg = "0"+(cal.get(Calendar.DAY_OF_MONTH));
        else gg = (cal.get(Calendar.DAY_OF_MONTH))+"";
    }

    // Loads the thumbnails one after another and keeps the full-size URL of each front page
    private Runnable inizializza = new Runnable(){
        // Each Parsing task is awaited with get(), so pages are fetched strictly one after
        // another. urlG[i] receives the full-size URL that doInBackground returns, while the
        // task's onPostExecute sets the thumbnail on the main thread. A scrape that fails returns
        // null without throwing, so that slot stays null and the loop goes on to the next page.
        public void run() {
            try {
                urlG[1] = new Parsing(imm1).execute("https://www.giornalone.it/prima-pagina-corriere-della-sera/").get();
                // Posted to the UI thread right after the first page, so the main view starts
                // loading it while the other 25 pages are still being scraped. Thumbnails 13 and
                // 19 are set here from fixed addresses because those two slots are not scraped.
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If starting the task throws IllegalStateException, the error is logged
                        // and the two fixed thumbnails are still set.
                        try {
                            new mostra(imm).execute(urlG[1]);
                        }
                        catch(IllegalStateException e){
                            e.printStackTrace();
                        }
                        imm13.setImageUrl("http://stqn.it/file_generali/img/primepagine/restodelcarlino_500.jpg");
                        imm19.setImageUrl("http://ww6.virtualnewspaper.it/geasrl/fpext.jsp?t=lanotiziagiornale&h=300");
                    }
                });

                urlG[2] = new Parsing(imm2).execute("https://www.giornalone.it/prima-pagina-la-stampa/").get();
                urlG[3] = new Parsing(imm3).execute("https://www.giornalone.it/prima-pagina-la-repubblica/").get();
                urlG[4] = new Parsing(imm4).execute("https://www.giornalone.it/prima-pagina-il-mattino").get();
                urlG[5] = new Parsing(imm5).execute("https://www.giornalone.it/prima-pagina-il-messaggero/").get();
                urlG[6] = new Parsing(imm6).execute("https://www.giornalone.it/prima-pagina-il-tempo/").get();
                urlG[7] = new Parsing(imm7).execute("https://www.giornalone.it/prima-pagina-avvenire/").get();
                urlG[8] = new Parsing(imm8).execute("https://www.giornalone.it/prima-pagina-il-secolo-xix/").get();
                urlG[9] = new Parsing(imm9).execute("https://www.giornalone.it/prima-pagina-il-fatto-quotidiano/").get();
                urlG[10] = new Parsing(imm10).execute("https://www.giornalone.it/prima-pagina-il-giornale/").get();
                urlG[11] = new Parsing(imm11).execute("https://www.giornalone.it/prima-pagina-libero/").get();
                urlG[12] = new Parsing(imm12).execute("https://www.giornalone.it/prima-pagina-il-manifesto/").get();
                // Slots 13 and 19 use fixed full-size addresses. Their thumbnails at the top of
                // this method use separate addresses.
                urlG[13] = "http://stqn.it/file_generali/img/primepagine/restodelcarlino.jpg";
                urlG[14] = new Parsing(imm14).execute("https://www.giornalone.it/prima-pagina-il-foglio/").get();
                urlG[15] = new Parsing(imm15).execute("https://www.giornalone.it/prima-pagina-la-gazzetta-del-mezzogiorno/").get();
                urlG[16] = new Parsing(imm16).execute("https://www.giornalone.it/prima-pagina-il-gazzettino/").get();
                urlG[17] = new Parsing(imm17).execute("https://www.giornalone.it/prima-pagina-l-osservatore-romano/").get();
                urlG[18] = new Parsing(imm18).execute("https://www.giornalone.it/prima-pagina-la-verita/").get();
                urlG[19] = "http://ww6.virtualnewspaper.it/geasrl/fpext.jsp?t=lanotiziagiornale&h=2000";
                urlG[20] = new Parsing(imm20).execute("https://www.giornalone.it/prima-pagina-il-dubbio/").get();
                urlG[21] = new Parsing(imm21).execute("https://www.giornalone.it/prima-pagina-il-riformista/").get();
                urlG[22] = new Parsing(imm22).execute("https://www.giornalone.it/prima-pagina-metro/").get();
                urlG[23] = new Parsing(imm23).execute("https://www.giornalone.it/prima-pagina-domani/").get();
                urlG[24] = new Parsing(imm24).execute("https://www.giornalone.it/prima-pagina-leggo/").get();
                urlG[25] = new Parsing(imm25).execute("https://www.giornalone.it/prima-pagina-l-unita/").get();
                urlG[26] = new Parsing(imm26).execute("https://www.giornalone.it/prima-pagina-l-identita/").get();
            } catch (InterruptedException | ExecutionException | NullPointerException | IllegalStateException e) {
                e.printStackTrace();
            }}};

    /**
     * Static, so other components can read the page without a fragment reference. It returns null
     * until a download has decoded, and after clearRAM.
     */
    public static Bitmap getBitmap(){
        return bitmap;
    }

    /**
     * Returns the code of the selected page, "101" to "126".
     */
    public static String getPref(){
        return id;
    }

    /**
     * Every thumbnail handler follows this pattern. It hides a stale error, starts a fresh mostra
     * for its urlG slot, resets the current attacher to scale 1 and stores id 100 plus its index.
     * The id is set even if the load later fails. If the slot is still null, the failure is caught
     * inside mostra.doInBackground and the main view stays empty.
     */
    private class imm1Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[1]);
            mAttacher.setScale(1.0f);
            id = "101";
        }
    }

    /**
     * Same steps as imm1Click for slot 2, id "102".
     */
    private class imm2Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[2]);
            mAttacher.setScale(1.0f);
            id = "102";
        }
    }

    private class imm3Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[3]);
            mAttacher.setScale(1.0f);
            id = "103";
        }
    }

    private class imm4Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[4]);
            mAttacher.setScale(1.0f);
            id = "104";
        }
    }

    private class imm5Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[5]);
            mAttacher.setScale(1.0f);
            id = "105";
        }
    }

    private class imm6Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[6]);
            mAttacher.setScale(1.0f);
            id = "106";
        }
    }

    private class imm7Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[7]);
            mAttacher.setScale(1.0f);
            id = "107";
        }
    }

    private class imm8Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[8]);
            mAttacher.setScale(1.0f);
            id = "108";
        }
    }

    private class imm9Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[9]);
            mAttacher.setScale(1.0f);
            id = "109";
        }
    }

    private class imm10Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[10]);
            mAttacher.setScale(1.0f);
            id = "110";
        }
    }

    private class imm11Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[11]);
            mAttacher.setScale(1.0f);
            id = "111";
        }
    }

    private class imm12Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[12]);
            mAttacher.setScale(1.0f);
            id = "112";
        }
    }

    /**
     * Slot 13 loads the fixed address that inizializza assigned, not a scraped one.
     */
    private class imm13Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[13]);
            mAttacher.setScale(1.0f);
            id = "113";
        }
    }

    private class imm14Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[14]);
            mAttacher.setScale(1.0f);
            id = "114";
        }
    }

    private class imm15Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[15]);
            mAttacher.setScale(1.0f);
            id = "115";
        }
    }

    private class imm16Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[16]);
            mAttacher.setScale(1.0f);
            id = "116";
        }
    }

    private class imm17Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[17]);
            mAttacher.setScale(1.0f);
            id = "117";
        }
    }

    private class imm18Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[18]);
            mAttacher.setScale(1.0f);
            id = "118";
        }
    }

    /**
     * Slot 19 also loads a fixed address set by inizializza.
     */
    private class imm19Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[19]);
            mAttacher.setScale(1.0f);
            id = "119";
        }
    }

    private class imm20Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[20]);
            mAttacher.setScale(1.0f);
            id = "120";
        }
    }

    private class imm21Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[21]);
            mAttacher.setScale(1.0f);
            id = "121";
        }
    }

    private class imm22Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[22]);
            mAttacher.setScale(1.0f);
            id = "122";
        }
    }

    private class imm23Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[23]);
            mAttacher.setScale(1.0f);
            id = "123";
        }
    }

    private class imm24Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[24]);
            mAttacher.setScale(1.0f);
            id = "124";
        }
    }

    private class imm25Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[25]);
            mAttacher.setScale(1.0f);
            id = "125";
        }
    }

    /**
     * Last slot, id "126". ParsingAll has no branch that fills this slot, so its URL comes only
     * from inizializza.
     */
    private class imm26Click implements View.OnClickListener {
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[26]);
            mAttacher.setScale(1.0f);
            id = "126";
        }
    }

    /**
     * Downloads one image URL on a background thread and shows it in the given view. The
     * constructor runs on the caller's thread, which is the main thread in every call here, and
     * clears the view to transparent at once, so the old page disappears while the new one loads.
     */
    private class mostra extends AsyncTask<String, Void, Bitmap> {

        SmartImageView bmImage;

        mostra(SmartImageView view) {
            this.bmImage = view;
            bmImage.setImageResource(android.R.color.transparent);
        }

        protected Bitmap doInBackground(String... urls) {
            // The result goes into the static bitmap. It is cleared first, so a failed download
            // shows no page rather than the previous one.
            bitmap = null;
            // Try-with-resources closes the stream whether decoding succeeds or not.
            // BitmapFactory.decodeStream returns null for data it cannot decode, and in that case
            // the view ends up blank with no error shown.
            try (InputStream in = (InputStream) new URL(urls[0]).openConnection().getContent()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                try {
                    // The views may only be touched on the UI thread, so the error is posted
                    // there. requireActivity throws if the fragment is no longer attached, and
                    // that case is caught just below.
                    requireActivity().runOnUiThread(() -> {
                        error.setVisibility(View.VISIBLE);
                        errorT.setVisibility(View.VISIBLE);
                    });
                }
                catch(NullPointerException | IllegalStateException e2){
                    e2.printStackTrace();
                }
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                try {
                    // The toast is shown on the UI thread. A failure to post it is caught and
                    // logged, so an out-of-memory case does not also end the task with an exception.
                    Context context = requireContext();
                    requireActivity().runOnUiThread(() -> Toast.makeText(context, R.string.RAM, Toast.LENGTH_SHORT).show());
                }
                catch(RuntimeException e2){
                    e2.printStackTrace();
                }
            }
            return bitmap;
        }

        /**
         * Runs on the main thread once doInBackground has finished and draws the static bitmap,
         * which is null after any failure.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(bitmap);
            // A fresh attacher is built for the new image and its listeners reattached, so zoom
            // and tap handling apply to the page just loaded. Click handlers reset the scale on
            // the attacher that exists at click time, before this runs. The old attacher's
            // listeners are removed from the view first.
            mAttacher.cleanup();
            // Built on imm, the enclosing fragment's main view, which is also the bmImage of every
            // mostra created here.
            mAttacher = new PhotoViewAttacher(imm);
            mAttacher.setOnScaleChangeListener(new ScaleChange());
            mAttacher.setOnViewTapListener(new ImageClick());
        }
    }

    /**
     * Scrapes a page with Jsoup and takes the first og:image meta tag. It shows that URL unchanged
     * in the given view and returns it. flag records whether the scrape succeeded, and
     * onPostExecute skips the view when it did not.
     */
    private static class Parsing2 extends AsyncTask<String, Void, String> {
        SmartImageView bmImage;
        String url = null;
        boolean flag = true;

        Parsing2(SmartImageView view) {
            this.bmImage = view;
        }

        protected String doInBackground(String... address) {
            try {
                Document doc = Jsoup.connect(address[0]).get();
                Elements cerca = doc.select("meta[property=\"og:image\"]");
                // get(0) on an empty match list throws IndexOutOfBoundsException, which is caught.
                // The method then returns null and leaves flag false.
                url = cerca.get(0).attr("content");
            } catch (IOException | UncheckedIOException | NullPointerException | IndexOutOfBoundsException e) {
                flag = false;
                e.printStackTrace();
            }
            return url;
        }

        /**
         * onPostExecute runs on the main thread after doInBackground, and AsyncTask makes the url
         * written there visible here.
         */
        protected void onPostExecute(String result) {
            if (flag)
                try{
                    bmImage.setImageUrl(url);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
        }
    }

    /**
     * Scrapes one source page and picks the second og:image meta tag as the full-size page URL.
     * The URL is returned to the caller, which waits on get() in inizializza. onPostExecute then
     * shows the thumbnail form of the same URL in the view passed to the constructor.
     */
    private static class Parsing extends AsyncTask<String, Void, String> {
        SmartImageView bmImage;
        String url = null;
        boolean flag = true;

        Parsing(SmartImageView view) {
            this.bmImage = view;
        }

        protected String doInBackground(String... address) {
            try {
                Document doc = Jsoup.connect(address[0]).get();
                Elements cerca = doc.select("meta[property=\"og:image\"]");
                // Index 1 requires at least two matching tags. With fewer,
                // IndexOutOfBoundsException is caught, flag turns false and null is returned, so
                // that urlG slot stays null.
                url = cerca.get(1).attr("content");
            } catch (IOException | UncheckedIOException | NullPointerException | IndexOutOfBoundsException e) {
                flag = false;
                // Logs the address that failed, so the broken source can be found in the log.
                Log.w("ContentValues", String.format("%s", address[0]));
                e.printStackTrace();
            }
            return url;
        }

        protected void onPostExecute(String result) {
            // When the scrape failed, the thumbnail keeps whatever it showed before.
            if (flag)
                try{
                    // show the thumbnail version of the front page
                    String uurl = url.replace("/giornali/", "/thumbs/").replace("/g/", "/t/");
                    // For example, a URL containing "/giornali/x/g/p.jpg" becomes one containing
                    // "/thumbs/x/t/p.jpg". String.replace changes every occurrence, not only the
                    // first.
                    bmImage.setImageUrl(uurl);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
        }
    }

    /**
     * Scrapes a single page that lists many front pages as .webp images. Each image URL is sorted
     * into a urlM slot by substring tests, and the matching urlG slot is built by the reverse path
     * swap. onPostExecute then shows page 1 and sets the thumbnails. Each run adds to the static
     * urlList and clears it when it finishes.
     */
    private class ParsingAll extends AsyncTask<String, Void, String> {
        ParsingAll() {
        }

        protected String doInBackground(String... address) {
            try {
                Document doc;
                doc = Jsoup.connect(address[0]).get();
                // Both plain src and lazily loaded data-src images are collected, since a page can
                // use either attribute.
                Elements cercaImm = doc.select("img[src$=.webp]");
                Elements cercaImm1 = doc.select("img[data-src$=.webp]");

                // The bound size() - 1 leaves out the last match of each selector. An empty
                // selection adds nothing.
                for (int i = 0; i < cercaImm.size() - 1; i++) {
                    // The abs: prefix makes Jsoup resolve a relative path against the page's base
                    // URL, and yields an empty string when it cannot.
                    urlList.add(cercaImm.get(i).attr("abs:src"));
                }

                for (int i = 0; i < cercaImm1.size() - 1; i++) {
                    urlList.add(cercaImm1.get(i).attr("abs:data-src"));
                }

                // The tests run in order and the first match wins. A URL containing both "stampa"
                // and "repubblica" therefore goes to slot 2. A later URL matching the same slot
                // overwrites an earlier one, so the last match is kept. The negative tests keep
                // regional editions out of a slot. Slots 10, 13, 19, 25 and 26 have no branch
                // here.
                for (int i = 0; i < urlList.size(); i++) {
                    if (urlList.get(i) != null) {
                        if (urlList.get(i).contains("corriere") && urlList.get(i).contains("sera") && !urlList.get(i).contains("bergamo") && !urlList.get(i).contains("brescia")) {
                            urlM[1] = urlList.get(i);
                        } else if (urlList.get(i).contains("stampa")) {
                            urlM[2] = urlList.get(i);
                        } else if (urlList.get(i).contains("repubblica")) {
                            urlM[3] = urlList.get(i);
                        } else if (urlList.get(i).contains("mattino") && !(urlList.get(i).contains("puglia")) && !(urlList.get(i).contains("padova"))) {
                            urlM[4] = urlList.get(i);
                        } else if (urlList.get(i).contains("messaggero") && !urlList.get(i).contains("veneto")) {
                            urlM[5] = urlList.get(i);
                        } else if (urlList.get(i).contains("tempo")) {
                            urlM[6] = urlList.get(i);
                        } else if (urlList.get(i).contains("avvenire")) {
                            urlM[7] = urlList.get(i);
                        } else if (urlList.get(i).contains("secolo")) {
                            urlM[8] = urlList.get(i);
                        } else if (urlList.get(i).contains("fatto")) {
                            urlM[9] = urlList.get(i);
                        } else if (urlList.get(i).contains("libero")) {
                            urlM[11] = urlList.get(i);
                        } else if (urlList.get(i).contains("manifesto")) {
                            urlM[12] = urlList.get(i);
                        } else if (urlList.get(i).contains("foglio")) {
                            urlM[14] = urlList.get(i);
                        } else if (urlList.get(i).contains("gazzetta") && urlList.get(i).contains("mezzogiorno")) {
                            urlM[15] = urlList.get(i);
                        } else if (urlList.get(i).contains("gazzettino")) {
                            urlM[16] = urlList.get(i);
                        } else if (urlList.get(i).contains("osservatore")) {
                            urlM[17] = urlList.get(i);
                        } else if (urlList.get(i).contains("verita") && !urlList.get(i).contains("affari")) {
                            urlM[18] = urlList.get(i);
                        } else if (urlList.get(i).contains("dubbio")) {
                            urlM[20] = urlList.get(i);
                        } else if (urlList.get(i).contains("riformista")) {
                            urlM[21] = urlList.get(i);
                        } else if (urlList.get(i).contains("metro")) {
                            urlM[22] = urlList.get(i);
                        } else if (urlList.get(i).contains("domani")) {
                            urlM[23] = urlList.get(i);
                        } else if (urlList.get(i).contains("leggo")) {
                            urlM[24] = urlList.get(i);
                        }
                    }
                }
                // Slots 1 to 24 only. A slot whose urlM entry is null keeps its previous urlG
                // value. Example: a URL containing "/thumbs/x/t/p.webp" becomes one containing
                // "/giornali/x/g/p.webp", the reverse of Parsing's swap.
                for (int j = 1; j < 25; j++) {
                    if (urlM[j] != null) {
                        urlG[j] = urlM[j].replace("/thumbs/", "/giornali/");
                        urlG[j] = urlG[j].replace("/t/", "/g/");
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (UncheckedIOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Cleared even after a caught exception, so the next run starts with an empty list.
            urlList.clear();
            return null;
        }

        /**
         * Runs on the main thread. It starts loading page 1 and sets every thumbnail that this
         * scrape can fill. imm3 and imm10 are not set here. Slots 13 and 19 use the same fixed
         * thumbnail addresses as inizializza.
         */
        protected void onPostExecute(String res) {
            try {
                new mostra(imm).execute(urlG[1]);
                imm1.setImageUrl(urlM[1]);
                imm2.setImageUrl(urlM[2]);
                imm4.setImageUrl(urlM[4]);
                imm5.setImageUrl(urlM[5]);
                imm6.setImageUrl(urlM[6]);
                imm7.setImageUrl(urlM[7]);
                imm8.setImageUrl(urlM[8]);
                imm9.setImageUrl(urlM[9]);
                imm11.setImageUrl(urlM[11]);
                imm12.setImageUrl(urlM[12]);
                imm13.setImageUrl("http://stqn.it/file_generali/img/primepagine/restodelcarlino_500.jpg");
                imm14.setImageUrl(urlM[14]);
                imm15.setImageUrl(urlM[15]);
                imm16.setImageUrl(urlM[16]);
                imm17.setImageUrl(urlM[17]);
                imm18.setImageUrl(urlM[18]);
                imm19.setImageUrl("http://ww6.virtualnewspaper.it/geasrl/fpext.jsp?t=lanotiziagiornale&h=300");
                imm20.setImageUrl(urlM[20]);
                imm21.setImageUrl(urlM[21]);
                imm22.setImageUrl(urlM[22]);
                imm23.setImageUrl(urlM[23]);
                imm24.setImageUrl(urlM[24]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The strip hides only once the current attacher's scale passes 1.1. Example: at scale 1.05
     * the strip stays visible, and at 1.2 the strip and the sections view are both hidden. Zooming
     * back down to 1.1 or below shows them again.
     */
    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener {
        @Override
        public void onScaleChange(float scaleFactor,float focusX, float focusY) {
            if (mAttacher.getScale() > 1.1) {
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            }
            else{
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The toggle is decided by scroll's visibility alone, and sec is set to match it. A tap while
     * zoomed in can therefore bring the strip back, and the next scale change sets it again from
     * the zoom level.
     */
    private class ImageClick implements PhotoViewAttacher.OnViewTapListener{
        @Override
        public void onViewTap(View view, float x, float y) {
            if(scroll.getVisibility() == View.VISIBLE) {
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            }
            else {
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }

}
