/*
 * Reports whether the device is online, using the active network from the system's
 * ConnectivityManager.
 */
package com.dalvitix.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a network connection. */
public class ConnectiveCheckingActivity {
	Context context;

	public ConnectiveCheckingActivity(Context context) {
		this.context = context;
	}

	public boolean getConnection() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network returns null, which counts as offline, and so does a network that
		// exists but is not yet connected.
		return info != null && info.isConnected();
	}
}
