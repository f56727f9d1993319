/*
 * Drives the registration screen under Robolectric against the server started once from
 * stubs/content.txt. Each test fills the three fields and touches a button, then checks what
 * followed: the line the server logged, the saved preferences, toasts, dialogs and the started
 * activity. Host.log is cleared before every test, so its first entry comes from the current test.
 */
package com.GarriTix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Registration
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/**
	 * JUnit makes a new instance for every test, so each test gets its own freshly set-up activity
	 * and its own view state.
	 */
	RegistrationScreen screen = Robolectric.buildActivity(RegistrationScreen.class).setup().get();

	@BeforeClass
	public static void server() throws Exception {
		Host.startServer("stubs/content.txt");
	}

	@Before
	public void clearLog() {
		Host.log.clear();
	}

	/**
	 * All three fields are set on every call, replacing what an earlier call left. This lets
	 * eachCheckRefusesItsInput change one field at a time.
	 */
	void submit(String name, String mobile, String email) {
		((EditText) screen.findViewById(R.id.nametext)).setText(name);
		((EditText) screen.findViewById(R.id.mobiletext)).setText(mobile);
		((EditText) screen.findViewById(R.id.emailtext)).setText(email);
		Host.touch(screen.findViewById(R.id.button1));
	}

	@Test
	public void validInputRegistersAndOpensMenuWithTheNewId() {
		submit("Asha", "9876543210", "asha@example.com");
		// The test waits for both the started activity and the log entry, because they may arrive
		// in either order.
		Host.until(() -> shadowOf(screen.getApplication()).peekNextStartedActivity() != null && !Host.log.isEmpty());
		// The id is read back instead of being fixed. The server keeps one user list for the whole
		// run, so earlier registrations shift the number. For example, "registered user 3:
		// Asha|..." gives "3".
		String id = Host.log.get(0).replaceAll("registered user (\\d+): .*", "$1");
		// The expected line matches the format AxeServer.register prints: the count, then the
		// fields joined by "|".
		assertEquals("registered user " + id + ": Asha|9876543210|asha@example.com", Host.log.get(0));
		SharedPreferences saved = screen.getSharedPreferences("clsupmamPrefsFile", 0);
		assertEquals(id, saved.getString("responsestring", null));
		assertEquals("Asha", saved.getString("Name", null));
		assertEquals("9876543210", saved.getString("PhoneNumber", null));
		assertEquals("asha@example.com", saved.getString("Email", null));
		Intent menu = Host.started();
		assertEquals(MenuScreen.class.getName(), menu.getComponent().getClassName());
		assertEquals(id, menu.getStringExtra("Id"));
		// A second started() giving null proves that only one activity was launched.
		assertNull(Host.started());
		assertEquals(1, Host.log.size());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void failedRegistrationFreesTheFormAndTheNextTapRetries() throws Exception {
		// Requests are sent through a port with nothing listening, so registration fails. The
		// finally block restores Host.port even if an assertion throws, so later tests still reach
		// the server.
		Host.socks(Host.deadPort());
		try {
			submit("Asha", "9876543210", "asha@example.com");
			Host.until(() -> "Registration failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(Host.started());
		} finally {
			Host.socks(Host.port);
		}
		// The same data is submitted again and must reach the menu, so the failed attempt must
		// have left the button usable.
		submit("Asha", "9876543210", "asha@example.com");
		Host.until(() -> shadowOf(screen.getApplication()).peekNextStartedActivity() != null);
		assertEquals(MenuScreen.class.getName(), Host.started().getComponent().getClassName());
	}

	@Test
	public void eachCheckRefusesItsInput() {
		// A nine-digit number is expected to give the fields-filled message, not a mobile-number
		// message.
		submit("Asha", "987654321", "asha@example.com");
		assertEquals("Please ensure all fields are filled.", ShadowToast.getTextOfLatestToast());
		submit("Asha", "9876543210", "asha@example");
		assertEquals("Invalid email.", ShadowToast.getTextOfLatestToast());
		// This number has ten digits but starts with 6, and the test expects it to be refused as
		// an invalid mobile.
		submit("Asha", "6876543210", "asha@example.com");
		assertEquals("Invalid Mobile No.", ShadowToast.getTextOfLatestToast());
		assertNull(Host.started());
	}

	@Test
	public void skipOpensMenuUnregistered() {
		Host.touch(screen.findViewById(R.id.button2));
		Intent menu = Host.started();
		assertEquals(MenuScreen.class.getName(), menu.getComponent().getClassName());
		// Skipping passes "0" as the Id and writes no responsestring.
		assertEquals("0", menu.getStringExtra("Id"));
		assertNull(Host.started());
		assertFalse(screen.getSharedPreferences("clsupmamPrefsFile", 0).contains("responsestring"));
	}
}
