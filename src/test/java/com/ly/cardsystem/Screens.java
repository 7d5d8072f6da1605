/*
 * Static helpers that the screen tests share for starting the backend and driving Robolectric's
 * main looper. They also open screens and read what those screens show. until is the wait loop:
 * each pass advances the looper clock and calls settle. settle waits until no other thread is
 * running app code, then runs one due main-thread task, and repeats. shown opens a screen with
 * this settling between resume and layout, and next opens the screen a given one started. The
 * readers (texts, message, list, rows, row) only inspect views, while pull and offline simulate a
 * finger drag and a lost network.
 */
package com.ly.cardsystem;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.evsavik.cp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;

/**
 * What the screen tests and the launcher share: the backend stand-in, the main looper, the screens that open,
 * and reading what they show (texts, message dialogs, list rows).
 */
public final class Screens {

	private Screens() {
	}

	public static void backend() {
		Backend.start();
	}

	/**
	 * Runs the main looper, while the app's network threads work, until the condition holds (10 s at most).
	 * The looper's clock moves on with the real one, so the app's delayed messages come due.
	 */
	public static void until(BooleanSupplier condition) {
		// The deadline is wall-clock time. Each pass advances the looper clock by 20 ms and also
		// sleeps 20 ms, so looper time keeps roughly in step with real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowSystemClock.advanceBy(20, TimeUnit.MILLISECONDS);
			settle();
			// The condition is checked before the deadline, so a condition that holds on the last
			// pass still returns rather than timing out.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the screen");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the main looper's due tasks one at a time, each once the app's other threads are done (2 s at most).
	 * The app's network threads change the lists the screens show and then post to the main thread; so the
	 * main thread lays out and the test reads the screen between those answers, never during one.
	 */
	private static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Settling has its own 2 s budget, separate from until's 10 s.
		long end = System.currentTimeMillis() + 2000;
		while (true) {
			while (System.currentTimeMillis() < end && appThreadRunning()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			if (main.isIdle()) {
				return;
			}
			// Before the deadline, only one task runs per loop, and the thread wait is repeated
			// before the next. After the deadline, idle() runs every due task at once, and the
			// loop ends when the looper is idle.
			if (System.currentTimeMillis() < end) {
				main.runOneTask();
			} else {
				main.idle();
			}
		}
	}

	/**
	 * Counts any thread except the calling one that has a frame from a com.ly.cardsystem. class on
	 * its stack. For example, a network thread blocked inside app code on a socket read counts as
	 * running, so settle waits until it leaves app code or 2 s pass.
	 */
	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith("com.ly.cardsystem.")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sets up the screen as Robolectric's setup() does, letting the network calls it starts on resume answer
	 * (see {@link #settle()}) before it is laid out and shown.
	 */
	public static <T extends Activity> ActivityController<T> shown(ActivityController<T> screen) {
		// Runs the same lifecycle steps as Robolectric's setup() up to resume, then settles before
		// visible() attaches and lays out the window.
		screen.create().start().postCreate(null).resume();
		settle();
		return screen.visible().topActivityResumed(true);
	}

	/** Opens the screen that the given one started last, as Android would, or returns null. */
	public static Activity next(Activity from) {
		// Returns null when the screen started nothing. Otherwise it builds the activity from the
		// intent's component class name and passes the same intent on, so the extras reach the new
		// screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Screens.shown(Robolectric.buildActivity(type, intent)).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts a person sees on the screen, in layout order. */
	public static List<String> texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** The texts a person sees under the view (itself included), in layout order: visible, non-empty TextViews. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Views that are invisible or gone are skipped together with their whole subtree. Buttons
		// and edit fields are TextViews, so their text is collected too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The text of the TextView with the id on the screen. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text of the TextView with the id under the view. */
	public static String text(View root, int id) {
		// Throws if the id is missing or the view with that id is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The message (R.id.title) of the dialog shown last, if it still shows; otherwise null. */
	public static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		// Dialogs without an R.id.title view yield null.
		TextView text = (TextView) dialog.findViewById(R.id.title);
		return text == null ? null : text.getText().toString();
	}

	/** The list with the id on the screen: a ListView, or the one inside a pull-to-refresh list. */
	public static ListView list(Activity screen, int id) {
		return list(screen.getWindow().getDecorView(), id);
	}

	/** The list with the id under the view: a ListView, or the one inside a pull-to-refresh list. */
	public static ListView list(View root, int id) {
		View list = root.findViewById(id);
		// PullToRefreshListView wraps the real ListView and getRefreshableView unwraps it. Any
		// other view is cast directly and fails if it is not a ListView.
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
	}

	/** The list's rows as its adapter has them, headers and footers left out (none while it has no adapter). */
	public static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// For example, an adapter count of 12 with one header and one footer gives 10 rows.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The rows of the list with the id on the screen. */
	public static int rows(Activity screen, int id) {
		return rows(list(screen, id));
	}

	/**
	 * Row i (headers not counted) as the list shows it, when it has laid out all its rows (the adapter's view
	 * reused as on screen); otherwise as the adapter draws it afresh.
	 */
	public static View row(ListView list, int i) {
		int headers = list.getHeaderViewsCount();
		// The child index is the adapter position minus the first visible position. For example,
		// row 2 with one header and first visible position 1 is child 2.
		View shown = list.getChildAt(i + headers - list.getFirstVisiblePosition());
		// The laid-out child is used only when every row, header and footer is a child. Otherwise
		// getView with a null convertView draws the row afresh.
		if (shown != null && list.getChildCount() == rows(list) + headers + list.getFooterViewsCount()) {
			return shown;
		}
		return list.getAdapter().getView(i + headers, null, list);
	}

	/** Row i of the list with the id on the screen, as {@link #row(ListView, int)} gives it. */
	public static View row(Activity screen, int id, int i) {
		return row(list(screen, id), i);
	}

	/**
	 * Drags a finger on the pull-to-refresh list that holds the list and lets go: down from the top (dy > 0), or up
	 * from its end (dy < 0, the list scrolled to its end first). Returns the pull-to-refresh list.
	 */
	public static PullToRefreshListView pull(ListView l, int dy) {
		if (dy < 0) {
			l.setSelection(l.getCount() - 2); // the last row; the last item is the list's loading footer
			// Waits until the loading footer is the last visible item, so the list really sits at
			// its end before the drag.
			until(() -> l.getLastVisiblePosition() == l.getCount() - 1);
		}
		View v = l;
		// Walks up the parents; the list must sit inside a PullToRefreshListView, or this fails at
		// the top of the hierarchy.
		while (!(v instanceof PullToRefreshListView))
			v = (View) v.getParent();
		long t = SystemClock.uptimeMillis();
		// The drag starts at the view's centre and takes 30 move steps of dy each. With dy = 10,
		// the finger goes 300 px down.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 31, MotionEvent.ACTION_UP, x, y + dy * 30, 0));
		return (PullToRefreshListView) v;
	}

	/** Runs the step with the device offline (the app's network check fails), lets the app answer, and goes online. */
	public static <T> T offline(Supplier<T> step) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved and restored in finally, so the device goes back
		// online even if the step throws.
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		net.setActiveNetworkInfo(null);
		try {
			T t = step.get();
			// A single settle pass lets the app react to the failed network check while the device
			// is still offline.
			until(() -> true);
			return t;
		} finally {
			net.setActiveNetworkInfo(online);
		}
	}

}
