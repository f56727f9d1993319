/*
 * Walks the reminder flow of Axe_Content opened with strType "alert". The test picks an alarm
 * section and an assistant, sets a date and a time through the platform pickers, then sets the
 * reminder. It checks the stored alarm value, the alarm scheduled with AlarmManager and its
 * intent, the toast, and the tracking call the server records with the saved user id.
 */
package com.GarriTix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The reminder
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	@BeforeClass
	public static void server() throws Exception {
		Host.startServer("stubs/content.txt");
	}

	void select(Axe_Content content, int spinner, int position) {
		((Spinner) content.findViewById(spinner)).setSelection(position);
		// Spinner selection callbacks are posted to the main looper, so it is idled before the
		// next assertion can see their effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reminderIsReportedSavedAndScheduledForTheChosenAssistant() {
		Axe_Content content = Robolectric.buildActivity(Axe_Content.class, new Intent().putExtra("strType", "alert")).setup().get();
		// "7" is put under responsestring, the preference where registration saves the server id,
		// and it comes back as uid=7 in the tracking call at the end.
		content.getSharedPreferences("clsupmamPrefsFile", 0).edit().putString("responsestring", "7").commit();
		assertEquals(View.VISIBLE, content.findViewById(R.id.reminder_View).getVisibility());
		// Position 2 of mainalarm is expected to offer birthday_array as the sub-alarm types.
		// Position 1 of the assistant spinner is expected to show assistantmainnormaltwo.
		select(content, R.id.mainalarm, 2);
		select(content, R.id.spn_girl_assistant, 1);
		assertEquals(R.drawable.assistantmainnormaltwo,
				shadowOf(content.findViewById(R.id.img_girl_selector_assistant_normal).getBackground()).getCreatedFromResId());
		Host.click(content.findViewById(R.id.setmainalarm));
		assertEquals(View.VISIBLE, content.findViewById(R.id.reminder_SetTime).getVisibility());
		Spinner types = (Spinner) content.findViewById(R.id.assistant_subalarm_spinner);
		assertEquals(content.getResources().getStringArray(R.array.birthday_array)[0], types.getItemAtPosition(0));

		Host.click(content.findViewById(R.id.btnSetDate));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 0 is January and the button should read "15 JAN
		// 2030".
		date.updateDate(2030, 0, 15);
		Host.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("15 JAN 2030", ((Button) content.findViewById(R.id.btnSetDate)).getText().toString());
		Host.click(content.findViewById(R.id.btnSetTime));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 5);
		Host.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		// Only the "7:05:" prefix of the time text is fixed by the test.
		assertTrue(((Button) content.findViewById(R.id.btnSetTime)).getText().toString().startsWith("7:05:"));

		Host.click(content.findViewById(R.id.assistant_setsubalarm_btn));
		assertEquals("Birthdays", content.getSharedPreferences("AxeReminder", 0).getString("AlarmValue", null));
		ScheduledAlarm alarm = shadowOf((AlarmManager) content.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Intent ring = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(college_assistant_receiver_one.class.getName(), ring.getComponent().getClassName());
		assertEquals("Birthdays", ring.getStringExtra("AlarmType"));
		// The trigger time is read in the default time zone. Calendar.MONTH is zero-based and the
		// numbers are not padded, so 15 January 2030 at 07:05 reads "2030-0-15 7:5".
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals("2030-0-15 7:5", at.get(Calendar.YEAR) + "-" + at.get(Calendar.MONTH) + "-" + at.get(Calendar.DAY_OF_MONTH)
				+ " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Reminder schedule at"));
		// The tracking request can arrive after the click returns, so the test waits for it. This
		// class never clears Host.log, so the assertion relies on this call being the first entry.
		Host.until(() -> !Host.log.isEmpty());
		assertEquals("recorded /axe_api/remindertrack.aspx {uid=7}", Host.log.get(0));
	}
}
