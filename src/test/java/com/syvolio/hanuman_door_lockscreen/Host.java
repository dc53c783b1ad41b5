/*
 * Sets up Robolectric so the app behaves as on a device. prepare pauses the choreographer and
 * gives every raw sound a 3 s length, and run advances the main looper one frame at a time.
 * prepare must come before any screen is built, because players made earlier would find no length.
 */
package com.syvolio.hanuman_door_lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part, which a device does by itself. */
final class Host {

	/** Every placeholder sound under res/raw lasts 3 s. */
	static final int SOUND_LENGTH = 3000;

	/**
	 * Robolectric decodes no audio, so each raw sound is registered with its length; and frames
	 * come when the clock reaches them, as on a device, so endless animations let the looper idle.
	 */
	static void prepare(Context context) throws IllegalAccessException {
		ShadowChoreographer.setPaused(true);
		for (Field sound : R.raw.class.getFields()) {
			// Each static field of R.raw holds a resource id, which getInt(null) reads; it builds
			// the same android.resource URI the app plays.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ context.getPackageName() + "/" + sound.getInt(null)),
					new ShadowMediaPlayer.MediaInfo(SOUND_LENGTH, 0));
		}
	}

	/** Lets the given time pass on the main thread, one display frame after another. */
	static void run(long millis) {
		Duration frame = ShadowChoreographer.getFrameDelay();
		// Runs whole frames only: with a 16 ms frame, run(100) idles seven frames, 112 ms.
		for (long passed = 0; passed < millis; passed += frame.toMillis()) {
			shadowOf(Looper.getMainLooper()).idleFor(frame);
		}
	}
}
