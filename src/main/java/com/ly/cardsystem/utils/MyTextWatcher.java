/*
 * Reformats an EditText after each edit so its digits read in groups of four. It strips all
 * spaces, puts a space before every fourth digit, and writes the result back only if it differs
 * from what is shown.
 */
package com.ly.cardsystem.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Groups a bank card number in blocks of four digits separated by spaces. */
public class MyTextWatcher implements TextWatcher {
	private EditText editText;
	/**
	 * True while this watcher writes the text back; setText calls afterTextChanged again, and this
	 * flag stops that second pass.
	 */
	private boolean formatting;

	public MyTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String digits = s.toString().replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// For "6222021234" a space goes before index 4 and index 8, giving "6222 0212 34".
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		String formatted = sb.toString();
		if (!formatted.equals(s.toString())) {
			formatting = true;
			editText.setText(formatted);
			// The cursor is always moved to the end, so an edit in the middle leaves it after the
			// last digit.
			editText.setSelection(formatted.length());
			formatting = false;
		}
	}
}
