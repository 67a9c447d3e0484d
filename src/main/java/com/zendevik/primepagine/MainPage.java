/*
 * Runs the app's main screen: a drawer and toolbar above one fragment container that shows one of
 * six category screens, picked with six tiles, with a banner and interstitial ads that depend on
 * the user's consent. onCreate binds the views, shows the first screen and ends with app_launched.
 * app_launched counts launches, gathers consent again, decides whether ads show, and may open the
 * donate, pro, rating or intro prompts. gdprConsent leads into initializeMobileAdsSDK and gdpr.
 * The cat methods share the schermata field, the cached fragments and the interstitial counter.
 * Web, the dialogs and inviaEmail hand off to other apps through intents, and onDestroy empties
 * the cache directory.
 */
package com.zendevik.primepagine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The activity is its own drawer listener, set in onCreate, so taps in the drawer arrive in
 * onNavigationItemSelected.
 */
public class MainPage extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Set by InterAd when an ad loads. It is null while no ad is ready and goes back to null once
	 * an ad is shown or fails to show, so a cat method can never show the same ad twice.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * One cached fragment per category. A cat method creates its own fragment when the field is
	 * null, and clearFragmentRAM releases and nulls the fragment of the screen being left.
	 * Normally only the fragment on screen stays referenced.
	 */
	Nazionali nazFrag = null;
	Sportivi spoFrag = null;
	Economici ecoFrag = null;
	Esteri estFrag = null;
	Locali locFrag = null;
	Riviste rivFrag = null;
	/**
	 * sections is the tile bar, and its background takes the current category's colour. catN, immN
	 * and texN are the layout, icon and label of tile N, numbered 1 to 6 in the same order as
	 * schermata.
	 */
	LinearLayout sections, cat1, cat2, cat3, cat4, cat5, cat6;
	ImageView imm1, imm2, imm3, imm4, imm5, imm6;
	TextView tex1, tex2, tex3, tex4, tex5, tex6;
	View infoView;
	ViewGroup parent;
	Context appContext;
	private RelativeLayout relLay, intro, gdprLay;
	private CoordinatorLayout coordinatorLayout;
	AdView mAdView;
	/**
	 * Set to false when the intro overlay is tapped away. app_launched shows the intro only while
	 * this is true.
	 */
	boolean showIntro = true;
	Toolbar toolbar;
	/**
	 * The screen now shown, from 1 to 6 matching Nazionali, Sportivi, Economici, Esteri, Locali
	 * and Riviste. Web and clearFragmentRAM switch on this value. It starts at 1 because onCreate
	 * puts the Nazionali fragment up first.
	 */
	int schermata = 1;
	/**
	 * numInterAd is how many counted screen switches lie between interstitials, and currentInterAd
	 * is the running count. Both start at 3, so the first counted switch shows an ad at once (3 +
	 * 1 >= 3). app_launched lowers numInterAd to 1 once the free day has passed.
	 */
	int numInterAd = 3;
	int currentInterAd = 3;
	/**
	 * Thresholds used by app_launched: the days from first launch before the banner shows, and the
	 * days and launches before the rating snackbar appears.
	 */
	static private final int DAYS_UNTIL_AD = 1;
	static private final int DAYS_UNTIL_PROMPT = 3;
	static private final int LAUNCHES_UNTIL_PROMPT = 3;
	/**
	 * A static field, so its value is shared by every instance of the activity. The cat methods
	 * check it before they count or show any interstitial.
	 */
	static Boolean noAd = false;

	private ConsentInformation consentInformation;
	/**
	 * Turned true by the first initializeMobileAdsSDK call. SDK setup and the first interstitial
	 * load therefore happen once per activity, even when both consent paths in gdprConsent reach
	 * it.
	 */
	private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
	Button pro, free;

	/**
	 * app_launched compares this with the number stored under gdprConsentVersion. A stored value
	 * below it resets consent once so the form is asked again, and then this value is saved.
	 */
	static private final int GDPR_CONSENT_VERSION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appContext = this;

		toolbar = findViewById(R.id.toolbar);
		// The toolbar must be the action bar before the drawer toggle below attaches to it.
		setSupportActionBar(toolbar);

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		// syncState draws the toggle icon to match the drawer's current open or closed state.
		toggle.syncState();

		coordinatorLayout = findViewById(R.id.coordinatorlayout);
		intro = findViewById(R.id.intro);
		relLay = findViewById(R.id.relativelayout);
		// A tap anywhere on the intro overlay hides it, through IntroClick.
		intro.setOnClickListener(new IntroClick());

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		if (findViewById(R.id.fragment_container) != null) {
			if (nazFrag == null) {
				nazFrag = new Nazionali();
			}

			Fragment firstFragment = nazFrag;

			toolbar.setTitle(R.string.nazionali);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				getWindow().setNavigationBarColor(getResources().getColor(R.color.nazionali));

			// Intent extras are passed through as the first fragment's arguments. On recreation the
			// fragment manager has restored the fragment shown before, so replace swaps it for the
			// national screen that the title and schermata name, rather than stacking a second one.
			firstFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, firstFragment).commit();
		}

		if (noAd) {
			mAdView.setVisibility(View.GONE);
		}

		sections = findViewById(R.id.sections);
		cat1 = findViewById(R.id.LayNaz);
		cat2 = findViewById(R.id.LaySpo);
		cat3 = findViewById(R.id.LayEco);
		cat4 = findViewById(R.id.LayEst);
		cat5 = findViewById(R.id.LayLoc);
		cat6 = findViewById(R.id.LayRiv);
		imm1 = findViewById(R.id.imageNaz);
		imm2 = findViewById(R.id.imageSpo);
		imm3 = findViewById(R.id.imageEco);
		imm4 = findViewById(R.id.imageEst);
		imm5 = findViewById(R.id.imageLoc);
		imm6 = findViewById(R.id.imageRiv);
		tex1 = findViewById(R.id.textNaz);
		tex2 = findViewById(R.id.textSpo);
		tex3 = findViewById(R.id.textEco);
		tex4 = findViewById(R.id.textEst);
		tex5 = findViewById(R.id.textLoc);
		tex6 = findViewById(R.id.textRiv);
		// Each tile reacts to taps on its layout, its icon and its label alike, each with a new
		// listener instance. The listeners ignore a tap on the screen already shown.
		cat1.setOnClickListener(new nazClick());
		cat2.setOnClickListener(new spoClick());
		cat3.setOnClickListener(new ecoClick());
		cat4.setOnClickListener(new estClick());
		cat5.setOnClickListener(new locClick());
		cat6.setOnClickListener(new rivClick());
		imm1.setOnClickListener(new nazClick());
		imm2.setOnClickListener(new spoClick());
		imm3.setOnClickListener(new ecoClick());
		imm4.setOnClickListener(new estClick());
		imm5.setOnClickListener(new locClick());
		imm6.setOnClickListener(new rivClick());
		tex1.setOnClickListener(new nazClick());
		tex2.setOnClickListener(new spoClick());
		tex3.setOnClickListener(new ecoClick());
		tex4.setOnClickListener(new estClick());
		tex5.setOnClickListener(new locClick());
		tex6.setOnClickListener(new rivClick());

		// gdprLay keeps the visibility set in the layout until gdpr() decides. Its free button
		// asks for consent again, and its pro button opens the pro dialog.
		gdprLay = findViewById(R.id.gdprLayout);
		free = findViewById(R.id.buttonFree);
		pro = findViewById(R.id.buttonPro);
		free.setOnClickListener(new freeClick());
		pro.setOnClickListener(new proClick());

		// This must be set before app_launched runs, because app_launched may call reset() on it
		// before gdprConsent fetches it again.
		consentInformation = UserMessagingPlatform.getConsentInformation(this);

		// This runs last, so every view it touches is already bound: the intro, coordinatorLayout
		// for the snackbar, and gdprLay through the consent callback.
		app_launched(this);
	}

	private void gdprConsent() {
		// The consent service is asked for fresh status with default parameters. When it answers,
		// a form is shown only if one is still required. After the form closes, or fails to load
		// or show, ads start if allowed and gdpr() updates the consent bar. A failed status
		// request only logs, so gdpr() is not reached on that path.
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		// Logs the status held before this update, which is the status from the last session or
		// the reset state.
		Log.w("ContentValues", String.format("GDPR: %s", consentInformation.getConsentStatus()));

		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				() -> {
					// The consent information state was updated.
					// You are now ready to check if a form is available.
					UserMessagingPlatform.loadAndShowConsentFormIfRequired(
							this,
							loadAndShowError -> {
								// An error here is not fatal. The code still goes on to the
								// canRequestAds check, using whatever consent already exists.
								if (loadAndShowError != null) {
									// Consent gathering failed.
									Log.w("ContentValues", String.format("%s: %s",
											loadAndShowError.getErrorCode(),
											loadAndShowError.getMessage()));
								}

								// Consent has been gathered.
								if (consentInformation.canRequestAds()) {
									initializeMobileAdsSDK();
								}
								// gdpr() runs after the form, when the consent choices are stored
								// in the default preferences it reads.
								gdpr();
							}
					);
				},
				requestConsentError -> {
					// Consent gathering failed.
					Log.w("ContentValues", String.format("%s: %s",
							requestConsentError.getErrorCode(),
							requestConsentError.getMessage()));
				});

		// Check if you can initialize the Google Mobile Ads SDK in parallel
		// while checking for new consent information. Consent obtained in
		// the previous session can be used to request ads.
		if (consentInformation.canRequestAds()) {
			// Calling this both here and in the callback does no harm, because
			// initializeMobileAdsSDK proceeds only once.
			initializeMobileAdsSDK();
		}
	}

	private void initializeMobileAdsSDK() {
		// getAndSet returns the old value, so only the first caller sees false and continues.
		// Every later call returns here.
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}
		// The completion listener is empty. InterAd requests the first interstitial right away and
		// does not wait for setup to finish.
		MobileAds.initialize(this, initializationStatus -> {});
		InterAd();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A smart banner takes its size from the screen width when it loads, so after a
		// configuration change a new banner view replaces the old one under the same id.
		AdView mAdView = new AdView(appContext);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mAdView.setLayoutParams(lp);
		// Reusing R.id.adView means later findViewById(R.id.adView) lookups find this new banner,
		// including on the next change.
		mAdView.setId(R.id.adView);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		// The new banner keeps the old one's visibility, so it stays hidden where no banner shows
		// (the free first day, or no ads), and it loads only when it shows and consent allows ads.
		mAdView.setVisibility(findViewById(R.id.adView).getVisibility());
		// The old banner is removed only after its visibility has been read above. Both views
		// share the id, so the old one has to leave before the new one is added.
		relLay.removeView(findViewById(R.id.adView));
		relLay.addView(mAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		if (mAdView.getVisibility() == View.VISIBLE && consentInformation.canRequestAds())
			mAdView.loadAd(adRequest);
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// Back first closes an open drawer. Only when the drawer is closed does Back go to the
		// default handling.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.web) {
			Web();
		} else if (id == R.id.pro) {
			Pro();
		}

		// Both handled items still fall through to super, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads one interstitial. On success it stores the ad and attaches callbacks. Whenever the ad
	 * is dropped (dismissed, failed to show, shown, or failed to load), the callback nulls the
	 * field and calls InterAd again, so a new request is always under way. A failed load is
	 * retried at once, with no delay.
	 */
	private void InterAd() {

		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						mInterstitialAd = interstitialAd;
						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
							@Override
							public void onAdClicked() {
								// Called when a click is recorded for an ad.
								Log.d("ContentValues", "Ad was clicked.");
							}

							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when ad is dismissed.
								// Set the ad reference to null so you don't show the ad a second time.
								Log.d("TAG", "The ad was dismissed.");
								mInterstitialAd = null;
								InterAd();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when ad fails to show.
								Log.d("TAG", "The ad failed to show.");
								mInterstitialAd = null;
								InterAd();
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when ad is shown.
								mInterstitialAd = null;
								Log.d("TAG", "The ad was shown.");
								InterAd();
							}
						});
					}
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Drop the failed ad and request a new one
						mInterstitialAd = null;
						Log.d("TAG", "Ad failed to load.");
						InterAd();
					}
				});
	}

	private void cambiaConsenso() {
		SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		preferencesEditor.putString("IABTCF_VendorConsents",
				"100100000111101100001111101100010101101101001000010100001011000000011111100111101101101000101110110000000000110000000010000101011101000110110000001000000001000010101001000000000000000000000001001000000100000010011000000000000101000000000000101001000000100000000001000000001010010010010000000001100000010100010001001010000000000100000000000000001000000000000000000000000000100000001001100100000100100001000000100000110000001000000010000000000000001001010000000000000101000000000000000000000000000000000000010000010000000000000000000000000000000100000000000000100000100000000000000000000010000000000000010000000000000000000000000000100000000000000000000000001000000000100000000000000000010000000000000000100000000000000000000000000000010000000000000000000010011001000010000100000000000000100000100000000000001000000000000000000010000100000000000000000000100000000000000000000000000000000000000000000000000000000000000000000000000010000000001000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000001"
		);
		preferencesEditor.putString("IABTCF_VendorLegitimateInterests",
				"100000000111101100001011101100010101101101001000010100001011000000011111000101101100100000101100110000000000100000000010000101011101000110110000001000000001000010101000000000000000000000000001001000000100000010010000000000000001000000000000101001000000100000000001000000001010010000010000000001100000000000010000001010000000000000000000000000000000000000000000000000000000100000001001000000000100100000000000000000100000000000000010000000000000000000010000000000000101000000000000000000000000000000000000000000010000000000000000000000000000000000000000000000100000100000000000000000000000000000000000010000000000000000000000000000000000000000000000000000001000000000100000000000000000010000000000000000100000000000000000000000000000010000000000000000000010001001000010000100000000000000100000100000000000001000000000000000000000000000000000000000000000100000000000000000000000000000000000000000000000000000000000000000000000000010000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000001"
		);
		preferencesEditor.putString("IABTCF_PurposeConsents", "1111111111");
		preferencesEditor.putString("IABTCF_SpecialFeaturesOptIns", "1");
		preferencesEditor.putString("IABTCF_PublisherConsent", "1111111111");

		preferencesEditor.apply();
	}

	private void Web() {
		String uriEnd = "";

		switch (schermata) {
			case 1:
				String nazi = Nazionali.getPref();
				switch (nazi) {
					case "101":
						uriEnd = "www.corriere.it";
						break;
					case "102":
						uriEnd = "www.lastampa.it";
						break;
					case "103":
						uriEnd = "www.repubblica.it";
						break;
					case "104":
						uriEnd = "www.ilmattino.it";
						break;
					case "105":
						uriEnd = "www.ilmessaggero.it";
						break;
					case "106":
						uriEnd = "www.iltempo.it";
						break;
					case "107":
						uriEnd = "www.avvenire.it";
						break;
					case "108":
						uriEnd = "www.ilsecoloxix.it";
						break;
					case "109":
						uriEnd = "www.ilfattoquotidiano.it";
						break;
					case "110":
						uriEnd = "www.ilgiornale.it";
						break;
					case "111":
						uriEnd = "www.liberoquotidiano.it";
						break;
					case "112":
						uriEnd = "ilmanifesto.it";
						break;
					case "113":
						uriEnd = "www.ilrestodelcarlino.it";
						break;
					case "114":
						uriEnd = "www.ilfoglio.it";
						break;
					case "115":
						uriEnd = "www.lagazzettadelmezzogiorno.it";
						break;
					case "116":
						uriEnd = "www.ilgazzettino.it";
						break;
					case "117":
						uriEnd = "www.osservatoreromano.va";
						break;
					case "118":
						uriEnd = "www.laverita.info";
						break;
					case "119":
						uriEnd = "www.lanotiziagiornale.it";
						break;
					case "120":
						uriEnd = "www.ildubbio.news";
						break;
					case "121":
						uriEnd = "www.ilriformista.it";
						break;
					case "122":
						uriEnd = "www.metronews.it";
						break;
					case "123":
						uriEnd = "www.editorialedomani.it";
						break;
					case "124":
						uriEnd = "www.leggo.it";
						break;
					case "125":
						uriEnd = "www.unita.it";
						break;
					case "126":
						uriEnd = "www.lidentita.it";
						break;
					default:
						uriEnd = nazi;
						break;
				}
				break;
			case 2:
				String spo = Sportivi.getPref();
				switch (spo) {
					case "201":
						uriEnd = "www.gazzetta.it";
						break;
					case "202":
						uriEnd = "www.corrieredellosport.it";
						break;
					case "203":
						uriEnd = "www.tuttosport.com";
						break;
					case "204":
						uriEnd = "www.lequipe.fr";
						break;
					case "205":
						uriEnd = "www.marca.com";
						break;
					case "206":
						uriEnd = "as.com";
						break;
					case "207":
						uriEnd = "www.mundodeportivo.com";
						break;
					case "208":
						uriEnd = "www.sport.es";
						break;
					case "209":
						uriEnd = "www.lesportiudecatalunya.cat";
						break;
					case "210":
						uriEnd = "www.superdeporte.es";
						break;
					case "211":
						uriEnd = "www.abola.pt";
						break;
					case "212":
						uriEnd = "www.ole.com.ar";
						break;
					case "213":
						uriEnd = "www.lance.com.br";
						break;
					case "214":
						uriEnd = "www.record.pt";
						break;
					case "215":
						uriEnd = "www.ojogo.pt";
						break;
					case "216":
						uriEnd = "www.quotidiano.net/sport";
						break;
					case "217":
						uriEnd = "www.ilromanista.eu";
						break;
					case "218":
						uriEnd = "www.mirror.co.uk/sport/";
						break;
					case "219":
						uriEnd = "www.express.co.uk/sport";
						break;
					default:
						uriEnd = spo;
						break;
				}
				break;
			case 3:
				String eco = Economici.getPref();
				switch (eco) {
					case "301":
						uriEnd = "www.ilsole24ore.com";
						break;
					case "302":
						uriEnd = "www.milanofinanza.it";
						break;
					case "303":
						uriEnd = "www.italiaoggi.it";
						break;
					case "304":
						uriEnd = "www.italiaoggi.it";
						break;
					case "305":
						uriEnd = "www.milanofinanza.it";
						break;
					case "306":
						uriEnd = "www.wsj.com";
						break;
					case "307":
						uriEnd = "www.ft.com";
						break;
					case "308":
						uriEnd = "www.ft.com/world/uk";
						break;
					default:
						uriEnd = eco;
						break;
				}
				break;
			case 4:
				String est = Esteri.getPref();
				switch (est) {
					case "401":
						uriEnd = "www.theguardian.com";
						break;
					case "402":
						uriEnd = "www.nytimes.com";
						break;
					case "403":
						uriEnd = "www.lefigaro.fr";
						break;
					case "404":
						uriEnd = "www.elmundo.es";
						break;
					case "405":
						uriEnd = "www.thetimes.co.uk";
						break;
					case "406":
						uriEnd = "elpais.com";
						break;
					case "407":
						uriEnd = "www.independent.co.uk";
						break;
					case "408":
						uriEnd = "usatoday.com";
						break;
					case "409":
						uriEnd = "www.lemonde.fr";
						break;
					case "410":
						uriEnd = "www.tagesspiegel.de";
						break;
					case "411":
						uriEnd = "www.dailymail.co.uk";
						break;
					case "412":
						uriEnd = "www.bild.de";
						break;
					case "413":
						uriEnd = "www.abc.es";
						break;
					case "414":
						uriEnd = "www.cdt.ch";
						break;
					case "415":
						uriEnd = "www.mirror.co.uk";
						break;
					case "416":
						uriEnd = "timesofmalta.com";
						break;
					case "417":
						uriEnd = "www.lavanguardia.com";
						break;
					case "418":
						uriEnd = "lavoce.hr";
						break;
					case "419":
						uriEnd = "www.laregione.ch";
						break;
					default:
						uriEnd = est;
						break;
				}
				break;
			case 5:
				String loc = Locali.getPref();
				switch (loc) {
					case "501":
						uriEnd = "www.prealpina.it";
						break;
					case "502":
						uriEnd = "www.ilgiorno.it";
						break;
					case "503":
						uriEnd = "www.larena.it";
						break;
					case "504":
						uriEnd = "gds.it";
						break;
					case "505":
						uriEnd = "www.lasicilia.it";
						break;
					case "506":
						uriEnd = "www.ladige.it";
						break;
					case "507":
						uriEnd = "www.epolisbari.com";
						break;
					case "508":
						uriEnd = "www.lanuova.net";
						break;
					case "509":
						uriEnd = "www.corriereromagna.it";
						break;
					case "510":
						uriEnd = "corrieredelmezzogiorno.corriere.it/napoli/";
						break;
					case "511":
						uriEnd = "milano.corriere.it";
						break;
					case "512":
						uriEnd = "roma.corriere.it";
						break;
					case "513":
						uriEnd = "torino.corriere.it";
						break;
					case "514":
						uriEnd = "corrieredelmezzogiorno.corriere.it/bari/";
						break;
					case "515":
						uriEnd = "corrieredelveneto.corriere.it";
						break;
					case "516":
						uriEnd = "corrierefiorentino.corriere.it";
						break;
					case "517":
						uriEnd = "corrieredibologna.corriere.it";
						break;
					case "518":
						uriEnd = "bergamo.corriere.it";
						break;
					case "519":
						uriEnd = "brescia.corriere.it";
						break;
					case "520":
						uriEnd = "www.unionesarda.it";
						break;
					case "521":
						uriEnd = "www.lanuovasardegna.it";
						break;
					case "522":
						uriEnd = "www.tarantobuonasera.it";
						break;
					case "523":
						uriEnd = "www.cronachedinapoli.org";
						break;
					case "524":
						uriEnd = "www.cronachedicaserta.it";
						break;
					case "525":
						uriEnd = "gazzettadimodena.gelocal.it/modena";
						break;
					case "526":
						uriEnd = "messaggeroveneto.gelocal.it/udine";
						break;
					case "527":
						uriEnd = "ilpiccolo.gelocal.it/trieste";
						break;
					case "528":
						uriEnd = "gazzettadimantova.gelocal.it/mantova";
						break;
					case "529":
						uriEnd = "mattinopadova.gelocal.it/padova";
						break;
					case "530":
						uriEnd = "laprovinciapavese.gelocal.it/pavia";
						break;
					case "531":
						uriEnd = "tribunatreviso.gelocal.it/treviso";
						break;
					case "532":
						uriEnd = "nuovavenezia.gelocal.it/venezia";
						break;
					case "533":
						uriEnd = "gazzettadireggio.gelocal.it/reggio";
						break;
					case "534":
						uriEnd = "lanuovaferrara.gelocal.it/ferrara";
						break;
					case "535":
						uriEnd = "corrierealpi.gelocal.it/belluno";
						break;
					case "536":
						uriEnd = "lasentinella.gelocal.it/ivrea";
						break;
					case "537":
						uriEnd = "www.ecodibergamo.it";
						break;
					case "538":
						uriEnd = "iltirreno.gelocal.it";
						break;
					case "539":
						uriEnd = "gazzettadelsud.it";
						break;
					case "540":
						uriEnd = "www.quotidianodelsud.it";
						break;
					case "541":
						uriEnd = "www.ilmattinodifoggia.it";
						break;
					case "542":
						uriEnd = "www.ilcentro.it";
						break;
					case "543":
						uriEnd = "www.altoadige.it";
						break;
					case "544":
						uriEnd = "www.corriereadriatico.it";
						break;
					case "545":
						uriEnd = "corrieredellumbria.corr.it";
						break;
					case "546":
						uriEnd = "www.giornaledibrescia.it";
						break;
					case "547":
						uriEnd = "www.gazzettadiparma.it";
						break;
					case "548":
						uriEnd = "www.corriere.it";
						break;
					case "549":
						uriEnd = "www.quotidianodipuglia.it";
						break;
					case "550":
						uriEnd = "www.ilgiornaledivicenza.it";
						break;
					case "551":
						uriEnd = "ledicoladelsud.it";
						break;
					case "552":
						uriEnd = "www.lanazione.it";
						break;
					case "553":
						uriEnd = "calabria.live";
						break;
					default:
						uriEnd = loc;
						break;
				}
				break;
			case 6:
				String riv = Riviste.getPref();
				switch (riv) {
					case "601":
						uriEnd = "www.panorama.it";
						break;
					case "602":
						uriEnd = "www.focus.it";
						break;
					case "603":
						uriEnd = "www.sorrisi.com";
						break;
					case "604":
						uriEnd = "www.starbene.it";
						break;
					case "605":
						uriEnd = "www.tustyle.it";
						break;
					case "606":
						uriEnd = "chimagazine.it";
						break;
					case "607":
						uriEnd = "www.grazia.it";
						break;
					case "608":
						uriEnd = "www.donnamoderna.com";
						break;
					case "609":
						uriEnd = "ricette.donnamoderna.com";
						break;
					case "610":
						uriEnd = "www.salepepe.it";
						break;
					case "611":
						uriEnd = "www.focus.it/cultura/storia";
						break;
					case "612":
						uriEnd = "www.focusjunior.it";
						break;
					case "613":
						uriEnd = "www.casafacile.it";
						break;
					case "614":
						uriEnd = "www.guerinsportivo.it";
						break;
					case "615":
						uriEnd = "www.oggi.it";
						break;
					case "616":
						uriEnd = "www.instagram.com/gentesettimanale";
						break;
					case "617":
						uriEnd = "espresso.repubblica.it";
						break;
					case "618":
						uriEnd = "www.novella2000.it";
						break;
					case "619":
						uriEnd = "www.cairocommunication.it/riviste-cairo-editore/di-piu-tv";
						break;
					case "620":
						uriEnd = "www.famigliacristiana.it";
						break;
					case "621":
						uriEnd = "www.corriere.it/sette";
						break;
					case "622":
						uriEnd = "www.gazzetta.it/sportweek";
						break;
					default:
						uriEnd = riv;
						break;
				}
				break;
		}

		Intent webInt = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + uriEnd));
		startActivity(webInt);
	}

	/**
	 * Builds in code a vertical dialog with an image, two texts, a button that opens the donation
	 * page, and a dismiss button. app_launched calls it on launches 49, 149, 249 and so on.
	 */
	private void Donate() {
		final Dialog dia = new Dialog(this);
		dia.setTitle(R.string.donate);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(30, 30, 30, 30);

		ImageView promo = new ImageView(this);
		promo.setImageResource(R.drawable.donate_icon);
		layout.addView(promo);

		TextView text = new TextView(this);
		text.setText(R.string.prime_pagine_donate_text);
		text.setTextSize(16);
		text.setPadding(10, 30, 10, 10);
		text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		layout.addView(text);

		TextView text2 = new TextView(this);
		text2.setText(R.string.prime_pagine_donate_text2);
		text2.setTextSize(16);
		text2.setPadding(10, 10, 10, 50);
		text2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		layout.addView(text2);

		Button btnSi = new Button(this);
		btnSi.setText(R.string.donate_me);
		btnSi.setOnClickListener(v -> {
			// The page opens in whatever app handles the http view intent, and the dialog then
			// closes.
			Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://donate.example/"));
			startActivity(rate);
			dia.dismiss();
		});
		layout.addView(btnSi);

		Button btnNo = new Button(this);
		btnNo.setText(R.string.no_thanks);
		btnNo.setOnClickListener(v -> dia.dismiss());
		layout.addView(btnNo);

		dia.setContentView(layout);
		dia.show();
	}

	/**
	 * Builds the pro offer dialog the same way as Donate. It is opened from the menu, the drawer,
	 * the gdpr bar and app_launched on launches 99, 199 and so on.
	 */
	private void Pro() {
		final Dialog dia = new Dialog(this);
		dia.setTitle(R.string.pro);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(50, 50, 50, 50);

		ImageView gif = new ImageView(this);
		gif.setImageResource(R.drawable.prime_pagine_pro);
		layout.addView(gif);

		TextView text = new TextView(this);
		text.setText(R.string.prime_pagine_pro_text);
		text.setTextSize(18);
		text.setPadding(10, 30, 10, 10);
		text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		layout.addView(text);

		TextView text2 = new TextView(this);
		text2.setText(R.string.prime_pagine_pro_text2);
		text2.setTextSize(18);
		text2.setPadding(10, 10, 10, 70);
		text2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		layout.addView(text2);

		Button btnGet = new Button(this);
		btnGet.setText(R.string.get_prime_pagine_pro);
		btnGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.example.primepaginepro");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

				// NO_HISTORY keeps the store screen off the back stack once the user leaves it.
				// NEW_DOCUMENT together with MULTIPLE_TASK opens it as a separate task each time.
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.example.primepaginepro")));
				}
				dia.dismiss();
			}
		});
		layout.addView(btnGet);

		Button btnNo = new Button(this);
		btnNo.setText(R.string.no_thanks);
		btnNo.setOnClickListener(v -> dia.dismiss());
		layout.addView(btnNo);

		dia.setContentView(layout);
		dia.show();
	}

	/**
	 * Releases the fragment of the screen being left, not the one for nSchermata. The switch reads
	 * schermata, which each cat method leaves at the old screen until this call. Example: going
	 * from 2 to 5, spoFrag.clearRAM() runs, spoFrag becomes null, and then schermata becomes 5. If
	 * the old field is already null, the NullPointerException is caught and printed, and schermata
	 * keeps its old value.
	 */
	private void clearFragmentRAM(int nSchermata) {
		try {
			switch (schermata) {
				case 1:
					nazFrag.clearRAM();
					nazFrag = null;
					break;
				case 2:
					spoFrag.clearRAM();
					spoFrag = null;
					break;
				case 3:
					ecoFrag.clearRAM();
					ecoFrag = null;
					break;
				case 4:
					estFrag.clearRAM();
					estFrag = null;
					break;
				case 5:
					locFrag.clearRAM();
					locFrag = null;
					break;
				case 6:
					rivFrag.clearRAM();
					rivFrag = null;
					break;
			}
			schermata = nSchermata;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets all six tiles to the dark icon and black text. The click handlers call this before a
	 * cat method turns the chosen tile white, so only one tile shows as selected.
	 */
	private void black() {
		imm1.setImageResource(R.drawable.news);
		tex1.setTextColor(0xFF000000);
		imm2.setImageResource(R.drawable.soccer);
		tex2.setTextColor(0xFF000000);
		imm3.setImageResource(R.drawable.coins);
		tex3.setTextColor(0xFF000000);
		imm4.setImageResource(R.drawable.world);
		tex4.setTextColor(0xFF000000);
		imm5.setImageResource(R.drawable.italy);
		tex5.setTextColor(0xFF000000);
		imm6.setImageResource(R.drawable.magazine);
		tex6.setTextColor(0xFF000000);
	}

	/**
	 * Switches to screen 1. It highlights the tile, stops pending image loads, may show an
	 * interstitial, and releases the old fragment. It then sets the title, the bar colour and the
	 * navigation bar colour, and replaces the container's fragment. The other five cat methods
	 * follow the same steps for their own screen.
	 */
	public void catNaz() {
		imm1.setImageResource(R.drawable.newsw);
		tex1.setTextColor(0xFFFFFFFF);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Cancels every pending SmartImageView load before the old screen's fragment is released.
		SmartImageView.cancelAllTasks();

		// The counter moves only when ads are on and an ad is loaded. With numInterAd 3 and a
		// start value of 3, the first such switch shows the ad (4 >= 3 resets to 0), and the next
		// shows on the third switch after it (1, 2, 3). With numInterAd 1, each such switch shows
		// one.
		if (!noAd && mInterstitialAd != null) {
			currentInterAd++;
			if(currentInterAd >= numInterAd) {
				currentInterAd = 0;
				mInterstitialAd.show(this);
			}
		}

		if (nazFrag == null)
			nazFrag = new Nazionali();
		// The local variable keeps the reference before clearFragmentRAM runs. That call nulls
		// only the field of the screen being left, because the click guard keeps schermata from
		// already being 1.
		Fragment newFragment = nazFrag;
		clearFragmentRAM(1);

		toolbar.setTitle(R.string.nazionali);
		sections.setBackgroundResource(R.color.nazionali);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(getResources().getColor(R.color.nazionali));

		// replace removes whatever fragment is in the container and adds this one. commit
		// schedules the transaction to run on the main thread, so it does not happen at once.
		ft.replace(R.id.fragment_container, newFragment);
		ft.commit();
	}

	/**
	 * Same steps as catNaz, for screen 2 with the Sportivi fragment, title and colour.
	 */
	public void catSpo() {
		imm2.setImageResource(R.drawable.soccerw);
		tex2.setTextColor(0xFFFFFFFF);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		SmartImageView.cancelAllTasks();

		if (!noAd && mInterstitialAd != null) {
			currentInterAd++;
			if(currentInterAd >= numInterAd) {
				currentInterAd = 0;
				mInterstitialAd.show(this);
			}
		}

		if (spoFrag == null)
			spoFrag = new Sportivi();
		Fragment newFragment = spoFrag;
		clearFragmentRAM(2);

		toolbar.setTitle(R.string.sportivi);
		sections.setBackgroundResource(R.color.sportivi);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(getResources().getColor(R.color.sportivi));

		ft.replace(R.id.fragment_container, newFragment);
		ft.commit();
	}

	/**
	 * Same steps as catNaz, for screen 3 with the Economici fragment, title and colour.
	 */
	public void catEco() {
		imm3.setImageResource(R.drawable.coinsw);
		tex3.setTextColor(0xFFFFFFFF);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		SmartImageView.cancelAllTasks();

		if (!noAd && mInterstitialAd != null) {
			currentInterAd++;
			if(currentInterAd >= numInterAd) {
				currentInterAd = 0;
				mInterstitialAd.show(this);
			}
		}

		if (ecoFrag == null)
			ecoFrag = new Economici();
		Fragment newFragment = ecoFrag;
		clearFragmentRAM(3);

		toolbar.setTitle(R.string.economici);
		sections.setBackgroundResource(R.color.economici);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(getResources().getColor(R.color.economici));

		ft.replace(R.id.fragment_container, newFragment);
		ft.commit();
	}

	/**
	 * Same steps as catNaz, for screen 4 with the Esteri fragment, title and colour.
	 */
	public void catEst() {
		imm4.setImageResource(R.drawable.worldw);
		tex4.setTextColor(0xFFFFFFFF);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		SmartImageView.cancelAllTasks();

		if (!noAd && mInterstitialAd != null) {
			currentInterAd++;
			if(currentInterAd >= numInterAd) {
				currentInterAd = 0;
				mInterstitialAd.show(this);
			}
		}

		if (estFrag == null)
			estFrag = new Esteri();
		Fragment newFragment = estFrag;
		clearFragmentRAM(4);

		toolbar.setTitle(R.string.esteri);
		sections.setBackgroundResource(R.color.esteri);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(getResources().getColor(R.color.esteri));

		ft.replace(R.id.fragment_container, newFragment);
		ft.commit();
	}

	/**
	 * Same steps as catNaz, for screen 5 with the Locali fragment, title and colour.
	 */
	public void catLoc() {
		imm5.setImageResource(R.drawable.italyw);
		tex5.setTextColor(0xFFFFFFFF);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		SmartImageView.cancelAllTasks();

		if (!noAd && mInterstitialAd != null) {
			currentInterAd++;
			if(currentInterAd >= numInterAd) {
				currentInterAd = 0;
				mInterstitialAd.show(this);
			}
		}

		if (locFrag == null)
			locFrag = new Locali();
		Fragment newFragment = locFrag;
		clearFragmentRAM(5);

		toolbar.setTitle(R.string.locali);
		sections.setBackgroundResource(R.color.locali);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(getResources().getColor(R.color.locali));

		ft.replace(R.id.fragment_container, newFragment);
		ft.commit();
	}

	/**
	 * Same steps as catNaz, for screen 6 with the Riviste fragment, title and colour.
	 */
	public void catRiv() {
		imm6.setImageResource(R.drawable.magazinew);
		tex6.setTextColor(0xFFFFFFFF);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		SmartImageView.cancelAllTasks();

		if (!noAd && mInterstitialAd != null) {
			currentInterAd++;
			if(currentInterAd >= numInterAd) {
				currentInterAd = 0;
				mInterstitialAd.show(this);
			}
		}

		if (rivFrag == null)
			rivFrag = new Riviste();
		Fragment newFragment = rivFrag;
		clearFragmentRAM(6);

		toolbar.setTitle(R.string.riviste);
		sections.setBackgroundResource(R.color.riviste);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(getResources().getColor(R.color.riviste));

		ft.replace(R.id.fragment_container, newFragment);
		ft.commit();
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// id starts at 0, so if reading the item throws, no branch matches and only the drawer
		// closes.
		int id = 0;
		try {
			id = item.getItemId();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		if (id == R.id.nav_remAds) {
			Pro();
		} else if (id == R.id.nav_mail) {
			inviaEmail(new String[]{"feedback@mail.example"}, "Feedback Prime pagine");
		} else if (id == R.id.nav_info) {
			info();
		}

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		// Returning true marks the tapped item as the selected one.
		return true;
	}

	private void gdpr() {
		// Reads the purpose string that the consent library stores in the default preferences. If
		// the string is empty, for example when no consent form applied, gdprLay keeps its current
		// visibility.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
		String consent = sharedPref.getString("IABTCF_PurposeConsents", "");

		if (!consent.isEmpty()) {
			Log.w("ContentValues", String.format("IABTCF: %s", consent));
			// The bar shows unless the stored string equals exactly the fixed value of ones here.
			// Any other non-empty value shows it.
			if (!consent.equals("11111111111"))
				gdprLay.setVisibility(View.VISIBLE);
			else
				gdprLay.setVisibility(View.GONE);
		}
	}

	private void info() {
		String Nver = "";
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(
					this.getPackageName(), 0);
			// If the package lookup fails, Nver stays empty and the version line shows only its
			// label.
			Nver = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The view from an earlier call is detached from the parent it was left in before a new
		// one is inflated.
		if (infoView != null) {
			parent = (ViewGroup) infoView.getParent();
			if (parent != null)
				parent.removeView(infoView);
		}

		infoView = getLayoutInflater().inflate(R.layout.fragment_info, null);
		String messaggio1 = getString(R.string.versione_dell_app) + Nver;
		String titolo = getString(R.string.info_su_prime_pagine);
		String chiudi = getString(R.string.chiudi);
		TextView version = infoView.findViewById(R.id.Info1);
		version.setText(messaggio1);

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);

		TextView non = infoView.findViewById(R.id.Info5);
		// Info5 is made visible only within a fixed calendar window written here. Outside that
		// window it keeps the visibility set in the layout.
		if (year == 2021 && month == 5 && date < 28)
			non.setVisibility(View.VISIBLE);
		new AlertDialog.Builder(this)
				.setTitle(titolo)
				.setView(infoView)
				.setNegativeButton(chiudi, (dialog, which) -> dialog.cancel())
				.create()
				.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Empties the cache directory each time the activity is destroyed. trimCache already
			// catches its own exceptions.
			MainPage.trimCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clear cache method
	 *
	 * @param context is the activity context
	 */
	public static void trimCache(Context context) {
		try {
			// Nothing happens when the cache path is null or is not a directory. Any exception
			// during deletion is caught and ignored.
			File dir = context.getCacheDir();

			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Delete a file or a directory with all its contents
	 *
	 * @param dir is the file or directory to delete
	 * @return true if everything was deleted
	 */
	public static boolean deleteDir(File dir) {
		// Deletes depth-first: children first, so each directory is empty by the time its own
		// delete() runs. The first child that fails makes the whole call return false and leaves
		// the remaining entries in place. trimCache passes only non-null directories.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			if (children != null)
				for (String aChildren : children) {
					boolean success = deleteDir(new File(dir, aChildren));
					if (!success) {
						return false;
					}
				}
		}

		// For a plain file the loop is skipped and only this delete runs. The cache directory
		// itself is deleted too.
		return dir.delete();
	}

	public void app_launched(Context mContext) {
		// Launch data lives in its own private file, "apprater", apart from the default
		// preferences that hold the consent keys.
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		int gdprVer = prefs.getInt("gdprConsentVersion", 0);

		// A fresh install reads 0, so the reset also happens on the very first launch, and the
		// version is stored after it.
		if (gdprVer < GDPR_CONSENT_VERSION) {
			consentInformation.reset();
			editor.putInt("gdprConsentVersion", GDPR_CONSENT_VERSION);
		}

		// Consent is gathered after the reset above, so a reset user sees the form again.
		gdprConsent();

		// Whether the user asked not to see the rating prompt again
		boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);

		String Nver;
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			Nver = info.versionName;
			// The version name is saved with the other launch data. If the lookup fails, nothing
			// is written for it.
			editor.putString("versione", Nver);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Get the date of the first launch
		long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Set launch date
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Show ads only after DAYS_UNTIL_AD days from the first launch
		long freeTime = (long) DAYS_UNTIL_AD * 24 * 60 * 60 * 1000;
		// Until one day after the first launch no banner is loaded and interstitials keep the
		// one-in-three rate. After that the banner shows, loading once consent allows ads, and
		// every switch can show an interstitial.
		if (System.currentTimeMillis() >= date_firstLaunch + freeTime) {
			// The mAdView field is set only on this path, so it stays null throughout the first
			// day.
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.setVisibility(View.VISIBLE);
			if (consentInformation.canRequestAds())
				mAdView.loadAd(adRequest);
			numInterAd = 1;
		}

		// Example: launch 49 shows the donation dialog and launch 99 the pro dialog, and the
		// pattern repeats every 100 launches (149, 199, and so on).
		if (launch_count % 100 == 49)
			Donate();
		if (launch_count % 100 == 99)
			Pro();

		// Writes the launch count, first-launch date, version and consent version together, also
		// for a user who opted out of the prompt. The snackbar buttons later commit dontshowagain
		// through this same editor.
		editor.apply();

		// If the user clicked on "don't show again", return now and don't show the dialog:
		if (dontShowAgain) return;

		// Show the rating prompt after enough launches and days, or the intro on the first launch
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {

			// This needs both at least 3 launches and 3 days (259,200,000 ms) since the first
			// launch. Until the user opts out, the snackbar returns on every later launch that
			// meets both.
			if (System.currentTimeMillis() >= date_firstLaunch +
					((long) DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showSnackbar(mContext, editor);
			}

		} else if (launch_count == 1) {
			// Only the first launch can show the intro. Launch 2 shows neither the intro nor the
			// snackbar.
			if (showIntro) intro.setVisibility(View.VISIBLE);
		}
	}

	public void showSnackbar(final Context mContext, final SharedPreferences.Editor editor) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// The snackbar stays until one of its buttons dismisses it. Its own text is hidden and the
		// padding set to zero, so the inflated custom layout fills it.
		Snackbar snackbar = Snackbar.make(coordinatorLayout, "", Snackbar.LENGTH_INDEFINITE);

		Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
		snackbarLayout.setPadding(0, 0, 0, 0);
		TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
		textView.setVisibility(View.INVISIBLE);

		View snackView = getLayoutInflater().inflate(R.layout.my_snackbar, null);

		TextView yesTextView = snackView.findViewById(R.id.txtOne);
		TextView noTextView = snackView.findViewById(R.id.txtTwo);

		yesTextView.setOnClickListener(v -> {
			// The yes choice opens the rating dialog, which decides for itself whether to stop
			// future prompts.
			showRateDialog(mContext, editor);
			snackbar.dismiss();
		});

		noTextView.setOnClickListener(v -> {
			// The no choice stops future prompts at once with commit, then offers the feedback
			// mail dialog.
			if (editor != null) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
			}

			showMailDialog(mContext);

			snackbar.dismiss();
		});

		// The custom view is added to the snackbar's own layout, after the hidden default text.
		snackbarLayout.addView(snackView, params);
		snackbar.show();
	}

	/**
	 * Hides the intro overlay on any tap, and clears showIntro so app_launched will not show the
	 * intro again.
	 */
	private class IntroClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showIntro = false;
			intro.setVisibility(View.GONE);
		}
	}

	/**
	 * reset() clears the stored consent, so gdprConsent treats the user as not yet asked and shows
	 * the form again.
	 */
	private class freeClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			consentInformation.reset();
			gdprConsent();
		}
	}

	private class proClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Pro();
		}
	}

	/**
	 * Skips the switch when screen 1 is already shown. Otherwise black() clears every tile and
	 * catNaz highlights its own. The five classes below do the same for screens 2 to 6.
	 */
	private class nazClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (schermata != 1) {
				black();
				catNaz();
			}
		}
	}

	private class spoClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (schermata != 2) {
				black();
				catSpo();
			}
		}
	}

	private class ecoClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (schermata != 3) {
				black();
				catEco();
			}
		}
	}

	private class estClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (schermata != 4) {
				black();
				catEst();
			}
		}
	}

	private class locClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (schermata != 5) {
				black();
				catLoc();
			}
		}
	}

	private class rivClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (schermata != 6) {
				black();
				catRiv();
			}
		}
	}

	/**
	 * Three choices. Rate opens the store and stops future prompts. Remind me later only closes
	 * the dialog, writing nothing, so the snackbar comes back on the next launch that meets the
	 * thresholds. No thanks stops future prompts.
	 */
	private void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle(R.string.rate_prime_pagine);

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(70, 70, 70, 70);

		TextView tv = new TextView(mContext);
		tv.setText(R.string.rate_text);
		tv.setTextSize(18);
		tv.setPadding(10, 0, 10, 70);
		ll.addView(tv);

		Button b1 = new Button(mContext);
		b1.setText(R.string.rate_prime_pagine);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tries the store app first. If it is missing, the catch opens the http store page
				// instead.
				Uri uri = Uri.parse("market://details?id=com.example.primepagine");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					mContext.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=com.example.primepagine"))
					);
				}

				// The opt-out is saved whichever intent was started, and before the dialog closes.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}

				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b3 = new Button(mContext);
		b3.setText(R.string.remind_me_later);
		b3.setOnClickListener(v -> dialog.dismiss());
		ll.addView(b3);

		Button b2 = new Button(mContext);
		b2.setText(R.string.no_thanks);
		b2.setOnClickListener(v -> {
			if (editor != null) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
			}
			dialog.dismiss();
		});
		ll.addView(b2);

		dialog.setContentView(ll);
		dialog.show();
	}

	/**
	 * Offers to start a feedback mail through inviaEmail, or to close. Either way nothing is
	 * written to the preferences.
	 */
	private void showMailDialog(final Context mContext) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle(R.string.send_mail);

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(70, 70, 70, 70);

		TextView tv = new TextView(mContext);
		tv.setText(R.string.send_mail_text);
		tv.setTextSize(18);
		tv.setPadding(10, 0, 10, 70);
		ll.addView(tv);

		Button b1 = new Button(mContext);
		b1.setText(R.string.send_mail);
		b1.setOnClickListener(view -> {
			inviaEmail(new String[]{"feedback@mail.example"}, "Feedback Prime pagine.");

			dialog.dismiss();
		});
		ll.addView(b1);

		Button b2 = new Button(mContext);
		b2.setText(R.string.no_thanks);
		b2.setOnClickListener(v -> dialog.dismiss());
		ll.addView(b2);

		dialog.setContentView(ll);
		dialog.show();
	}

	public void inviaEmail(String[] address, String subject) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:")); // it's not ACTION_SEND
		// The address array goes in EXTRA_EMAIL. Because the data is a bare mailto: URI, only mail
		// apps match the SENDTO intent.
		intent.putExtra(Intent.EXTRA_EMAIL, address);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		startActivity(intent);
	}
}
