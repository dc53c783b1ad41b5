/*
 * Keeps the system keyguard disabled while the service runs and listens for screen-off broadcasts
 * through LockScreenReceiver. onDestroy unregisters that receiver and re-enables the keyguard.
 */
package com.syvolio.hanuman_door_lockscreen;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class LockScreenService extends Service {
	LockScreenReceiver lockScreenReceiver;
	KeyguardLock mLock;

	@Override
	public void onCreate() {

		KeyguardManager mKeyGuardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// The lock is kept in a field so onDestroy re-enables the same lock it disabled.
		mLock = mKeyGuardManager.newKeyguardLock("IN");
		mLock.disableKeyguard();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		lockScreenReceiver = new LockScreenReceiver();
		registerReceiver(lockScreenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(lockScreenReceiver);
		mLock.reenableKeyguard();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

}
