/*
 * Lets the user pick a reminder date, time and type, then schedules a wake-up alarm broadcast for
 * that moment. The constructor wires buttons on the parent Axe_Content screen. The date and time
 * picker listeners write into the shared Calendar caldateAndTime, which is read when the alarm is
 * set. Pressing the set button first reports the reminder to the server on a background thread. It
 * then builds a broadcast intent whose receiver class depends on strGirl_assistant, saves the
 * alarm type to preferences and hands the intent to AlarmManager.
 */
package com.GarriTix;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Axe_ReminderTime {
	Axe_Content actParent = null; 
	public Button ibtnSet;
	public static final String PREFS = "AxeReminder";
	/**
	 * These fields are static, so every instance shares them for as long as the process lives.
	 * strMainalarm is matched by substring when the reminder view opens.
	 */
	public static String strMainalarm = "0";
	public static String strGirl_assistant = "0";
	public static String strSubalarm = "0";
	public static String mainalarmitem = "0";
	public static final String PREFS_NAME = "clsupmamPrefsFile";
	String responsestring;
	/**
	 * Resource ids of the sub-alarm string arrays, in the same order as the category checks in the
	 * reminder click handler.
	 */
	int[] spin = new int[5];
	Toast testToast;
	DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
	/**
	 * Target moment of the reminder. It starts at construction time, and the pickers change only
	 * date, hour and minute, so seconds and milliseconds keep their construction values and end up
	 * in the alarm time.
	 */
	Calendar caldateAndTime = Calendar.getInstance();
	public Button ibtnSetDate;
	public Button ibtnSetTime;
	public String UserId = "0";
	
	public Axe_ReminderTime(Axe_Content x) {
		actParent = x;

		
		// Every new instance resets the shared category, so the next opening of the reminder view
		// loads spin[0].
		strMainalarm = "College";
		
		spin[0] = R.array.college_array;
		spin[1] = R.array.gointout_array;
		spin[2] = R.array.birthday_array;
		spin[3] = R.array.wakeup_array;
		spin[4] = R.array.tv_array;
		
		
	
			actParent.reminder = (Button) actParent.findViewById(R.id.setmainalarm);
			actParent.reminder.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) { 
					actParent.setAllToolbarButtonsDisabled();
					actParent.reminder.setBackgroundResource(R.drawable.reminder);
					actParent.hideAllViews();
					actParent.findViewById(R.id.reminder_SetTime).setVisibility(View.VISIBLE);
					
					// The picker listeners are created anew on each click of this button, and the
					// date and time buttons pass whichever listeners are current to their dialogs.
					// Each listener changes only its own fields of caldateAndTime, then refreshes
					// the matching button label.
					dateSetListener = new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					    caldateAndTime.set(Calendar.YEAR, year);
					    caldateAndTime.set(Calendar.MONTH, monthOfYear);
					    caldateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					    updateDate();
						}
					};
					
					timeSetListener = new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					    caldateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
					    caldateAndTime.set(Calendar.MINUTE, minute);
					    updateTime();
						}
					};
					
					// A substring match picks the sub-alarm array for the spinner. A value
					// matching none of the five categories only shows a toast and leaves the
					// spinner as it was.
					if (strMainalarm.contains("College"))
					{
						SetSpinnerType(spin[0]);
					}
					else if (strMainalarm.contains("Going Out"))
					{
						SetSpinnerType(spin[1]);
					}
					else if (strMainalarm.contains("Birthdays"))
					{
						SetSpinnerType(spin[2]);
					}
					else if (strMainalarm.contains("Wake up calls"))
					{
						SetSpinnerType(spin[3]);
					}
					else if (strMainalarm.contains("TV programs reminders"))
					{
						SetSpinnerType(spin[4]);
					}
					else
					{
						Toast.makeText(actParent, "Select Alarm type", Toast.LENGTH_SHORT).show();
					}
					
						}
					});

				
				
		Button ibutton = (Button) actParent.findViewById(R.id.assistant_setsubalarm_btn);

		
		Button ibtnSetTime =(Button)actParent.findViewById(R.id.btnSetTime);
		ibtnSetTime.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// Opens a 24-hour dialog at the hour and minute currently held in caldateAndTime.
			new TimePickerDialog(v.getContext(), timeSetListener, caldateAndTime.get(Calendar.HOUR_OF_DAY), caldateAndTime.get(Calendar.MINUTE), true).show();
			}
		});

		Button ibtnSetDate =(Button)actParent.findViewById(R.id.btnSetDate);
		ibtnSetDate.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
		    new DatePickerDialog(v.getContext(), dateSetListener, caldateAndTime.get(Calendar.YEAR), caldateAndTime.get(Calendar.MONTH), caldateAndTime.get(Calendar.DAY_OF_MONTH)).show();
		    }
		});
	
		// Labels both buttons with the construction time before any picker is used.
		updateDate();
		updateTime();

		ibutton.setOnClickListener(ibtnSetAlarm_Click);
	}

	/**
	 * Back finishes the parent activity. True is returned for every key code, so all keys passed
	 * here count as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("AXEEEBAck", "BAck=======");
			actParent.finish();
		}
		return true;
	}

	/**
	 * Replaces the spinner's adapter with the given string-array resource. The new listener copies
	 * the selected item's text into strSubalarm.
	 */
	public void SetSpinnerType(int spin) {
		Spinner spinner = (Spinner) actParent.findViewById(R.id.assistant_subalarm_spinner);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				actParent, spin, R.layout.textstyle);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter1);
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
	}

	public class MyOnItemSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			strSubalarm = parent.getItemAtPosition(pos).toString();
		}

		/**
		 * When nothing is selected, the first entry of the adapter is used.
		 */
		public void onNothingSelected(AdapterView<?> parent) {
			strSubalarm = parent.getItemAtPosition(0).toString();
		}

	}

	private View.OnClickListener ibtnSetAlarm_Click = new View.OnClickListener() { 
		public void onClick(View v) { 
			
			// Tracking runs on its own thread and returns at once, so the alarm is scheduled
			// whether or not the server call succeeds.
			TrackReminder();
			
			Intent intent = null;
			PendingIntent appIntent;

			// The assistant value chooses the receiver class: "1" and "2" get their own receivers,
			// while "0" and any other value use the default one. Every branch uses request code 0
			// and no flags, so setting again with the same receiver matches the existing
			// PendingIntent, and AlarmManager replaces the earlier alarm.
			if (strGirl_assistant.compareTo("0") == 0)
			{
				
				intent = new Intent(actParent, college_assistant_receiver.class);
				intent.putExtra("AssistantAlarmgirl", strGirl_assistant);
				intent.putExtra("AlarmType", strMainalarm);
				Savevalue(strMainalarm);
				appIntent = PendingIntent.getBroadcast(actParent, 0, intent, 0);
			
			}
			else if (strGirl_assistant.compareTo("1") == 0)
			{
				
				intent = new Intent(actParent, college_assistant_receiver_one.class);
				intent.putExtra("AssistantAlarmgirl", strGirl_assistant);
				intent.putExtra("AlarmType", strMainalarm);
				Savevalue(strMainalarm);
				appIntent = PendingIntent.getBroadcast(actParent, 0, intent, 0);
			}
			else if (strGirl_assistant.compareTo("2") == 0)
			{
				
				intent = new Intent(actParent, college_assistant_receiver_two.class);
				intent.putExtra("AssistantAlarmgirl", strGirl_assistant);
				intent.putExtra("AlarmType", strMainalarm);
				Savevalue(strMainalarm);
				appIntent = PendingIntent.getBroadcast(actParent, 0, intent, 0);
			}
			else
			{
				
				intent = new Intent(actParent, college_assistant_receiver.class);
				intent.putExtra("AssistantAlarmgirl", strGirl_assistant);
				intent.putExtra("AlarmType", strMainalarm);
				Savevalue(strMainalarm);
				appIntent = PendingIntent.getBroadcast(actParent, 0, intent, 0);
			
			}

			AlarmManager am = (AlarmManager) actParent.getSystemService(Context.ALARM_SERVICE);
			

		
			
			// RTC_WAKEUP uses wall-clock time and wakes the device. A time already in the past
			// fires straight away.
			am.set(AlarmManager.RTC_WAKEUP, caldateAndTime.getTimeInMillis(), appIntent);

			// Cancels the previous confirmation so repeated presses show only the newest one.
			if (testToast != null) {
				testToast.cancel();
			}
			String str = "Reminder schedule at" + fmtDateAndTime.format(caldateAndTime.getTime());
			testToast = Toast.makeText(actParent, str, Toast.LENGTH_LONG);
			testToast.show();
		}
	}; 


	DatePickerDialog.OnDateSetListener dateSetListener;
	
	TimePickerDialog.OnTimeSetListener timeSetListener;
	
	/**
	 * Formats the label as day, three-letter month and year: DAY_OF_MONTH 7 with MONTH 2 gives "7
	 * MAR" followed by the year. Any exception is swallowed and the label stays unchanged.
	 */
	private void updateDate() {
		   
		try 
		{
	 
		String strMonth = "";
		
		if (caldateAndTime.get(Calendar.MONTH) == 0)
			strMonth = "JAN";
		else if (caldateAndTime.get(Calendar.MONTH) == 1)
			strMonth = "FEB";
		else if (caldateAndTime.get(Calendar.MONTH) == 2)
			strMonth = "MAR";
		else if (caldateAndTime.get(Calendar.MONTH) == 3)
			strMonth = "APR";
		else if (caldateAndTime.get(Calendar.MONTH) == 4)
			strMonth = "MAY";
		else if (caldateAndTime.get(Calendar.MONTH) == 5)
			strMonth = "JUN";
		else if (caldateAndTime.get(Calendar.MONTH) == 6)
			strMonth = "JUL";
		else if (caldateAndTime.get(Calendar.MONTH) == 7)
			strMonth = "AUG";
		else if (caldateAndTime.get(Calendar.MONTH) == 8)
			strMonth = "SEP";
		else if (caldateAndTime.get(Calendar.MONTH) == 9)
			strMonth = "OCT";
		else if (caldateAndTime.get(Calendar.MONTH) == 10)
			strMonth = "NOV";
		else if (caldateAndTime.get(Calendar.MONTH) == 11)
			strMonth = "DEC";
			
		
		String currentDateString = new StringBuilder().append(caldateAndTime.get(Calendar.DAY_OF_MONTH)).append(" ").append(strMonth)
		                   .append(" ").append(caldateAndTime.get(Calendar.YEAR)).toString();
		
		Button ibtnSetDate =(Button)actParent.findViewById(R.id.btnSetDate);
		ibtnSetDate.setText(currentDateString);
		
		

	
		}
	
		catch(Exception e)
		{
		
		}
		}
		 
	
	private void updateTime() {
		   
		try 
		{
	 
		
		// Only the minute is zero-padded: 9 h 5 min 7 s gives "9:05:7", while hour and second
		// print without padding.
		if (caldateAndTime.get(Calendar.MINUTE) < 10)
		{
			String currentTimeString = new StringBuilder().append(caldateAndTime.get(Calendar.HOUR_OF_DAY)).append(":").append("0").append(caldateAndTime.get(Calendar.MINUTE))
			                    .append(":").append(caldateAndTime.get(Calendar.SECOND)).toString();
			
			Button ibtnSetTime =(Button)actParent.findViewById(R.id.btnSetTime);
			ibtnSetTime.setText(currentTimeString);
			
		}
			
		else
		{
			String currentTimeString = new StringBuilder().append(caldateAndTime.get(Calendar.HOUR_OF_DAY)).append(":").append(caldateAndTime.get(Calendar.MINUTE))
            					.append(":").append(caldateAndTime.get(Calendar.SECOND)).toString();	
		
			Button ibtnSetTime =(Button)actParent.findViewById(R.id.btnSetTime);
			ibtnSetTime.setText(currentTimeString);
		
		}
		
		
		}
	
		catch(Exception e)
		{
		
		}
		}
	
	/**
	 * Stores the alarm type under "AlarmValue" in the AxeReminder preferences. The commit writes
	 * synchronously, before the alarm is handed to AlarmManager.
	 */
	private void Savevalue(String strMainalarm) {

		SharedPreferences value = actParent.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = value.edit();
		editor.putString("AlarmValue", strMainalarm);
		editor.commit();
	}
	

	// Reports the reminder for the stored user id to the server in the background
	private void TrackReminder() {

		CheckConnectivity check = new CheckConnectivity();
		Boolean conn = check.checkNow(actParent.getApplicationContext());

		// With no connection, an alert dialog is shown instead and nothing is sent.
		if (conn) {
			actParent.ShowProgress();
			new Thread() {
				public void run() {
					try {
						SharedPreferences value = actParent.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
						// The user id is read from the other preferences file under the key
						// "responsestring", defaulting to "0" when absent.
						UserId =value.getString("responsestring", "0");
						
						

						String url = "http://203.0.113.17/AXE_API/remindertrack.aspx?uid="+URLEncoder.encode(UserId);
						HttpClient client = new DefaultHttpClient();
						HttpGet request = new HttpGet(url);
						HttpResponse response = client.execute(request);

						// The reply body is kept in the responsestring field. The progress
						// indicator is hidden after success and, in the catch, after any failure.
						responsestring = Responsereader.request(response);


						actParent.DissableProgress();

					} catch (Exception e) {
						try {
							actParent.DissableProgress();
						} catch (Exception ex) {

						}
					}
				}
			}.start();

		} else {
			actParent.ShowAlertDialog();
		}
	}
	
}
