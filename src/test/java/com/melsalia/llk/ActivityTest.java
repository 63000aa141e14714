/*
 * Checks how the activity reacts to the back key inside a game, to pause and resume while music
 * plays, and to the map screen's back button. Each test starts the activity the way the launcher
 * does and waits for the menu's art before it touches any view. The Game helpers idle the main
 * looper after every event, so each assertion sees the result of the step before it.
 */
package com.melsalia.llk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	@Test
	public void backKeyInAGameSavesAndReturnsToTheMenu() {
		LianliankanActivity activity = Game.start();
		GameView game = Game.play(activity);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown returns true for back during a game and opens a dialog, and the answer to that
		// dialog decides whether the player stays or leaves.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// The negative answer keeps the same GameView and writes no save, so haverec still reports
		// 0.
		Game.answer(DialogInterface.BUTTON_NEGATIVE);
		assertSame(game, activity.gameView);
		assertEquals(0, activity.haverec());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The positive answer saves and leaves the game, and Game.menu waits for the menu's art to
		// load before haverec is checked for 1.
		Game.answer(DialogInterface.BUTTON_POSITIVE);
		Game.menu(activity);
		assertEquals(1, activity.haverec());
	}

	@Test
	public void musicFollowsTheActivityWhileItIsOn() {
		ActivityController<LianliankanActivity> controller = Game.launch();
		MediaPlayer music = controller.get().bgMusic;
		// While music is on, pausing the activity stops the player and resuming starts it again.
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());
		MenuView menu = Game.menu(controller.get());
		// Menu button 3 turns music off, so a later pause and resume must leave the player
		// stopped.
		Game.press(menu, menu.buttons.GetButton(3));
		controller.pause().resume();
		assertFalse(music.isPlaying());
	}

	@Test
	public void mapBackButtonOpensTheGame() {
		LianliankanActivity activity = Game.start();
		// Message 3 on the activity's handler brings up the map screen, and Game.idle runs that
		// message on the main looper.
		activity.handler.sendEmptyMessage(3);
		Game.idle();
		MapView map = (MapView) Game.content(activity);
		// Even with no canvas, the map is still placed and centred: a 720-wide view and a 600-wide
		// map would give an offsetX of 60.
		map.onDraw(null); // a frame whose lockCanvas gave no canvas
		assertEquals((activity.viewWidth - map.mapBitmap.getWidth()) / 2, map.offsetX);
		assertTrue(map.offsetX > 0 && map.offsetY > 0);
		BitButton back = map.buttons.GetButton(0);
		// The back button sits at fixed offsets of 89 and 422 from the map's corner, and it must
		// end inside the map bitmap.
		assertEquals(map.offsetX + 89, back.posX);
		assertEquals(map.offsetY + 422, back.posY);
		assertTrue(back.posY + back.GetHeight() <= map.offsetY + map.mapBitmap.getHeight());
		// Touches land one pixel inside the button's corner, the same point Game.press uses.
		Game.touch(map, MotionEvent.ACTION_DOWN, back.posX + 1, back.posY + 1);
		Game.touch(map, MotionEvent.ACTION_UP, back.posX + 1, back.posY + 1);
		// Releasing the button starts a game, and Game.loaded waits for loading to end before the
		// level is read.
		Game.loaded(activity);
		assertEquals(1, activity.gameView.level);
	}
}
