/*
 * Exit confirmation: with a game view present it saves the game and returns to the menu; with none
 * it ends the whole process.
 */
package com.melsalia.llk;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final LianliankanActivity activity;

	ExitDialogClickListener(LianliankanActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if(activity.gameView!=null)
		{
			activity.gameView.SaveGame();
			activity.initMenuView();

		}
		else
		{
			System.exit(0);
		}
	}
}
