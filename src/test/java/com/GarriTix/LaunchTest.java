/*
 * Robolectric tests for the AxeAngel splash. On first launch it stores the screen size, reports to
 * two server paths, schedules the new-content check and opens registration after ten seconds; back
 * during the splash prevents that. The tests also cover the update dialog's buttons and a
 * registered user with no update going to the menu. Each test clears Host's server log and
 * connection-thread list first, and afterwards joins every thread that connected, so no background
 * work spills into the next test.
 */
package com.GarriTix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

// The launch
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		Host.startServer("stubs/content.txt");
	}

	@Before
	public void clearLog() {
		Host.log.clear();
		Host.connecting.clear();
	}

	// The splash's threads end within their test
	@After
	public void joinThreads() throws InterruptedException {
		// toArray copies the list, so threads that connect meanwhile don't disturb the loop; each
		// join waits at most 5 s.
		for (Thread thread : Host.connecting.toArray(new Thread[0])) {
			thread.join(5000);
		}
	}

	Dialog update(Dialog before) {
		// Waits for a dialog other than the one given; null waits for the first.
		Host.until(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstLaunchReportsSchedulesAndOpensRegistration() {
		Robolectric.buildActivity(AxeAngel.class).setup();
		// The size is stored as strings, 320 by 470 on the emulated display.
		assertEquals("320", app.getSharedPreferences("axe6", 0).getString("Width", null));
		assertEquals("470", app.getSharedPreferences("axe6", 0).getString("Height", null));
		// The two logged requests and the AxeAngel stringValue of 1 come from background work,
		// hence the wait.
		Host.until(() -> Host.log.size() == 2 && "1".equals(app.getSharedPreferences("AxeAngel", 0).getString("stringValue", null)));
		ScheduledAlarm check = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Repeats every 6 hours: 6*60*60*1000 = 21,600,000 ms.
		assertEquals(6 * 60 * 60 * 1000, check.getIntervalMs());
		assertEquals(NewContentReceiver.class.getName(),
				shadowOf(check.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(Host.log.get(0), Host.log.get(0).matches("recorded /ptmobile/mobinfo.jsp .*W=320.*"));
		assertTrue(Host.log.get(1), Host.log.get(1).matches("recorded /axe_provoke/trackuseragent.aspx .*User-Agent: Mozilla.*"));

		// Nine simulated seconds start nothing; the tenth starts the registration screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertNull(Host.started());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(RegistrationScreen.class.getName(), Host.started().getComponent().getClassName());
		// No connection came from the main thread, so the network work stays on background
		// threads.
		assertFalse(Host.connecting.contains(Looper.getMainLooper().getThread()));
	}

	@Test
	public void backDuringTheSplashOpensNothingLater() {
		ActivityController<AxeAngel> splash = Robolectric.buildActivity(AxeAngel.class).setup();
		splash.get().onBackPressed();
		// Full teardown, then ten seconds pass with no screen started.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(Host.started());
	}

	@Test
	public void updateDialogOkOpensDownloadPageAndCancelOnlyDismisses() {
		AxeAngel splash = Robolectric.buildActivity(AxeAngel.class).setup().get();
		AlertDialog update = (AlertDialog) update(null);
		assertEquals(app.getString(R.string.alert_dialog_two_buttons_title), shadowOf(update).getTitle());
		// Clicked directly, so the listener's posted work runs on the idle that follows.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = Host.started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://203.0.113.2/AXE_Provoke/Axe.aspx", browser.getDataString());
		assertTrue(splash.isFinishing());

		// A fresh splash; the wait looks for a dialog other than the first one.
		splash = Robolectric.buildActivity(AxeAngel.class).setup().get();
		update = (AlertDialog) update(update);
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(update.isShowing());
		assertFalse(splash.isFinishing());
		assertNull(Host.started());
	}

	@Test
	public void laterLaunchOfRegisteredUserWithoutUpdateOpensMenu() throws Exception {
		Path data = Files.createTempFile("content", ".txt");
		// A data file whose version entry reads 3 instead of 4; with it the splash shows no update
		// dialog.
		Files.write(data, Files.readString(Path.of("stubs/content.txt")).replace("version|4", "version|3").getBytes());
		Host.startServer(data.toString());
		try {
			// Preferences of a registered user with response id 7.
			app.getSharedPreferences("AxeAngel", 0).edit().putString("stringValue", "1").commit();
			app.getSharedPreferences("clsupmamPrefsFile", 0).edit().putString("responsestring", "7").commit();
			Robolectric.buildActivity(AxeAngel.class).setup();
			Host.until(() -> !Host.connecting.isEmpty());
			// Waits for the first connecting thread to finish before checking that no dialog
			// appeared.
			Host.connecting.get(0).join(5000);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowDialog.getLatestDialog());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			// The menu is started with the stored response id as its Id extra.
			Intent menu = Host.started();
			assertEquals(MenuScreen.class.getName(), menu.getComponent().getClassName());
			assertEquals("7", menu.getStringExtra("Id"));
			// In this case there are no report requests and no alarm is scheduled.
			assertTrue(Host.log.isEmpty());
			assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		} finally {
			// Puts the server back on the shared data file for the other tests.
			Host.startServer("stubs/content.txt");
		}
	}
}
