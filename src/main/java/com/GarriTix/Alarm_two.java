/*
 * Alarm screen that shows the "_three" assistant drawable. It picks a layout by screen size, reads
 * the alarm category from the "AxeReminder" preferences and plays that category's sound. The
 * player is a local in SetAlarmType and is released by its completion listener, so onDestroy has
 * no player to release and only calls finish.
 */
package com.GarriTix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

public class Alarm_two extends Activity {

	public static final String PREFS = "AxeReminder";  
	String strGirl = "0";
	
	String alrmtype = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout is chosen from the low bits of the screen size class
		final int screenLayout = getResources().getConfiguration().screenLayout;
		
		// With the standard size values (small 1, normal 2, large 3, xlarge 4), large sets both
		// bits tested here. Small is caught next and normal by the third test, while xlarge (4)
		// matches none and takes the final else.
		if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_LARGE) == Configuration.SCREENLAYOUT_SIZE_LARGE){
			setContentView(R.layout.alarmlarge);

		}else if((screenLayout & Configuration.SCREENLAYOUT_SIZE_SMALL) == Configuration.SCREENLAYOUT_SIZE_SMALL){
			setContentView(R.layout.alarmsmall);
			
		}else if((screenLayout & Configuration.SCREENLAYOUT_SIZE_NORMAL) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			
			int config = screenLayout & Configuration.SCREENLAYOUT_LONG_YES ; 
			if (config==Configuration.SCREENLAYOUT_LONG_YES){
				setContentView(R.layout.alarm);
				
			}
			else{
				setContentView(R.layout.alarm);
				
			}
			
		}else{
			setContentView(R.layout.alarm);
		}
		
		 SharedPreferences value = getSharedPreferences(PREFS,0);
		 // The default "college" is lowercase, so when nothing is stored, every case-sensitive
		 // contains test below fails and only the toast appears.
		 alrmtype = value.getString("AlarmValue","college");
		 Log.d("AXEANGELTWO", alrmtype);
		
		strGirl = getIntent().getStringExtra("Alarmgirl");
		
        // The tests run in order and the first substring match wins, so a stored value holding two
        // category names plays only the earlier one.
        if(alrmtype.contains("College")){
			 
			SetAlarmType(R.raw.lecture_class); 
		}else if(alrmtype.contains("Going Out")){
			 
			SetAlarmType(R.raw.date_hanging_out);
	    }else if(alrmtype.contains("Birthdays")){
			 
	    	SetAlarmType(R.raw.birthday_girl);
		}else if(alrmtype.contains("Wake up calls")){
			 
			SetAlarmType(R.raw.wakeup);
	    }else if(alrmtype.contains("TV programs reminders")){
			 
	    	SetAlarmType(R.raw.cricket);
		}else{
			Toast.makeText(getBaseContext(),
					"Select Alarm type", Toast.LENGTH_SHORT).show();
			
		}
		
        ImageView imageGirl = (ImageView)findViewById(R.id.img_girl_alarm_assistant_normal);
        imageGirl.setBackgroundResource(R.drawable.assistantmainnormal_three_large);
		
	}
	
	/**
	 * The completion listener only frees the player, so this screen stays open after the sound ends.
	 */
	private void SetAlarmType(int type){
		  
		  MediaPlayer mp = MediaPlayer.create(Alarm_two.this,type);
	      
		  mp.start();
		  
		  mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					arg0.release();
				}
			});
		  
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

}
