/*
 * Base for pages that build their view lazily: getRootView calls initView once, with an inflater
 * from the stored context, and returns the cached view on every later call.
 */
package com.ly.cardsystem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A page of a ViewPager. The view is built by initView on the first getRootView call, after the
 * subclass's own fields are set.
 */
public abstract class BaseView {
	protected Context context;
	protected View view;

	public BaseView(Context context) {
		this.context = context;
	}

	public abstract View initView(LayoutInflater inflater);

	public View getRootView() {
		if (view == null) {
			view = initView(LayoutInflater.from(context));
		}
		return view;
	}
}
