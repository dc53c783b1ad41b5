// Stand-in for the Google Mobile Ads listener, which no registry here serves: no ad calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
