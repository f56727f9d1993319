/*
 * Hosts the content sections (themes, wallpapers, videos, photos, reminders, Facebook and the spot
 * view), each backed by a helper object built with this activity in onCreate. onCreate opens the
 * section named by the "strType" extra. The other methods are shared services: hiding section
 * views, the progress dialog, loading images from the web, a network error dialog, and pHandler,
 * which maps message codes to the display methods of the photo, theme, wallpaper and video helpers
 * and then closes the progress dialog. The static size fields are also read from AxeAngel.
 */
package com.GarriTix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class Axe_Content extends Activity {

	/**
	 * Same file name as AxeAngel's PREFS_NAME, so "responsestring" here is the user ID stored
	 * there, read as "0" when none is stored.
	 */
	public static final String PREFS_NAME = "clsupmamPrefsFile";
  	public static String UserId = null;
  	public static String userid = null;
	/**
	 * Static and set in onCreate. Other classes such as AxeAngel read them and get 0 until this
	 * onCreate has run.
	 */
	static public int screenWidth=0;
	static public int screenHeight=0;
	Button theme;
	Button wallpaper;
	Button video;
	Button axe_spot;
	Button photos;
	Button reminder;
	Button facebook;
	
	Button scroll1;
	Button scroll2;
	
	TextView label;
	
	HorizontalScrollView hsvToolbar;
	
	TableLayout tl;
	TableLayout t2;
	TableLayout t3;
	TableLayout t4;
	
	Spinner spinner_mainalarm;
	
	/**
	 * Set only by ShowProgress. DissableProgress reads it without a null check, so ShowProgress
	 * must have run before any dismissal.
	 */
	ProgressDialog _progressDialog;
	
	Axe_Spot shHandler = null;
	Axe_Photos 		phHandler = null;
	Axe_Wallpaper 	whHandler = null;
	Axe_Video 		vhHandler = null;
	Axe_Theme 		thHandler = null;
	Axe_Facebook    fbHandler = null;
	Axe_Reminder    rhHandler = null;
	Axe_ReminderTime rtHandler = null;
	
	Handler progressHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		// Only the small size class gets the small layout.
		final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		if (screenSize== Configuration.SCREENLAYOUT_SIZE_SMALL){
			setContentView(R.layout.axe_contentsmall);
			
		}else{
		  setContentView(R.layout.axe_content);
		  
		}
		
		// Callers must supply "strType". Without it, classname is null and the first equals test
		// below throws.
		String classname = getIntent().getStringExtra("strType");
		UserId = getSharedPreferences(PREFS_NAME, 0).getString("responsestring", "0");
    	
		userid = UserId;
		
		screenHeight=getWindowManager().getDefaultDisplay().getHeight();
     
		screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		
     	// The helpers must exist before the dispatch below, which calls into them.
     	phHandler = new Axe_Photos(this);
		whHandler = new Axe_Wallpaper(this);
		vhHandler = new Axe_Video(this);
		thHandler = new Axe_Theme(this);
		rhHandler = new Axe_Reminder(this);
		rtHandler = new Axe_ReminderTime(this);
		fbHandler = new Axe_Facebook(this);
		shHandler = new Axe_Spot(this);
		
		hsvToolbar = (HorizontalScrollView) findViewById(R.id.hscrollview_main_button);
		
		tl = (TableLayout) findViewById(R.id.tableLayout1);
		t2 = (TableLayout) findViewById(R.id.tableLayout2);
		t3 = (TableLayout) findViewById(R.id.tableLayout3);
		t4 = (TableLayout) findViewById(R.id.tableLayout4);
		
		theme = (Button)findViewById(R.id.themes);
        wallpaper = (Button)findViewById(R.id.wallpaper);

        video = (Button)findViewById(R.id.videos);
        axe_spot = (Button)findViewById(R.id.axe);
        facebook = (Button)findViewById(R.id.facebook);
        reminder = (Button)findViewById(R.id.reminder);
		label = (TextView)findViewById(R.id.text);
		
		scroll1 = (Button)findViewById(R.id.scroll1);
        scroll2 = (Button)findViewById(R.id.scroll2);


		scroll1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// scroll1 moves the toolbar right by one screen width in pixels, and scroll2
            	// returns it to the start.
            	hsvToolbar.smoothScrollTo(screenWidth, 0);
            }
         });
		scroll2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	hsvToolbar.smoothScrollTo(0, 0);
            }
         }); 
		spinner_mainalarm = (Spinner) findViewById(R.id.mainalarm);
		
		// Open the section requested by the caller
		if(classname.equals("theme")){
			
			thHandler.ShowThemes();
			
		}else if(classname.equals("wallpaper")){
			
			whHandler.ShowWallpaper();
			
		}else if(classname.equals("video")){
			
			vhHandler.ShowVideo();
			
		}else if(classname.equals("spot")){
			// spot, alert, pic and fb also scroll the toolbar one screen width, as scroll1 does. A
			// strType that matches no branch opens no section.
			shHandler.showASView();
			hsvToolbar.smoothScrollTo(screenWidth, 0);
			
		}
		else if(classname.equals("alert")){
			
			rhHandler.ShowReminder();
			hsvToolbar.smoothScrollTo(screenWidth, 0);
			
		}else if(classname.equals("pic")){
			
			phHandler.ShowPhoto();
			hsvToolbar.smoothScrollTo(screenWidth, 0);
			
		}else if(classname.equals("fb")){
			
			fbHandler.showFbView();
			hsvToolbar.smoothScrollTo(screenWidth, 0);
			
		}
		
	}

	public void setAllToolbarButtonsDisabled(){
		
		theme.setBackgroundResource(R.drawable.themedm);
        wallpaper.setBackgroundResource(R.drawable.wallpaperdm);
        video.setBackgroundResource(R.drawable.videodm);
        axe_spot.setBackgroundResource(R.drawable.axedm);
        facebook.setBackgroundResource(R.drawable.fbdm);
        reminder.setBackgroundResource(R.drawable.reminderdm);
        photos.setBackgroundResource(R.drawable.photosdm);
		
	}
	
	
	public void setReminder(String reminderString){		

	}
	
	/**
	 * GONE also removes each view from layout, so a caller can then make a single section visible.
	 */
	public void hideAllViews(){
		
		findViewById(R.id.photo_view).setVisibility(View.GONE);
    	findViewById(R.id.wallpapers_view).setVisibility(View.GONE);
    	findViewById(R.id.video_view).setVisibility(View.GONE);
    	findViewById(R.id.theme_view).setVisibility(View.GONE);  
    	findViewById(R.id.facebook_view).setVisibility(View.GONE); 
    	findViewById(R.id.reminder_View).setVisibility(View.GONE); 
    	findViewById(R.id.reminder_SetTime).setVisibility(View.GONE); 

	}
	/**
	 * Must be called on the UI thread. Pressing Back cancels the dialog, which dismisses it and
	 * finishes this whole screen.
	 */
	public void ShowProgress()
	{
		_progressDialog = ProgressDialog.show(Axe_Content.this,"Loading Data", "Please wait......");
		_progressDialog.setCancelable(true);
		
 		_progressDialog.setOnCancelListener(
				new OnCancelListener() 
				{
					@Override
					public void onCancel(DialogInterface dialog) 
					{
						DissableProgress();
						finish();
					}
				});
		
	}
	
	public void DissableProgress()
	{
		// The isShowing test makes every call after the first dismissal do nothing.
		if (_progressDialog.isShowing())
			_progressDialog.dismiss();
	}
 	
	/**
	 * Blocks on the network, so it belongs on a worker thread. On any exception it prints the
	 * error and returns null.
	 */
	Drawable LoadImageFromWebOperations(String url) 
    {
        Drawable d = null;
        try 
        {
            InputStream is = (InputStream) new URL(url).getContent();
            d = Drawable.createFromStream(is, "src name");
            is.close();
        }
        catch (Exception e) 
        {
            System.out.println("Exc=" + e);
            d = null;
        }
        return d;
    }
 
	// For a worker thread: the download blocks it, while the progress dialog is shown and then
	// dismissed on the UI thread, on both the success and failure paths.
	Drawable LoadCertainImageFromWebOperations(String url) 
    {
		runOnUiThread(new Runnable() { public void run() { ShowProgress(); } });
        Drawable d = null;
        try 
        {
            InputStream is = (InputStream) new URL(url).getContent();
            d = Drawable.createFromStream(is, "src name");
            is.close();
            // Both posts go to the same UI queue in order, so this dismiss always runs after the
            // ShowProgress posted above, even for a fast download.
            runOnUiThread(new Runnable() { public void run() { DissableProgress(); } });
        }
        catch (Exception e) 
        {
            System.out.println("Exc=" + e);
            runOnUiThread(new Runnable() { public void run() { DissableProgress(); } });
            d = null;
        }
        return d;
    }
	

	/**
	 * Ok starts MenuScreen with an int Id of 0 and leaves this screen open beneath it.
	 */
	public void ShowAlertDialog()
	{
		new AlertDialog.Builder(Axe_Content.this)
		.setTitle("Network Error")
		.setMessage("Please check your internet connection")
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				Intent intent = new Intent(getBaseContext(), MenuScreen.class);
				intent.putExtra("Id", 0);
		        startActivity(intent);

	        }
	    }
	     ).show();
		
	}
	
	/**
	 * Built on the UI thread, so work posted here can touch views. Codes 1 to 4 redraw the photo,
	 * theme, wallpaper and video helpers, and 5 shows a toast.
	 */
	public final Handler pHandler = new Handler() {
		@Override
		public void handleMessage(Message argM) {
			Log.d("AXE_DEBUG", " ============ In Handler =========" + Integer.toString(argM.what));
			switch (argM.what) {

				case 1: {
							phHandler.Displayimage();
						}
						break;
				case 2: {
							thHandler.DisplayTheme();
						}
						break;
				case 3:
						{
							whHandler.DisplayWallpaper();
						}
						break;
				case 4: {
							vhHandler.DisplayVideo();
						} break;				
				case 5:
						{
							
							Toast.makeText(getBaseContext(), "Wallpaper saved in AXE_Wallpaper folder on your SDCard",500).show();
						}break;
			}			
			// Runs for every message, including unknown codes, so each message needs a prior
			// ShowProgress call.
			DissableProgress();
		}
	};

}
