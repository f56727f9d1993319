/*
 * A layout that starts with a spinner and a hidden image, then starts a background thread that
 * fetches the drawable through the Axe_Content context. The result is posted back through a
 * Handler made with the view, and the spinner is hidden and the image shown in one posted step.
 */
package com.GarriTix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

// Shows a progress spinner while the image at url downloads off the UI thread, then the image.
// Its context is the Axe_Content screen, whose loader does the download.
public class LoaderImageView extends LinearLayout {

	/**
	 * Created on the constructing thread, so posted work runs on that thread's looper, normally
	 * the UI thread.
	 */
	private final Handler handler = new Handler();
	private final ProgressBar spinner;
	private final ImageView image;

	public LoaderImageView(final Context context, final String url) {
		super(context);
		spinner = new ProgressBar(context);
		image = new ImageView(context);
		image.setVisibility(GONE);
		addView(spinner);
		addView(image);
		new Thread(new Runnable() {
			public void run() {
				// The context must be an Axe_Content, or this cast throws on the worker thread;
				// the fetch itself runs here, off the UI thread.
				final Drawable loaded = ((Axe_Content) context).LoadImageFromWebOperations(url);
				// View changes must happen on the UI thread, hence the post instead of setting the
				// drawable here.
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
