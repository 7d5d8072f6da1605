package com.ly.cardsystem.interfaces;

import android.view.View;
import android.widget.EditText;

/**
 * Clears an EditText's hint while it has focus and puts it back when focus leaves.
 */
public class EditTextHintChangeListner implements View.OnFocusChangeListener {
	private CharSequence hint;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!(v instanceof EditText)) {
			return;
		}
		EditText et = (EditText) v;
		if (hasFocus) {
			hint = et.getHint();
			et.setHint("");
		} else if (hint != null) {
			et.setHint(hint);
		}
	}
}
