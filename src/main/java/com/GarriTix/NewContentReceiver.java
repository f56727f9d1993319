/*
 * Polls a content server when a broadcast arrives, sending the stored screen size and id, and
 * turns its '|'-separated reply into local state. The request is sent only when the connectivity
 * check passes. Field 1 of the reply replaces the stored id unless it is "no". Each field equal to
 * Wallpaper, Videos, Pics or Themes is recorded in that section's own preferences file. If any
 * section matched, ShowNotification posts one notification that lists fields 2 onward and opens
 * MenuScreen; the contentvalue and displaynotification fields carry that result from onReceive to
 * ShowNotification.
 */
package com.GarriTix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewContentReceiver extends BroadcastReceiver {

	/**
	 * content and content1 hold the same split of the reply: content feeds the notification text
	 * and content1 feeds the preference writes.
	 */
	String[] content;
	String[] content1;
	boolean displaynotification = false;
	public static final String PREFS_NAME1 = "axe";
	public static final String PREFS_NAME2 = "axe1";
	public static final String PREFS_NAME3 = "axe2";
	public static final String PREFS_NAME5 = "axe5";
		/**
		 * Comma-joined list of updated section names for the notification text; it stays empty
		 * when the reply has fewer than three fields.
		 */
		String contentvalue="";
		public static final String PREFS_NAME6 = "axe6";
		public static final String PREFS_NAME4 = "axe3";
	private int SIMPLE_NOTFICATION_ID;
	NotificationManager mNotificationManager;
	String responsestring;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Width and Height default to "0" and the id to "1" when nothing has been stored yet.
		SharedPreferences settings6 = context.getSharedPreferences(PREFS_NAME6,0);
		String swidth = settings6.getString("Width", "0");
		String sheight = settings6.getString("Height", "0");
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME4,0);
		String sId = settings.getString("Idvalue", "1");
		CheckConnectivity con = new CheckConnectivity();
		Boolean bval = con.checkNow(context.getApplicationContext());
		// Without a connection nothing is requested, stored or shown.
		if(bval)
		{
		try
		{
		   String url = "http://203.0.113.10/AXE2011_CMS/Version.asp?p1=7-Am&p2=android&w="+ swidth+"&h="+sheight+"&p3="+URLEncoder.encode(sId)+"&p4=3"; 

		    Log.d("Msg========================", url);
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			// Responsereader.request reads the reply body into responsestring; if anything in the
			// try throws, the stack trace is printed and responsestring keeps whatever it held
			// before.
			responsestring = Responsereader.request(response);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// With no reply string, nothing is stored and no notification is posted.
		if (responsestring == null) {
			return;
		}
				// The response is '|'-separated; the fields from index 2 on name the updated sections.
				content = responsestring.trim().split("\\|");
				// Example: the reply "ok|42|Videos|Pics" gives contentvalue "Videos,Pics", while a
				// two-field reply leaves it empty.
				if (content.length > 2) {
					contentvalue = content[2];
					for (int i = 3; i < content.length; i++) {
						contentvalue = contentvalue + "," + content[i];
					}
				}
		   
			content1 = responsestring.trim().split("\\|");
			// Field 1 becomes the id sent as p3 on the next poll, and "no" keeps the current one.
			// editor.clear() empties the whole file first, so Idvalue is its only key afterwards.
			if (content1.length > 1 && !content1[1].equals("no")) {
				settings = context.getSharedPreferences(PREFS_NAME4, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.clear();
				editor.putString("Idvalue", content1[1]);
				editor.commit();
			}
			
			// Every field is tested, including 0 and 1, so a section name in those positions also
			// counts; each match clears its file and stores the name itself as the value.
			for (int i = 0; i < content1.length; i++) {
				if (content1[i].equals("Wallpaper")) {
					settings = context.getSharedPreferences(PREFS_NAME1, 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.clear();
					editor.putString("wallpapervalue", content1[i]);
					editor.commit();
					displaynotification=true;
				}
				if (content1[i].equals("Videos")) {
					settings = context.getSharedPreferences(PREFS_NAME2, 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.clear();
					editor.putString("videovalue", content1[i]);
					editor.commit();
					displaynotification=true;
				}
				if (content1[i].equals("Pics")) {
					settings = context.getSharedPreferences(PREFS_NAME3, 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.clear();
					editor.putString("picsvalue", content1[i]);
					editor.commit();
					displaynotification=true;
				}
				if (content1[i].equals("Themes")) {
					settings = context.getSharedPreferences(PREFS_NAME5, 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.clear();
					editor.putString("themevalue", content1[i]);
					editor.commit();
					displaynotification=true;
				}
				
			}
			// The notification appears only when at least one of the four section names was found
			// in the reply.
			if(displaynotification){
			ShowNotification(context);
			}
		}
	}

	/**
	 * Uses the fixed id 5000, so a newer alert replaces an older one that is still showing.
	 */
	private void ShowNotification(Context context) {

		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

     Notification notification = new Notification(R.drawable.notification_image1, "New Alert!",
    		 System.currentTimeMillis());
        
        CharSequence contentTitle = "New AXE Angel Content";
        CharSequence contentText = contentvalue + " have been updated";
        Intent notificationIntent = new Intent(context, MenuScreen.class);
        // The menu hands these on to the content screens, as when the splash opens it
        SharedPreferences size = context.getSharedPreferences(PREFS_NAME6, 0);
        // Id is the "responsestring" value from MenuScreen's preferences, or "0" if it is absent.
        notificationIntent.putExtra("Id", context.getSharedPreferences(MenuScreen.PREFS_NAME, 0).getString("responsestring", "0"));
        notificationIntent.putExtra("Width", size.getString("Width", "0"));
        notificationIntent.putExtra("Height", size.getString("Height", "0"));
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
        // context, and FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0
        // take these fresh extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("moodimg", R.drawable.notification_image1), PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, contentTitle, contentText,  contentIntent);

        mNotificationManager.notify(5000, notification);
    }
	
}
