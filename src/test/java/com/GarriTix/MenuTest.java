/*
 * Robolectric tests for MenuScreen, built with an Id extra. Each button must start Axe_Content
 * with its section name, opening the menu cancels notification 5000, and new-content marks stored
 * in preferences choose the button backgrounds until the button is touched. Buttons are driven
 * with Host.touch because they act on touch events, not clicks. Back is checked for a user without
 * and with a stored response id.
 */
package com.GarriTix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The menu
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	Context app = RuntimeEnvironment.getApplication();

	MenuScreen menu(String id) {
		return Robolectric.buildActivity(MenuScreen.class, new Intent().putExtra("Id", id)).setup().get();
	}

	int background(View view) {
		// The resource id the background drawable was made from, read through its shadow.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void buttonsOpenTheirSectionsAndTheNotificationIsCancelled() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 5000 is the one NewContentTest reads the new-content notice from.
		notifications.notify(5000, new Notification());
		MenuScreen menu = menu("7");
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		int[] buttons = { R.id.btn_pics, R.id.btn_alerts, R.id.btn_spot, R.id.btn_themes, R.id.btn_videos, R.id.btn_wallpapers, R.id.btn_fb };
		String[] sections = { "pic", "alert", "spot", "theme", "video", "wallpaper", "fb" };
		for (int i = 0; i < buttons.length; i++) {
			Host.touch(menu.findViewById(buttons[i]));
			Intent content = Host.started();
			assertEquals(Axe_Content.class.getName(), content.getComponent().getClassName());
			assertEquals(sections[i], content.getStringExtra("strType"));
			// Each touch must start exactly one activity.
			assertNull(Host.started());
		}
	}

	@Test
	public void newContentMarkShowsUntilItsButtonIsTouched() {
		// Each row is a preference file, a key and the value that marks that section as new.
		String[][] marks = { { "axe2", "picsvalue", "Pics" }, { "axe1", "videovalue", "Videos" },
				{ "axe", "wallpapervalue", "Wallpaper" }, { "axe5", "themevalue", "Themes" } };
		int[] buttons = { R.id.btn_pics, R.id.btn_videos, R.id.btn_wallpapers, R.id.btn_themes };
		int[] marked = { R.drawable.bt_axepicnotify, R.drawable.bt_axevideonotify, R.drawable.bt_axewallpapernotify, R.drawable.bt_axethemenotify };
		int[] plain = { R.drawable.bt_axepic, R.drawable.bt_videos, R.drawable.bt_wallpapers, R.drawable.bt_themeson };
		for (String[] mark : marks) {
			app.getSharedPreferences(mark[0], 0).edit().putString(mark[1], mark[2]).commit();
		}
		MenuScreen menu = menu("7");
		for (int i = 0; i < buttons.length; i++) {
			View button = menu.findViewById(buttons[i]);
			// A marked section shows its notify background.
			assertEquals(marked[i], background(button));
			Host.touch(button);
			assertEquals(plain[i], background(button));
			// Touching shows the plain background and stores "0" in place of the mark.
			assertEquals("0", app.getSharedPreferences(marks[i][0], 0).getString(marks[i][1], null));
		}
		// A new menu reads the cleared mark and shows the plain background.
		assertEquals(plain[0], background(menu("7").findViewById(buttons[0])));
	}

	@Test
	public void backSendsOnlyUnregisteredUsersToRegistration() {
		// With Id "0" and no stored response id, back goes to registration; the key is handled
		// either way.
		assertTrue(menu("0").onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(RegistrationScreen.class.getName(), Host.started().getComponent().getClassName());
		app.getSharedPreferences("clsupmamPrefsFile", 0).edit().putString("responsestring", "7").commit();
		// Once a response id is stored, back starts nothing.
		assertTrue(menu("7").onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(Host.started());
	}
}
