/*
 * Tests DoorsActivity. Each test opens it through open, which waits until the listeners set up
 * from a background thread are in place. The tests then click or tap views and advance the looper
 * with Host.run, adding real sleeps where the screen's own threads move on the wall clock. Private
 * MediaPlayer and Thread fields are read by reflection, so renaming them breaks these tests.
 */
package com.syvolio.hanuman_door_lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TempleScreenTest {

	private ActivityController<DoorsActivity> controller;
	private DoorsActivity screen;

	@Before
	public void prepare() throws Exception {
		Host.prepare(RuntimeEnvironment.getApplication());
	}

	/** Opens the screen and waits for the views it sets up from a background thread. */
	private void open() throws InterruptedException {
		controller = Robolectric.buildActivity(DoorsActivity.class).setup();
		screen = controller.get();
		// Up to 500 rounds of a 10 ms real sleep plus 10 ms of frames, about 5 s, until the shankh
		// view has a click listener, which the test takes as the sign that setup is done.
		for (int i = 0; i < 500 && !view(R.id.shunkViewImg).hasOnClickListeners(); i++) {
			Thread.sleep(10);
			Host.run(10);
		}
		// 100 ms more lets the first animations start.
		Host.run(100);
	}

	private View view(int id) {
		return screen.findViewById(id);
	}

	private MediaPlayer player(String name) {
		return ReflectionHelpers.getField(screen, name);
	}

	/** A finger's tap, which a view that takes no clicks ignores. */
	private static void tap(View view) {
		// A real touch sequence at (1,1) goes through the view's clickable state, unlike
		// performClick, so a view that is not clickable ignores it.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Host.run(20);
	}

	@Test
	public void opensWithTheLightTurningTheFlameFlickeringAndTheBannerOnline() throws Exception {
		open();
		assertNotNull(view(R.id.lightViewImg).getAnimation());
		Set<Animation> flickers = new HashSet<Animation>();
		// 40 frames of 15 ms, 600 ms in all; seeing exactly two distinct animation objects means
		// the flame swaps between two animations.
		for (int frame = 0; frame < 40; frame++) {
			flickers.add(view(R.id.flameViewImg).getAnimation());
			Host.run(15);
		}
		assertEquals(2, flickers.size());
		// With the default network active the banner is visible; the next test turns the network
		// off.
		assertEquals(View.VISIBLE, view(R.id.adView).getVisibility());
	}

	@Test
	public void withNoNetworkTheBannerStaysHidden() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		open();
		assertEquals(View.GONE, view(R.id.adView).getVisibility());
	}

	@Test
	public void artiOrbitsThePhotoAndComesHomeOnTheNextClick() throws Exception {
		open();
		View arti = view(R.id.artiLayout);
		// The home position as laid out, compared later with the margins the orbit sets.
		int homeLeft = arti.getLeft();
		int homeTop = arti.getTop();
		arti.performClick();
		Host.run(2500);
		Thread orbit = ReflectionHelpers.getField(screen, "artiRotationAnimationThread");
		assertTrue(orbit.isAlive());
		// The orbit thread moves on real time, so a real sleep is needed between the two readings,
		// each followed by frames so that posted moves are applied.
		Thread.sleep(100);
		Host.run(20);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) arti.getLayoutParams();
		int left = place.leftMargin;
		int top = place.topMargin;
		Thread.sleep(200);
		Host.run(20);
		place = (RelativeLayout.LayoutParams) arti.getLayoutParams();
		// Joined as strings, so a change in either margin passes.
		assertNotEquals(left + "," + top, place.leftMargin + "," + place.topMargin);

		arti.performClick();
		// The second click must end the thread within 1 s; then 3 s of frames must bring the arti
		// home and make it clickable again.
		orbit.join(1000);
		assertFalse(orbit.isAlive());
		Thread.sleep(200);
		Host.run(3000);
		place = (RelativeLayout.LayoutParams) arti.getLayoutParams();
		assertEquals(homeLeft, place.leftMargin);
		assertEquals(homeTop, place.topMargin);
		assertTrue(arti.isClickable());

		// Leaving the screen while the arti circles ends the orbit.
		arti.performClick();
		Host.run(2500);
		orbit = ReflectionHelpers.getField(screen, "artiRotationAnimationThread");
		assertTrue(orbit.isAlive());
		// Destroying the screen must end the orbit thread as well.
		controller.destroy();
		orbit.join(1000);
		assertFalse(orbit.isAlive());
	}

	@Test
	public void theBellSoundsSwingsLongerForEachClickUpToALimitAndSettles() throws Exception {
		open();
		View bell = view(R.id.bellFrameViewImg);
		bell.performClick();
		assertTrue(player("bellSoundMusicPlayer").isPlaying());
		Animation swing = bell.getAnimation();
		// The first click sets 3 repeats on both the bell and the poing; each later click adds 2,
		// up to 17. That gives 5 after the second click, and 5 + 8 × 2 = 21 is capped at 17.
		assertEquals(3, swing.getRepeatCount());
		assertEquals(3, view(R.id.bellPoingViewImg).getAnimation().getRepeatCount());
		Host.run(1000);
		bell.performClick();
		assertEquals(5, swing.getRepeatCount());
		for (int i = 0; i < 8; i++) {
			bell.performClick();
		}
		assertEquals(17, swing.getRepeatCount());
		// Further clicks raise the running swing's repeat count instead of starting a new swing.
		assertSame(swing, bell.getAnimation());
		// The bound allows 18 plays of up to 2000 ms in 15 ms steps, 2400 steps; the loop leaves
		// as soon as the swing is replaced.
		for (int frame = 0; frame < 18 * 2000 / 15 && bell.getAnimation() == swing; frame++) {
			Host.run(15);
		}
		Animation settle = bell.getAnimation();
		assertNotSame(swing, settle);
		// The settling swing that follows lasts 2000 ms.
		assertEquals(2000, settle.getDuration());
	}

	@Test
	public void withoutItsSoundTheBellStillSwingsAndBackStillCloses() throws Exception {
		// Makes preparing bell_sound throw, so the bell must swing, and back must work, without
		// its player.
		ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.bell_sound),
				new IOException("no sound"));
		open();
		View bell = view(R.id.bellFrameViewImg);
		bell.performClick();
		Host.run(100);
		assertEquals(3, bell.getAnimation().getRepeatCount());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theShankhSoundsRisesAndReturnsIgnoringTapsMeanwhile() throws Exception {
		open();
		View shankh = view(R.id.shunkViewImg);
		shankh.performClick();
		MediaPlayer sound = player("shankhSoundMusicPlayer");
		assertTrue(sound.isPlaying());
		Animation rise = shankh.getAnimation();
		// A tap during the rise must not restart it.
		tap(shankh);
		assertSame(rise, shankh.getAnimation());
		// After the 3 s sound the shankh starts back and takes no taps for about another second.
		Host.run(Host.SOUND_LENGTH + 100);
		assertNotSame(rise, shankh.getAnimation());
		assertFalse(shankh.isClickable());
		Host.run(1100);
		assertTrue(shankh.isClickable());
		shankh.performClick();
		// The click releases the earlier player, which reaches END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
	}

	@Test
	public void theBasketDropsTheFlowersSlidesOutAndBackThenTakesTapsAgain() throws Exception {
		open();
		View basket = view(R.id.basketViewImg);
		View flower = view(R.id.f1ViewImg);
		basket.performClick();
		assertNotNull(flower.getAnimation());
		Animation tip = view(R.id.f11ViewImg).getAnimation();
		// Taps while the flowers drop are ignored; the tip animation stays the same object.
		tap(basket);
		assertSame(tip, view(R.id.f11ViewImg).getAnimation());
		Host.run(3000);
		// After 3 s the flowers run an AnimationSet; by 12 s all animations are cleared and the
		// basket takes taps again.
		assertTrue(flower.getAnimation() instanceof AnimationSet);
		Host.run(9000);
		assertNull(flower.getAnimation());
		assertNull(basket.getAnimation());
		assertTrue(basket.isClickable());
	}

	@Test
	public void playPausePlaysTheTrackAndShowsPauseThenStopsAndShowsPlay() throws Exception {
		open();
		View playPause = view(R.id.playPauseViewImg);
		playPause.performClick();
		MediaPlayer track = player("mp");
		assertTrue(track.isPlaying());
		// The track is the music raw resource, given by its android.resource URI.
		assertEquals(DataSource.toDataSource(
				"android.resource://com.syvolio.hanuman_door_lockscreen/" + R.raw.music),
				shadowOf(track).getDataSource());
		// While playing, the button shows pause_img; the second click stops the track and shows
		// play_img_img.
		assertEquals(R.drawable.pause_img,
				shadowOf(playPause.getBackground()).getCreatedFromResId());
		playPause.performClick();
		assertFalse(track.isPlaying());
		assertEquals(R.drawable.play_img_img,
				shadowOf(playPause.getBackground()).getCreatedFromResId());
	}

	@Test
	public void theFrameShowsTheNextPhotoAndWrapsToTheFirst() throws Exception {
		open();
		ViewPager pager = (ViewPager) view(R.id.pager);
		// Three photos: clicking the frame moves to the next one, and from the last back to the
		// first.
		assertEquals(3, pager.getAdapter().getCount());
		for (int next : new int[] { 1, 2, 0 }) {
			view(R.id.frameViewImg).performClick();
			assertEquals(next, pager.getCurrentItem());
		}
	}

	@Test
	public void backStopsTheSoundsAndCloses() throws Exception {
		open();
		view(R.id.playPauseViewImg).performClick();
		view(R.id.bellFrameViewImg).performClick();
		view(R.id.shunkViewImg).performClick();
		// Back must stop all three players before the screen finishes.
		screen.onBackPressed();
		assertFalse(player("mp").isPlaying());
		assertFalse(player("bellSoundMusicPlayer").isPlaying());
		assertFalse(player("shankhSoundMusicPlayer").isPlaying());
		assertTrue(screen.isFinishing());
	}
}
