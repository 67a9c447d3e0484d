/*
 * Shows front pages of local newspapers as a strip of tappable thumbnail tiles above one large
 * zoomable page image. onViewCreated binds the views, computes today's date parts with oggi, then
 * starts a worker thread that fills urlG with full-size page addresses and starts the tile loads.
 * Some addresses are fixed, some are built from the date, and others are scraped from listing
 * pages by Parsing. Tapping tile n hands urlG[n] to a mostra task, which downloads and decodes the
 * bitmap into the main view, and sets the static code id to "5" followed by n in two digits. The
 * static fields id, bitmap, urlG, urlM and the image views are shared by the fragment, its tasks
 * and callers of getBitmap and getPref.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Fragment for the local-newspaper screen. Most of its state lives in static fields, so values
 * such as id and bitmap outlive a single instance and are read through the static getters.
 */
public class Locali extends Fragment {
    /**
     * Fills the address table and starts the first loads. It runs on the plain thread started at
     * the end of onViewCreated and reads aa, mm and gg, so oggi must have run first. It writes the
     * fixed and date-built entries, posts the tile loads to the UI thread, then calls Parsing for
     * each scraped paper in turn. Each get() blocks this thread until that paper's address is
     * known.
     */
    private Runnable inizializza = new Runnable() {
        public void run() {
            try {
                // Full-size address for tile 1. The tile loads the same endpoint with h=200, so
                // only the height parameter separates the page from its thumbnail.
                urlG[1] = "https://edicoladigitale.prealpina.it/sev/fpext.jsp?t=laprealpina&h=1024";
                // A random int, possibly negative, is appended as the token, so the address
                // differs on every run of this runnable. The same string is reused for tile 4's
                // thumbnail and for its page.
                urlG[4] = "https://sgdsit.cdn-immedia.net/upload/repository/oggi-in-edicola/prima-pagina.jpg?token=" + new Random().nextInt();

                urlG[5] = "https://edicola.lasicilia.it/lasicilia/fpext.jsp?t=catania&h=1200";
                urlG[10] = "https://static2.rcsobjects.it/images/cormez_napoli-Big.jpg";
                urlG[11] = "https://static2.rcsobjects.it/images/corrierefc_milano_web-Big.jpg";
                urlG[12] = "https://static2.rcsobjects.it/images/corrierefc_romana_web-Big.jpg";
                urlG[14] = "https://static2.rcsobjects.it/images/cormez_bari-Big.jpg";
                urlG[15] = "https://static2.rcsobjects.it/images/corven_venezia-Big.jpg";
                urlG[16] = "https://static2.rcsobjects.it/images/corriere_firenze-Big.jpg";
                urlG[17] = "https://static2.rcsobjects.it/images/coremi_bologna-Big.jpg";
                urlG[18] = "https://static2.rcsobjects.it/images/corlom_bergamo-Big.jpg";
                urlG[19] = "https://static2.rcsobjects.it/images/corlom_brescia-Big.jpg";

                // Built from today's date: "20" + aa + mm + gg gives an eight-digit year, month
                // and day key with the century fixed as 20. The tile uses the same address with
                // height=200 instead of 2000.
                urlG[22] = "https://edicola.tarantobuonasera.it/tarantobuonasera/webservice/getThumb.jsp?edition=20" + aa + mm + gg + "tarantobuonasera&height=2000&half=false";
                urlG[27] = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_ilpiccolo_trieste_w510.jpeg";
                urlG[28] = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_gazzettadimantova_mantova_w510.jpeg";
                urlG[30] = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_laprovinciapavese_pavia_w510.jpeg";
                urlG[31] = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_tribunatreviso_treviso_w510.jpeg";
                urlG[32] = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_nuovavenezia_venezia_w510.jpeg";
                urlG[35] = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_corrierealpi_belluno_w510.jpeg";
                // Also built from the date. The four-digit year appears as a folder, followed by
                // the full eight-digit key joined to the edition name. The same address serves as
                // both tile and page.
                urlG[51] = "https://edicola.ledicoladelsud.it/ledisrl/books/bari/20" + aa + "/20" + aa + mm + gg + "bari/images/pages/Page-1.jpg";

                // Views may be touched only on the UI thread, so the tile loads and the first page
                // load are posted there. requireActivity throws IllegalStateException when the
                // fragment is detached; the outer catch absorbs it, and every Parsing call below
                // is then skipped.
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows page 1 at start, matching the default id "501". mostra is
                        // constructed here on the UI thread, where its constructor blanks imm.
                        new mostra(imm).execute(urlG[1]);
                        // For the fixed sources, the thumbnails are separate small variants
                        // ("-Medium" instead of "-Big", or h=200 instead of a larger height), not
                        // the page addresses kept in urlG.
                        imm1.setImageUrl("https://edicoladigitale.prealpina.it/sev/fpext.jsp?t=laprealpina&h=200");
                        imm11.setImageUrl("https://static2.rcsobjects.it/images/corrierefc_milano_web-Medium.jpg");
                        imm18.setImageUrl("https://static2.rcsobjects.it/images/corlom_bergamo-Medium.jpg");
                        imm19.setImageUrl("https://static2.rcsobjects.it/images/corlom_brescia-Medium.jpg");
                        imm15.setImageUrl("https://static2.rcsobjects.it/images/corven_venezia-Medium.jpg");
                        imm17.setImageUrl("https://static2.rcsobjects.it/images/coremi_bologna-Medium.jpg");
                        imm16.setImageUrl("https://static2.rcsobjects.it/images/corriere_firenze-Medium.jpg");
                        imm12.setImageUrl("https://static2.rcsobjects.it/images/corrierefc_romana_web-Medium.jpg");
                        imm10.setImageUrl("https://static2.rcsobjects.it/images/cormez_napoli-Medium.jpg");
                        imm14.setImageUrl("https://static2.rcsobjects.it/images/cormez_bari-Medium.jpg");
                        imm22.setImageUrl("https://edicola.tarantobuonasera.it/tarantobuonasera/webservice/getThumb.jsp?edition=20" + aa + mm + gg + "tarantobuonasera&height=200&half=false");
                        imm5.setImageUrl("https://edicola.lasicilia.it/lasicilia/fpext.jsp?t=catania&h=200");
                        // Tiles 4 and 51 reuse the page addresses written above, before this
                        // runnable was posted.
                        imm4.setImageUrl(urlG[4]);
                        imm51.setImageUrl(urlG[51]);
                        imm25.setImageUrl(urlG[25]);
                        imm26.setImageUrl(urlG[26]);


                        imm27.setImageUrl(urlG[27]);
                        imm28.setImageUrl(urlG[28]);
                        imm30.setImageUrl(urlG[30]);
                        imm31.setImageUrl(urlG[31]);
                        imm32.setImageUrl(urlG[32]);
                        imm33.setImageUrl(urlG[33]);
                        imm34.setImageUrl(urlG[34]);

                        imm35.setImageUrl(urlG[35]);
                        imm36.setImageUrl(urlG[36]);
                    }
                });
                // Each Parsing fetches one listing page, sets its tile's thumbnail and returns the
                // full-size address, which get() hands back here. A failed lookup stores null.
                // Because each get() waits, the calls run one after another, and later entries are
                // written only after earlier ones have finished.
                urlG[13] = new Parsing(imm13).execute("https://www.giornalone.it/prima-pagina-corriere-torino/").get();
                urlG[36] = new Parsing(imm36).execute("https://www.giornalone.it/prima-pagina-la-sentinella-del-canavese/").get();
                urlG[2] = new Parsing(imm2).execute("https://www.giornalone.it/prima-pagina-il-giorno/").get();
                urlG[3] = new Parsing(imm3).execute("https://www.giornalone.it/prima-pagina-l-arena/").get();
                urlG[6] = new Parsing(imm6).execute("https://www.giornalone.it/prima-pagina-l-adige/").get();
                urlG[8] = new Parsing(imm8).execute("https://www.giornalone.it/prima-pagina-la-nuova-del-sud/").get();
                urlG[9] = new Parsing(imm9).execute("https://www.giornalone.it/prima-pagina-corriere-romagna/").get();
                urlG[20] = new Parsing(imm20).execute("https://www.giornalone.it/prima-pagina-l-unione-sarda/").get();
                urlG[21] = new Parsing(imm21).execute("https://www.giornalone.it/prima-pagina-la-nuova-sardegna/").get();
                urlG[23] = new Parsing(imm23).execute("https://www.giornalone.it/prima-pagina-cronache-di-napoli/").get();
                urlG[24] = new Parsing(imm24).execute("https://www.giornalone.it/prima-pagina-cronache-di-caserta/").get();
                urlG[25] = new Parsing(imm25).execute("https://www.giornalone.it/prima-pagina-gazzetta-di-modena/").get();
                urlG[26] = new Parsing(imm26).execute("https://www.giornalone.it/prima-pagina-messaggero-veneto-gorizia/").get();
                urlG[29] = new Parsing(imm29).execute("https://www.giornalone.it/prima-pagina-il-mattino-di-padova/").get();
                urlG[33] = new Parsing(imm33).execute("https://www.giornalone.it/prima-pagina-gazzetta-di-reggio/").get();
                urlG[34] = new Parsing(imm34).execute("https://www.giornalone.it/prima-pagina-la-nuova-ferrara/").get();
                urlG[37] = new Parsing(imm37).execute("https://www.giornalone.it/prima-pagina-l-eco-di-bergamo/").get();
                urlG[38] = new Parsing(imm38).execute("https://www.giornalone.it/prima-pagina-il-tirreno/").get();
                urlG[39] = new Parsing(imm39).execute("https://www.giornalone.it/prima-pagina-gazzetta-del-sud/").get();
                urlG[40] = new Parsing(imm40).execute("https://www.giornalone.it/prima-pagina-il-quotidiano-del-sud/").get();
                urlG[41] = new Parsing(imm41).execute("https://www.giornalone.it/prima-pagina-il-mattino-di-puglia-e-basilicata/").get();
                urlG[42] = new Parsing(imm42).execute("https://www.giornalone.it/prima-pagina-il-centro/").get();
                urlG[43] = new Parsing(imm43).execute("https://www.giornalone.it/prima-pagina-alto-adige/").get();
                urlG[44] = new Parsing(imm44).execute("https://www.giornalone.it/prima-pagina-corriere-adriatico/").get();
                urlG[45] = new Parsing(imm45).execute("https://www.giornalone.it/prima-pagina-corriere-dell-umbria/").get();
                urlG[46] = new Parsing(imm46).execute("https://www.giornalone.it/prima-pagina-giornale-di-brescia/").get();
                urlG[47] = new Parsing(imm47).execute("https://www.giornalone.it/prima-pagina-gazzetta-di-parma/").get();
                urlG[48] = new Parsing(imm48).execute("https://www.giornalone.it/prima-pagina-corriere-del-trentino/").get();
                urlG[49] = new Parsing(imm49).execute("https://www.giornalone.it/prima-pagina-quotidiano-di-puglia/").get();
                urlG[50] = new Parsing(imm50).execute("https://www.giornalone.it/prima-pagina-il-giornale-di-vicenza/").get();
                urlG[52] = new Parsing(imm52).execute("https://www.giornalone.it/prima-pagina-la-nazione/").get();
                urlG[53] = new Parsing(imm53).execute("https://www.giornalone.it/prima-pagina-calabria-live/").get();


            } catch (InterruptedException | ExecutionException | NullPointerException | IllegalStateException e) {
                // InterruptedException and ExecutionException come from get(); the other two come
                // from requireActivity or view access. Any of them ends the runnable, so the urlG
                // entries after the failing step keep their previous values.
                e.printStackTrace();
            }
        }
    };
    /**
     * Code of the page currently chosen, returned by getPref. The default "501" and the value
     * restored by clearRAM are the code of urlG[1], the page shown first.
     */
    static String id = "501";
    /**
     * Last page decoded by mostra, shared through getBitmap. Each load sets it to null before
     * downloading, and clearRAM clears it as well.
     */
    static Bitmap bitmap;
    /**
     * Error image, made visible when a page download throws IOException and hidden again on every
     * tile tap.
     */
    ImageView error;
    /**
     * Error text, shown and hidden together with the error image.
     */
    TextView errorT;
    /**
     * Thumbnail strip. It is hidden together with sec while the main image is zoomed past 1.1, and
     * toggled by a tap on the page.
     */
    HorizontalScrollView scroll;
    /**
     * Taken from the host activity's view tree, not this fragment's, and shown and hidden together
     * with the strip.
     */
    LinearLayout sec;
    /**
     * Scratch list for ParsingAll: filled with image addresses, scanned, then cleared before the
     * task returns.
     */
    static ArrayList<String> urlList = new ArrayList<>();
    /**
     * Thumbnail addresses by tile number, written only by ParsingAll.
     */
    static String[] urlM = new String[54];
    /**
     * Full-size page address by tile number: index n belongs to tile imm n and to the code "5"
     * followed by n in two digits. The 54 slots cover indexes 0 to 53. Written on the worker
     * thread and by ParsingAll; read by the click handlers at tap time.
     */
    static String[] urlG = new String[54];
    /**
     * imm is the large zoomable page; imm1 to imm53 are the tiles. They are static so the static
     * nested ParsingAll can set tile images directly. Each keeps pointing at the last bound view
     * until onViewCreated binds it again.
     */
    static SmartImageView imm, imm1, imm2, imm3, imm4, imm5, imm6, imm7, imm8, imm9, imm10, imm11, imm12, imm13, imm14,
            imm15, imm16, imm17, imm18, imm19, imm20, imm21, imm22, imm23, imm24, imm25, imm26, imm27, imm28, imm29, imm30, imm31, imm32, imm33, imm34, imm35, imm36, imm37, imm38, imm39, imm40, imm41, imm42, imm43, imm44, imm45, imm46, imm47, imm48, imm49, imm50, imm51, imm52, imm53;
    /**
     * Two-digit year, month and day strings set by oggi and used to build the date-based
     * addresses.
     */
    String aa, mm, gg;
    /**
     * Zoom and pan handler for imm. mostra's onPostExecute replaces it after every load, so code
     * must read this field each time rather than keep an older reference.
     */
    PhotoViewAttacher mAttacher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wrapping the activity in R.style.Locali and cloning the inflater with that context makes
        // the layout inflate with this fragment's theme instead of the activity's.
        ContextThemeWrapper CT = new ContextThemeWrapper(getActivity(), R.style.Locali);
        LayoutInflater localInflater = inflater.cloneInContext(CT);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return localInflater.inflate(R.layout.fragment_locali, container, false);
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
     * Frees the images held by the main view and by every tile, drops the shared bitmap and resets
     * id to page 1's code. It reads the static view fields, so a call made before the first
     * onViewCreated has bound them throws NullPointerException.
     */
    public void clearRAM() {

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
        imm27.setImageBitmap(null);
        imm28.setImageBitmap(null);
        imm29.setImageBitmap(null);
        imm30.setImageBitmap(null);
        imm31.setImageBitmap(null);
        imm32.setImageBitmap(null);
        imm33.setImageBitmap(null);
        imm34.setImageBitmap(null);
        imm35.setImageBitmap(null);
        imm36.setImageBitmap(null);
        imm37.setImageBitmap(null);
        imm38.setImageBitmap(null);
        imm39.setImageBitmap(null);
        imm40.setImageBitmap(null);
        imm41.setImageBitmap(null);
        imm42.setImageBitmap(null);
        imm43.setImageBitmap(null);
        imm44.setImageBitmap(null);
        imm45.setImageBitmap(null);
        imm46.setImageBitmap(null);
        imm47.setImageBitmap(null);
        imm48.setImageBitmap(null);
        imm49.setImageBitmap(null);
        imm50.setImageBitmap(null);
        imm51.setImageBitmap(null);
        imm52.setImageBitmap(null);
        imm53.setImageBitmap(null);
        bitmap = null;
        id = "501";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireView is valid here because onCreateView has already returned the inflated layout.
        error = requireView().findViewById(R.id.error5);
        errorT = requireView().findViewById(R.id.textView5);
        scroll = requireView().findViewById(R.id.scroll5);
        sec = requireActivity().findViewById(R.id.sections);
        // imageView5 becomes imm, the target of every mostra load and of the zoom attacher.
        imm = requireView().findViewById(R.id.imageView5);
        imm1 = requireView().findViewById(R.id.loc1);
        imm2 = requireView().findViewById(R.id.loc2);
        imm3 = requireView().findViewById(R.id.loc3);
        imm4 = requireView().findViewById(R.id.loc4);
        imm5 = requireView().findViewById(R.id.loc5);
        imm6 = requireView().findViewById(R.id.loc6);
        imm7 = requireView().findViewById(R.id.loc7);
        imm8 = requireView().findViewById(R.id.loc8);
        imm9 = requireView().findViewById(R.id.loc9);
        imm10 = requireView().findViewById(R.id.loc10);
        imm11 = requireView().findViewById(R.id.loc11);
        imm12 = requireView().findViewById(R.id.loc12);
        imm13 = requireView().findViewById(R.id.loc13);
        imm14 = requireView().findViewById(R.id.loc14);
        imm15 = requireView().findViewById(R.id.loc15);
        imm16 = requireView().findViewById(R.id.loc16);
        imm17 = requireView().findViewById(R.id.loc17);
        imm18 = requireView().findViewById(R.id.loc18);
        imm19 = requireView().findViewById(R.id.loc19);
        imm20 = requireView().findViewById(R.id.loc20);
        imm21 = requireView().findViewById(R.id.loc21);
        imm22 = requireView().findViewById(R.id.loc22);
        imm23 = requireView().findViewById(R.id.loc23);
        imm24 = requireView().findViewById(R.id.loc24);
        imm25 = requireView().findViewById(R.id.loc25);
        imm26 = requireView().findViewById(R.id.loc26);
        imm27 = requireView().findViewById(R.id.loc27);
        imm28 = requireView().findViewById(R.id.loc28);
        imm29 = requireView().findViewById(R.id.loc29);
        imm30 = requireView().findViewById(R.id.loc30);
        imm31 = requireView().findViewById(R.id.loc31);
        imm32 = requireView().findViewById(R.id.loc32);
        imm33 = requireView().findViewById(R.id.loc33);
        imm34 = requireView().findViewById(R.id.loc34);
        imm35 = requireView().findViewById(R.id.loc35);
        imm36 = requireView().findViewById(R.id.loc36);
        imm37 = requireView().findViewById(R.id.loc37);
        imm38 = requireView().findViewById(R.id.loc38);
        imm39 = requireView().findViewById(R.id.loc39);
        imm40 = requireView().findViewById(R.id.loc40);
        imm41 = requireView().findViewById(R.id.loc41);
        imm42 = requireView().findViewById(R.id.loc42);
        imm43 = requireView().findViewById(R.id.loc43);
        imm44 = requireView().findViewById(R.id.loc44);
        imm45 = requireView().findViewById(R.id.loc45);
        imm46 = requireView().findViewById(R.id.loc46);
        imm47 = requireView().findViewById(R.id.loc47);
        imm48 = requireView().findViewById(R.id.loc48);
        imm49 = requireView().findViewById(R.id.loc49);
        imm50 = requireView().findViewById(R.id.loc50);
        imm51 = requireView().findViewById(R.id.loc51);
        imm52 = requireView().findViewById(R.id.loc52);
        imm53 = requireView().findViewById(R.id.loc53);
        // Each tile gets its own listener class, and that class fixes the urlG index and the id
        // code for the tile.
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
        imm27.setOnClickListener(new imm27Click());
        imm28.setOnClickListener(new imm28Click());
        imm29.setOnClickListener(new imm29Click());
        imm30.setOnClickListener(new imm30Click());
        imm31.setOnClickListener(new imm31Click());
        imm32.setOnClickListener(new imm32Click());
        imm33.setOnClickListener(new imm33Click());
        imm34.setOnClickListener(new imm34Click());
        imm35.setOnClickListener(new imm35Click());
        imm36.setOnClickListener(new imm36Click());
        imm37.setOnClickListener(new imm37Click());
        imm38.setOnClickListener(new imm38Click());
        imm39.setOnClickListener(new imm39Click());
        imm40.setOnClickListener(new imm40Click());
        imm41.setOnClickListener(new imm41Click());
        imm42.setOnClickListener(new imm42Click());
        imm43.setOnClickListener(new imm43Click());
        imm44.setOnClickListener(new imm44Click());
        imm45.setOnClickListener(new imm45Click());
        imm46.setOnClickListener(new imm46Click());
        imm47.setOnClickListener(new imm47Click());
        imm48.setOnClickListener(new imm48Click());
        imm49.setOnClickListener(new imm49Click());
        imm50.setOnClickListener(new imm50Click());
        imm51.setOnClickListener(new imm51Click());
        imm52.setOnClickListener(new imm52Click());
        imm53.setOnClickListener(new imm53Click());

        // The attacher adds pinch-zoom and pan to imm. Its scale and tap listeners control the
        // visibility of the strip and the sections.
        mAttacher = new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener(new ImageClick());

        // Must come before the thread starts, because inizializza reads aa, mm and gg.
        oggi();

        // Keeps network work off the UI thread. This thread blocks on each Parsing result in turn.
        new Thread(inizializza).start();

    }

    /**
     * Computes today's date parts from Calendar.getInstance, in the device's default time zone, as
     * zero-padded two-character strings.
     */
    private void oggi() {

        Calendar now = Calendar.getInstance();
        // Keeps only the last two digits of the four-digit year.
        aa = now.get(Calendar.YEAR) + "";
        aa = aa.substring(2);

        // Calendar.MONTH counts from 0, hence the +1. For example, MONTH 2 gives 3, padded to
        // "03", while MONTH 10 gives "11" with no padding.
        if (now.get(Calendar.MONTH) + 1 < 10)
            mm = "0" + (now.get(Calendar.MONTH) + 1);
        else
            mm = (now.get(Calendar.MONTH) + 1) + "";
        // Calendar.DATE is the day of the month and already starts at 1: day 7 becomes "07", while
        // day 15 stays "15".
        if (now.get(Calendar.DATE) < 10)
            gg = "0" + now.get(Calendar.DATE);
        else
            gg = now.get(Calendar.DATE) + "";
    }

    /**
     * Tile 1 handler, and the pattern every tile handler follows: hide any earlier error, start a
     * mostra load of urlG[1] into imm, reset the zoom and record code "501". The address is read
     * at tap time, so a tap sees whatever the worker thread has written by then.
     */
    private class imm1Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // mostra blanks imm at once in its constructor; the download itself runs on a
            // background thread.
            new mostra(imm).execute(urlG[1]);
            // Returns the zoom to 1 for the new page. The attacher is rebuilt anyway when the new
            // bitmap arrives.
            mAttacher.setScale(1);
            // getPref returns this code. It is set before the download finishes, so it follows the
            // last tap even when that load fails.
            id = "501";
        }
    }

    /**
     * Tile 2: urlG[2] holds the address returned by its Parsing call in inizializza. Records code
     * "502".
     */
    private class imm2Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[2]);
            mAttacher.setScale(1);
            id = "502";
        }
    }

    /**
     * Tile 3: scraped address filled by Parsing. Records code "503".
     */
    private class imm3Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[3]);
            mAttacher.setScale(1);
            id = "503";
        }
    }

    /**
     * Tile 4: fixed address carrying the random token, the same string the tile shows. Records
     * code "504".
     */
    private class imm4Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[4]);
            mAttacher.setScale(1);
            id = "504";
        }
    }

    /**
     * Tile 5: the page is requested with h=1200, while its tile uses h=200. Records code "505".
     */
    private class imm5Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[5]);
            mAttacher.setScale(1);
            id = "505";
        }
    }

    /**
     * Tile 6: scraped address filled by Parsing. Records code "506".
     */
    private class imm6Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[6]);
            mAttacher.setScale(1);
            id = "506";
        }
    }

    /**
     * Tile 7 follows the same steps with urlG[7] and records code "507".
     */
    private class imm7Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[7]);
            mAttacher.setScale(1);
            id = "507";
        }
    }

    /**
     * Tile 8: scraped address filled by Parsing. Records code "508".
     */
    private class imm8Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[8]);
            mAttacher.setScale(1);
            id = "508";
        }
    }

    /**
     * Tile 9: scraped address filled by Parsing. Records code "509".
     */
    private class imm9Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[9]);
            mAttacher.setScale(1);
            id = "509";
        }
    }

    /**
     * Tile 10: fixed "-Big" page image, whose tile shows the "-Medium" variant. Records code
     * "510".
     */
    private class imm10Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[10]);
            mAttacher.setScale(1);
            id = "510";
        }
    }

    /**
     * Tile 11: fixed "-Big" page image with a "-Medium" tile. Records code "511".
     */
    private class imm11Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[11]);
            mAttacher.setScale(1);
            id = "511";
        }
    }

    /**
     * Tile 12: fixed "-Big" page image with a "-Medium" tile. Records code "512".
     */
    private class imm12Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[12]);
            mAttacher.setScale(1);
            id = "512";
        }
    }

    /**
     * Tile 13: scraped address. Its Parsing call is the first in the sequence, so it is written
     * first. Records code "513".
     */
    private class imm13Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[13]);
            mAttacher.setScale(1);
            id = "513";
        }
    }

    /**
     * Tile 14: fixed "-Big" page image with a "-Medium" tile. Records code "514".
     */
    private class imm14Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[14]);
            mAttacher.setScale(1);
            id = "514";
        }
    }

    /**
     * Tile 15: fixed "-Big" page image with a "-Medium" tile. Records code "515".
     */
    private class imm15Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[15]);
            mAttacher.setScale(1);
            id = "515";
        }
    }

    /**
     * Tile 16: fixed "-Big" page image with a "-Medium" tile. Records code "516".
     */
    private class imm16Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[16]);
            mAttacher.setScale(1);
            id = "516";
        }
    }

    /**
     * Tile 17: fixed "-Big" page image with a "-Medium" tile. Records code "517".
     */
    private class imm17Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[17]);
            mAttacher.setScale(1);
            id = "517";
        }
    }

    /**
     * Tile 18: fixed "-Big" page image with a "-Medium" tile. Records code "518".
     */
    private class imm18Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[18]);
            mAttacher.setScale(1);
            id = "518";
        }
    }

    /**
     * Tile 19: fixed "-Big" page image with a "-Medium" tile. Records code "519".
     */
    private class imm19Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[19]);
            mAttacher.setScale(1);
            id = "519";
        }
    }

    /**
     * Tile 20: scraped address filled by Parsing. Records code "520".
     */
    private class imm20Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[20]);
            mAttacher.setScale(1);
            id = "520";
        }
    }

    /**
     * Tile 21: scraped address filled by Parsing. Records code "521".
     */
    private class imm21Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[21]);
            mAttacher.setScale(1);
            id = "521";
        }
    }

    /**
     * Tile 22: date-built address with height=2000; the tile uses height=200. Records code "522".
     */
    private class imm22Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[22]);
            mAttacher.setScale(1);
            id = "522";
        }
    }

    /**
     * Tile 23: scraped address filled by Parsing. Records code "523".
     */
    private class imm23Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[23]);
            mAttacher.setScale(1);
            id = "523";
        }
    }

    /**
     * Tile 24: scraped address filled by Parsing. Records code "524".
     */
    private class imm24Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[24]);
            mAttacher.setScale(1);
            id = "524";
        }
    }

    /**
     * Tile 25: scraped address filled by Parsing. Records code "525".
     */
    private class imm25Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[25]);
            mAttacher.setScale(1);
            id = "525";
        }
    }

    /**
     * Tile 26: scraped address filled by Parsing. Records code "526".
     */
    private class imm26Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[26]);
            mAttacher.setScale(1);
            id = "526";
        }
    }

    /**
     * Tile 27: fixed address, the same one the tile loads. Records code "527".
     */
    private class imm27Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[27]);
            mAttacher.setScale(1);
            id = "527";
        }
    }

    /**
     * Tile 28: fixed address, the same one the tile loads. Records code "528".
     */
    private class imm28Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[28]);
            mAttacher.setScale(1);
            id = "528";
        }
    }

    /**
     * Tile 29: scraped address filled by Parsing. Records code "529".
     */
    private class imm29Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[29]);
            mAttacher.setScale(1);
            id = "529";
        }
    }

    /**
     * Tile 30: fixed address, the same one the tile loads. Records code "530".
     */
    private class imm30Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[30]);
            mAttacher.setScale(1);
            id = "530";
        }
    }

    /**
     * Tile 31: fixed address, the same one the tile loads. Records code "531".
     */
    private class imm31Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[31]);
            mAttacher.setScale(1);
            id = "531";
        }
    }

    /**
     * Tile 32: fixed address, the same one the tile loads. Records code "532".
     */
    private class imm32Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[32]);
            mAttacher.setScale(1);
            id = "532";
        }
    }

    /**
     * Tile 33: scraped address filled by Parsing. Records code "533".
     */
    private class imm33Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[33]);
            mAttacher.setScale(1);
            id = "533";
        }
    }

    /**
     * Tile 34: scraped address filled by Parsing. Records code "534".
     */
    private class imm34Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[34]);
            mAttacher.setScale(1);
            id = "534";
        }
    }

    /**
     * Tile 35: fixed address, the same one the tile loads. Records code "535".
     */
    private class imm35Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[35]);
            mAttacher.setScale(1);
            id = "535";
        }
    }

    /**
     * Tile 36: scraped address. It comes second in the Parsing sequence. Records code "536".
     */
    private class imm36Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[36]);
            mAttacher.setScale(1);
            id = "536";
        }
    }

    /**
     * Tile 37: scraped address filled by Parsing. Records code "537".
     */
    private class imm37Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[37]);
            mAttacher.setScale(1);
            id = "537";
        }
    }

    /**
     * Tile 38: scraped address filled by Parsing. Records code "538".
     */
    private class imm38Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[38]);
            mAttacher.setScale(1);
            id = "538";
        }
    }

    /**
     * Tile 39: scraped address filled by Parsing. Records code "539".
     */
    private class imm39Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[39]);
            mAttacher.setScale(1);
            id = "539";
        }
    }

    /**
     * Tile 40: scraped address filled by Parsing. Records code "540".
     */
    private class imm40Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[40]);
            mAttacher.setScale(1);
            id = "540";
        }
    }

    /**
     * Tile 41: scraped address filled by Parsing. Records code "541".
     */
    private class imm41Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[41]);
            mAttacher.setScale(1);
            id = "541";
        }
    }

    /**
     * Tile 42: scraped address filled by Parsing. Records code "542".
     */
    private class imm42Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[42]);
            mAttacher.setScale(1);
            id = "542";
        }
    }

    /**
     * Tile 43: scraped address filled by Parsing. Records code "543".
     */
    private class imm43Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[43]);
            mAttacher.setScale(1);
            id = "543";
        }
    }

    /**
     * Tile 44: scraped address filled by Parsing. Records code "544".
     */
    private class imm44Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[44]);
            mAttacher.setScale(1);
            id = "544";
        }
    }

    /**
     * Tile 45: scraped address filled by Parsing. Records code "545".
     */
    private class imm45Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[45]);
            mAttacher.setScale(1);
            id = "545";
        }
    }

    /**
     * Tile 46: scraped address filled by Parsing. Records code "546".
     */
    private class imm46Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[46]);
            mAttacher.setScale(1);
            id = "546";
        }
    }

    /**
     * Tile 47: scraped address filled by Parsing. Records code "547".
     */
    private class imm47Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[47]);
            mAttacher.setScale(1);
            id = "547";
        }
    }

    /**
     * Tile 48: scraped address filled by Parsing. Records code "548".
     */
    private class imm48Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[48]);
            mAttacher.setScale(1);
            id = "548";
        }
    }

    /**
     * Tile 49: scraped address filled by Parsing. Records code "549".
     */
    private class imm49Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[49]);
            mAttacher.setScale(1);
            id = "549";
        }
    }

    /**
     * Tile 50: scraped address filled by Parsing. Records code "550".
     */
    private class imm50Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[50]);
            mAttacher.setScale(1);
            id = "550";
        }
    }

    /**
     * Tile 51: date-built address, also used for its tile. Records code "551".
     */
    private class imm51Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[51]);
            mAttacher.setScale(1);
            id = "551";
        }
    }

    /**
     * Tile 52: scraped address filled by Parsing. Records code "552".
     */
    private class imm52Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[52]);
            mAttacher.setScale(1);
            id = "552";
        }
    }

    /**
     * Tile 53: scraped address. Its Parsing call is the last in the sequence, so it is written
     * last. Records code "553".
     */
    private class imm53Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[53]);
            mAttacher.setScale(1);
            id = "553";
        }
    }

    /**
     * Downloads one page image and shows it in the given view. The constructor changes the view,
     * so it must run on the UI thread. doInBackground fetches and decodes on a worker thread, and
     * onPostExecute shows the result and rebuilds the zoom attacher.
     */
    private class mostra extends AsyncTask<String, Void, Bitmap> {
        SmartImageView bmImage;

        mostra(SmartImageView bmImage) {
            this.bmImage = bmImage;
            // Blanks the view at once, so the earlier page does not stay visible while the new one
            // downloads.
            this.bmImage.setImageResource(android.R.color.transparent);
        }

        protected Bitmap doInBackground(String... urls) {
            // Cleared first, so a load that does not succeed shows no page rather than the
            // previous one.
            bitmap = null;
            // Opens the address and reads the response body as a stream, which try-with-resources
            // closes. A malformed or unreachable address throws IOException.
            try (InputStream in = (InputStream) new URL(urls[0]).openConnection().getContent()) {
                // decodeStream returns null for data it cannot decode. That leaves bitmap null
                // without showing the error views.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // The error views belong to the UI thread, so they are shown through
                // runOnUiThread. If the fragment has been detached meanwhile, requireActivity
                // throws IllegalStateException, which is caught right below.
                try {
                    requireActivity().runOnUiThread(() -> {
                        error.setVisibility(View.VISIBLE);
                        errorT.setVisibility(View.VISIBLE);
                    });
                } catch (NullPointerException | IllegalStateException npe) {
                    npe.printStackTrace();
                }

                e.printStackTrace();
            } catch (NullPointerException npx) {
                npx.printStackTrace();
            } catch (OutOfMemoryError oom) {
                // A page too large to decode leaves bitmap null and shows the R.string.RAM
                // message.
                oom.printStackTrace();
                try {
                    // The task runs on a worker thread without a Looper, so the toast is shown on
                    // the UI thread. A RuntimeException while posting it is caught.
                    Context context = requireContext();
                    requireActivity().runOnUiThread(() -> Toast.makeText(context, R.string.RAM, Toast.LENGTH_SHORT).show());
                } catch (RuntimeException run) {
                    run.printStackTrace();
                }
            }
            // When decoding did not succeed, this returns null.
            return bitmap;
        }

        /**
         * Runs after the download. The static bitmap goes into the view, and a null value leaves
         * the view empty.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(bitmap);

            // A fresh attacher is built for the newly shown bitmap. The listeners belong to the
            // attacher, so they must be registered again, after the old attacher's are removed.
            mAttacher.cleanup();
            mAttacher = new PhotoViewAttacher(imm);
            mAttacher.setOnScaleChangeListener(new ScaleChange());
            mAttacher.setOnViewTapListener(new ImageClick());

        }
    }

    /**
     * Hides the strip and the sections while the page is zoomed in, and shows them otherwise.
     */
    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener {
        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY) {
            // Compares the attacher's total scale from getScale with 1.1, so a scale up to 1.1
            // still counts as unzoomed. For example, 1.05 keeps the strip, while 1.6 hides it.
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
     * A tap on the page toggles the strip and the sections together. The strip's current
     * visibility decides the direction, so both always end in the same state.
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
     * Finds one paper's full-size page address on a listing page and sets the matching tile's
     * thumbnail. Being static, it holds no reference to the fragment; the tile view is passed in.
     */
    private static class Parsing extends AsyncTask<String, Void, String> {
        SmartImageView bmImage;
        /**
         * Stays null when the lookup fails.
         */
        String url = null;
        /**
         * Cleared on any caught failure, so onPostExecute then leaves the tile untouched.
         */
        boolean flag = true;

        Parsing(SmartImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected String doInBackground(String... s) {
            try {
                // Fetches and parses the listing page. Network failures raise IOException.
                Document document = Jsoup.connect(s[0]).get();
                // Selects the og:image meta tags. The second one, at index 1, is taken as the page
                // image, and a page with fewer than two raises IndexOutOfBoundsException, caught
                // below.
                Elements p = document.select("meta[property=\"og:image\"]");

                url = p.get(1).attr("content");
            } catch (IOException | UncheckedIOException | NullPointerException | IndexOutOfBoundsException io) {
                flag = false;
                io.printStackTrace();
            }
            // This is the value get() returns to inizializza, so urlG receives the full-size
            // address, or null on failure.
            return url;
        }


        /**
         * Derives the thumbnail from the full-size address with two path rewrites, each replacing
         * every occurrence: ".../giornali/g/page.jpg" becomes ".../thumbs/t/page.jpg".
         */
        protected void onPostExecute(String res) {
            if (flag) {
                try {
                    String thumbUrl = url.replace("/giornali/", "/thumbs/");
                    thumbUrl = thumbUrl.replace("/g/", "/t/");
                    bmImage.setImageUrl(thumbUrl);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Scrapes one listing page for all .webp images and sorts them into urlM and urlG by
     * substrings of their addresses, then sets every tile's image. It has no fields of its own;
     * results go into the shared static arrays.
     */
    private static class ParsingAll extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... s) {
            try {
                Document document = Jsoup.connect(s[0]).get();
                // The $= selector keeps only images whose src ends in .webp.
                Elements p = document.select("img[src$=.webp]");
                // Adds every match except the last; with no matches the bound is -1 and nothing is
                // added. abs:src resolves each src against the page address, so the list holds
                // absolute addresses.
                for (int i = 0; i < p.size() - 1; i++)
                    urlList.add(p.get(i).attr("abs:src"));

                // Each address goes to the first branch whose substrings it contains, so branch
                // order settles overlaps. A later address that matches the same tile overwrites
                // the earlier one.
                for (int i = 0; i < urlList.size(); i++) {
                    if (urlList.get(i) != null) {
                        // These are substring tests, not whole words: "il" also occurs inside
                        // other words, so this branch takes any address containing both "il" and
                        // "giorno".
                        if (urlList.get(i).contains("il") && urlList.get(i).contains("giorno")) {
                            urlM[2] = urlList.get(i);
                            urlG[2] = urlM[2].replace("/thumbs/", "/giornali/");
                            urlG[2] = urlM[2].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("arena")) {
                            urlM[3] = urlList.get(i);
                            urlG[3] = urlM[3].replace("/thumbs/", "/giornali/");
                            urlG[3] = urlM[3].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("adige") && !urlList.get(i).contains("alto")) {
                            urlM[6] = urlList.get(i);
                            urlG[6] = urlM[6].replace("/thumbs/", "/giornali/");
                            urlG[6] = urlM[6].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("nuova") && urlList.get(i).contains("sud")) {
                            urlM[8] = urlList.get(i);
                            urlG[8] = urlM[8].replace("/thumbs/", "/giornali/");
                            urlG[8] = urlM[8].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("corriere") && urlList.get(i).contains("romagna")) {
                            urlM[9] = urlList.get(i);
                            urlG[9] = urlM[9].replace("/thumbs/", "/giornali/");
                            urlG[9] = urlM[9].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("corriere") && urlList.get(i).contains("torino")) {
                            urlM[13] = urlList.get(i);
                            urlG[13] = urlM[13].replace("/thumbs/", "/giornali/");
                            urlG[13] = urlM[13].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("sarda")) {
                            urlM[20] = urlList.get(i);
                            urlG[20] = urlM[20].replace("/thumbs/", "/giornali/");
                            urlG[20] = urlM[20].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("cronache") && urlList.get(i).contains("napoli")) {
                            urlM[23] = urlList.get(i);
                            urlG[23] = urlM[23].replace("/thumbs/", "/giornali/");
                            urlG[23] = urlM[23].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("cronache") && urlList.get(i).contains("caserta")) {
                            urlM[24] = urlList.get(i);
                            urlG[24] = urlM[24].replace("/thumbs/", "/giornali/");
                            urlG[24] = urlM[24].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("mattino") && urlList.get(i).contains("padova")) {
                            urlM[29] = urlList.get(i);
                            urlG[29] = urlM[29].replace("/thumbs/", "/giornali/");
                            urlG[29] = urlM[29].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("eco") && urlList.get(i).contains("bergamo")) {
                            urlM[37] = urlList.get(i);
                            urlG[37] = urlM[37].replace("/thumbs/", "/giornali/");
                            urlG[37] = urlM[37].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("tirreno")) {
                            urlM[38] = urlList.get(i);
                            urlG[38] = urlM[38].replace("/thumbs/", "/giornali/");
                            urlG[38] = urlM[38].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("gazzetta") && urlList.get(i).contains("sud")) {
                            urlM[39] = urlList.get(i);
                            urlG[39] = urlM[39].replace("/thumbs/", "/giornali/");
                            urlG[39] = urlM[39].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("quotidiano") && urlList.get(i).contains("sud")) {
                            urlM[40] = urlList.get(i);
                            urlG[40] = urlM[40].replace("/thumbs/", "/giornali/");
                            urlG[40] = urlM[40].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("mattino") && urlList.get(i).contains("basilicata")) {
                            urlM[41] = urlList.get(i);
                            urlG[41] = urlM[41].replace("/thumbs/", "/giornali/");
                            urlG[41] = urlM[41].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("centro")) {
                            urlM[42] = urlList.get(i);
                            urlG[42] = urlM[42].replace("/thumbs/", "/giornali/");
                            urlG[42] = urlM[42].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("alto") && urlList.get(i).contains("adige")) {
                            urlM[43] = urlList.get(i);
                            urlG[43] = urlM[43].replace("/thumbs/", "/giornali/");
                            urlG[43] = urlM[43].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("adriatico")) {
                            urlM[44] = urlList.get(i);
                            urlG[44] = urlM[44].replace("/thumbs/", "/giornali/");
                            urlG[44] = urlM[44].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("umbria")) {
                            urlM[45] = urlList.get(i);
                            urlG[45] = urlM[45].replace("/thumbs/", "/giornali/");
                            urlG[45] = urlM[45].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("giornale") && urlList.get(i).contains("brescia")) {
                            urlM[46] = urlList.get(i);
                            urlG[46] = urlM[46].replace("/thumbs/", "/giornali/");
                            urlG[46] = urlM[46].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("gazzetta") && urlList.get(i).contains("parma")) {
                            urlM[47] = urlList.get(i);
                            urlG[47] = urlM[47].replace("/thumbs/", "/giornali/");
                            urlG[47] = urlM[47].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("corriere") && urlList.get(i).contains("trentino")) {
                            urlM[48] = urlList.get(i);
                            urlG[48] = urlM[48].replace("/thumbs/", "/giornali/");
                            urlG[48] = urlM[48].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("quotidiano") && urlList.get(i).contains("puglia")) {
                            urlM[49] = urlList.get(i);
                            urlG[49] = urlM[49].replace("/thumbs/", "/giornali/");
                            urlG[49] = urlM[49].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("giornale") && urlList.get(i).contains("vicenza")) {
                            urlM[50] = urlList.get(i);
                            urlG[50] = urlM[50].replace("/thumbs/", "/giornali/");
                            urlG[50] = urlM[50].replace("/t/", "/g/");
                        } else if (urlList.get(i).contains("la") && urlList.get(i).contains("nazione")) {
                            urlM[52] = urlList.get(i);
                            urlG[52] = urlM[52].replace("/thumbs/", "/giornali/");
                            urlG[52] = urlM[52].replace("/t/", "/g/");
                        }
                    }
                }

            } catch (IOException | UncheckedIOException | NullPointerException io) {
                io.printStackTrace();
            }

            // Cleared on every path, including after a caught exception, so the shared list starts
            // empty for the next run.
            urlList.clear();
            return null;
        }

        /**
         * Sets the tile images: scraped tiles from urlM, the rest from urlG or from fixed small
         * variants. An exception stops the remaining assignments and is printed.
         */
        protected void onPostExecute(String res) {
            try {
                imm1.setImageUrl("https://edicoladigitale.prealpina.it/sev/fpext.jsp?t=laprealpina&h=200");
                imm2.setImageUrl(urlM[2]);
                imm3.setImageUrl(urlM[3]);
                imm6.setImageUrl(urlM[6]);
                imm8.setImageUrl(urlM[8]);
                imm9.setImageUrl(urlM[9]);
                imm13.setImageUrl(urlM[13]);
                imm20.setImageUrl(urlM[20]);
                imm23.setImageUrl(urlM[23]);
                imm24.setImageUrl(urlM[24]);
                imm29.setImageUrl(urlM[29]);
                imm37.setImageUrl(urlM[37]);
                imm38.setImageUrl(urlM[38]);
                imm39.setImageUrl(urlM[39]);
                imm40.setImageUrl(urlM[40]);
                imm41.setImageUrl(urlM[41]);
                imm42.setImageUrl(urlM[42]);
                imm43.setImageUrl(urlM[43]);
                imm44.setImageUrl(urlM[44]);
                imm45.setImageUrl(urlM[45]);
                imm46.setImageUrl(urlM[46]);
                imm47.setImageUrl(urlM[47]);
                imm48.setImageUrl(urlM[48]);
                imm49.setImageUrl(urlM[49]);
                imm50.setImageUrl(urlM[50]);
                imm51.setImageUrl(urlG[51]);
                imm52.setImageUrl(urlG[52]);
                imm36.setImageUrl(urlG[36]);
                imm11.setImageUrl("https://static2.rcsobjects.it/images/corrierefc_milano_web-Medium.jpg");
                imm18.setImageUrl("https://static2.rcsobjects.it/images/corlom_bergamo-Medium.jpg");
                imm19.setImageUrl("https://static2.rcsobjects.it/images/corlom_brescia-Medium.jpg");
                imm28.setImageUrl(urlG[28]);
                imm30.setImageUrl(urlG[30]);
                imm15.setImageUrl("https://static2.rcsobjects.it/images/corven_venezia-Medium.jpg");
                imm31.setImageUrl(urlG[31]);
                imm32.setImageUrl(urlG[32]);
                imm35.setImageUrl(urlG[35]);
                imm26.setImageUrl(urlG[26]);
                imm27.setImageUrl(urlG[27]);
                imm17.setImageUrl("https://static2.rcsobjects.it/images/coremi_bologna-Medium.jpg");
                imm25.setImageUrl(urlG[25]);
                imm33.setImageUrl(urlG[33]);
                imm34.setImageUrl(urlG[34]);
                imm16.setImageUrl("https://static2.rcsobjects.it/images/corriere_firenze-Medium.jpg");
                imm12.setImageUrl("https://static2.rcsobjects.it/images/corrierefc_romana_web-Medium.jpg");
                imm10.setImageUrl("https://static2.rcsobjects.it/images/cormez_napoli-Medium.jpg");
                imm14.setImageUrl("https://static2.rcsobjects.it/images/cormez_bari-Medium.jpg");
                imm21.setImageUrl(urlG[21]);
                imm4.setImageUrl(urlG[4]);
                imm5.setImageUrl("https://edicola.lasicilia.it/lasicilia/fpext.jsp?t=catania&h=200");
            } catch (Exception s) {
                s.printStackTrace();
            }
        }
    }

    /**
     * Returns the last decoded page, or null while a load is running, after a failed load, or
     * after clearRAM.
     */
    public static Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Code of the last page chosen, "501".."553", or "501" by default.
     */
    public static String getPref() {
        return id;
    }

}
