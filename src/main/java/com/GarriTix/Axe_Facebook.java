/*
 * Wires the parent activity's toolbar button so that a tap switches the screen to an embedded web
 * page. The tap resets the other toolbar buttons and hides all panels. It then shows the web panel
 * and loads a fixed page into its WebView with JavaScript on. Links followed inside that page stay
 * in the same WebView through the private client.
 */
package com.GarriTix;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Timer;

public class Axe_Facebook 
{
	Axe_Content actParent = null;
	Timer timer;
	
	public Axe_Facebook(Axe_Content x) 
	{
		actParent = x;
		actParent.facebook = (Button) actParent.findViewById(R.id.facebook);
		actParent.facebook.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Queues showFbView on the activity's UI thread, since it changes views and
				// WebView state.
				actParent.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFbView();	 							
					}
				});	
			}
		});
	}
	
	public void showFbView()
	{ 
		actParent.setAllToolbarButtonsDisabled();
		actParent.facebook.setBackgroundResource(R.drawable.facebook);	
		actParent.hideAllViews();
		actParent.findViewById(R.id.facebook_view).setVisibility(LinearLayout.VISIBLE);
		WebView WebView01=(WebView)actParent.findViewById(R.id.WebView01);
		
        WebSettings wSettings=WebView01.getSettings();
        wSettings.setJavaScriptEnabled(true);
        // The app cache is turned off, so this view keeps no cached copy of the page.
        wSettings.setAppCacheEnabled(false);
        WebView01.loadUrl("http://www.facebook.com/examplefanpage");
        WebView01.setWebViewClient(new FacebookWebViewClient());    
	}

	// Keeps every followed link inside the embedded WebView
	private class FacebookWebViewClient extends WebViewClient 
	{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this view instead of
            // handing it to an external browser.
            view.loadUrl(url);
            return true;
        }		
	}
}
