/*
 * Splash screen that runs first-launch setup and then routes the user after a fixed delay.
 * onCreate saves the screen size, reads the device ID, posts a STOPSPLASH message due in
 * SPLASHTIME ms and starts two threads. One runs run(), which on first launch schedules the
 * repeating content broadcast and sends two reporting requests; the other runs VersionCheck, which
 * may show an update dialog. When the message arrives, splashHandler loads the stored user details
 * and starts the registration or menu screen. The static iStopflag links that handoff to onResume,
 * which finishes the splash once the next screen has started.
 */
package com.GarriTix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.ImageView;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class AxeAngel extends Activity implements Runnable  {

	private static final int DIALOG_YES_NO_MESSAGE = 1;
	private static final long SPLASHTIME = 10000;
	private static final int STOPSPLASH = 0;

	private ImageView splash;
	public static final String PREFS_NAME = "clsupmamPrefsFile";	
	public static final String PREFS_NAME6 = "axe6";
    /**
     * Static user details filled by showValue from the preferences; each is "0" when its key is
     * missing.
     */
    public static String UserId = null;
    public static String Name = null;
    public static String Mb_No = null;
    public static String email = null;
    public static int screenWidth=0;
    public static int screenHeight=0;

    public static final String PREFS_NAM= "AxeAngel"; 
    /**
     * Copy of "stringValue" from the AxeAngel preferences. It is "0" until saveValue stores "1",
     * and run() repeats the first-launch work only while it contains "0".
     */
    public static String prefvalue = "";
 
    public static String Imeino = "";
    
    /**
     * Static, so it outlives this instance. It is 0 while the splash waits and 1 once
     * splashHandler has started the next screen, after which onResume finishes the splash.
     */
    private static int iStopflag = 0 ;
    String appid="YOUR_APP_ID";
    
    Thread thread;

    @Override
    public void onStop() {
        super.onStop();
    } 
    
    @Override
    public void onDestroy() {
        // A splash closed before its 10 seconds are up opens no screen later
        splashHandler.removeMessages(STOPSPLASH);
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The splash has already moved on to the next screen
        if ( iStopflag == 1 )
        {
        	finish();
        }
        
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
	
		// Read here, before the worker thread starts, because run() tests it.
		SharedPreferences valuefor = getSharedPreferences(PREFS_NAM,0);
		prefvalue = valuefor.getString("stringValue", "0");
		
		screenHeight=getWindowManager().getDefaultDisplay().getHeight();
     
		screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		
		SharedPreferences value1 = getSharedPreferences(PREFS_NAME6,0);
    
		SharedPreferences.Editor editor4 = value1.edit();
    
		// Clearing first leaves the "axe6" file holding only the Width and Height strings.
		editor4.clear();
	    
		editor4.putString("Width", Integer.toString(screenWidth));
	    
		editor4.putString("Height", Integer.toString(screenHeight));
    
		editor4.commit();
		
		TelephonyManager m_telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Imeino = m_telephonyManager.getDeviceId();
		
		Message msg = new Message();
		msg.what = STOPSPLASH;
		splashHandler.sendMessageDelayed(msg, SPLASHTIME);
		
		// Reset on every create because the static flag may still be 1 from an earlier splash.
		// onResume, which follows onCreate, would then close this splash at once.
		iStopflag = 0;
		
		// The requests in CallUrl1 run on this thread, off the UI thread.
		thread = new Thread(this);
		thread.start();
		
		 // VersionCheck runs on a thread of its own and shows its dialog on the UI thread.
		 new Thread(new Runnable() {
	          public void run() {
	        	 
	        	  VersionCheck();
	        	 
	          }
	      }).start();
		
	}
	
		
	private Handler splashHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.d("######################", "Splash");
			switch (msg.what) {
			case STOPSPLASH:
				// showValue runs first so UserId is loaded before the tests below. The "0" case
				// breaks out, so only one screen is ever started.
				showValue();
				iStopflag = 1;
				    // Unregistered users go to registration, others to the menu
				    if(UserId.equals("0") ){
				    	
				        Intent i =new Intent();
							i.setClassName("com.GarriTix",
							"com.GarriTix.RegistrationScreen");
							
						startActivity(i);
						break;
				    }
				    if(!UserId.equals("0") ){
				    	
				        Intent i =new Intent();
							i.setClassName("com.GarriTix",
							"com.GarriTix.MenuScreen");
							i.putExtra("Id",UserId);
		    			    i.putExtra("Width",screenWidth);
		    			    
		    				i.putExtra("Height",screenHeight);
						startActivity(i);
				     }
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void showValue(){
        SharedPreferences value = getSharedPreferences(PREFS_NAME,0);
        UserId = value.getString("responsestring","0");
        Name = value.getString("Name","0");
        Mb_No = value.getString("PhoneNumber","0");
        email = value.getString("Email","0");
	}
	@Override
	public void run() {
		// Any exception is swallowed. Because CallUrl1 catches its own exceptions, saveValue runs
		// even when both requests fail, so the first-launch work is not retried.
		try {

			// Only done on the first launch
			if(prefvalue.contains("0")){

				CallUrl1();
				saveValue();
			
			}

		} catch (Exception e) {
			
		}

	}
	
	/**
	 * Stores "1", which contains no "0", so the run() test fails on every later launch.
	 */
	private void saveValue(){
		
		SharedPreferences value = getSharedPreferences(PREFS_NAM,0);
		SharedPreferences.Editor editor = value.edit();
		
		editor.putString("stringValue","1");
		
		editor.commit();
		
	}
	
	
	private void CallUrl1(){
	
		try{
			
			 // Check for new content every six hours
			 Intent intent = new Intent(this,NewContentReceiver.class);
			 // These read Axe_Content's static size fields, which hold 0 unless
			 // Axe_Content.onCreate has already run in this process.
			 intent.putExtra("Width",Axe_Content.screenWidth);
			 intent.putExtra("Height",Axe_Content.screenHeight);
			 // Request code 0 with FLAG_CANCEL_CURRENT cancels any matching pending intent first,
			 // so the broadcast carries these extras.
			 PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 
			 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			 AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			 // RTC_WAKEUP fires at wall-clock time even while the device sleeps. The first
			 // delivery is due now, and the next ones follow every 21,600,000 ms.
			 alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
			 System.currentTimeMillis(), 
			 6 * 60 * 60 *1000, pendingIntent);
		
		
			String msisdnurl="http://203.0.113.1/ptmobile/mobinfo.jsp?W="+screenWidth+"&H="+screenHeight+"&P="+"android"+"&I="+Imeino+"&A="+appid;
			HttpClient msisdnclient = new DefaultHttpClient();
	        HttpPost msisdnrequest = new HttpPost(msisdnurl);
	        HttpResponse msisdnresponse = msisdnclient.execute(msisdnrequest);
	        // The response is passed to Responsereader.request, and its result is not kept.
	        Responsereader.request(msisdnresponse);

	        Log.d("Axe", "url");
	        
			
			String url="http://203.0.113.2/axe_provoke/TrackUserAgent.aspx?h="+ screenHeight +"&w="+ screenWidth +"&p="+ "android" +"&AppId="+appid;
	        HttpClient client = new DefaultHttpClient();
	        HttpPost request = new HttpPost(url);
	        
	        // Send the browser's user agent with the tracking request
	     	String ua = WebSettings.getDefaultUserAgent(AxeAngel.this);
	        Log.d("####UserAgent#####", ua);
	        client.getParams().setParameter("http.useragent", ua);
	        HttpResponse response = client.execute(request);
	          
	        String responsestring = Responsereader.request(response);

	        Log.d("AXEEETraaaaaaaaaaaaaaaaa", responsestring);
		}catch(Exception e){
			
		}
		
	}
	
/**
 * Runs on its own thread because it blocks on the network. Any exception is printed, and the check
 * then ends without a dialog.
 */
public void VersionCheck(){
		
try {
		    
			String url="http://203.0.113.2/AXE_Provoke/Version.asp?p1="+appid+"&p2="+"android"+"&w="+screenWidth+"&h="+screenHeight+"&p3=3";
			HttpClient client = new DefaultHttpClient();
	        HttpPost request = new HttpPost(url);
	        HttpResponse response = client.execute(request);
	       
	        String responsestring1 = Responsereader.request(response);
	        Log.d("AXEEEEEEEEEEEEEEEEEEEEEEEEEEE", responsestring1);
	        // A newer version is available
	        if(responsestring1.contains("yes")){
	          
	        	// The dialog must be shown on the UI thread. The isFinishing check skips it when
	        	// the splash is already closing.
	        	runOnUiThread(new Runnable() {
	        		public void run() {
	        			if (!isFinishing())
	        				showDialog(DIALOG_YES_NO_MESSAGE);
	        		}
	        	});
	        	
	        }
	} catch (Exception e) {
		e.printStackTrace();
	}		
		
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case DIALOG_YES_NO_MESSAGE:
	        // Ok opens the page in a browser and finishes the splash. If this happens before the
	        // delay ends, onDestroy drops the pending STOPSPLASH message and no next screen opens.
	        // Cancel only dismisses the dialog.
	        return new AlertDialog.Builder(AxeAngel.this)
	            .setIcon(R.drawable.icon)
	            .setTitle(R.string.alert_dialog_two_buttons_title)
	            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	
	        	        	String sURL = "http://203.0.113.2/AXE_Provoke/Axe.aspx";
	        	        	Uri uri = Uri.parse(sURL);
	        	        	Intent webintent = new Intent(Intent.ACTION_VIEW, uri);
	        	            startActivity(webintent);
	        	            finish();

	                }
	            })
	            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {

	                }
	            })
	            .create();
	     
	    }
	    return null;
	}

}
