/*
 * Runs the activity's server connection on whichever thread executes this task, then logs that the
 * thread ended.
 */
package com.melsalia.llk;

import android.util.Log;

final class SocketConnectTask implements Runnable {
	final LianliankanActivity activity;

	SocketConnectTask(LianliankanActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.ConnectGameSvr();
		Log.v("123", "socket线程结束");
	}
}
