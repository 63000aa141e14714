package com.melsalia.utils;

import android.util.Log;

/**
 * The project's log call.
 */
public class TLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
