/*
 * Saves the current game first, then asks the activity's handler, with code 1, to switch to the
 * menu view.
 */
package com.melsalia.llk;

import android.content.DialogInterface;

final class GameSaveClickListener implements DialogInterface.OnClickListener {

	final GameView gameView;

	GameSaveClickListener(GameView gameView) {
		this.gameView = gameView;
	}

	public final void onClick(DialogInterface dialog, int which) {
		gameView.SaveGame();
		gameView.activity.handler.sendEmptyMessage(1);
	}

}
