/*
 * Supplies images to Html.fromHtml for a TextView. A picture already in the ImageLoader disk cache
 * becomes a drawable at its natural size. A missing picture yields null for now and starts a
 * download. When that download completes, the same HTML is rendered again with a fresh getter, so
 * the second pass finds the cached file.
 */
package com.ly.cardsystem.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class MyImageGetter implements Html.ImageGetter {

	private TextView tv;
	/**
	 * The HTML text, kept so it can be rendered again after a download finishes.
	 */
	private String des;
	private ImageLoader loader;
	
	public MyImageGetter(TextView tv, String des, ImageLoader loader){
		this.tv = tv;
		this.des = des;
		this.loader = loader;
	}

	@Override
	public Drawable getDrawable(String source) {
		// Returning null makes Html draw nothing for this image on the current pass.
		Drawable drawable = null;
		File imgFile = loader.getDiskCache().get(source);
		if (imgFile == null) {
			// not cached yet: download it, then re-render the text once it is on disk
			loader.loadImage(source, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					File file = loader.getDiskCache().get(imageUri);
					if (file != null) {
						// Each finished download re-renders the whole text once. A failed or
						// cancelled load never triggers a re-render, so that image stays blank.
						tv.setText(Html.fromHtml(des, new MyImageGetter(tv, des,loader), null));
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}else{
			drawable = new BitmapDrawable(imgFile.getAbsolutePath());
			// Without bounds the drawable keeps empty default bounds and would show at zero size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		
		return drawable;
	}

}
