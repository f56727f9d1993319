/*
 * Fills the parent activity's photo panel with a list downloaded from a server. When the device is
 * online, ShowPhoto either starts a worker thread running GetPhotoUrl or reuses the arrays already
 * parsed. The worker turns the XML reply into parallel arrays indexed by photo position and then
 * signals the parent's pHandler. Displayimage builds one table row per photo from those arrays.
 * buttonClickListener maps a tapped view back to its index and opens the large image in a dialog.
 */
package com.GarriTix;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Axe_Photos 
{
	/**
	 * Loop index used by Displayimage; the click listener doesn't read it, because each view
	 * carries its index in its id.
	 */
	int j=0;
	
	Axe_Content actParent = null;
	/**
	 * Name of the SharedPreferences file that GetPhotoUrl reads the user id from.
	 */
	public static final String PREFS_NAME = "clsupmamPrefsFile";
	Timer timer;  
	/**
	 * Raw body of the last reply, written by GetPhotoUrl before parsing.
	 */
	String responsestring;   
	/**
	 * Sent as the userid query value; stays "0" when the preference is absent.
	 */
	public String UserId="0";
	/**
	 * Filled together by GetPhotoUrl: for index i, photoname[i] is the title, photocolumn1[i] the
	 * ThumbImage text and photocolumn2[i] the MainImage text; photoname null means no list is held
	 * yet.
	 */
	String[] photoname,photocolumn1,photocolumn2;
	/**
	 * Photo ids at the same indexes as the arrays above; Displayimage treats null as no data.
	 */
	int[] photoid;
	LinearLayout lcont;
	Handler progressHandler;
	View v;
	
	public Axe_Photos(Axe_Content x)
	{
		actParent = x;
		actParent.photos = (Button) actParent.findViewById(R.id.photos);
		actParent.tl = (TableLayout) actParent.findViewById(R.id.tableLayout1);
		
		actParent.photos.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				ShowPhoto();				
			}
		});
	}

	public void ShowPhoto()
	{
		
		actParent.setAllToolbarButtonsDisabled();
		actParent.photos.setBackgroundResource(R.drawable.photos);		
		actParent.hideAllViews();
		actParent.findViewById(R.id.photo_view).setVisibility(LinearLayout.VISIBLE);
		CheckConnectivity check= new CheckConnectivity();
  	  	Boolean conn=check.checkNow(actParent.getApplicationContext());
  	  	if(conn)
  	  	{
  	  		actParent.ShowProgress();
    			// photoname is the cache flag: null on the first visit or after a failed parse, so
    			// the table is cleared and a fresh download runs off the UI thread; otherwise
    			// nothing is fetched and pHandler gets message 0.
    			if(photoname==null)
    			{
    				actParent.tl.removeAllViews();
    				Thread thread = new Thread(new Runnable() 
    				{
    					 public void run() 
    					 {
    						 GetPhotoUrl();
    					 }
    				});	
    				thread.start();
    			}
    			else
    			{
    				actParent.pHandler.sendEmptyMessage(0);
    				
    			}
  	  	}
  	  else
  	  {  		
			
			actParent.ShowAlertDialog();
  	 	  
  	  }    		
  		actParent.label = (TextView) actParent.findViewById(R.id.text);
	    actParent.label.setText("AXE PIC");
	}

	// Runs on a worker thread: downloads the photo list and parses it into the photo arrays
	private void GetPhotoUrl()
	{	
		// Screen size goes into the request as WIDTHxHEIGHT; a width of 480 and height of 800 give
		// size=480x800.
		String strh=Integer.toString(Axe_Content.screenWidth);
		String strv=Integer.toString(Axe_Content.screenHeight);
		
		
		try
		{
			SharedPreferences value=actParent.getSharedPreferences(PREFS_NAME, 0);
			// The user id is stored under the key "responsestring"; "0" when absent.
			UserId= value.getString("responsestring", "0");
			// URLEncoder.encode escapes the id, so a value such as "a b" is sent as a+b.
			String strUrl="http://203.0.113.17/Example_API/Photo.aspx?userid="+URLEncoder.encode(UserId)+"&size="+strh+"x"+strv;
			HttpClient client=new DefaultHttpClient();  
		    HttpGet request=new HttpGet(strUrl);
		    HttpResponse response=client.execute(request);
		    responsestring = Responsereader.request(response);	
		    
		}
		catch(Exception e){
		    // Any failure while reading prefs, connecting or reading the body ends here. pHandler
		    // gets 0 and a toast is posted to the UI thread. No parse is tried.
		    actParent.pHandler.sendEmptyMessage(0);
		    actParent.runOnUiThread(new Runnable() {
		    	public void run() {
		    		Toast.makeText(actParent, "Network problem", Toast.LENGTH_LONG).show();
		    	}
		    });

		    return;
		}
	    try
	    {
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        // Entity references in the reply are not expanded while parsing.
	        dbf.setExpandEntityReferences(false);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(responsestring));
	        Document doc = db.parse(is); 
	        // normalize merges adjacent text nodes, so each element's value sits in its first
	        // child, which the loop reads.
	        doc.getDocumentElement().normalize();
	        NodeList nodeList = doc.getElementsByTagName("Photo");
	        // All arrays are sized to the number of Photo elements; zero elements give empty,
	        // non-null arrays, so Displayimage adds no rows and shows no alert.
	        photoname = new String[nodeList.getLength()];
	        photoid = new int[nodeList.getLength()];
	        
	        photocolumn1 = new String[nodeList.getLength()];
	        photocolumn2 = new String[nodeList.getLength()];
	        for (int i = 0; i < nodeList.getLength(); i++)
	        {
	              Node node = nodeList.item(i);
	              Element fstElmnt = (Element) node;
	                    
	              // Each field comes from the first matching descendant's first child; a missing
	              // or empty element, or a non-numeric Id, throws and lands in the catch below.
	              NodeList idList = fstElmnt.getElementsByTagName("Id");
	              Element idElement = (Element) idList.item(0);
	              idList = idElement.getChildNodes();
	              photoid[i] = Integer.parseInt(idList.item(0).getNodeValue());
	              
	              Log.d("AxeValue", "===================================================================");
	                    
	              NodeList nameList = fstElmnt.getElementsByTagName("Name");
	              Element nameElement = (Element)nameList.item(0);
	              nameList = nameElement.getChildNodes();
	              photoname[i]=nameList.item(0).getNodeValue();
	              
	              

	              NodeList column1list = fstElmnt.getElementsByTagName("ThumbImage");
	              Element thumbElement = (Element)column1list.item(0);
	              column1list = thumbElement.getChildNodes();
	              photocolumn1[i]=column1list.item(0).getNodeValue();
	              

	              NodeList column2list = fstElmnt.getElementsByTagName("MainImage");
	              Element mainElement = (Element)column2list.item(0);
	              column2list= mainElement.getChildNodes();
	              photocolumn2[i]=column2list.item(0).getNodeValue();
	   	    }
	    }
	   catch(Exception e)
	   {
	        System.out.println("XML Pasing Excpetion = " + e);
	        // Nothing is shown from a reply that can't be read, and the next ShowPhoto asks again
	        photoname = null;
	        photoid = null;
	   }
	   Log.d("AXE_DEBUG", "==============Before Handler =========");
	    // Sent whether parsing worked or not; photoid tells the two apart, being null only after a
	    // failure.
	    actParent.pHandler.sendEmptyMessage(1);
	} 

	/**
	 * Adds views, so it must run on the UI thread. Each row is lcont holding the thumbnail and
	 * lcontent; lcontent stacks the title over lcontentvw, which holds the View button.
	 */
	public void Displayimage()
	{
		
		// Null when no list was parsed, so the parent's alert is shown instead of rows.
		if(photoid==null)
		{
			actParent.ShowAlertDialog();
		}
		else
		{
			for(j=0;j<photoid.length;j++)
			{ 
				lcont=new LinearLayout(actParent);
				lcont.setPadding(15, 0, 0, 0);
				lcont.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				lcont.setGravity(Gravity.CENTER);
				
				
				LinearLayout lcontentvw=new LinearLayout(actParent);
				lcontentvw.setOrientation(LinearLayout.HORIZONTAL);
	     	 	lcontentvw.setPadding(0, 2, 0, 0);
	     	 	lcontentvw.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	     	 	
	     	 	
				LinearLayout lcontent=new LinearLayout(actParent);
				
				LoaderImageView image = new LoaderImageView(actParent, this.photocolumn1[j]);
		       	image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		       	image.setOnClickListener(buttonClickListener);
		       	// The thumbnail and the button both get id index+1000; for j=2 both get 1002,
		       	// which the click listener turns back into 2.
		       	image.setId(j+1000);
		       
		       	
		       	lcontent.setOrientation(LinearLayout.VERTICAL);
		       	lcontent.setPadding(20, 0, 0, 0);
		       	lcontent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		       	
		       		// Spacer placed after each row: full width, 20 high, transparent.
		       		v = new View(actParent);        
					v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 20));
					v.setBackgroundColor(Color.TRANSPARENT);	
		       	
		       	Log.d("AXE PHOTOS+========",photocolumn1[j]);
			          
		    
				TextView tv=new TextView(actParent);
				tv.setText(photoname[j]);
				tv.setTextSize(15);
				tv.setTypeface(null, Typeface.BOLD);
				tv.setTextColor(Color.WHITE);
				tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tv.setGravity(Gravity.CENTER_VERTICAL);
				
				
			
				
				Button button = new Button(actParent);
				button.setText("View");
				button.setTypeface(null, Typeface.BOLD);
				button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
				button.setTextColor(Color.WHITE);
				button.setBackgroundResource(R.drawable.play_down_view);
				button.setId(j+1000);
				button.setOnClickListener(buttonClickListener);			
				
			
				
				
				lcont.addView(image);
				
				lcontent.addView(tv);
				
				lcontentvw.addView(button);
				
				
				lcontent.addView(lcontentvw);
				lcont.addView(lcontent);
				
			
				
				// Row then spacer are added in that order, so the table alternates row and spacer.
				actParent.tl.addView( lcont);		
				actParent.tl.addView(v);
							
			}
		}
	}
	
	// Shows the full-size photo in a dialog; view ids are the photo index offset by 1000
	public View.OnClickListener buttonClickListener = new View.OnClickListener()
	{
	    public void onClick(View v) 
	    {
	    	// Reverses the id offset set in Displayimage: id 1002 gives index 2.
	    	int btnid = v.getId() - 1000;
	    	Log.d("AXE_DEBUG",photocolumn2[btnid]);
			final Dialog dialog = new Dialog(actParent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The custom_dialog layout must hold views with ids text and layout_image, looked up
			// just below.
			dialog.setContentView(R.layout.custom_dialog);
			TextView text = (TextView) dialog.findViewById(R.id.text);
			text.setText(photoname[btnid]); 
			LinearLayout vImg = (LinearLayout) dialog.findViewById(R.id.layout_image);
			// Loads the MainImage value for that index, while the list rows use the ThumbImage
			// value.
			LoaderImageView image = new LoaderImageView(actParent, photocolumn2[btnid]);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			vImg.addView(image);
			dialog.show();
	    }
	 };
}
