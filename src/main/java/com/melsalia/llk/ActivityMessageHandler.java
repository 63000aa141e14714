/*
 * Turns integer message codes into activity calls on the handler's thread. Codes 1, 2 and 3 switch
 * to the menu, game and map views, 21 shows the interstitial ad only if it has loaded, and 102
 * updates the game; any other code is ignored.
 */
package com.melsalia.llk;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {
	final LianliankanActivity activity;

	ActivityMessageHandler(LianliankanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1)// 1 means to menuview
		{
			activity.initMenuView();

		} else if (msg.what == 2)// 2 means to gameview
		{
			activity.initGameView();
		} else if (msg.what == 3)// 3 means to mapview
		{

			activity.initMapView();
		} else if (msg.what == 21)// SHOW INSERT AD
		{

			if (activity.interstitialAd.isLoaded()) {
				activity.interstitialAd.show();
			}
		} else if (msg.what == 102) {
			activity.UpdateGame();
		}

	}

}
