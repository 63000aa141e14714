/*
 * Starts the game as the launcher does and checks the first screen. It expects a portrait screen
 * size on the application, a menu background as wide as the screen, a Start button with a width,
 * and music playing. It then prints any server toast without asserting on it.
 */
package com.melsalia.llk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The README's start: the launcher's activity opens the menu, and shows any server message. */
	@Test
	public void startShowsTheMenu() {
		LianliankanActivity activity = Game.start();
		MelsaliaApplication app = MelsaliaApplication.getInstance();
		assertTrue(app == activity.getApplication());
		assertTrue(app.screenWidth > 0 && app.screenWidth <= app.screenHeight);
		MenuView menu = Game.menu(activity);
		assertEquals(app.screenWidth, menu.backgroundBitmap.getWidth());
		assertTrue(menu.buttons.GetButton(0).bitButton.getWidth() > 0);
		assertTrue(activity.bgMusic.isPlaying());
		System.out.println("Shown: " + menu.getClass().getSimpleName() + " " + app.screenWidth + "x" + app.screenHeight);
		// The deadline stops the wait after two seconds when no message comes, well inside the
		// ten-second limit of Game.await.
		long end = System.currentTimeMillis() + 2000;
		Game.await(() -> ShadowToast.getLatestToast() != null || System.currentTimeMillis() > end);
		System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
	}
}
