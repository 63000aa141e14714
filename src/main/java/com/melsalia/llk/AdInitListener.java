/*
 * Completion callback for ad library initialization that ignores the reported status and takes no
 * action when setup finishes.
 */
package com.melsalia.llk;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class AdInitListener implements OnInitializationCompleteListener {
	final LianliankanActivity activity;

	AdInitListener(LianliankanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onInitializationComplete(InitializationStatus status) {

	}
}
