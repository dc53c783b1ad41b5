/*
 * Drives LockScreenPreference as the launcher opens it. click finds a row by preference key,
 * clicks it through the list view and returns the activity intent the click started, which each
 * test then inspects. Opening the screen also starts LockScreenService and shows a loading dialog,
 * which must close after 3 s or when the screen is destroyed.
 */
package com.syvolio.hanuman_door_lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	/**
	 * Image row keys in the same order as the title and image arrays; index 0 is sharing and 1 to
	 * 4 are the other apps.
	 */
	private static final String[] IMAGE_ROWS = { "sharing", "app1", "app2", "app3", "app4" };

	private Application app;
	private ActivityController<LockScreenPreference> controller;
	private LockScreenPreference screen;

	@Before
	public void open() {
		app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(LockScreenPreference.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		screen = controller.get();
	}

	private Intent click(String key) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Compares by identity with the Preference found by key; a key with no row clicks
			// nothing.
			if (list.getItemAtPosition(i) == screen.findPreference(key)) {
				list.performItemClick(null, i, i);
			}
		}
		// Null when nothing was started; reading the intent also consumes it, so the next call
		// sees only newer ones.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void opensWithServiceRowsAndLoadingForThreeSeconds() throws Exception {
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		int[] titles = { R.string.paper_share_to, R.string.app1, R.string.app2, R.string.app3,
				R.string.app4 };
		int[] images = { R.drawable.sharethis, R.drawable.teddy_2, R.drawable.butterfly_2,
				R.drawable.skull_2, R.drawable.pink_love_2 };
		for (int i = 0; i < IMAGE_ROWS.length; i++) {
			// getView binds a fresh row, so onBindView fills in its title and image.
			View row = screen.findPreference(IMAGE_ROWS[i]).getView(null, screen.getListView());
			assertEquals(screen.getString(titles[i]),
					((TextView) row.findViewById(R.id.preferenceTitle)).getText().toString());
			assertEquals(images[i], shadowOf(((ImageView) row.findViewById(R.id.preferenceImage))
					.getDrawable()).getCreatedFromResId());
		}
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Real time passes here, unlike with Host.run; idling afterwards runs what was posted to
		// the main looper meanwhile, and the dialog must then be gone.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
	}

	@Test
	public void soundSwitchStoresABoolean() {
		click("isSoundEnabled");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
				.getBoolean("isSoundEnabled", false));
	}

	@Test
	public void rateAppOpensTheStorePageOnlyWhenSomeAppAnswers() {
		// No app resolves the market URI yet, so the click starts nothing.
		assertNull(click("rateApp"));

		Intent market = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + app.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new android.content.pm.ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "Store";
		// Once some app answers the market intent, the click starts it with the same URI.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
		assertEquals(market.getData(), click("rateApp").getData());
	}

	@Test
	public void moreAppsOpensTheDeveloperPage() {
		Intent page = click("moreApp");
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("/store/apps/developer", page.getData().getPath());
	}

	@Test
	public void shareOffersTheShareText() {
		Intent chooser = click("sharing");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(screen.getString(R.string.share_title),
				send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(screen.getString(R.string.share_text_prefix)
				+ screen.getString(R.string.share_text_content),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void otherAppsOpenTheirOwnStorePages() {
		String[] apps = { "teddy_bear_syvolio", "butterfly_syvolio_shiny", "skull_syvolio",
				"pink_love_syvolio" };
		for (int i = 0; i < apps.length; i++) {
			// Index i+1 skips sharing, so apps[i] pairs with the app rows in order.
			Intent page = click(IMAGE_ROWS[i + 1]);
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			// Store pages carry the package name in the id query parameter.
			assertEquals("com.syvolio." + apps[i], page.getData().getQueryParameter("id"));
		}
	}

	@Test
	public void backFinishesAsNoInterstitialIsLoadedAndTheLoadingDialogGoesWithTheScreen() {
		// No interstitial is ever loaded here, so back finishes at once.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		controller.destroy();
		// Destroying the screen must dismiss the loading dialog it showed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
