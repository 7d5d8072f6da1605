/*
 * Initialises the share SDK on every call, then fills a one-key share panel so the title link, the
 * shared url and the site url all point at the same address, and shows it over the given context.
 */
package com.ly.cardsystem.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** Shares a link with title, text and picture through the one-key share panel. */
public class ShareUtils {

	private ShareUtils() {
	}

	public static void showShare(Context context, String title, String url, String text,
			String imageUrl) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		// A null text is sent as an empty string; the title and the image url are passed on as
		// given.
		oks.setText(text != null ? text : "");
		// 网络图片
		oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		oks.setComment("");
		// site是分享此内容的网站名称: the app's label
		oks.setSite(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		oks.setSiteUrl(url);
		oks.show(context);
	}
}
