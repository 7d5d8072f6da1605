/*
 * Builds the universal-image-loader display options for the app's image views. Both sets show the
 * app logo while loading, for an empty address and on failure. Both keep loaded images in memory
 * and on disk, and decode to RGB_565, which uses two bytes a pixel and has no transparency.
 */
package com.ly.cardsystem.utils;

import android.graphics.Bitmap;

import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Display options for universal-image-loader. */
public class ImageLoaderUtils {

	private ImageLoaderUtils() {
	}

	/** 头像 (用户中心、个人资料): placeholder while loading and when the image is missing. */
	public static DisplayImageOptions getOptionsForBg() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_logo)
				.showImageForEmptyUri(R.drawable.app_logo)
				.showImageOnFail(R.drawable.app_logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** 好友头像 in lists: the placeholder is kept on reused cells until the image arrives. */
	public static DisplayImageOptions getOptionsForUser() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_logo)
				.showImageForEmptyUri(R.drawable.app_logo)
				.showImageOnFail(R.drawable.app_logo)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
