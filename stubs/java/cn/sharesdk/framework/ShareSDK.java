/*
 * Stand-in for ShareSDK's entry point (a share service that no registry serves): it only lets the app's code run.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static boolean isInitialized() {
		return context != null;
	}
}
