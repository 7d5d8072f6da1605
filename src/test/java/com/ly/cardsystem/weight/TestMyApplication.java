/*
 * Clears password before the parent's start-up code runs, so each test's application starts
 * without one.
 */
package com.ly.cardsystem.weight;

/**
 * Robolectric builds this in place of MyApplication for each test, as a new process would start: no password from
 * an earlier test's log-in, so no silent log-in runs on into the next test.
 */
public class TestMyApplication extends MyApplication {
	@Override
	public void onCreate() {
		password = null;
		super.onCreate();
	}
}
