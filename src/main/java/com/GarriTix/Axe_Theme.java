/*
 * Fetches a list of themes from a remote XML service and shows each one as a block with a
 * thumbnail, a name, a Preview button and a Download button. The constructor wires the toolbar
 * button to ShowThemes, which switches the screen to the theme view and, on the first visit only,
 * starts a worker thread that runs GetThemeUrl; later visits reuse the arrays already parsed.
 * GetThemeUrl fills five parallel arrays indexed by theme position, then posts a message to the
 * parent's handler. DisplayTheme reads those arrays to build the rows, so it depends on that parse
 * having finished. The click listeners turn a button's id back into an array index.
 */
package com.GarriTix;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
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

public class Axe_Theme {

	public static String Theme = "";

	/**
	 * Parallel arrays with one slot per Theme element in the reply, so index i in each describes
	 * the same theme; themename also acts as the loaded flag that ShowThemes checks.
	 */
	int[] themeid;
	String[] themename;
	String[] themethumbimage;
	String[] themeFullimage;
	String[] themefile;
	LinearLayout lcont;
	View v;
	String responsestring;
	
	Timer timer;	

	Dialog dialog1;
	
	Handler progressHandler;
	
	int j=0;
	Axe_Content actParent=null;
	
	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;
	String state = Environment.getExternalStorageState();

	/**
	 * The private preferences file whose "responsestring" entry supplies the user id sent with
	 * each request.
	 */
	public static final String PREFS_NAME = "clsupmamPrefsFile";
	public String UserId;


	

	/**
	 * Looks up the toolbar button and the table that holds the list and stores them on the parent,
	 * so the parent's layout must already contain R.id.themes and R.id.tableLayout4 when this is
	 * built.
	 */
	public Axe_Theme(Axe_Content x){
		actParent=x;
		actParent.theme=(Button)actParent.findViewById(R.id.themes);
		actParent.t4=(TableLayout)actParent.findViewById(R.id.tableLayout4);

		actParent.theme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ShowThemes changes views, so it is routed through runOnUiThread.
				actParent.runOnUiThread(new Runnable(){
					public void run() {
						ShowThemes();
					}
				});					
			}
		});
	}

	protected void ShowThemes() {

		actParent.setAllToolbarButtonsDisabled();
		actParent.theme.setBackgroundResource(R.drawable.themes1);
		actParent.hideAllViews();
		actParent.findViewById(R.id.theme_view).setVisibility(View.VISIBLE);	
		// With no connection only the alert is shown and no fetch starts; the label below is set
		// in either case.
		CheckConnectivity check=new CheckConnectivity();
		Boolean conn=check.checkNow(actParent.getApplicationContext());
		if(conn==true){	
			actParent.ShowProgress();

			// A null themename means nothing has been parsed yet or the last parse failed, so the
			// table is cleared and a fresh fetch runs off the UI thread; otherwise the handler
			// just gets 0 and the existing arrays are kept.
			if (themename == null) {

				actParent.t4.removeAllViews();

				Thread thread = new Thread(new Runnable() {
					public void run() {
						GetThemeUrl();			
					}
				});
				thread.start();
			} else 
				actParent.pHandler.sendEmptyMessage(0);
		}
		else{
			actParent.ShowAlertDialog();	
		}
		actParent.label=(TextView)actParent.findViewById(R.id.text3);
		actParent.label.setText("THEMES");

	}
	private void GetThemeUrl() {
		try {

			SharedPreferences value = actParent.getSharedPreferences(PREFS_NAME, actParent.MODE_PRIVATE);
			// Falls back to "0" when no id has been stored; the id is URL-encoded before it joins
			// the query.
			UserId = value.getString("responsestring","0");
			// The screen size is sent as width x height, so a 480 by 800 screen gives
			// screensize=480x800.
			String url = "http://203.0.113.10/Axe_API/themes.aspx?userid="+ URLEncoder.encode(UserId)+"&screensize="+Integer.toString(actParent.screenWidth)+"x"+Integer.toString(actParent.screenHeight)+"&platform="+"android";
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			responsestring = Responsereader.request(client.execute(request));								   
		} catch (IOException e) {
			// On a network failure the handler gets 0 and the method returns before parsing, which
			// leaves the arrays exactly as they were.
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
			// normalize merges adjacent text nodes, so item(0) of each child list below holds an
			// element's full text.
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("Theme");

			// All five arrays are sized to the number of Theme elements; a reply with none gives
			// empty arrays, so DisplayTheme adds no rows and shows no alert.
			themename=new String[nodeList.getLength()];
			themeid=new int[nodeList.getLength()];
			themethumbimage=new String[nodeList.getLength()];
			themeFullimage=new String[nodeList.getLength()];
			themefile=new String[nodeList.getLength()];


			// Each Theme needs Id, Name, ThumbImage, MainImage and ThemeFile with text, and only
			// the first of each tag is read. A missing tag or an empty element makes item(0) null
			// and throws, and a non-numeric Id throws NumberFormatException; both end in the catch
			// below.
			for (int i=0;i<nodeList.getLength();i++){
				Node node = nodeList.item(i);
				Element fstElmnt = (Element) node;
				NodeList idList = fstElmnt.getElementsByTagName("Id");

				idList = ((Element) idList.item(0)).getChildNodes();
				themeid[i]=Integer.parseInt(idList.item(0).getNodeValue());
				Log.d("AxeValue","===================================================================");
				NodeList nameList = fstElmnt.getElementsByTagName("Name");
				nameList = ((Element) nameList.item(0)).getChildNodes();
				themename[i]=nameList.item(0).getNodeValue();

				NodeList column1list = fstElmnt.getElementsByTagName("ThumbImage");
				column1list = ((Element) column1list.item(0)).getChildNodes();
				themethumbimage[i]=column1list.item(0).getNodeValue();

				NodeList column2list = fstElmnt.getElementsByTagName("MainImage");
				column2list = ((Element) column2list.item(0)).getChildNodes();
				themeFullimage[i]=column2list.item(0).getNodeValue();

				NodeList column3list = fstElmnt.getElementsByTagName("ThemeFile");
				column3list = ((Element) column3list.item(0)).getChildNodes();
				themefile[i]=column3list.item(0).getNodeValue();

			}			
		}catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
			// Nothing is shown from a reply that can't be read, and the next ShowThemes asks again
			themename = null;
			themeid = null;
		}  
		// Sent after parsing whether or not it succeeded; what follows is up to the parent's
		// handler on message 2.
		actParent.pHandler.sendEmptyMessage(2);
	}

	/**
	 * Shows msg as a long toast centred on the screen.
	 */
	public void connectivityMessage(String msg) {
		Toast toast = Toast.makeText(actParent.getApplicationContext(), "", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(msg);
		toast.show();
	}
	/**
	 * Appends one block per theme to t4, each followed by a transparent spacer 30 pixels high, and
	 * must run on the UI thread because it adds views. A null themeid, left by a failed parse,
	 * shows the alert instead of rows.
	 */
	public void DisplayTheme(){

		if(themeid==null)
		{
			actParent.ShowAlertDialog();
		}
		else{
			for(j=0;j<themeid.length;j++)
			{
				lcont = new LinearLayout(actParent);
				lcont.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				lcont.setOrientation(LinearLayout.VERTICAL);
				lcont.setGravity(Gravity.CENTER);

				LinearLayout lcontimage = new LinearLayout(actParent);
				lcontimage.setOrientation(LinearLayout.VERTICAL);
				lcontimage.setPadding(0, 0, 0, 0);
				lcontimage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT));
				lcontimage.setGravity(Gravity.CENTER_VERTICAL);

				LinearLayout lcontent = new LinearLayout(actParent);
				lcontent.setOrientation(LinearLayout.VERTICAL);
				lcontent.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT));
				lcontent.setGravity(Gravity.CENTER_HORIZONTAL);

				LinearLayout lcontentvw = new LinearLayout(actParent);
				lcontentvw.setOrientation(LinearLayout.HORIZONTAL);
				lcontentvw.setPadding(0, 0, 0, 0);
				lcontentvw.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT));

				LinearLayout lcontentdw = new LinearLayout(actParent);
				lcontentdw.setOrientation(LinearLayout.HORIZONTAL);
				lcontentdw.setPadding(5, 0, 0, 0);
				lcontentdw.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT));



				// The thumbnail is loaded from the ThumbImage text exactly as it came in the
				// reply.
				LoaderImageView image=new LoaderImageView(actParent,themethumbimage[j]);							


				image.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				v=new View(actParent);
				v.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT ,30));
				v.setBackgroundColor(Color.TRANSPARENT);

				TextView tv = new TextView(actParent);
				tv.setText(themename[j]);
				tv.setTextSize(15);				
				tv.setTextColor(Color.WHITE);	
				tv.setTypeface(null, Typeface.BOLD);
				tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.WRAP_CONTENT));
				tv.setGravity(Gravity.CENTER);

				Button button = new Button(actParent);
				button.setText("Preview");
				button.setTextColor(Color.WHITE);
				button.setTypeface(null, Typeface.BOLD);
				button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.FILL_PARENT));
				button.setBackgroundResource(R.drawable.play_down_view);
				// The id is the index plus 1000, so theme 2 gets id 1002 and the listener gets 2
				// back by subtracting 1000; the Download button below carries the same id.
				button.setId(j+1000);
				button.setOnClickListener(buttonClickListener);


				Button downloadtheme = new Button(actParent);
				downloadtheme.setText("Download");
				downloadtheme.setTextColor(Color.WHITE);
				downloadtheme.setTypeface(null, Typeface.BOLD);
				downloadtheme.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.FILL_PARENT));
				downloadtheme.setBackgroundResource(R.drawable.play_down_view);
				downloadtheme.setId(j+1000);
				downloadtheme.setOnClickListener(downloadClickListener);
				
				// lcont holds the image column above lcontent, and lcontent holds the name over a
				// horizontal row with Preview and, in its own layout padded by 5, Download.
				lcontent.addView(tv);
				lcontentvw.addView(button);
				lcontentdw.addView(downloadtheme);
				lcontentvw.addView(lcontentdw);
				lcontent.addView(lcontentvw);
				lcontimage.addView(image);
				lcont.addView(lcontimage);
				lcont.addView(lcontent);           
				actParent.t4.addView(lcont);
				actParent.t4.addView(v);

			}
		}	
	}
	// Listener of Preview Button
	public OnClickListener buttonClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Builds a new title-less dialog on every click, showing the theme's name and the full
			// image from themeFullimage at the same index.
			int btnid=v.getId()-1000;
			Log.d("AXE_DEBUG", themeFullimage[btnid]);
			Dialog dialog = new Dialog(actParent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog);
			TextView text = (TextView) dialog.findViewById(R.id.text);
			text.setText(themename[btnid]);
			LinearLayout vImg = (LinearLayout) dialog.findViewById(R.id.layout_image);

			LoaderImageView  image=new LoaderImageView (actParent,themeFullimage[btnid]);							
			image.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			vImg.addView(image);
			dialog.show();

		}
	};

	// Listener of downloadtheme Button
	public OnClickListener downloadClickListener = new OnClickListener() {
		public void onClick(View v) {
			// When the package is installed, the store page for a fixed package opens at once; the
			// row that was tapped does not change which page opens.
			boolean bInstall = isAppInstalled("org.adw.launcher");
			if(bInstall)
			{	
				Log.d("ADW_INSTALL_TEST", "Yipee!!");

				Intent intent = new Intent(Intent.ACTION_VIEW);
				String strThemeId = "market://details?id=com.axe.angelstheme";
				intent.setData(Uri.parse(strThemeId));
				actParent.startActivity(intent);

			}
			else{

				// Otherwise a dialog offers two buttons that each open a store page: the first for
				// the package checked above, the second for the same page as the installed case.
				Dialog dialog1 = new Dialog(actParent);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.customdownload);
				Button adw =(Button) dialog1.findViewById(R.id.spinner1);
				adw.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String strThemeId = "market://details?id=org.adw.launcher";
							intent.setData(Uri.parse(strThemeId));
							actParent.startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
				Button theme =(Button) dialog1.findViewById(R.id.spinner2);
				theme.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String strThemeId = "market://details?id=com.axe.angelstheme";
							intent.setData(Uri.parse(strThemeId));
							actParent.startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
				dialog1.show();
			}
		}
	};

	//Checks whether ADW is installed or not
	private boolean isAppInstalled(String uri)  
	{  
		// Any package the PackageManager can describe counts as installed; NameNotFoundException
		// means it is not.
		PackageManager pm = actParent.getPackageManager();  
		boolean installed = false;  
		try {  
			pm.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);  
			installed =true;  
		} catch (PackageManager.NameNotFoundException e) {  
			installed =false;  
		}  
		return installed;  
	}

	String getDataSource(String downloadvalue) throws java.io.IOException {

		// A string that isn't an http or https URL is returned unchanged. A network URL is
		// downloaded to a file and null is returned, so the caller never gets the file's path from
		// the result.
		if (!URLUtil.isNetworkUrl(downloadvalue)) {
			return downloadvalue;
		} else {
			URL url = new URL(downloadvalue);

			URLConnection cn = url.openConnection();
			cn.connect();
			InputStream stream = cn.getInputStream();

			if (stream == null)
				throw new RuntimeException("stream is null");

			// Creates the AXE_Theme folder in external storage before the file is opened; the name
			// carries the current time in milliseconds, so each download gets a new file.
			File file = new File(Environment.getExternalStorageDirectory(), "AXE_Theme/");
			file.mkdirs();
			FileOutputStream out = new FileOutputStream(String.format("/sdcard/AXE_Theme/Axe%d.zip", System.currentTimeMillis()));
			byte buf[] = new byte[128];
			// Copies up to 128 bytes per read until read reports no more data, writing only the
			// count actually read.
			do {
				int numread = stream.read(buf);
				if (numread <= 0)
					break;
				out.write(buf, 0, numread);
			} while (true);
			out.close();
			// By this point the file is fully written and closed, so a failure closing the input
			// is only logged.
			try {
				stream.close();
			} catch (IOException ex) {
				Log.e("TAG", "error: " + ex.getMessage(), ex);
			}
			return null;
		}
	}		
}
