/*
 * Reads the screen width in pixels from the context's resource display metrics.
 */
package com.ly.cardsystem.utils;

import android.content.Context;

/** Screen size. */
public class ScreenUtils {

	private ScreenUtils() {
	}

	/** 屏幕宽度 (px) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
