package com.melsalia.llk;

import android.content.DialogInterface;

/**
 * "Continue" choice: continueGame true makes GameViewInitTask load the save.
 */
final class MenuStartClickListener implements DialogInterface.OnClickListener {
	
	final MenuView menuView;

	MenuStartClickListener(MenuView menuView) {
		this.menuView = menuView;
	}

	public final void onClick(DialogInterface dialog, int which) {
		menuView.activity.continueGame = true;
		menuView.activity.handler.sendEmptyMessage(2);
	}

}
