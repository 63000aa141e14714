package com.melsalia.llk;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import server.MessageServer;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	static MessageServer server;

	@BeforeClass
	public static void serve() throws IOException {
		server = new MessageServer("Hello 你好", 3);
		new Thread(server).start();
	}

	@AfterClass
	public static void stop() throws IOException {
		server.close();
	}

	static LianliankanActivity connected() {
		LianliankanActivity activity = Game.start();
		Game.await(() -> ShadowToast.getLatestToast() != null && activity.adType == 3);
		return activity;
	}

	@Test
	public void theServersMessageIsShown() {
		connected();
		assertEquals("Hello 你好", ShadowToast.getTextOfLatestToast().trim());
	}

	static char[] record(int type, String text) {
		char[] record = new char[129];
		record[0] = (char) type;
		text.getChars(0, text.length(), record, 1);
		return record;
	}

	@Test
	public void recordsAreJoinedAcrossReadsAndUnknownTypesIgnored() {
		LianliankanActivity activity = connected();
		int shown = ShadowToast.shownToastCount();
		String stream = new String(record(1, "split")) + new String(record(2, "\u0007"))
				+ new String(record(9, "unknown")) + new String(record(1, "two"));
		char[] chars = stream.toCharArray();
		activity.GetMessage(java.util.Arrays.copyOf(chars, 100), 100);
		Game.idle();
		assertEquals(shown, ShadowToast.shownToastCount());
		activity.GetMessage(java.util.Arrays.copyOfRange(chars, 100, 3 * 129), 3 * 129 - 100);
		Game.idle();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals(String.format("%-120s", "split"), ShadowToast.getTextOfLatestToast());
		assertEquals(7, activity.adType);
		activity.GetMessage(java.util.Arrays.copyOfRange(chars, 3 * 129, 4 * 129), 129);
		Game.idle();
		assertEquals("two", ShadowToast.getTextOfLatestToast().trim());
	}
}
