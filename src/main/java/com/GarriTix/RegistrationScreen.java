/*
 * Collects a name, a 10-character mobile number and an email, registers them with a remote
 * service, then opens MenuScreen with the returned id. The submit listener validates the form,
 * shows a progress dialog and starts a thread that calls Register, which puts the reply in
 * responsestring. Any reply other than "0" or " " counts as success: saveValue stores it with the
 * form values, and it is passed on as the "Id" extra. Skip opens MenuScreen with "0" instead.
 */
package com.GarriTix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class RegistrationScreen extends Activity {
	public static final String PREFS_NAME = "clsupmamPrefsFile";
	EditText name, phone, email;
	/**
	 * The last submitted form values, which Register and saveValue both read.
	 */
	String Name = "", PhoneNumber = "", Email = "";

	/**
	 * Reply from the registration service; "0" is both the starting value and what Skip sends.
	 */
	public String responsestring ="0";
	public static String prefvalue = "";
	/**
	 * True while no registration request is in progress; it is cleared before Register runs and
	 * restored after a failure, so a second tap cannot send another request meanwhile.
	 */
	boolean flag = true;
	 ProgressDialog _progressDialog;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.registration);

		name = (EditText) findViewById(R.id.nametext);
		phone = (EditText) findViewById(R.id.mobiletext);
		email = (EditText) findViewById(R.id.emailtext);
	
		Button submitButton = (Button) findViewById(R.id.button1);
		submitButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A tap is a press and a release: act once, on the release
				if (arg1.getAction() != MotionEvent.ACTION_UP)
					return false;
			
				Name = name.getText().toString();
				PhoneNumber = phone.getText().toString();
				Email = email.getText().toString();

				// The phone must be exactly 10 characters, e.g. 9876543210; a 9-character number
				// gets the fill-in message rather than the invalid-number one.
				if (Name.equals("") || PhoneNumber.equals("")
						|| PhoneNumber.length() != 10 || Email.equals("")) {
					Toast.makeText(getBaseContext(),
							"Please ensure all fields are filled.", 1000)
							.show();
				} else {
					// The email is checked before the number, so only the first failing check is
					// reported.
					if (!eMailValidation(Email)) {
						Toast.makeText(getBaseContext(), "Invalid email.", 1000)
								.show();
					} else if (!phoneValidation(PhoneNumber)) {
						Toast.makeText(getBaseContext(), "Invalid Mobile No.",
								1000).show();
					} else {

						ShowProgress();
						Thread thread =  new Thread(new Runnable(){
						    public void run(){
						    	
						    	if(flag)
						    	{
						    		flag =false;
						    		Register();
						    	}
						    	// Register leaves responsestring as it was when its request
						    	// throws, so a failed request starting from the initial "0" lands
						    	// in the else branch.
						    	if(!responsestring.equals("0") && !responsestring.equals(" "))
						    	{
						    		DissableProgress();
						    		saveValue();
						    		    Intent iNewScreen = new Intent(getBaseContext(), MenuScreen.class);
										iNewScreen.putExtra("Id", responsestring);
										RegistrationScreen.this.startActivityForResult(iNewScreen, 0);
						    	}
						    	else
						    	{
						    		// Failed: the form is free again and the next tap retries
						    		flag = true;
						    		DissableProgress();
						    		// The Toast is posted to the UI thread because this code runs
						    		// on the worker thread.
						    		runOnUiThread(new Runnable(){
						    			public void run(){
						    				Toast.makeText(getBaseContext(), "Registration failed. Please try again.", 1000).show();
						    			}
						    		});
						    	}
						    }
						});
						
							thread.start();
						
					}
					
				}
				// Returning false leaves the touch unconsumed, so the button's normal press
				// handling still runs.
				return false;
			}
		});
		
		Button skipButton = (Button) findViewById(R.id.button2);
		skipButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() != MotionEvent.ACTION_UP)
					return false;
				
				// Skipping passes the same "0" that marks a failed or absent registration.
				responsestring ="0";
			
				Intent iNewScreen = new Intent(getBaseContext(), MenuScreen.class);
				iNewScreen.putExtra("Id", responsestring);
				RegistrationScreen.this.startActivity(iNewScreen);
				

				return false;
			}
		});
	
	}
	
	public void ShowProgress()
    {
    	  _progressDialog = ProgressDialog.show(RegistrationScreen.this, "Loading Data", "Please wait......");
    }
    public void DissableProgress()
    {
    	// Dismisses only a dialog that is still on screen, so a second call does nothing.
    	if(_progressDialog.isShowing())
    	{
    		_progressDialog.dismiss();
    	}
    }
    
    private void saveValue()
	   {
	   	// putString without clear keeps any other keys already in this file.
	   	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	   		SharedPreferences.Editor editor = settings.edit();
	        editor.putString("Name", Name);
	        editor.putString("PhoneNumber", PhoneNumber);
	        editor.putString("Email", Email);
	        editor.putString("responsestring", responsestring);
	       
	        editor.commit();
	   	}

	public boolean eMailValidation(String emailstring) {
		Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher emailMatcher = emailPattern.matcher(emailstring);
		return emailMatcher.matches();
	}

	public boolean phoneValidation(String phonestring) {

		// Tests the first character of the PhoneNumber field, not the argument: "9876543210"
		// passes and "5876543210" fails.
		if (PhoneNumber.startsWith("7") || PhoneNumber.startsWith("8")
				|| PhoneNumber.startsWith("9")) {
			return true;
		} else {
			return false;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back moves the whole task to the background instead of finishing this screen, and
	    // returning true marks the key as handled.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        moveTaskToBack(true);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	   @Override
	   public void onBackPressed() {
		       // System.exit(0) ends the process.
		       System.exit(0);
		       super.onBackPressed();
		       }

	
	private void Register()
	{
		try
		{
		   // Each value is URL-encoded into the query string, so "Ann Lee" becomes "Ann+Lee"; the
		   // POST itself carries no body.
		   String url = "http://203.0.113.10/Axe_API/UserRegistration.aspx?uname="+URLEncoder.encode(Name)+"&mobile="+URLEncoder.encode(PhoneNumber)+"&email="+URLEncoder.encode(Email); 
		    
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httppost);
			// Any exception is swallowed, leaving responsestring unchanged for the caller to
			// judge.
			responsestring = Responsereader.request(response);
		}catch(Exception e)
		{
			
		}
		return;
	}
}
