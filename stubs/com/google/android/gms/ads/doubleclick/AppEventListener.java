// Stand-in for the Google Mobile Ads app event listener, which no registry here serves.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {

	void onAppEvent(String name, String info);
}
