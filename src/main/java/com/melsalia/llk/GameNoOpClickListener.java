/*
 * Dialog listener whose click does nothing, leaving the game view unchanged while the dialog
 * closes.
 */
package com.melsalia.llk;

import android.content.DialogInterface;

final class GameNoOpClickListener implements DialogInterface.OnClickListener {

	final GameView gameView;

	GameNoOpClickListener(GameView gameView) {
		this.gameView = gameView;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

}
