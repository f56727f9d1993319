/*
 * Tests NewContentReceiver, run directly against the server on stubs/content.txt. It compares
 * section ids from the server with the last id stored under axe3/Idvalue, marks each newer section
 * in its own preference file, stores the newest id and posts notification 5000, which opens
 * MenuScreen. With nothing newer, or with no active network, it changes nothing.
 */
package com.GarriTix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The new-content check
@RunWith(RobolectricTestRunner.class)
public class NewContentTest {

	Context app = RuntimeEnvironment.getApplication();
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@BeforeClass
	public static void server() throws Exception {
		Host.startServer("stubs/content.txt");
	}

	void check(String lastId) {
		// Sets the last seen id before each run.
		app.getSharedPreferences("axe3", 0).edit().putString("Idvalue", lastId).commit();
		// Results are asserted as soon as onReceive returns, so the receiver must finish its work
		// within the call.
		new NewContentReceiver().onReceive(app, new Intent());
	}

	String mark(String prefs, String key) {
		return app.getSharedPreferences(prefs, 0).getString(key, null);
	}

	@Test
	public void sectionsNewerThanTheLastIdAreMarkedAndNotified() {
		app.getSharedPreferences("clsupmamPrefsFile", 0).edit().putString("responsestring", "7").commit();
		app.getSharedPreferences("axe6", 0).edit().putString("Width", "320").putString("Height", "470").commit();
		check("3");
		// Starting from 3 the newest id becomes 6; wallpaper, pics and themes are newer, videos
		// are not.
		assertEquals("6", mark("axe3", "Idvalue"));
		assertEquals("Wallpaper", mark("axe", "wallpapervalue"));
		assertEquals("Pics", mark("axe2", "picsvalue"));
		assertEquals("Themes", mark("axe5", "themevalue"));
		assertNull(mark("axe1", "videovalue"));
		Notification notice = shadowOf(notifications).getNotification(5000);
		assertEquals("New AXE Angel Content", shadowOf(notice).getContentTitle());
		// The updated sections are joined by commas in the order they are found.
		assertEquals("Wallpaper,Pics,Themes have been updated", shadowOf(notice).getContentText());
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(MenuScreen.class.getName(), open.getComponent().getClassName());
		// The notice carries the response id and the screen size taken from the preferences.
		assertEquals("7", open.getStringExtra("Id"));
		assertEquals("320", open.getStringExtra("Width"));
		assertEquals("470", open.getStringExtra("Height"));
	}

	@Test
	public void nothingNewOrNoConnectionChangesNothing() {
		check("6");
		assertEquals("6", mark("axe3", "Idvalue"));
		assertNull(mark("axe", "wallpapervalue"));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// With no network the stored id stays 3 even though newer content exists.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		check("3");
		assertEquals("3", mark("axe3", "Idvalue"));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
