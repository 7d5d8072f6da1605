/*
 * Gives the external storage root as an absolute path with a trailing separator, so callers can
 * append file names directly.
 */
package com.ly.cardsystem.utils;

import android.os.Environment;

import java.io.File;

/** External storage. */
public class SDCardUtils {

	private SDCardUtils() {
	}

	/** Root of external storage, ending with a separator. */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
}
