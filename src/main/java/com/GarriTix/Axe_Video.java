/*
 * Fetches a list of videos from a remote XML service, shows each one as a row with a thumbnail, a
 * name and a Play button, and opens a separate activity to play the chosen video. The toolbar
 * button calls ShowVideo, which on the first visit only starts GetVideoUrl on a worker thread.
 * GetVideoUrl fills four parallel arrays and posts message 4 to the parent's handler, and
 * DisplayVideo builds the rows from those arrays. The thumbnail and the Play button both carry the
 * row's index plus 1000 as their id, which buttonClickListener turns back into the index.
 */
package com.GarriTix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Axe_Video {

	/**
	 * Parallel arrays indexed by the position of each Video element: videocolumn1 holds the
	 * ThumbImage text and videocolumn2 holds the MainImage text, which is passed on as the video
	 * URL when a row is played.
	 */
	int[] videoid;
	String[] videoname;
	String[] videocolumn1;
	String[] videocolumn2;
	String responsestring;

	
	Timer timer;
	
	int j=0;
	Axe_Content actParent=null;
	
	public static final String PREFS_NAME = "clsupmamPrefsFile";
	public String UserId;


	
	/**
	 * Looks up the toolbar button and table t2 and stores them on the parent, so R.id.videos and
	 * R.id.tableLayout2 must already be in its layout.
	 */
	public Axe_Video(Axe_Content x){
		actParent=x;
		actParent.video=(Button)actParent.findViewById(R.id.videos);
		actParent.t2=(TableLayout)actParent.findViewById(R.id.tableLayout2);

		actParent.video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actParent.runOnUiThread(new Runnable(){
					public void run() {
						ShowVideo();
					}
				});					
			}
		});
	}

	protected void ShowVideo() {

		actParent.setAllToolbarButtonsDisabled();
		actParent.video.setBackgroundResource(R.drawable.videos);
		actParent.hideAllViews();
		actParent.findViewById(R.id.video_view).setVisibility(View.VISIBLE);		
		CheckConnectivity check=new CheckConnectivity();
		Boolean conn=check.checkNow(actParent.getApplicationContext());
		if(conn==true){	
			actParent.ShowProgress();

			// A null videoname means no successful parse yet, so the table is cleared and the
			// fetch runs on a new thread; otherwise the handler gets 0 and the arrays are reused.
			if (videoname == null) {

				actParent.t2.removeAllViews();

				Thread thread = new Thread(new Runnable() {
					public void run() {
						GetVideoUrl();			
					}

				});
				thread.start();
			} else
				actParent.pHandler.sendEmptyMessage(0);
		}
		else{
			actParent.ShowAlertDialog();	
		}
		actParent.label=(TextView)actParent.findViewById(R.id.text1);
		actParent.label.setText("VIDEOS");		



	}
	private void GetVideoUrl() {
		try {

			SharedPreferences value = actParent.getSharedPreferences(PREFS_NAME, actParent.MODE_PRIVATE);
			UserId = value.getString("responsestring","0");
			// Uses the same stored user id as the theme request, but the size parameter is named
			// size, so 480 by 800 gives size=480x800, and no platform is sent.
			String url = "http://203.0.113.10/Axe_API/video.aspx?userid="+ URLEncoder.encode(UserId)+"&size="+Integer.toString(actParent.screenWidth)+"x"+Integer.toString(actParent.screenHeight);
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			responsestring = Responsereader.request(client.execute(request));								   
		} catch (IOException e) {
			// A network failure sends 0, shows a toast, and skips parsing, so the arrays keep
			// their earlier values.
			actParent.pHandler.sendEmptyMessage(0);
			// runs on a worker thread, so the toast has to be shown on the UI thread
			actParent.runOnUiThread(new Runnable(){
				public void run() {
					Toast.makeText(actParent,"Network problem",Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		try {     
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(responsestring));
			Document doc = db.parse(is); 
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("Video");

			// Sized to the number of Video elements; an empty list yields empty arrays and
			// therefore no rows.
			videoname=new String[nodeList.getLength()];
			videoid=new int[nodeList.getLength()];
			videocolumn1=new String[nodeList.getLength()];
			videocolumn2=new String[nodeList.getLength()];


			// Each Video needs Id, Name, ThumbImage and MainImage with text; a missing or empty
			// tag or a non-numeric Id throws and ends in the catch below.
			for (int i=0;i<nodeList.getLength();i++){
				Node node = nodeList.item(i);
				Element fstElmnt = (Element) node;
				NodeList idList = fstElmnt.getElementsByTagName("Id");

				idList = ((Element) idList.item(0)).getChildNodes();
				videoid[i]=Integer.parseInt(idList.item(0).getNodeValue());
				NodeList nameList = fstElmnt.getElementsByTagName("Name");
				nameList = ((Element) nameList.item(0)).getChildNodes();
				videoname[i]=nameList.item(0).getNodeValue();

				NodeList column1list = fstElmnt.getElementsByTagName("ThumbImage");
				column1list = ((Element) column1list.item(0)).getChildNodes();
				videocolumn1[i]=column1list.item(0).getNodeValue();

				NodeList column2list = fstElmnt.getElementsByTagName("MainImage");
				column2list = ((Element) column2list.item(0)).getChildNodes();
				videocolumn2[i]=column2list.item(0).getNodeValue();

			}			
		}catch (Exception e) { 

			System.out.println("XML Pasing Excpetion = " + e);
			// Nothing is shown from a reply that can't be read, and the next ShowVideo asks again
			videoname = null;
			videoid = null;
		}  
		// Sent whether the parse succeeded or not; the parent's handler decides what message 4
		// triggers.
		actParent.pHandler.sendEmptyMessage(4);
	}

	/**
	 * Must run on the UI thread since it adds views to t2; a null videoid from a failed parse
	 * shows the alert instead of rows.
	 */
	public void DisplayVideo(){

		if(videoid==null)
		{
			actParent.ShowAlertDialog();
		}
		else{
			for(j=0;j<videoid.length;j++)
			{
				LinearLayout lcont = new LinearLayout(actParent);
				lcont.setPadding(15, 0, 0, 0);
				lcont.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				lcont.setGravity(Gravity.CENTER);           
				LinearLayout lcontentvw = new LinearLayout(actParent);
				lcontentvw.setOrientation(LinearLayout.HORIZONTAL);
				lcontentvw.setPadding(0, 2, 0, 0);
				lcontentvw.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT));
				LinearLayout lcontent = new LinearLayout(actParent);
				LoaderImageView image=new LoaderImageView(actParent,videocolumn1[j]);							

				image.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// The thumbnail shares the Play button's id and listener, so tapping either one
				// plays the same row.
				image.setId(j+1000);
				image.setOnClickListener(buttonClickListener);
				Log.d("AxeValue", videocolumn1[j]);
				lcontent.setOrientation(LinearLayout.VERTICAL);
				lcontent.setPadding(20, 0, 0, 0);
				lcontent.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.WRAP_CONTENT));
				lcontent.setOrientation(LinearLayout.VERTICAL);

				View v=new View(actParent);
				// A transparent spacer 20 pixels high separates consecutive rows in the table.
				v.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT ,20));
				v.setBackgroundColor(Color.TRANSPARENT);

				TextView tv = new TextView(actParent);
				tv.setText(videoname[j]);
				tv.setTextSize(15);		
				tv.setTextColor(Color.WHITE);	
				tv.setTypeface(null, Typeface.BOLD);
				tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.WRAP_CONTENT));

				Button button = new Button(actParent);
				button.setText("Play");
				button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.FILL_PARENT));
				button.setId(j+1000);
				button.setTypeface(null, Typeface.BOLD);
				button.setOnClickListener(buttonClickListener);
				lcont.addView(image);
				lcontent.addView(tv);
				button.setTextColor(Color.WHITE);
				button.setBackgroundResource(R.drawable.play_down_view);
				lcontentvw.addView(button);

				lcontent.addView(lcontentvw);
				lcont.addView(lcontent);
				actParent.t2.addView(lcont);
				actParent.t2.addView(v);

			}
		}	 
	}
	public OnClickListener buttonClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Opens Axe_viewVideo by explicit class name and passes the MainImage text under the
			// key VideoUrl; a tap on id 1001 passes videocolumn2[1].
			int btnid=v.getId()-1000;
			Intent intent = new Intent();	    	
			intent.setClassName("com.GarriTix","com.GarriTix.Axe_viewVideo");
			intent.putExtra("VideoUrl", videocolumn2[btnid]);
			actParent.startActivity(intent);

		}
	};

}
