/*
 * Reports whether the device has an active network that is connected; a missing connectivity
 * service and no active network both count as offline.
 */
package com.ly.cardsystem.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state. Needs ACCESS_NETWORK_STATE. */
public class NetUtils {

	private NetUtils() {
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
