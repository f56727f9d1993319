/*
 * Shows the main menu of content buttons; each tap opens Axe_Content with a type string plus the
 * user id and screen size taken from this activity's own extras. Four preference files each hold a
 * flag for one content kind, and at start a flag holding its kind's word switches that button to a
 * notify background. Tapping such a button restores the normal background and resets its flag to
 * "0". Back sends a user with no stored id to RegistrationScreen and otherwise moves the task
 * behind others.
 */
package com.GarriTix;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;

public class MenuScreen extends Activity implements OnTouchListener {
	Button btn_pics, btn_alerts, btn_spot, btn_themes, btn_videos,
			btn_wallpapers, btn_fb;
	String name, Height, Width,ContentChange;
	boolean picspresent, videopresent, wallpaperpresent;
	boolean themepresent = false;
	String[] content1;

	public static final String PREFS_NAME = "clsupmamPrefsFile";
	public static final String PREFS_NAME1 = "axe";
	public static final String PREFS_NAME2 = "axe1";
	public static final String PREFS_NAME3 = "axe2";
	public static final String PREFS_NAME5 = "axe5";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		// The file name here is the literal text "PREFS_NAME2", not the constant; finish only
		// marks the activity to close, so the rest of onCreate still runs.
		SharedPreferences value9 = getSharedPreferences("PREFS_NAME2", 0);
		String alarm = value9.getString("alarm", "no");
		if (alarm.equals("yes")) {
			finish();
		}
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras, or getExtras returns null and these reads fail.
		name = bundle.getString("Id");
		Width = bundle.getString("Width");
		Height = bundle.getString("Height");
		btn_pics = (Button) findViewById(R.id.btn_pics);
		btn_alerts = (Button) findViewById(R.id.btn_alerts);
		btn_spot = (Button) findViewById(R.id.btn_spot);
		btn_themes = (Button) findViewById(R.id.btn_themes);
		btn_videos = (Button) findViewById(R.id.btn_videos);
		btn_wallpapers = (Button) findViewById(R.id.btn_wallpapers);
		btn_fb = (Button) findViewById(R.id.btn_fb);
		btn_pics.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A tap is a press and a release: act once, on the release
				if (arg1.getAction() != MotionEvent.ACTION_UP)
					return false;
					btn_pics.setBackgroundResource(R.drawable.bt_axepic);
					// The flag is cleared only when it was set at start, so a button that showed
					// no badge leaves its file untouched.
					if (picspresent) {
						SharedPreferences value1 = getSharedPreferences(
								PREFS_NAME3, 0);
						SharedPreferences.Editor editor1 = value1.edit();
						editor1.clear();
						editor1.putString("picsvalue", "0");
						editor1.commit();
				}
				startContentScreen("pic");
				// Returning false leaves the touch unconsumed so the button still handles it
				// normally.
				return false;
			}
		});
		btn_alerts.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() != MotionEvent.ACTION_UP)
					return false;
					startContentScreen("alert");
				return false;
			}
		});
		btn_spot.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() != MotionEvent.ACTION_UP)
					return false;
					startContentScreen("spot");
				return false;
			}
		});
		btn_themes.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() != MotionEvent.ACTION_UP)
					return false;
					btn_themes
							.setBackgroundResource(R.drawable.bt_themeson);

					if (themepresent) {
						SharedPreferences value3 = getSharedPreferences(
								PREFS_NAME5, 0);
						SharedPreferences.Editor editor3 = value3.edit();
						editor3.clear();
						editor3.putString("themevalue", "0");
						editor3.commit();
				}
				startContentScreen("theme");
				return false;
			}
		});
		btn_videos.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() != MotionEvent.ACTION_UP)
					return false;
					btn_videos
							.setBackgroundResource(R.drawable.bt_videos);

					if (videopresent) {

						SharedPreferences value2 = getSharedPreferences(
								PREFS_NAME2, 0);
						SharedPreferences.Editor editor2 = value2.edit();
						editor2.clear();
						editor2.putString("videovalue", "0");
						editor2.commit();
				}
				startContentScreen("video");
				return false;
			}
		});
		btn_wallpapers.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() != MotionEvent.ACTION_UP)
					return false;
					btn_wallpapers
							.setBackgroundResource(R.drawable.bt_wallpapers);

					if (wallpaperpresent) {

						SharedPreferences value3 = getSharedPreferences(
								PREFS_NAME1, 0);
						SharedPreferences.Editor editor3 = value3.edit();
						editor3.clear();
						editor3.putString("wallpapervalue", "0");
						editor3.commit();
				}
				startContentScreen("wallpaper");
				return false;
			}
		});
		btn_fb.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() != MotionEvent.ACTION_UP)
					return false;
					startContentScreen("fb");
				return false;
			}
		});
		// Files and keys pair up as axe with wallpapervalue, axe1 with videovalue, axe2 with
		// picsvalue and axe5 with themevalue, matching the resets in the touch handlers.
		SharedPreferences value1 = getSharedPreferences(PREFS_NAME1, 0);
		SharedPreferences value2 = getSharedPreferences(PREFS_NAME2, 0);
		SharedPreferences value3 = getSharedPreferences(PREFS_NAME3, 0);
		SharedPreferences value5 = getSharedPreferences(PREFS_NAME5, 0);
		String wallpapervalue = value1.getString("wallpapervalue", "0");
		String videovalue = value2.getString("videovalue", "0");
		String picsvalue = value3.getString("picsvalue", "0");
		String themevalue = value5.getString("themevalue", "0");
		// Only the exact word for each kind turns its badge on; the default "0" and any other
		// value leave the normal background.
		if (wallpapervalue.equals("Wallpaper")) {
			wallpaperpresent = true;
			btn_wallpapers
					.setBackgroundResource(R.drawable.bt_axewallpapernotify);
		}
		if (themevalue.equals("Themes")) {
			themepresent = true;
			btn_themes.setBackgroundResource(R.drawable.bt_axethemenotify);
		}
		if (videovalue.equals("Videos")) {
			videopresent = true;
			btn_videos.setBackgroundResource(R.drawable.bt_axevideonotify);
		}
		if (picsvalue.equals("Pics")) {
			picspresent = true;
			btn_pics.setBackgroundResource(R.drawable.bt_axepicnotify);
		}
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		
		// To cancel particular notification. Here 5000 is the id of that particular notification.
		mNotificationManager.cancel(5000);
		
	}

	/**
	 * Buttons use their own listeners, so this activity-level one never consumes a touch.
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences value = getSharedPreferences(PREFS_NAME, 0);
			String UserId = value.getString("responsestring", "0");
			// The default "0" means no user id is stored, so Back opens registration and the key
			// is consumed.
			if (UserId.equals("0")) {
				Intent i = new Intent();
				 i.setClassName("com.GarriTix",
				 "com.GarriTix.RegistrationScreen");
				startActivity(i);
			} else if (!UserId.equals("0")) {
				// With a stored id, Back puts the whole task behind others instead of closing the
				// menu.
				this.moveTaskToBack(true);
				return true;
			}
				return true;
        } else {

            return super.onKeyDown(keyCode, event);

        }

	}
	protected void onResume() {
		super.onResume();
	}

	protected void onRestart() {
		super.onRestart();
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sets the window type to TYPE_KEYGUARD once the window is attached.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
	}

	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	/**
	 * Opens Axe_Content with the chosen type; the id received as "Id" is forwarded under the key
	 * "id", while Width and Height keep their names.
	 */
	public void startContentScreen(String strType) {
		
		Intent ContentScreen = new Intent(this.getBaseContext(),
				Axe_Content.class);
		ContentScreen.putExtra("strType", strType);
		ContentScreen.putExtra("id", name);
		ContentScreen.putExtra("Width", Width);
		ContentScreen.putExtra("Height", Height);
		startActivity(ContentScreen);
	}
}
