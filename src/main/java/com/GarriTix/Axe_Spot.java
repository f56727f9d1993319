/*
 * Shows a web page inside the app when the axe toolbar button is pressed. The handler switches the
 * parent screen to the web panel, enables JavaScript and loads a fixed page, keeping link
 * navigation in the same WebView.
 */
package com.GarriTix;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.Timer;

public class Axe_Spot {
	Axe_Content actParent = null; 
	Timer timer;
	
	public Axe_Spot(Axe_Content x) {
		actParent = x;
		
		actParent.axe_spot = (Button) actParent.findViewById(R.id.axe);
		actParent.axe_spot.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
		 		
				actParent.runOnUiThread(new Runnable(){
			
				public void run() {
					showASView();
					}
				});
			}
		});
		
	}
	
	/**
	 * Disables the toolbar buttons and hides all views before revealing the web panel, so only
	 * this panel stays visible.
	 */
	public void showASView() {
		actParent.setAllToolbarButtonsDisabled();
		actParent.axe_spot.setBackgroundResource(R.drawable.axe);
		actParent.hideAllViews();
		actParent.findViewById(R.id.facebook_view).setVisibility(View.VISIBLE);
		
		WebView webview = (WebView) actParent.findViewById(R.id.WebView01);
		
		
		  webview.getSettings().setJavaScriptEnabled(true);
		  webview.loadUrl("http://203.0.113.17/Axe_API/axe_spot/index.htm");

		  webview.setWebViewClient(new AxeWebViewClient());
	}

	// Keeps followed links inside the WebView
	private class AxeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
        }
	}	
	
	
	
}
