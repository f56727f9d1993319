package com.GarriTix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

// Shows a progress spinner while the image at url downloads off the UI thread, then the image
public class LoaderImageView extends LinearLayout {

	private final Handler handler = new Handler();
	private final ProgressBar spinner;
	private final ImageView image;

	public LoaderImageView(Context context, final String url) {
		super(context);
		spinner = new ProgressBar(context);
		image = new ImageView(context);
		image.setVisibility(GONE);
		addView(spinner);
		addView(image);
		new Thread(new Runnable() {
			public void run() {
				Drawable d = null;
				try {
					InputStream is = new URL(url).openStream();
					d = Drawable.createFromStream(is, url);
					is.close();
				} catch (Exception e) {
					System.out.println("Exc=" + e);
				}
				final Drawable loaded = d;
				handler.post(new Runnable() {
					public void run() {
						image.setImageDrawable(loaded);
						spinner.setVisibility(GONE);
						image.setVisibility(VISIBLE);
					}
				});
			}
		}).start();
	}
}
