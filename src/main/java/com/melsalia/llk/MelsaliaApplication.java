/*
 * Holds the screen size that the activity writes, reached through a static instance set in the
 * constructor, and uses that size to pick a bitmap decoder.
 */
package com.melsalia.llk;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.melsalia.utils.Utils;

public class MelsaliaApplication extends Application {
	/**
	 * Both stay -1 until the activity stores the measured size.
	 */
	public int screenWidth = -1;
	public int screenHeight = -1;
	Bitmap bgBitmap = null;
	
	private static MelsaliaApplication instance;

	public MelsaliaApplication() {
		instance = this;
	}

	public static synchronized MelsaliaApplication getInstance() {
		if (null == instance) {
			instance = new MelsaliaApplication();
		}
		return instance;

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
	}

	@Override
	public void onCreate() {
		// 程序创建的时候执行
		super.onCreate();
	}

	public Bitmap From1280(Resources res, int id)
	{
		// Only an exact 720x1280 screen uses decodeUnscaled; every other size, including the unset
		// -1 values, goes to decode1280x.
		if ( MelsaliaApplication.getInstance().screenWidth == 720 && MelsaliaApplication.getInstance().screenHeight == 1280 )
			return Utils.decodeUnscaled(res, id);
		else
			return Utils.decode1280x(res, id);
	}

}
