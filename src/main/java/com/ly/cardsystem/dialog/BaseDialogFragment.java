package com.ly.cardsystem.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's dialogs: onCreateView sets inflater and context (the Activity), then
 * initViews builds v, which becomes the dialog's content.
 */
public abstract class BaseDialogFragment extends DialogFragment {
	protected View v;
	protected LayoutInflater inflater;
	protected Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		this.inflater = inflater;
		context = getActivity();
		initViews();
		return v;
	}

	protected abstract void initViews();
}
