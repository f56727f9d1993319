/*
 * Plays the video whose address arrives in the "VideoUrl" extra, showing a cancelable Buffering
 * dialog until the player is prepared. Reaching the end, pressing Back or cancelling the dialog
 * each stop playback and close the activity.
 */
package com.GarriTix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Axe_viewVideo extends Activity implements OnCompletionListener,OnPreparedListener

{
	VideoView video;
	ProgressDialog _progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any DissableProgress call, since it is what assigns _progressDialog.
		ShowProgress();
		setContentView(R.layout.customvideo_dialog);
		Bundle extras = getIntent().getExtras();
		String videoURL = extras.getString("VideoUrl");
		Log.d("AXeVideo=======",videoURL);
		video = (VideoView) findViewById(R.id.videoView1);
		try{
			// Listeners are set before the URI so onPrepared can dismiss the dialog once buffering
			// ends.
			video.setOnCompletionListener(this);
			video.setOnPreparedListener(this);
			video.setVideoURI(Uri.parse(videoURL));	
			video.start();
		}
		catch(Exception x){
			
		}

	}
	// Copies a network path into a temporary file and returns its path;
	// other paths are returned unchanged.
	private String getDataSource(String path) throws IOException {
		String tempPath;
		if (!URLUtil.isNetworkUrl(path)) {
			tempPath = path;
			return tempPath;
		} else {
			URL url = new URL(path);
			URLConnection cn = url.openConnection();
			cn.connect();
			InputStream stream = cn.getInputStream();
			if (stream == null)
				throw new RuntimeException("stream is null");
			// The copy goes to a temporary file marked for deletion when the process exits.
			File temp = File.createTempFile("mediaplayertmp", "dat");
			temp.deleteOnExit();
			tempPath = temp.getAbsolutePath();
			FileOutputStream out = new FileOutputStream(temp);
			byte buf[] = new byte[128];
			do {
				int numread = stream.read(buf);
				if (numread <= 0)
					break;
				out.write(buf, 0, numread);
			} while (true);
			try {
				stream.close();
			} catch (IOException ex) {
				Log.e("", "error: " + ex.getMessage(), ex);
			}
			return tempPath;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 // Clearing video after stopping means a second Back press skips the stop; the key is
			 // consumed either way.
			 if (video!= null) {
				 video.stopPlayback();
					finish();
					video = null;
		}
		 return true;
	 }
		 else
		return super.onKeyDown(keyCode, event);
	}

	

	@Override
	public void onCompletion(MediaPlayer arg0) {
		video.stopPlayback();
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		DissableProgress();
	}
	public void ShowProgress() {
		_progressDialog = ProgressDialog.show(this, "Buffering", "Please wait......");
		_progressDialog.setCancelable(true);
		_progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			// Cancelling during buffering stops the player and closes the screen rather than
			// leaving a blank video.
			public void onCancel(DialogInterface arg0) {
				video.stopPlayback();
				DissableProgress();

				finish();
			}
		});

	}

	/**
	 * Checks isShowing first because both onPrepared and the cancel path can call this.
	 */
	public void DissableProgress() {
		if (_progressDialog.isShowing())
			_progressDialog.dismiss();
	}
}
