package com.melsalia.llk;

import android.util.Log;

/**
 * Loads bitmaps, then restores the save if continueGame is set, or else starts a new game.
 */
final class GameViewInitTask implements Runnable {
	final GameView gameView;

	GameViewInitTask(GameView gameView) {
		this.gameView = gameView;
	}

	public final void run() {
		gameView.initBitmap();
		Log.e("123", "gameview 3");
		if (gameView.activity.continueGame) {
			gameView.LoadGame();
		} else {
			gameView.NewGame();
		}
		Log.e("123", "gameview ok");
		// Cleared last, so drawing waits for the game state.
		gameView.loading = false;
	}
}
