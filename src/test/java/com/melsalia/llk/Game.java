package com.melsalia.llk;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as the launcher does and drives it as a player would: the host's part (media,
 * frames, waiting for the loading threads) is done here.
 */
final class Game {

	static LianliankanActivity start() {
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		LianliankanActivity activity = Robolectric.buildActivity(LianliankanActivity.class).setup().get();
		MenuView menu = (MenuView) content(activity);
		await(() -> !menu.loading);
		return activity;
	}

	static View content(LianliankanActivity activity) {
		return activity.getWindow().getDecorView().findViewById(android.R.id.content) instanceof android.view.ViewGroup
				? ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) : null;
	}

	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
			SystemClock.sleep(0);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses and releases a button. */
	static void press(View view, BitButton button) {
		touch(view, MotionEvent.ACTION_DOWN, button.posX + 1, button.posY + 1);
		touch(view, MotionEvent.ACTION_UP, button.posX + 1, button.posY + 1);
	}

	/** One frame, as the draw thread would draw it. */
	static void frame(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getResources().getDisplayMetrics().widthPixels,
				view.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
	}
}
