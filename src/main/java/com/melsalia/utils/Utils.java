package com.melsalia.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsalia.llk.MelsaliaApplication;

/**
 * Positions are given in a 480x800 layout and art is made for 720x1280 (or 480x800); both are
 * scaled to the screen size that the activity stores in MelsaliaApplication.
 */
public class Utils {

	public static int changePix_X(int x) {
		return x * MelsaliaApplication.getInstance().screenWidth / 480;
	}

	public static int changePix_Y(int y) {
		return y * MelsaliaApplication.getInstance().screenHeight / 800;
	}

	/**
	 * Decodes without density scaling, so the bitmap keeps the art's own pixel size.
	 */
	public static Bitmap decodeUnscaled(Resources res, int id) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
		opts.inDensity = opts.inTargetDensity;
		return BitmapFactory.decodeResource(res, id, opts);
	}

	public static Bitmap decode1280x(Resources res, int id) {
		return decodeScaled(res, id, 720, 1280);
	}

	public static Bitmap decode800(Resources res, int id) {
		return decodeScaled(res, id, 480, 800);
	}

	/**
	 * Art made for a width x height screen, scaled on each axis to the screen.
	 */
	private static Bitmap decodeScaled(Resources res, int id, int width, int height) {
		Bitmap bitmap = decodeUnscaled(res, id);
		int w = bitmap.getWidth() * MelsaliaApplication.getInstance().screenWidth / width;
		int h = bitmap.getHeight() * MelsaliaApplication.getInstance().screenHeight / height;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
