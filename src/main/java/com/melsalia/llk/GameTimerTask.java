/*
 * Timer task that forwards each tick to the game view's OnTimer, on the timer's thread.
 */
package com.melsalia.llk;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask {
	final GameView gameView;

	GameTimerTask(GameView gameView) {
		this.gameView = gameView;
	}

	public final void run() {
		gameView.OnTimer();
	}


}
