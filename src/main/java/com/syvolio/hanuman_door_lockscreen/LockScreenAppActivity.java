/*
 * Shows a full-screen lock cover made of two door images over a chosen background, with a clock
 * and date, and closes itself when a door is tapped or a call is answered. onCreate reads the
 * "background" and "doors" preferences to pick drawables. It wires both doors to start paired
 * rotations whose end calls finish(), and it registers a call-state listener that onDestroy
 * removes. The clock is refreshed at creation, on every resume, and on each minute tick while the
 * receiver is registered between onResume and onPause. One door-sound player is shared by all
 * listeners and is released in onDestroy.
 */
package com.syvolio.hanuman_door_lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LockScreenAppActivity extends Activity {
	/**
	 * Indexed by the "background" preference; images[0] is also used when the preference is unset,
	 * because getInt defaults to 0.
	 */
	int images[] = { R.drawable.k1, R.drawable.k2, R.drawable.k3,
			R.drawable.k4, R.drawable.k5, R.drawable.k6, R.drawable.k7,
			R.drawable.k8, R.drawable.k9, R.drawable.k10 };
	ImageView left, right, bg;
	LinearLayout llout;
	TextView txtime;
	TextView txdate;
	MediaPlayer doorsound;
	/**
	 * Rebuilt on every door tap and kept in fields, so the start calls at the end of each click
	 * handler use the pair just built.
	 */
	Rotate3dAnimation doorRotateRight;
	Rotate3dAnimation doorRotateLeft;
	StateListener phoneStateListener;
	/**
	 * Receives the once-a-minute time tick, but only while registered in onResume and not yet
	 * removed in onPause.
	 */
	BroadcastReceiver clockTick = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateclock();
		}
	};

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		left = findViewById(R.id.leftDoorViewImg);
		right = findViewById(R.id.rightDoorViewImg);
		bg = findViewById(R.id.image);
		llout = findViewById(R.id.llout);
		// Its duration sets the length of the fade and of the rotations started from the left
		// door, so it must exist before either is built.
		doorsound = MediaPlayer.create(getApplicationContext(), R.raw.door);
		findViewById(R.id.mainLayout);

		txtime = findViewById(R.id.txttime);
		txdate = findViewById(R.id.txtdate);

		updateclock();

		Animation out = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);

		// The fade runs one second longer than the sound. For example, a 2000 ms sound gives a
		// 3000 ms fade, which outlasts the left-tap rotations that last exactly 2000 ms.
		out.setDuration(doorsound.getDuration() + 1000);

		out.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext());
		int BackgroundID = sharedPrefs.getInt("background", 0);
		int DoorsID = sharedPrefs.getInt("doors", 0);

		// Only 0 to 9 choose an image; any other value falls to default and leaves the layout's
		// own background.
		switch (BackgroundID) {
		case 0:
			bg.setBackgroundResource(images[0]);
			break;
		case 1:
			bg.setBackgroundResource(images[1]);
			break;
		case 2:
			bg.setBackgroundResource(images[2]);
			break;
		case 3:
			bg.setBackgroundResource(images[3]);
			break;
		case 4:
			bg.setBackgroundResource(images[4]);
			break;
		case 5:
			bg.setBackgroundResource(images[5]);
			break;
		case 6:
			bg.setBackgroundResource(images[6]);
			break;
		case 7:
			bg.setBackgroundResource(images[7]);
			break;
		case 8:
			bg.setBackgroundResource(images[8]);
			break;
		case 9:
			bg.setBackgroundResource(images[9]);
			break;
		default:
			break;
		}

		// Only 0 to 4 map to a left/right door pair; other values keep the doors the layout
		// defines.
		switch (DoorsID) {
		case 0:
			left.setBackgroundResource(R.drawable.dl1);
			right.setBackgroundResource(R.drawable.dr1);
			break;
		case 1:
			left.setBackgroundResource(R.drawable.dl2);
			right.setBackgroundResource(R.drawable.dr2);
			break;
		case 2:
			left.setBackgroundResource(R.drawable.dl3);
			right.setBackgroundResource(R.drawable.dr3);
			break;
		case 3:
			left.setBackgroundResource(R.drawable.dl4);
			right.setBackgroundResource(R.drawable.dr4);
			break;
		case 4:
			left.setBackgroundResource(R.drawable.dl5);
			right.setBackgroundResource(R.drawable.dr5);
			break;
		default:
			break;
		}

		// A tap opens both doors. The right door, the left door and the clock panel each start a
		// rotation, and the first rotation end that reaches its listener stops the sound and
		// finishes the activity.
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at tap time, when the view has been laid out and has its real width; it is
				// passed only to the right door's rotation.
				float centerWidth = right.getWidth();
				doorRotateRight = new Rotate3dAnimation(0, -90, centerWidth, 0,
						2, true);
				doorRotateLeft = new Rotate3dAnimation(0, 90, 0, 0, 0, true);
				doorRotateRight.setDuration(doorsound.getDuration());
				doorRotateRight.setFillAfter(true);
				doorRotateRight.setFillEnabled(true);

				doorRotateLeft.setDuration(doorsound.getDuration());
				doorRotateLeft.setFillAfter(true);
				doorRotateLeft.setFillEnabled(true);

				doorRotateRight.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						bg.startAnimation(out);
						SharedPreferences sharedPrefs = PreferenceManager
								.getDefaultSharedPreferences(LockScreenAppActivity.this
										.getApplicationContext());

						// The sound plays only when isSoundEnabled is true; with nothing stored it
						// stays silent.
						if (sharedPrefs.getBoolean("isSoundEnabled", false)) {
							doorsound.start();
						}

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Ending the rotation closes the lock screen; the player itself is
						// released later in onDestroy.
						doorsound.stop();
						finish();
					}
				});
				doorRotateLeft.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						bg.startAnimation(out);
						SharedPreferences sharedPrefs = PreferenceManager
								.getDefaultSharedPreferences(LockScreenAppActivity.this
										.getApplicationContext());
						if (sharedPrefs.getBoolean("isSoundEnabled", false)) {
							doorsound.start();
						}

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						doorsound.stop();
						finish();
					}
				});

				right.startAnimation(doorRotateRight);
				left.startAnimation(doorRotateLeft);
				// The clock panel reuses the left door's rotation object, so it turns together
				// with the left door.
				llout.startAnimation(doorRotateLeft);
			}
		});
		// Builds the same pair of rotations as the left door, but with a fixed 3000 ms length
		// instead of the sound's duration.
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				float centerWidth = right.getWidth();

				doorRotateRight = new Rotate3dAnimation(0, -90, centerWidth, 0,
						2, true);
				doorRotateLeft = new Rotate3dAnimation(0, 90, 0, 0, 0, true);
				doorRotateRight.setDuration(3000);
				doorRotateRight.setFillAfter(true);
				doorRotateRight.setFillEnabled(true);

				doorRotateLeft.setDuration(3000);
				doorRotateLeft.setFillAfter(true);
				doorRotateLeft.setFillEnabled(true);

				doorRotateRight.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						bg.startAnimation(out);

						SharedPreferences sharedPrefs = PreferenceManager
								.getDefaultSharedPreferences(LockScreenAppActivity.this
										.getApplicationContext());

						if (sharedPrefs.getBoolean("isSoundEnabled", false)) {
							doorsound.start();
						}

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						doorsound.stop();
						finish();
					}
				});
				doorRotateLeft.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						bg.startAnimation(out);

						SharedPreferences sharedPrefs = PreferenceManager
								.getDefaultSharedPreferences(LockScreenAppActivity.this
										.getApplicationContext());
						if (sharedPrefs.getBoolean("isSoundEnabled", false)) {
							doorsound.start();
						}

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						doorsound.stop();
						finish();
					}
				});

				right.startAnimation(doorRotateRight);
				left.startAnimation(doorRotateLeft);
				llout.startAnimation(doorRotateLeft);
			}
		});
		// THIS PART IS ESSENTIAL TO DETECT INCOMING CALL
		phoneStateListener = new StateListener();
		TelephonyManager telephonyManager = ((TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE));
		// Call-state changes reach StateListener until onDestroy switches this listener to
		// LISTEN_NONE.
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Only the off-hook state acts; ringing and idle fall to default, so a ringing call alone
	 * leaves the lock screen up.
	 */
	class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// A call has been answered, close the lock screen.
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The date shows the abbreviated weekday, the abbreviated month and a two-digit day, each
	 * separated by ", ", with a trailing space.
	 */
	public void updateclock() {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM, dd ");
		String dateString = dateFormat.format(new Date());
		txdate.setText(dateString);

		// Uses the 12-hour pattern only when the system setting is "12" (case ignored); a null or
		// "24" value takes the 24-hour branch.
		if ("12".equalsIgnoreCase(Settings.System.getString(getContentResolver(),
				Settings.System.TIME_12_24))) {
			// hh gives 01 to 12 with no AM/PM marker, so 13:05 shows as 01:05.
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");

			txtime.setText(sdf.format(Calendar.getInstance().getTime()));

		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

			txtime.setText(sdf.format(Calendar.getInstance().getTime()));
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown, so the Back key can't close the lock screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; the two calls must stay balanced, because
		// unregistering a receiver that isn't registered throws.
		unregisterReceiver(clockTick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The clock is brought up to date now and then each minute while the screen shows.
		updateclock();
		registerReceiver(clockTick, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				phoneStateListener, PhoneStateListener.LISTEN_NONE);
		doorsound.release();
	}

}
