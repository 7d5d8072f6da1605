package com.ly.cardsystem.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ly.cardsystem.dialog.CustomProgressDialog;

/**
 * Base of MainActivity's tabs: onCreateView sets inflater and context (the host Activity), then
 * initViews builds v, which becomes the fragment's view.
 */
public abstract class BaseFragment extends Fragment {
	protected View v;
	protected LayoutInflater inflater;
	protected Context context;
	protected CustomProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		context = getActivity();
		initViews();
		return v;
	}

	protected abstract void initViews();
}
