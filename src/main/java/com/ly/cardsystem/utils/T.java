/*
 * Shows a short toast with the given message; each call makes a new toast.
 */
package com.ly.cardsystem.utils;

import android.content.Context;
import android.widget.Toast;

/** Toast helper. Call it on the UI thread. */
public class T {

	private T() {
	}

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
