/*
 * Asks the system connectivity service for the active network and answers true only when one
 * exists and is connected.
 */
package com.GarriTix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Tells whether the device has a connected network
public class CheckConnectivity {

	public Boolean checkNow(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the result is false, and isConnected is never called.
		return info != null && info.isConnected();
	}
}
