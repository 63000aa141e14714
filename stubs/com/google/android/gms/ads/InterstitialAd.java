// Stand-in for the ads SDK's InterstitialAd: no ad service can be had here, so loading marks it
// loaded at once, and showing opens and closes it straight away.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		listener.onAdOpened();
		loaded = false;
		listener.onAdClosed();
	}
}
