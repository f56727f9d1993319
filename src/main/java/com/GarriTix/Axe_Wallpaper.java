/*
 * Fetches the wallpaper list for the stored user id and screen size, shows each entry as a
 * thumbnail row with a Download button, and saves a chosen full image into an AXE_Wallpaper folder
 * on external storage. A tap on the toolbar button runs ShowWallpaper, which starts
 * GetWallpaperUrl on a worker thread the first time only. That method fills four parallel arrays
 * from the XML reply and posts message 3 to the parent's pHandler. DisplayWallpaper builds the
 * rows from those arrays. Each Download button carries its row index in its view id, which
 * downloadClickListener turns back into btnid for getDataSource on another worker thread.
 */
package com.GarriTix;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

//This class is used to display wallpaper and download it into sdcard.
public class Axe_Wallpaper {
	/**
	 * Set together by downloadClickListener from the storage state read on each click.
	 */
	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;
	String state = Environment.getExternalStorageState();

	int j = 0;

	// wallpaper name image url.
	String[] wallpapername, wallpapercolumn1, wallpapercolumn2;
	/**
	 * Filled together by GetWallpaperUrl, so index i of every array describes the same Wallpaper
	 * element; wallpapercolumn1 holds thumbnail addresses and wallpapercolumn2 the download
	 * addresses.
	 */
	int[] wallpaperid;
	Axe_Content actParent = null;
	/**
	 * Row index of the last Download button clicked, used by getDataSource to pick the file name.
	 */
	int btnid;
	public static final String PREFS_NAME = "clsupmamPrefsFile";
	String responsestring;
	Timer timer;
	public String UserId = "";
	/**
	 * Receives getDataSource's return value after a download.
	 */
	public static String Wallpaper="";

	/**
	 * Binds the toolbar button and the table that will hold the wallpaper rows; the parent must
	 * already have these views in its layout.
	 */
	public Axe_Wallpaper(Axe_Content x) {
		actParent = x;

		actParent.wallpaper = (Button) actParent
				.findViewById(R.id.wallpaper);
		actParent.t3 = (TableLayout) actParent
				.findViewById(R.id.tableLayout3);
		actParent.wallpaper.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				actParent.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowWallpaper();
					}
				});

			}
		});

	}

	// Used to:
	// Gets the wallpaper url from server.
	// Shows the thumb images of wallpaper
	protected void ShowWallpaper() {
		actParent.setAllToolbarButtonsDisabled();
		actParent.wallpaper
				.setBackgroundResource(R.drawable.wallpaper);
		actParent.hideAllViews();
		actParent.findViewById(R.id.wallpapers_view).setVisibility(
				View.VISIBLE);
		CheckConnectivity check = new CheckConnectivity();
		Boolean conn = check.checkNow(actParent.getApplicationContext());
		if (conn) {
			actParent.ShowProgress();
			// A null name array means nothing has been parsed yet, so the list is fetched;
			// otherwise the cached arrays are reused and only message 0 is sent.
			if (wallpapername == null) {
				actParent.t3.removeAllViews();
				Thread thread = new Thread(new Runnable() {
					public void run() {
						GetWallpaperUrl();
					}
				});
				thread.start();
			} else {
				actParent.pHandler.sendEmptyMessage(0);
			}
		} else {
			actParent.ShowAlertDialog();
		}
		actParent.label = (TextView) actParent
				.findViewById(R.id.text2);
		actParent.label.setText("WALLPAPERS");
	}

	// Saves a network image into the AXE_Wallpaper folder on the sdcard.
	String getDataSource(String path) throws IOException {
	      // Non-network paths are returned unchanged without any copy.
	      if (!URLUtil.isNetworkUrl(path)) {
	          return path;
	      } else {
	          URL url = new URL(path);
	          URLConnection cn = url.openConnection();
	          cn.connect();
	          InputStream stream = cn.getInputStream();
	          if (stream == null)
	              throw new RuntimeException("stream is null");
	          File dir = new File(Environment.getExternalStorageDirectory(), "AXE_Wallpaper/");
	          dir.mkdirs();
	          File target = new File(dir, wallpapername[btnid] + ".png");
	          // Canonical paths resolve any ".." or separators in the name, so a name like "../x"
	          // that would land outside the folder is rejected before a file is opened.
	          if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
	              stream.close();
	              throw new IOException("Invalid wallpaper name");
	          }
	          FileOutputStream out = new FileOutputStream(target);
	          byte buf[] = new byte[128];
	          // Copies 128 bytes at a time until read returns zero or less, which marks the end of
	          // the stream.
	          do {
	              int numread = stream.read(buf);
	              if (numread <= 0)
	                  break;
	              out.write(buf, 0, numread);
	          } while (true);
	          out.close();
	          try {
	              stream.close();
	          } catch (IOException ex) {
	              Log.e("TAG", "error: " + ex.getMessage(), ex);
	          }
	          // After a network download the result is always null, not the saved file's path.
	          return null;
	      }

	}

	public View.OnClickListener downloadClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Inverts the id given in DisplayWallpaper: the button for row 2 has id 1002, so btnid
			// becomes 2.
			btnid = (v.getId() - 1000);
			// Read again on every click because the storage can be mounted or removed after this
			// object was made.
			state = Environment.getExternalStorageState();
			// download
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				mExternalStorageAvailable = mExternalStorageWriteable = true;
				actParent.ShowProgress();
				Thread thWpDown = new Thread(new Runnable() {
					public void run() {
						try{
							// Downloads off the UI thread; success posts message 5 and an
							// IOException posts message 0.
							Wallpaper = getDataSource(wallpapercolumn2[btnid]);
							BitmapFactory.decodeStream(actParent
									.getResources().openRawResource(
											R.drawable.assistantmainnormal_one_large));
							actParent.pHandler.sendEmptyMessage(5);
						} catch (IOException e) {
							e.printStackTrace();
							actParent.pHandler.sendEmptyMessage(0);
						}
					}
				});
				thWpDown.start();
				
			} else {
				// Something else is wrong. It may be one of many other states,
				// but all we need
				// to know is we can neither read nor write
				Toast.makeText(actParent, "SDCard Not Present", 1000)
						.show();
				mExternalStorageAvailable = mExternalStorageWriteable = false;
			}

		}
	};

	// Parse the XML of wallpaper.
	private void GetWallpaperUrl() {
		// The user id is stored under "responsestring" and defaults to "0" when none has been
		// saved.
		SharedPreferences value = actParent.getSharedPreferences(PREFS_NAME, 0);
		UserId = value.getString("responsestring", "0");
		try {
			// The size parameter joins width and height, so a 480 by 800 screen sends
			// "size=480x800".
			String url = "http://203.0.113.17/Axe_API/wallpaper.aspx?userid="
					+ URLEncoder.encode(UserId) + "&size="
					+ Integer.toString(Axe_Content.screenWidth) + "x"
					+ Integer.toString(Axe_Content.screenHeight);
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			responsestring = Responsereader.request(client.execute(request));
		} catch (IOException e) {
			// On a network failure message 3 is never sent and the arrays keep their old values,
			// so a first load leaves wallpapername null.
			actParent.pHandler.sendEmptyMessage(0);
			// Runs on a worker thread, so the toast has to be posted to the UI thread.
			actParent.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(actParent, "Network problem", Toast.LENGTH_LONG)
							.show();
				}
			});
			return;
		}

		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(responsestring));

			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("Wallpaper");

			// All four arrays are sized from the count of Wallpaper elements; an empty list gives
			// zero-length arrays and no rows.
			wallpapername = new String[nodeList.getLength()];
			wallpaperid = new int[nodeList.getLength()];
			wallpapercolumn1 = new String[nodeList.getLength()];
			wallpapercolumn2 = new String[nodeList.getLength()];

			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				Element fstElmnt = (Element) node;

				// Each element must hold Id, Name, ThumbImage and MainImage with text; a missing
				// one or a non-numeric Id throws into the catch below.
				NodeList idList = fstElmnt.getElementsByTagName("Id");
				idList = ((Element) idList.item(0)).getChildNodes();
				wallpaperid[i] = Integer.parseInt(idList.item(0)
						.getNodeValue());

				NodeList nameList = fstElmnt.getElementsByTagName("Name");
				nameList = ((Element) nameList.item(0)).getChildNodes();
				wallpapername[i] = nameList.item(0).getNodeValue();

				NodeList column1list = fstElmnt
						.getElementsByTagName("ThumbImage");
				column1list = ((Element) column1list.item(0)).getChildNodes();
				wallpapercolumn1[i] = column1list.item(0).getNodeValue();

				NodeList column2list = fstElmnt
						.getElementsByTagName("MainImage");
				column2list = ((Element) column2list.item(0)).getChildNodes();
				wallpapercolumn2[i] = column2list.item(0).getNodeValue();

			}

		} catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
			// Nothing is shown from a reply that can't be read, and the next ShowWallpaper asks again
			wallpapername = null;
			wallpaperid = null;
		}
		// Sent after both a good and a failed parse, so the receiver sees a null wallpaperid when
		// parsing failed.
		actParent.pHandler.sendEmptyMessage(3);

	}

	public void DisplayWallpaper() {
		// If Wallpaper Array is empty, then show error alert dialog. Else,
		// display wallpaper. For loop is used to display wallpapers.
		if (wallpaperid == null) {
			actParent.ShowAlertDialog();
		} else {
			// Appends rows to t3, which ShowWallpaper clears only when it fetches a new list.
			for (j = 0; j < wallpaperid.length; j++) {
				LinearLayout lcont = new LinearLayout(actParent);
				lcont.setPadding(15, 0, 0, 0);
				lcont.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				lcont.setGravity(Gravity.CENTER);

				LinearLayout lcontentvw = new LinearLayout(actParent);
				lcontentvw.setOrientation(LinearLayout.HORIZONTAL);
				lcontentvw.setPadding(0, 2, 0, 0);
				lcontentvw.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

				LinearLayout lcontent = new LinearLayout(actParent);
				// The thumbnail is loaded from the ThumbImage address of the same index.
				LoaderImageView image = new LoaderImageView(
						actParent, wallpapercolumn1[j]);
				image.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				lcontent.setOrientation(LinearLayout.VERTICAL);
				lcontent.setPadding(20, 0, 0, 0);
				lcontent.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				lcontent.setGravity(Gravity.CENTER);

				View v = new View(actParent);
				v.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 20));
				v.setBackgroundColor(Color.TRANSPARENT);

				TextView tv = new TextView(actParent);
				tv.setText(wallpapername[j]);
				tv.setTextSize(15);
				tv.setTextColor(Color.WHITE);
				tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
				tv.setTypeface(null,Typeface.BOLD);

				// Code for download button
				Button btndown = new Button(actParent);
				btndown.setText("Download");
				btndown.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
				// Adding 1000 to the row index gives each button a distinct id that
				// downloadClickListener can turn back into the index.
				btndown.setId(j + 1000);
				btndown.setTypeface(null,Typeface.BOLD);
				btndown.setTextColor(Color.WHITE);
				btndown.setBackgroundResource(R.drawable.play_down_view);
				btndown.setOnClickListener(downloadClickListener);

				lcont.addView(image);
				lcontent.addView(tv);
				lcontentvw.addView(btndown);
				lcontent.addView(lcontentvw);
				lcont.addView(lcontent);
				actParent.t3.addView(lcont);
				actParent.t3.addView(v);
			}
		}
	}
}
