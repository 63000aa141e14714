/*
 * Plays the board rules of a started game: matching, routes with at most two turns, reshuffling,
 * hints, refresh, pause, time-out, winning and saving. The @Before method starts the activity and
 * a new level-1 game. Each test then lays out its own board with Game.board, taps cells at their
 * centres and presses GameView buttons by index, the way a player would. Scores, times and cells
 * are read straight from GameView fields, because Game.touch idles the main looper after each
 * event.
 */
package com.melsalia.llk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	LianliankanActivity activity;
	GameView game;

	@Before
	public void play() {
		activity = Game.start();
		game = Game.play(activity);
	}

	@Test
	public void matchingClearsJoinedPairs() {
		// This board holds four pairs: A at 1,1 and 3,1, B at 5,5 and 5,7, C at 7,8 and 7,9, and D
		// at 1,10 and 7,10, with empty cells all around them.
		Game.board(game, "A.A....", ".......", ".......", ".......", "....B..", ".......", "....B..", "......C", "......C", "D.....D");
		// Setting elapsedTime to 50 lets the time given back by each clear be read off directly.
		game.elapsedTime = 50;
		Game.tap(game, 1, 1);
		Game.tap(game, 3, 1);
		assertEquals(0, game.board[1][1] + game.board[3][1]);
		// The first clear scores 20 and takes 20 off the clock, so elapsedTime goes from 50 to 30.
		assertEquals(20, game.score);
		assertEquals(30, game.elapsedTime);
		assertTrue(activity.bgXiao.isPlaying());
		// within comboTicks of the last clear
		Game.tap(game, 5, 5);
		// A clear soon after the first sets clearScore to 12, while the score rises by 24 (from 20
		// to 44), and elapsedTime drops by another 20 to 10.
		Game.tap(game, 5, 7);
		assertEquals(12, game.clearScore);
		assertEquals(44, game.score);
		assertEquals(10, game.elapsedTime);
		// another type becomes the new selection
		Game.tap(game, 7, 8);
		Game.tap(game, 1, 10);
		// The sum 3 + 4 = 7 shows that the C and D tiles both stay on the board: tiles of
		// different types never clear.
		assertEquals(7, game.board[7][8] + game.board[1][10]);
		assertArrayEquals(new int[] {1, 10}, new int[] {game.selected[0].x, game.selected[0].y});
	}

	@Test
	public void routesTurnAtMostTwice() {
		// W tiles act as walls, because any occupied cell blocks a route. The last pair, at 1,2
		// and 1,6, can only join through column 0, outside the tiles.
		Game.board(game, "AA.A...", "AW.....", "WW.....", "WW.....", "WW...A.", "AW.....");
		assertTrue(game.CheckAttach(1, 1, 2, 1, 0, -1)); // next to each other
		assertTrue(game.CheckAttach(2, 1, 4, 1, 0, -1)); // straight
		assertTrue(game.CheckAttach(4, 1, 6, 5, 0, -1)); // one turn
		assertTrue(game.CheckAttach(1, 2, 1, 6, 0, -1)); // around the outside

		String walls = "WWWWWWW";
		// The A at 3,3 can only leave downward, and the one route to 4,6 turns twice: down, right,
		// then down.
		Game.board(game, walls, walls, "WWAWWWW", "WW..WWW", "WWW.WWW", "WWWAWWW", walls, walls, walls, walls);
		assertTrue(game.CheckAttach(3, 3, 4, 6, 0, -1)); // two turns
		Game.tap(game, 3, 3);
		Game.tap(game, 4, 6);
		assertEquals(0, game.board[3][3] + game.board[4][6]);
		// pathPoints holds every cell on the route, both ends included, so this route has five
		// points.
		int[][] route = {{3, 3}, {3, 4}, {4, 4}, {4, 5}, {4, 6}};
		assertEquals(route.length, game.pathLength);
		for (int i = 0; i < route.length; i++)
			assertArrayEquals(route[i], new int[] {game.pathPoints[i].x, game.pathPoints[i].y});

		// Moving the second A to 5,6 adds a third turn at the end of the same enclosed corridor.
		Game.board(game, walls, walls, "WWAWWWW", "WW..WWW", "WWW.WWW", "WWW.AWW", walls, walls, walls, walls);
		assertFalse(game.CheckAttach(3, 3, 5, 6, 0, -1)); // three turns
		Game.tap(game, 3, 3);
		Game.tap(game, 5, 6);
		// Both A tiles remain (1 + 1 = 2), and the second tap becomes the selection instead.
		assertEquals(2, game.board[3][3] + game.board[5][6]);
		assertArrayEquals(new int[] {5, 6}, new int[] {game.selected[0].x, game.selected[0].y});
	}

	@Test
	public void boardWithNoJoinablePairIsReshuffled() {
		// Seventy tiles are laid out so that, once the A pair at 1,1 and 2,1 is blanked, FindXiao
		// finds no joinable pair. The tiles string records the sorted types and the occupied cells
		// of that state.
		Game.board(game, "AALEcde", "BHgWThO", "GRXQZUV", "fiPFODP", "JgXDJLf",
				"RYZbeCd", "MNHNcKF", "aIGiUhK", "SCISMaY", "EbWTVQB");
		game.board[1][1] = game.board[2][1] = 0;
		String tiles = Game.tiles(game);
		assertFalse(game.FindXiao());
		// Putting the A pair back and clearing it by taps leaves the same stuck board, which
		// forces a reshuffle. After it a pair can be found, and the same types still fill the same
		// occupied cells.
		game.board[1][1] = game.board[2][1] = 1;
		Game.tap(game, 1, 1);
		Game.tap(game, 2, 1);
		assertTrue(game.FindXiao());
		assertEquals(tiles, Game.tiles(game));
	}

	@Test
	public void hintClearsAPairTwicePerLevel() {
		// Button 1 pauses the game, and a hint pressed during the pause clears nothing, so 70
		// tiles remain.
		Game.press(game, game.buttons.GetButton(1));
		Game.press(game, game.buttons.GetButton(4));
		assertEquals(70, game.remainingTiles);
		// Button 2 resumes play, and the hint then clears the pair stored in hintPair.
		Game.press(game, game.buttons.GetButton(2));
		Game.press(game, game.buttons.GetButton(4));
		assertEquals(68, game.remainingTiles);
		assertEquals(0, game.board[game.hintPair[0].x][game.hintPair[0].y] + game.board[game.hintPair[1].x][game.hintPair[1].y]);
		// Of these two presses only one clears a pair (68 to 66), so two hints are allowed per
		// level.
		Game.press(game, game.buttons.GetButton(4));
		Game.press(game, game.buttons.GetButton(4));
		assertEquals(66, game.remainingTiles);

		// With elapsedTime at maxTime, OnTimer ends the level, and a hint gives nothing even after
		// hintCount is set back to 2.
		game.elapsedTime = game.maxTime;
		game.hintCount = 2;
		game.OnTimer();
		Game.press(game, game.buttons.GetButton(4));
		assertEquals(66, game.remainingTiles);
	}

	@Test
	public void refreshReshufflesTwicePerLevel() {
		String tiles = Game.tiles(game);
		String board = java.util.Arrays.deepToString(game.board);
		// Button 3 reshuffles the board: it keeps the same types on the same occupied cells but
		// changes the layout.
		Game.press(game, game.buttons.GetButton(3));
		assertEquals(tiles, Game.tiles(game));
		assertNotEquals(board, java.util.Arrays.deepToString(game.board));
		Game.press(game, game.buttons.GetButton(3));
		board = java.util.Arrays.deepToString(game.board);
		Game.press(game, game.buttons.GetButton(3));
		// A third press leaves the board unchanged and refreshCount at 0, so two refreshes are
		// allowed per level.
		assertEquals(board, java.util.Arrays.deepToString(game.board));
		assertEquals(0, game.refreshCount);
	}

	@Test
	public void pauseStopsTheClock() {
		// Button 1 pauses and shows button 2, and OnTimer advances elapsedTime only while play is
		// not paused.
		Game.press(game, game.buttons.GetButton(1));
		assertTrue(game.buttons.GetButton(2).Visibled);
		game.OnTimer();
		assertEquals(0, game.elapsedTime);
		Game.press(game, game.buttons.GetButton(2));
		game.OnTimer();
		assertEquals(1, game.elapsedTime);
	}

	@Test
	public void timeOutLosesTheLevelAndReplays() {
		// The interstitial is kept from before the loss so the test can see it replaced by a new
		// one afterwards.
		InterstitialAd ad = activity.interstitialAd;
		// A single OnTimer call at maxTime loses the level: gameState becomes 0, buttons 6 and 7
		// show, and button 5 stays hidden.
		game.elapsedTime = game.maxTime;
		game.OnTimer();
		Game.idle();
		assertEquals(0, game.gameState);
		assertFalse(game.levelWon);
		assertTrue(game.buttons.GetButton(6).Visibled && game.buttons.GetButton(7).Visibled);
		assertFalse(game.buttons.GetButton(5).Visibled);
		assertNotSame(ad, activity.interstitialAd);
		// Button 7 replays level 1 from elapsedTime 0 and hides button 6 again.
		Game.press(game, game.buttons.GetButton(7));
		assertEquals(1, game.gameState);
		assertEquals(1, game.level);
		assertEquals(0, game.elapsedTime);
		assertFalse(game.buttons.GetButton(6).Visibled);
	}

	/**
	 * Replaces the board with one adjacent A pair and clears it, so no tile is left on the board.
	 */
	void clearTheLastPair() {
		Game.board(game, "AA");
		Game.tap(game, 1, 1);
		Game.tap(game, 2, 1);
	}

	@Test
	public void clearingEveryTileWinsTheLevel() {
		InterstitialAd ad = activity.interstitialAd;
		clearTheLastPair();
		Game.idle();
		assertTrue(game.levelWon);
		assertTrue(game.buttons.GetButton(5).Visibled && game.buttons.GetButton(6).Visibled);
		assertFalse(game.buttons.GetButton(7).Visibled);
		// the interstitial was shown and closed, and a new one loaded
		assertNotSame(ad, activity.interstitialAd);
		assertTrue(activity.interstitialAd.isLoaded());
		// Button 5 moves on to level 2, and play resumes with gameState 1.
		Game.press(game, game.buttons.GetButton(5));
		assertEquals(2, game.level);
		assertEquals(1, game.gameState);

		// At level 20, button 5 shows the final score instead of starting the next level.
		// Answering positive returns to the menu and resets the save to level 1 with score 0.
		game.level = 20;
		clearTheLastPair();
		Game.press(game, game.buttons.GetButton(5));
		assertEquals("Final score: " + game.score,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Game.answer(DialogInterface.BUTTON_POSITIVE);
		Game.menu(activity);
		assertArrayEquals(new int[] {1, 0}, Game.saved(activity));
	}

	@Test
	public void saveAndHomeButtonsReturnToTheMenu() {
		clearTheLastPair();
		// After a win, button 6 saves level 2 with score 20 and returns to the menu, where Start
		// then asks whether to continue.
		Game.press(game, game.buttons.GetButton(6));
		Game.pressStart(activity);
		assertArrayEquals(new int[] {2, 20}, Game.saved(activity));

		// The negative answer starts a new game. In that game, button 0 asks before leaving, and
		// the negative answer keeps the same GameView.
		Game.answer(DialogInterface.BUTTON_NEGATIVE);
		game = Game.loaded(activity);
		game.score = 8;
		Game.press(game, game.buttons.GetButton(0));
		Game.answer(DialogInterface.BUTTON_NEGATIVE);
		assertSame(game, activity.gameView);
		// The positive answer saves level 1 with score 8 and returns to the menu.
		Game.press(game, game.buttons.GetButton(0));
		Game.answer(DialogInterface.BUTTON_POSITIVE);
		Game.menu(activity);
		assertArrayEquals(new int[] {1, 8}, Game.saved(activity));
	}

	@Test
	public void tipsFlagIsKeptInSetTxt() throws Exception {
		// Message 1 returns to the menu, and set.txt is written with show=1 before the next game
		// starts.
		activity.handler.sendEmptyMessage(1);
		Game.menu(activity);
		File set = new File(activity.getFilesDir(), "set.txt");
		try (FileOutputStream out = new FileOutputStream(set)) {
			out.write("show=1".getBytes());
		}
		// The new game reads the flag into tipsShown. After it is set to 0, returning to the menu
		// writes show=0 back to the file.
		game = Game.play(activity);
		assertEquals(1, game.tipsShown);
		game.tipsShown = 0;
		activity.handler.sendEmptyMessage(1);
		Game.menu(activity);
		assertEquals("show=0", new String(Files.readAllBytes(set.toPath())));
	}
}
