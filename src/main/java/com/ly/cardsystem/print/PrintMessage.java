/*
 * Writes the receipt text to the Android log at info level under the tag PrintMessage and always
 * returns true, so callers never see a failure.
 */
package com.ly.cardsystem.print;

import android.util.Log;

/**
 * Stand-in for the terminal's receipt printer (a device; no printer SDK is available): it logs
 * the receipt text instead of printing it and reports success.
 */
public class PrintMessage {

	private static final String TAG = "PrintMessage";

	/**
	 * @param content receipt text, lines separated by "\r\n"
	 * @return true once the text is handed over
	 */
	public static boolean sendRequest(String content) {
		Log.i(TAG, "receipt:\n" + content);
		return true;
	}
}
