package com.melsalia.llk;

import android.content.DialogInterface;

/**
 * "New game" choice: continueGame is left false, so a fresh game starts.
 */
final class MenuNewGameClickListener implements DialogInterface.OnClickListener {
	final MenuView menuView;

	MenuNewGameClickListener(MenuView menuView) {
		this.menuView = menuView;
	}

	public final void onClick(DialogInterface dialog, int which) {
		menuView.activity.handler.sendEmptyMessage(2);

	}

}
