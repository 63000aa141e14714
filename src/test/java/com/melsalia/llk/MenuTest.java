/*
 * Checks the menu's buttons and start-up: Start with and without a save, help, music, leaving
 * while the art is still loading, and the native save kept across activities. Buttons are pressed
 * by index through Game.press. Handler message 1 takes a game back to the menu, and any dialog is
 * read as the latest ShadowAlertDialog.
 */
package com.melsalia.llk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void startWithNoSaveOpensANewGame() {
		LianliankanActivity activity = Game.start();
		GameView game = Game.play(activity);
		// With no save, a new game opens straight away with no dialog: level 1, score 0, playing,
		// with 70 tiles.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, game.level);
		assertEquals(0, game.score);
		assertEquals(1, game.gameState);
		assertEquals(70, game.remainingTiles);
	}

	@Test
	public void startWithASaveAsksToContinueOrStartNew() {
		LianliankanActivity activity = Game.start();
		GameView game = Game.play(activity);
		game.level = 5;
		game.score = 300;
		// SaveGame stores level 5 and score 300, and message 1 brings back the menu so that Start
		// finds the save.
		game.SaveGame();
		activity.handler.sendEmptyMessage(1);
		Game.idle();

		Game.pressStart(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Answering positive continues the saved game at level 5 with score 300.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game = Game.loaded(activity);
		assertEquals(5, game.level);
		assertEquals(300, game.score);
		assertEquals(1, game.gameState);

		activity.handler.sendEmptyMessage(1);
		Game.idle();
		Game.pressStart(activity);
		// Answering negative starts over at level 1 with score 0, even though a save exists.
		Game.answer(DialogInterface.BUTTON_NEGATIVE);
		game = Game.loaded(activity);
		assertEquals(1, game.level);
		assertEquals(0, game.score);
	}

	@Test
	public void helpOpensAndCloses() {
		LianliankanActivity activity = Game.start();
		MenuView menu = Game.menu(activity);
		// Button 1 opens help, and the test draws once before checking that button 5 shows and
		// button 0 hides.
		Game.press(menu, menu.buttons.GetButton(1));
		assertTrue(menu.bhelp);
		menu.onDraw(Game.canvas());
		assertTrue(menu.buttons.GetButton(5).Visibled);
		assertFalse(menu.buttons.GetButton(0).Visibled);
		Game.press(menu, menu.buttons.GetButton(5));
		assertFalse(menu.bhelp);

		Game.press(menu, menu.buttons.GetButton(1));
		menu.onDraw(Game.canvas());
		// A touch near the bottom-left corner of the screen also closes help.
		Game.touch(menu, MotionEvent.ACTION_DOWN, 1, menu.getResources().getDisplayMetrics().heightPixels - 2);
		assertFalse(menu.bhelp);
	}

	@Test
	public void musicOffAndOn() {
		LianliankanActivity activity = Game.start();
		MenuView menu = Game.menu(activity);
		// Button 3 turns music off and is replaced by button 4, which turns music back on and
		// restarts bgMusic.
		Game.press(menu, menu.buttons.GetButton(3));
		assertFalse(activity.musicEnabled);
		assertFalse(activity.bgMusic.isPlaying());
		assertFalse(menu.buttons.GetButton(3).Visibled);
		assertTrue(menu.buttons.GetButton(4).Visibled);
		Game.press(menu, menu.buttons.GetButton(4));
		assertTrue(activity.musicEnabled);
		assertTrue(activity.bgMusic.isPlaying());
		assertTrue(menu.buttons.GetButton(3).Visibled);
	}

	/** The player leaves while the menu's art is still loading. */
	@Test
	public void leavingBeforeTheArtLoads() {
		MenuView menu;
		// the art decodes through the AssetManager, so holding it keeps the menu loading
		synchronized (RuntimeEnvironment.getApplication().getAssets()) {
			// Using setup rather than launch means the test does not wait for the art, so pause,
			// stop and destroy all run while loading is held back.
			ActivityController<LianliankanActivity> controller = Game.setup();
			menu = (MenuView) Game.content(controller.get());
			assertTrue(menu.loading);
			controller.pause().stop().destroy();
		}
		// Once the lock is released, the loading must still finish even though the activity is
		// already gone.
		Game.await(() -> !menu.loading);
	}

	/** The native library keeps the save in the app's files, where a new activity finds it. */
	@Test
	public void saveOutlivesTheActivity() {
		LianliankanActivity first = Game.start();
		// Before anything is saved, both haverec and loadgame report 0. The array dat is filled
		// with i * 7 - 100 (-100, -93, ...), so every slot is distinct and the first fifteen are
		// negative.
		int[] dat = new int[500];
		assertEquals(0, first.haverec());
		assertEquals(0, first.loadgame(dat));
		for (int i = 0; i < dat.length; i++)
			dat[i] = i * 7 - 100;
		assertEquals(1, first.savegame(dat));
		// A whole activity is launched and destroyed in between, and the next activity must still
		// read back the same 500 values.
		Game.launch().pause().stop().destroy();

		LianliankanActivity second = Game.start();
		int[] back = new int[500];
		assertEquals(1, second.haverec());
		assertEquals(1, second.loadgame(back));
		assertArrayEquals(dat, back);
	}
}
