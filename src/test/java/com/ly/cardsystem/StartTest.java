/*
 * Checks both ways through SplashActivity, chosen by the is_first preference. With it unset, the
 * guide pager shows, its enter button appears only on the last page, and entering stores is_first
 * as true before opening the main screen. With is_first already true, the welcome image shows and
 * the main screen follows without input.
 */
package com.ly.cardsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import com.evsavik.cp.R;
import com.ly.cardsystem.utils.SPUtils;

/** The launcher screen: the guide on a first run, the welcome image later, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	@Test
	public void firstLaunchShowsGuideThenMain() {
		Activity splash = Screens.shown(Robolectric.buildActivity(SplashActivity.class)).get();
		ViewPager guide = (ViewPager) splash.findViewById(R.id.viewpager);
		View enter = splash.findViewById(R.id.enterBtn);
		assertTrue(guide.isShown());
		assertEquals(View.GONE, enter.getVisibility());

		// Jumps to the last page without animation, and idling lets the page change show the enter
		// button.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();

		assertTrue(splash.isFinishing());
		// Entering stores true, the same value the later-launch test sets up by hand.
		assertTrue((Boolean) SPUtils.get(splash, "is_first", false));
		Activity main = Screens.next(splash);
		assertTrue(main instanceof MainActivity);
	}

	@Test
	public void laterLaunchShowsWelcomeThenMain() {
		// Set before the splash is built, since which view it shows is decided when it is created.
		SPUtils.put(RuntimeEnvironment.getApplication(), "is_first", true);
		Activity splash = Screens.shown(Robolectric.buildActivity(SplashActivity.class)).get();
		assertTrue(splash.findViewById(R.id.iv).isShown());
		assertTrue(!splash.findViewById(R.id.viewpager).isShown());

		Activity[] main = new Activity[1];
		// Polls until the splash has started its next screen, keeping that screen in the array for
		// the check below.
		Screens.until(() -> (main[0] = Screens.next(splash)) != null);
		assertTrue(main[0] instanceof MainActivity);
	}
}
