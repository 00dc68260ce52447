// Stand-in for Google Mobile Ads' interstitial, an ad service that is not rebuilt here:
// it never has an ad, so isLoaded() is false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		// Always false here; the library's returns true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}
