package com.melsalia.llk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheMenu() {
		LianliankanActivity activity = Game.start();
		MelsaliaApplication app = MelsaliaApplication.getInstance();
		assertTrue(app == activity.getApplication());
		assertTrue(app.screenWidth > 0 && app.screenWidth <= app.screenHeight);
		MenuView menu = (MenuView) Game.content(activity);
		assertTrue(menu.backgroundBitmap.getWidth() > 0);
		assertEquals(app.screenWidth, menu.backgroundBitmap.getWidth());
		assertTrue(activity.bgMusic.isPlaying());
	}
}
