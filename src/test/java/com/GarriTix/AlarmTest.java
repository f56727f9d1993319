/*
 * Robolectric tests for the three alarm assistants. Each receiver, given an index and an alarm
 * type, must start its own alarm screen, and that screen must play the matching raw sound and show
 * the matching picture. A create listener registered before each test collects every
 * ShadowMediaPlayer in creation order, so the i-th player belongs to the i-th pass of the loop. A
 * screen opened with no type must show a prompt toast and create no player.
 */
package com.GarriTix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

// The alarm rings
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	Context app = RuntimeEnvironment.getApplication();
	/**
	 * Indexed by creation order, so each ring in the loop must create exactly one player for
	 * players.get(i) to match.
	 */
	List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void device() {
		// Mounts storage and gives every media source a 1000 ms duration, so the players can
		// prepare and start.
		Host.device();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@Test
	public void eachAssistantRingsWithTheSavedTypesSoundAndPicture() {
		BroadcastReceiver[] receivers = { new college_assistant_receiver(), new college_assistant_receiver_one(), new college_assistant_receiver_two() };
		Class<?>[] screens = { Alarm.class, Alarm_one.class, Alarm_two.class };
		String[] types = { "College", "Wake up calls", "TV programs reminders" };
		int[] sounds = { R.raw.lecture_class, R.raw.wakeup, R.raw.cricket };
		int[] pictures = { R.drawable.assistantmainnormal_one_large, R.drawable.assistantmainnormal_two_large, R.drawable.assistantmainnormal_three_large };
		for (int i = 0; i < receivers.length; i++) {
			// The type is written to the preferences before the broadcast and is also passed as an
			// extra.
			app.getSharedPreferences("AxeReminder", 0).edit().putString("AlarmValue", types[i]).commit();
			receivers[i].onReceive(app, new Intent().putExtra("AssistantAlarmgirl", Integer.toString(i)).putExtra("AlarmType", types[i]));
			// The receiver must have started an activity; started() takes it off the queue, so the
			// next pass sees only its own.
			Intent ring = Host.started();
			assertEquals(screens[i].getName(), ring.getComponent().getClassName());
			// Building the screen from the receiver's own intent is what creates and starts the
			// player checked below.
			Activity alarm = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), ring).setup().get();
			assertEquals(sounds[i], players.get(i).getSourceResId());
			assertEquals(ShadowMediaPlayer.State.STARTED, players.get(i).getState());
			assertEquals(pictures[i], shadowOf(alarm.findViewById(R.id.img_girl_alarm_assistant_normal).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void typeWithoutSoundAsksForOne() {
		// An empty intent, with no type saved in this test's fresh preferences.
		Robolectric.buildActivity(Alarm.class, new Intent()).setup();
		assertEquals("Select Alarm type", ShadowToast.getTextOfLatestToast());
		assertTrue(players.isEmpty());
	}
}
