package com.ly.cardsystem.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/** Asks whether to save the picture; the listener runs on confirm. */
public class SavePictureDialog extends DialogFragment {
	private TestingDialog.DialogListener listener;

	public SavePictureDialog setListener(TestingDialog.DialogListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setItems(new String[] { "保存图片" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.click();
						}
						dismiss();
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}
}
