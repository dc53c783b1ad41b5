/*
 * Uses the image_preference layout for the row, and each time the row's view is bound puts the
 * mImage resource in its image view and title in its text view.
 */
package com.syvolio.hanuman_door_lockscreen;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A preference row that shows an image and a title, both set by the screen that holds it.
 */
public class ImagePreference extends Preference {

	/**
	 * Both fields are read only when the row is bound, so a change shows once the list binds the
	 * row again.
	 */
	public String title;
	public int mImage;

	public ImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.image_preference);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((ImageView) view.findViewById(R.id.preferenceImage))
				.setImageResource(mImage);
		((TextView) view.findViewById(R.id.preferenceTitle)).setText(title);
	}
}
