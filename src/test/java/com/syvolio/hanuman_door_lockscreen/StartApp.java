/*
 * Each launcher screen, and then the lock screen, goes through show. show runs 500 ms of frames,
 * prints the title and every shown text, and draws the decor view into a PNG. The order matters:
 * the service can be created only after the settings screen has queued its start, and the
 * screen-off broadcast reaches the lock screen only through the receiver that the service
 * registers.
 */
package com.syvolio.hanuman_door_lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the host that runs the app here. It opens each launcher screen as
 * the launcher does, creates the service that the settings screen starts, turns the screen off,
 * and prints and saves a picture of each screen under target/screens/. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.prepare(app);
		Intent launcher = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			Class<? extends Activity> screen = Class.forName(info.activityInfo.name)
					.asSubclass(Activity.class);
			// A copy of the launcher intent aimed at this class, as the launcher passes it.
			show(Robolectric.buildActivity(screen, new Intent(launcher).setClass(app, screen))
					.setup().get());
		}
		// The settings screen started the service; a device creates it once.
		Robolectric.buildService(LockScreenService.class,
				shadowOf(app).getNextStartedService()).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Host.run(100);
		// Builds the lock screen from the intent that the receiver started, as the system would.
		show(Robolectric.buildActivity(LockScreenAppActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get());
	}

	private static void show(Activity screen) throws Exception {
		// Lets layout and the first animation frames run before the texts are read and the pixels
		// drawn.
		Host.run(500);
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println(screen.getTitle() + " (" + screen.getClass().getSimpleName() + "):"
				+ texts);
		// Uses the decor view's laid-out size; NATIVE graphics mode is what makes draw produce
		// real pixels.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// A relative path, so the file lands under the working directory, for example
		// target/screens/LockScreenAppActivity.png.
		File file = new File("target/screens", screen.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees add no
		// text.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		// Walks depth first in child order, so texts print in tree order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
