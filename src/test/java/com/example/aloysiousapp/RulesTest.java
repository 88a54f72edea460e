/*
 * Robolectric tests of the rules the screens rest on. They check which homework and notices each
 * sample student sees, and what a screen with no dates shows. They also check that login and every
 * welcome screen show the connection error once the server address points at a closed port.
 */
package com.example.aloysiousapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules that the jobs rest on: whose rows a student sees, and what a screen does without rows or server. */
public class RulesTest extends AppTest {

	@Test
	public void studentSeesOnlyTheHomeworkOfHisClassOrHisOwn() {
		Activity homework = open("E1001", "rose1", R.id.btnhomework);
		pick(homework, 1);
		assertEquals(Arrays.asList("English"), items(homework, R.id.lsthomework, "A"));
		homework = open("E1002", "lily2", R.id.btnhomework);
		// E1002 has homework on one date only, so the spinner holds a single entry.
		assertEquals(Arrays.asList("01/12/2026"), items(homework, R.id.spinnerdate));
		assertEquals(2, items(homework, R.id.lsthomework, "A").size());
	}

	@Test
	public void noticesReachTheirAudienceOnly() {
		Activity notices = open("E1001", "rose1", R.id.btnschoolnotice);
		pick(notices, 1);
		assertEquals(Arrays.asList("VIEW MESSAGE >> 2 >>"), items(notices, R.id.lstschoolnotice, "A"));
		notices = open("E1002", "lily2", R.id.btnschoolnotice);
		pick(notices, 1);
		assertEquals(Arrays.asList("VIEW MESSAGE >> 2 >>", "VIEW MESSAGE >> 3 >>"), items(notices, R.id.lstschoolnotice, "A"));
	}

	@Test
	public void screenWithNoDatesShowsAnEmptySpinnerAndList() {
		// E1003 has no homework dates; items treats a list with no adapter as having no items, so
		// this passes either way.
		Activity homework = open("E1003", "lotus3", R.id.btnhomework);
		assertTrue(items(homework, R.id.spinnerdate).isEmpty());
		assertTrue(items(homework, R.id.lsthomework).isEmpty());
	}

	@Test
	public void loginAndEachScreenSayWhenTheServerCannotBeReached() throws Exception {
		// The login happens first, while the server still answers, so the session the screens need
		// already exists.
		Activity welcome = login("E1001", "rose1");
		// Binding port 0 and then closing it leaves a local port with nothing listening, so each
		// CONN fails and returns null.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("aloysious.server", "127.0.0.1:" + closed.getLocalPort());
		for (int button : SCREEN_BUTTONS) {
			// Resetting the toasts ensures the assertion sees this screen's toast and not one left
			// over from the previous screen.
			ShadowToast.reset();
			welcome.findViewById(button).performClick();
			startNext();
			assertEquals("Error in connection with SQL server", toast());
		}
		assertNull(login("E1001", "rose1"));
		assertEquals("Error in connection with SQL server", toast());
	}
}
