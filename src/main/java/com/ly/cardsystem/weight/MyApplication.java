/*
 * Keeps the process-wide login state in static fields. On start it stores the application context
 * and initialises the shared image loader with default settings, so image loads and getAppContext
 * depend on onCreate having run.
 */
package com.ly.cardsystem.weight;

import android.app.Application;
import android.content.Context;

import com.ly.cardsystem.bean.LoginUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Keeps the logged-in user and the application context, and sets up the image loader.
 */
public class MyApplication extends Application {
	/** 登录用户; null means logged out. */
	public static LoginUser loginUser;
	/** The password of this run's log-in, for LoginRefer's silent log-in; kept in memory only, never stored. */
	public static String password;
	/** True once the seller has opened order management: the order badge is then hidden. */
	public static boolean isVisible;

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// Runs once per process before any activity, so ImageLoaderUtils' options can be used from
		// the first screen.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context getAppContext() {
		return appContext;
	}
}
