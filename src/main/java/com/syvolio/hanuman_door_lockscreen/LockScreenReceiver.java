/*
 * Starts LockScreenAppActivity on every broadcast it gets, without looking at the intent's action.
 */
package com.syvolio.hanuman_door_lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by LockScreenService for the screen going off: brings up the lock screen.
 */
public class LockScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent lockScreen = new Intent(context, LockScreenAppActivity.class);
		// A receiver's context is not an activity, so starting an activity from it without
		// NEW_TASK throws.
		lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(lockScreen);
	}
}
