/*
 * Prints the screens of one app start instead of asserting on them. It starts the splash, jumps
 * the guide to its last page and enters if the guide is shown, then prints the screen the splash
 * starts after two more seconds.
 */
package com.ly.cardsystem;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.evsavik.cp.R;

/**
 * Starts the app the way a phone's launcher does, under Robolectric (the app's host here): the backend stand-in,
 * then the manifest's LAUNCHER screen, following the screens that open and printing each one's class and texts.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Screens.backend();
		Activity screen = Screens.shown(Robolectric.buildActivity(SplashActivity.class)).get();
		print(screen);
		ViewPager guide = (ViewPager) screen.findViewById(R.id.viewpager);
		// The guide is shown only on a first run, and otherwise the splash moves on by itself.
		if (guide.isShown()) {
			guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
			ShadowLooper.idleMainLooper();
			print(screen);
			screen.findViewById(R.id.enterBtn).performClick();
		}
		// A one-element array lets the lambda keep the screen it found.
		Activity[] main = new Activity[1];
		Screens.until(() -> (main[0] = Screens.next(screen)) != null);
		// Two seconds of wall-clock time, spent polling in Screens.until, let the main screen
		// settle before its texts are printed.
		long settle = System.currentTimeMillis() + 2000;
		Screens.until(() -> System.currentTimeMillis() > settle);
		print(main[0]);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		System.out.println("   " + String.join(" | ", Screens.texts(screen)));
	}
}
