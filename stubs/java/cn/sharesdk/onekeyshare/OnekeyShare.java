/*
 * Stand-in for ShareSDK's one-key share panel (a share service that no registry serves). It shares to no
 * platform: show() logs what would be shared and keeps it as the last share, so the app's code runs.
 */
package cn.sharesdk.onekeyshare;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

	/** What the last show() call would have shared. */
	public static Map<String, String> lastShared;

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * This only records a flag, whereas the library call stops single sign-on through installed
	 * client apps during authorization.
	 */
	public void disableSSOWhenAuthorize() {
		params.put("sso", "disabled");
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void show(Context context) {
		lastShared = new LinkedHashMap<String, String>(params);
		Log.i("OnekeyShare", "share (stand-in, not sent): " + params);
	}
}
