/*
 * Creates fresh users for the screen tests by driving the register and log-in activities under
 * Robolectric against Backend. newMobile hands out numbers from one shared counter. register fills
 * the register form, waits for the backend's SMS code, then waits for the screen to finish. login
 * and loginAs reuse PASSWORD.
 */
package com.ly.cardsystem;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicInteger;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.Robolectric;

import com.evsavik.cp.R;

import backend.Backend;

/** Users made and logged in through the app's own register and log-in screens, for the screen tests. */
public final class Accounts {

	public static final String PASSWORD = "secret123";
	/**
	 * The seed comes from the clock, so separate runs against one backend rarely repeat numbers.
	 * The AtomicInteger keeps numbers distinct across threads within a run.
	 */
	private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private Accounts() {
	}

	/** A mobile number no user has yet. */
	public static String newMobile() {
		// Keeps the last eight digits: a counter of 123456789 gives "13923456789". After 100000000
		// calls the suffix wraps and can repeat.
		return String.format("139%08d", NEXT.incrementAndGet() % 100000000);
	}

	/**
	 * Registers a new user on the register screen (SMS code, password twice, agreement) and returns its mobile.
	 * The register screen logs the new user in, as the app does.
	 */
	public static String register() {
		String mobile = newMobile();
		Activity screen = Screens.shown(Robolectric.buildActivity(RegisterActivity.class)).get();
		type(screen, R.id.register_phone, mobile);
		screen.findViewById(R.id.personDetail_button_4).performClick();
		// The code exists only once the backend has handled the send request, so typing it earlier
		// would type null.
		Screens.until(() -> Backend.smsCode(mobile) != null);
		type(screen, R.id.personDetail_editText_3, Backend.smsCode(mobile));
		type(screen, R.id.register_passwword, PASSWORD);
		type(screen, R.id.register_confirm_pwd, PASSWORD);
		((CheckBox) screen.findViewById(R.id.agree_cb)).setChecked(true);
		screen.findViewById(R.id.register).performClick();
		Screens.until(screen::isFinishing);
		// Takes the screen that registering started off the queue, so callers checking started
		// activities don't see it.
		shadowOf(screen).getNextStartedActivity();
		return mobile;
	}

	/** Logs in on the log-in screen; returns the screen, finished once the log-in went through. */
	public static Activity login(String mobile, String password) {
		Activity screen = Screens.shown(Robolectric.buildActivity(LoginActivity.class)).get();
		type(screen, R.id.mobile, mobile);
		type(screen, R.id.password, password);
		screen.findViewById(R.id.login).performClick();
		// Doesn't wait for the answer, so a caller can check a refused log-in; loginAs is the
		// waiting form.
		return screen;
	}

	/** Logs the user in with {@link #PASSWORD} on the log-in screen and waits until the log-in went through. */
	public static void loginAs(String mobile) {
		Screens.until(login(mobile, PASSWORD)::isFinishing);
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
