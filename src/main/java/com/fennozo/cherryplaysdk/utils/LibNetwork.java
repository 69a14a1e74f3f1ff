/*
 * Asks the system connectivity service whether the device has an active network that is currently
 * connected.
 */
package com.fennozo.cherryplaysdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LibNetwork {
	private static final String TAG = LibNetwork.class.getSimpleName();
	private Context mContext;

	public LibNetwork(Context context) {
		mContext = context;
	}

	/**
	 * Returns true if there is an active, connected network.
	 */
	public boolean isNetworkUsable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// A null active network means no network is up, so the result is false.
			return networkInfo != null && networkInfo.isConnected();
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
		}
		return false;
	}
}
