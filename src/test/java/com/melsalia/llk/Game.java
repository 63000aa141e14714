package com.melsalia.llk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

/**
 * Starts the game as the launcher does and drives it as a player would. The host's part is done
 * here: media info for MediaPlayer, frames, and waiting for the loading threads.
 */
final class Game {

	static ActivityController<LianliankanActivity> launch() {
		ActivityController<LianliankanActivity> controller = setup();
		menu(controller.get());
		return controller;
	}

	/** The launcher's start, not waiting for the menu's art. */
	static ActivityController<LianliankanActivity> setup() {
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildActivity(LianliankanActivity.class).setup();
	}

	static LianliankanActivity start() {
		return launch().get();
	}

	static View content(LianliankanActivity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The menu shown, once its art has loaded. */
	static MenuView menu(LianliankanActivity activity) {
		idle();
		MenuView menu = (MenuView) content(activity);
		await(() -> !menu.loading);
		return menu;
	}

	/** Menu Start with no save: a new game, loaded and drawn once. */
	static GameView play(LianliankanActivity activity) {
		pressStart(activity);
		return loaded(activity);
	}

	/** Presses the menu's Start button. */
	static void pressStart(LianliankanActivity activity) {
		MenuView menu = menu(activity);
		press(menu, menu.buttons.GetButton(0));
	}

	/** Answers the dialog shown last with one of its buttons. */
	static void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	static GameView loaded(LianliankanActivity activity) {
		await(() -> activity.gameView != null && !activity.gameView.loading);
		activity.gameView.onDraw(canvas());
		return activity.gameView;
	}

	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	/** Presses and releases a button. */
	static void press(View view, BitButton button) {
		touch(view, MotionEvent.ACTION_DOWN, button.posX + 1, button.posY + 1);
		touch(view, MotionEvent.ACTION_UP, button.posX + 1, button.posY + 1);
	}

	/** Taps the tile at board cell x, y. */
	static void tap(GameView game, int x, int y) {
		touch(game, MotionEvent.ACTION_DOWN, game.boardOriginX + x * game.cellWidth + game.cellWidth / 2,
				game.boardOriginY + y * game.cellHeight + game.cellHeight / 2);
	}

	/** Lays out the board from rows of tile letters, '.' for an empty cell, from cell 1, 1. */
	static void board(GameView game, String... rows) {
		game.board = new char[20][20];
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[y].length(); x++)
				game.board[x + 1][y + 1] = (char) (TILES.indexOf(rows[y].charAt(x)) + 1);
	}

	static final String TILES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	/** The board's tiles in order of type, then where its empty cells are. */
	static String tiles(GameView game) {
		StringBuilder types = new StringBuilder(), empty = new StringBuilder();
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 20; y++) {
				if (game.board[x][y] != 0)
					types.append(game.board[x][y]);
				empty.append(game.board[x][y] == 0 ? '.' : '#');
			}
		char[] sorted = types.toString().toCharArray();
		java.util.Arrays.sort(sorted);
		return new String(sorted) + empty;
	}

	/** A canvas for one frame, as the draw thread gets it from the surface. */
	static Canvas canvas() {
		return new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
	}

	/** The level and score that the native save holds. */
	static int[] saved(LianliankanActivity activity) {
		int[] dat = new int[500];
		assertTrue(activity.loadgame(dat) == 1);
		return new int[] {dat[405], dat[406]};
	}
}
