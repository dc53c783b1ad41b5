/*
 * Settings screen built from the prefs XML inside an ad layout. It starts LockScreenService, loads
 * a banner and an interstitial ad, and shows a fixed three-second spinner. "rateApp" and "moreApp"
 * get their own click listeners. "sharing" and app1 to app4 are ImagePreference entries whose
 * title and image are set here; their clicks come to onPreferenceClick, which matches them by
 * reference. Back shows the interstitial if one is loaded and otherwise finishes.
 */
package com.syvolio.hanuman_door_lockscreen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class LockScreenPreference extends PreferenceActivity implements
		OnPreferenceClickListener {

	/**
	 * Kept as fields so onPreferenceClick can tell the clicked preference apart by identity.
	 */
	private ImagePreference shareToPreference;
	private ImagePreference app1;
	private ImagePreference app2;
	private ImagePreference app3;
	private ImagePreference app4;

	InterstitialAd mInterstitialAd;
	ProgressDialog progressDialog;

	private void initPreferences() {

		findPreference("rateApp").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Builds a store link from this app's package name and starts it only when
						// some activity can resolve it; otherwise the click does nothing.
						Uri uri = Uri
								.parse("market://details?id="
										+ getApplicationContext()
												.getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						if (getPackageManager().queryIntentActivities(
								goToMarket, 0).size() > 0) {
							startActivity(goToMarket);
						}
						return false;
					}

				});

		findPreference("moreApp").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri
								.parse("https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=en"));
						startActivity(i);
						return false;
					}

				});

	}

	@Override
	public void onBackPressed() {
		// If an ad is loaded it is shown and super then closes the screen; if not,
		// displayInterstitial finishes first and super still runs.
		displayInterstitial();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starting a service that is already running doesn't run its onCreate again, so the second
		// start later in this method doesn't register a second receiver.
		startService(new Intent(this, LockScreenService.class));

		addPreferencesFromResource(R.xml.prefs);

		setContentView(R.layout.ad_layout);

		// The same request object is used for both the banner and the interstitial.
		AdRequest adRequest = new AdRequest.Builder().build();

		final AdView mAdView = findViewById(R.id.adView);

		mAdView.loadAd(adRequest);

		mInterstitialAd = new InterstitialAd(this);

		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.interstial_ad_unit_id));

		progressDialog = new ProgressDialog(this);
		progressDialog.setMax(100);
		progressDialog.setMessage("Loading...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		// The spinner closes after a fixed 3000 ms on a background thread, whether or not any ad
		// has loaded.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
					progressDialog.dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

		mInterstitialAd.loadAd(adRequest);

		// Both callbacks only call super, so a closed ad or a failed load changes nothing on this
		// screen.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int error) {
				super.onAdFailedToLoad(error);
			}

		});

		initPreferences();

		startService(new Intent(this, LockScreenService.class));
		// initialize custom preferences.
		shareToPreference = (ImagePreference) findPreference("sharing");
		shareToPreference.setOnPreferenceClickListener(this);
		shareToPreference.title = getResources().getString(
				R.string.paper_share_to);
		shareToPreference.mImage = R.drawable.sharethis;
		app1 = (ImagePreference) findPreference("app1");
		app1.setOnPreferenceClickListener(this);
		app1.title = getResources().getString(R.string.app1);
		app1.mImage = R.drawable.teddy_2;
		app2 = (ImagePreference) findPreference("app2");
		app2.setOnPreferenceClickListener(this);
		app2.title = getResources().getString(R.string.app2);
		app2.mImage = R.drawable.butterfly_2;
		app3 = (ImagePreference) findPreference("app3");
		app3.setOnPreferenceClickListener(this);
		app3.title = getResources().getString(R.string.app3);
		app3.mImage = R.drawable.skull_2;
		app4 = (ImagePreference) findPreference("app4");
		app4.setOnPreferenceClickListener(this);
		app4.title = getResources().getString(R.string.app4);
		app4.mImage = R.drawable.pink_love_2;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen; the delayed dismiss then finds it closed.
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Preferences that match none of the stored fields fall through and do nothing.
		if (preference == this.shareToPreference) {
			shareThisApp();
		} else if (preference == this.app1) {
			crossPromotion("https://play.google.com/store/apps/details?id=com.syvolio.teddy_bear_syvolio");
		} else if (preference == this.app2) {
			crossPromotion("https://play.google.com/store/apps/details?id=com.syvolio.butterfly_syvolio_shiny");
		} else if (preference == this.app3) {
			crossPromotion("https://play.google.com/store/apps/details?id=com.syvolio.skull_syvolio");
		} else if (preference == this.app4) {
			crossPromotion("https://play.google.com/store/apps/details?id=com.syvolio.pink_love_syvolio");
		}
		return false;
	}

	/**
	 * Opens the given store page with a view intent; unlike rateApp, it doesn't check first
	 * whether an activity can resolve it.
	 */
	private void crossPromotion(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * Sends the subject plus the joined prefix and content as plain text, through a chooser titled
	 * with this activity's title.
	 */
	private void shareThisApp() {
		String mailSubject = getString(R.string.share_title);
		String shareTextPrefix = getString(R.string.share_text_prefix);
		String shareTextContent = getString(R.string.share_text_content);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
		intent.putExtra(Intent.EXTRA_TEXT, shareTextPrefix
				+ shareTextContent);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	private void displayInterstitial() {
		// When no ad is ready the screen finishes at once, so Back still leaves.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			finish();
		}
	}

}
