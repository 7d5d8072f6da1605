/*
 * Stand-in for the SlidingMenu library (served by no registry), with only the members the app calls.
 * A small working sliding menu: attachToActivity moves the activity's content into this layout, setMenu puts
 * the menu view on the chosen side, toggle() slides it in over the content (behind offset left uncovered,
 * a shadow on its inner edge, the content faded by the fade degree) and out again.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout content;
	private final View fade;
	private final LinearLayout behind;
	private final View shadow;
	private View menu;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		fade = new View(context);
		fade.setBackgroundColor(Color.BLACK);
		fade.setVisibility(GONE);
		fade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		addView(fade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind = new LinearLayout(context);
		behind.setVisibility(GONE);
		shadow = new View(context);
		behind.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	/**
	 * The touch mode is only stored, and no swipe opens or closes this menu, unlike the library,
	 * where it sets where a drag may begin.
	 */
	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		layoutBehind();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		fade.setAlpha(degree);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		// The slide style is ignored and the content always comes from android.R.id.content, while
		// the library's SLIDING_WINDOW takes the whole window's decor content.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		if (menu != null) {
			behind.removeView(menu);
		}
		menu = view;
		behind.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		layoutBehind();
	}

	/** The menu covers the content but for the behind offset, on the side the mode names. */
	private void layoutBehind() {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		behind.setLayoutParams(lp);
		// the shadow stands on the edge that faces the content
		behind.removeView(shadow);
		behind.addView(shadow, mode == RIGHT ? 0 : behind.getChildCount());
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	/**
	 * Shows or hides the menu at once, without the library's sliding animation.
	 */
	public void toggle() {
		int visibility = isMenuShowing() ? GONE : VISIBLE;
		behind.setVisibility(visibility);
		fade.setVisibility(fadeDegree > 0 ? visibility : GONE);
	}
}
