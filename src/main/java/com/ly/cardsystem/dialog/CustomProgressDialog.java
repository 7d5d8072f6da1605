/*
 * A themed progress dialog whose content is a single TextView with an animated drawable to the
 * left of an optional message. Every public construction path runs init to build that view and
 * start the animation, then shows the dialog. setMessage finds the TextView by its id and sets the
 * text.
 */
package com.ly.cardsystem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.evsavik.cp.R;

public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context);
	}

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomProgressDialog(Context context, String message) {
		this(context, R.style.CustomProgressDialog);
		init(context);
		setMessage(message);
		// Constructing with a message displays the dialog right away.
		show();
	}

	private void init(Context context) {
		TextView msg = new TextView(context);
		msg.setTextColor(context.getResources().getColor(R.color.white));
		msg.setId(R.id.custom_dialog);
		msg.setGravity(Gravity.CENTER_VERTICAL);
		msg.setCompoundDrawablePadding(10);
		msg.setCompoundDrawablesWithIntrinsicBounds(R.anim.progress_round, 0, 0,
				0);
		setContentView(msg);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		Drawable[] anims = msg.getCompoundDrawables();
		// Index 0 is the left drawable. The cast requires R.anim.progress_round to inflate to an
		// AnimationDrawable.
		AnimationDrawable anim = (AnimationDrawable) anims[0];
		anim.start();
	}

	public static CustomProgressDialog createDialog(Context context) {

		CustomProgressDialog customProgressDialog = new CustomProgressDialog(
				context, R.style.CustomProgressDialog);
		customProgressDialog.init(context);
		customProgressDialog.show();

		return customProgressDialog;
	}

	/**
	 * 创建并显示带提示内容的对话框
	 */
	public static CustomProgressDialog createDialog(Context context,
			String message) {
		CustomProgressDialog dialog = createDialog(context);
		dialog.setMessage(message);
		// createDialog(context) has already shown the dialog; this second show follows the message
		// update.
		dialog.show();
		return dialog;
	}

	/**
	 * 设置提示内容
	 */
	public CustomProgressDialog setMessage(String message) {
		TextView msg = (TextView) findViewById(R.id.custom_dialog);
		if (msg != null) {
			// Two spaces are appended after the message. The null check makes the call do nothing
			// when no view with that id is found.
			msg.setText(message + "  ");
		}
		return this;
	}
}
