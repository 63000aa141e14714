/*
 * Decodes menu bitmaps off the UI thread, and only then clears loading so drawing and touches
 * proceed.
 */
package com.melsalia.llk;

final class MenuInitTask implements Runnable {
	final MenuView menuView;

	MenuInitTask(MenuView menuView) {
		this.menuView = menuView;
	}

	public final void run() {
		menuView.initBitmap();
		menuView.loading = false;
	}
}
