/*
 * Checks the lock screen path end to end. The settings screen starts LockScreenService, a
 * screen-off broadcast then starts LockScreenAppActivity, and that screen shows the clock, date
 * and chosen pictures, opens its doors with or without sound, and closes on an answered call. lock
 * stores the preferences before building the activity, and every test runs Host.prepare first.
 * restoreZone undoes the default time-zone change that the clock tests make.
 */
package com.syvolio.hanuman_door_lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private Application app;
	/**
	 * Captured when the test object is made, before any test changes the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void prepare() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Host.prepare(app);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private LockScreenAppActivity lock(int background, int doors, boolean sound) {
		// commit writes synchronously, so the activity built next reads these values.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("background", background)
				.putInt("doors", doors).putBoolean("isSoundEnabled", sound).commit();
		return Robolectric.buildActivity(LockScreenAppActivity.class).setup().get();
	}

	private static int drawn(LockScreenAppActivity screen, int id) {
		View view = screen.findViewById(id);
		// 0 means no background; otherwise the value is the drawable resource the background was
		// made from.
		return view.getBackground() == null ? 0
				: shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void screenOffAfterTheSettingsStartTheServiceBringsUpTheLockScreen() {
		Robolectric.buildActivity(LockScreenPreference.class).setup();
		ServiceController<LockScreenService> service = Robolectric.buildService(
				LockScreenService.class, shadowOf(app).getNextStartedService()).create();
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(keyguard.newKeyguardLock("test"));
		// The test expects the created service to have disabled the keyguard, and destroying it to
		// enable the keyguard again.
		assertFalse(lock.isEnabled());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Lets the main looper deliver the broadcast to the receiver that the service registered.
		Host.run(100);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenAppActivity.class.getName(), started.getComponent().getClassName());
		// LockScreenReceiver starts the activity from a non-activity context, which needs
		// NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// After destroy, a screen-off broadcast starts nothing, so the receiver goes away with the
		// service.
		service.destroy();
		assertTrue(lock.isEnabled());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Host.run(100);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Opens the lock screen with the given clock setting and checks the time shows as pattern. */
	private LockScreenAppActivity lockWithClock(String setting, String pattern, int background,
			int doors) {
		// A zone where it is now between 13:00 and 23:59, so that 12 h and 24 h clocks differ.
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset puts the local hour at 15: at 09 UTC the zone is UTC+6, and at 20 UTC it is
		// UTC-5.
		TimeZone.setDefault(new SimpleTimeZone((15 - hour) * 3600000, "afternoon"));
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, setting);
		// The time is formatted before and after the screen opens, so a minute turning over in
		// between still matches one of the two.
		String before = new SimpleDateFormat(pattern).format(new Date());
		LockScreenAppActivity screen = lock(background, doors, false);
		String time = ((TextView) screen.findViewById(R.id.txttime)).getText().toString();
		assertTrue(time, time.equals(before)
				|| time.equals(new SimpleDateFormat(pattern).format(new Date())));
		return screen;
	}

	@Test
	public void showsTheTwelveHourClockAndTheStoredBackgroundAndDoors() {
		LockScreenAppActivity screen = lockWithClock("12", "hh:mm", 3, 2);
		assertEquals(new SimpleDateFormat("EEE, MMM, dd ").format(new Date()),
				((TextView) screen.findViewById(R.id.txtdate)).getText().toString());
		// Stored background 3 shows k4, and doors 2 show dl3 and dr3.
		assertEquals(R.drawable.k4, drawn(screen, R.id.image));
		assertEquals(R.drawable.dl3, drawn(screen, R.id.leftDoorViewImg));
		assertEquals(R.drawable.dr3, drawn(screen, R.id.rightDoorViewImg));

		// An hour later, the next minute's tick shows the new time.
		TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 3600000,
				"an hour later"));
		String before = new SimpleDateFormat("hh:mm").format(new Date());
		// Only the default zone moved, so the new hour shows only if the screen formats the time
		// again on TIME_TICK.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Host.run(100);
		String time = ((TextView) screen.findViewById(R.id.txttime)).getText().toString();
		assertTrue(time, time.equals(before)
				|| time.equals(new SimpleDateFormat("hh:mm").format(new Date())));
	}

	@Test
	public void otherwiseTheClockIsTwentyFourHourAndOtherChoicesLeaveThePicturesUnset() {
		LockScreenAppActivity screen = lockWithClock("24", "HH:mm", 10, 5);
		// Background 10 and doors 5 match no choice, so no background resource is set.
		assertEquals(0, drawn(screen, R.id.image));
		assertEquals(0, drawn(screen, R.id.leftDoorViewImg));
		assertEquals(0, drawn(screen, R.id.rightDoorViewImg));
	}

	/**
	 * Taps a door, checks that both doors turn and the background fades, and that the lock screen
	 * closes when the turn ends; tells whether the door sound played.
	 */
	private boolean tapDoor(int door, boolean soundEnabled) {
		// Background and doors 0 are enough here; only the sound switch changes between calls.
		LockScreenAppActivity screen = lock(0, 0, soundEnabled);
		screen.findViewById(door).performClick();
		Host.run(100);
		// Both doors get a Rotate3dAnimation, whichever door was tapped.
		assertTrue(screen.findViewById(R.id.leftDoorViewImg).getAnimation() instanceof Rotate3dAnimation);
		assertTrue(screen.findViewById(R.id.rightDoorViewImg).getAnimation() instanceof Rotate3dAnimation);
		assertNotNull(screen.findViewById(R.id.image).getAnimation());
		// doorsound is private, so reflection reads it; the player is checked 100 ms after the
		// tap.
		boolean played = ((MediaPlayer) ReflectionHelpers.getField(screen, "doorsound")).isPlaying();
		assertFalse(screen.isFinishing());
		// The screen must not finish before this wait, which covers the 3 s sound plus 500 ms, and
		// must be finishing after it.
		Host.run(Host.SOUND_LENGTH + 500);
		assertTrue(screen.isFinishing());
		return played;
	}

	@Test
	public void tappingEitherDoorOpensBothWithTheSoundOnlyWhenSwitchedOnAndUnlocks() {
		assertTrue(tapDoor(R.id.leftDoorViewImg, true));
		assertFalse(tapDoor(R.id.rightDoorViewImg, false));
	}

	@Test
	public void backDoesNothingAndAnAnsweredCallClosesAndLetsGoOfThePhoneAndTheSound() {
		ActivityController<LockScreenAppActivity> controller = Robolectric
				.buildActivity(LockScreenAppActivity.class).setup();
		LockScreenAppActivity screen = controller.get();
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing alone leaves the screen up; only going off-hook, which is an answered call,
		// finishes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(screen.isFinishing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(screen.isFinishing());
		controller.destroy();
		// phoneStateRegistrations is the shadow's private map of listeners; an empty map means the
		// screen unregistered its listener when it was destroyed.
		assertTrue(((Map<?, ?>) ReflectionHelpers.getField(shadowOf(phone),
				"phoneStateRegistrations")).isEmpty());
		// END is the state after release, so destroying the screen releases doorsound.
		assertEquals(ShadowMediaPlayer.State.END,
				shadowOf((MediaPlayer) ReflectionHelpers.getField(screen, "doorsound")).getState());
	}
}
