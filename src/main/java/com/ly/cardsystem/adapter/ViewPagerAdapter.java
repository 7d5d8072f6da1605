/*
 * PagerAdapter whose pages are ready-made Views. instantiateItem adds the list's view to the
 * container and returns that view as the page key, isViewFromObject matches the key by identity,
 * and destroyItem removes the view again.
 */
package com.ly.cardsystem.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are the caller's list of views; after changing the list call notifyDataSetChanged.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public ViewPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A page view may still sit in another parent, so it is detached first; adding a View that
		// already has a parent fails.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Removed or replaced pages are dropped and the rest placed again. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
