/*
 * Base activity that removes the title bar, asks for hardware acceleration on API level 8 and
 * above, and makes the window full screen. onAppEvent ignores every ad event.
 */
package com.syvolio.hanuman_door_lockscreen;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.doubleclick.AppEventListener;

public class SuperActivity extends Activity implements AppEventListener {

	/**
	 * Exposes this activity to subclasses and other code as a plain Activity reference.
	 */
	public Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		// Window features must be requested before content is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		}
		// Set activity to full screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onAppEvent(String name, String info) {

	}
}
