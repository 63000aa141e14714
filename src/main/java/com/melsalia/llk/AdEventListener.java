/*
 * Ad event callbacks that just write a log line, except that closing an ad calls back into the
 * activity's newgg method.
 */
package com.melsalia.llk;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class AdEventListener extends AdListener {
	final LianliankanActivity activity;

	AdEventListener(LianliankanActivity activity) {
		this.activity = activity;
	}

	public final void onAdClosed() {
		Log.v("123", "onAdClosed");
		// Runs once the ad has been dismissed, so control is back with the activity here.
		activity.newgg();
	}

	public final void onAdFailedToLoad(int errorcode) {
		Log.v("123", "onAdFailedToLoad");
	}

	public final void onAdLeftApplication() {
		Log.v("123", "onAdLeftApplication");
	}

	public final void onAdLoaded() {
		Log.v("123", "onAdLoaded");
	}

	public final void onAdOpened() {
		Log.v("123", "onAdOpened");
	}
}
