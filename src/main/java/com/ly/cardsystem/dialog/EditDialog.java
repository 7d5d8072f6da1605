/*
 * Asks for one line of text, uses the fragment tag as the title, and passes the trimmed input to a
 * Response listener set with setListener.
 */
package com.ly.cardsystem.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.cardsystem.interfaces.Response;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;

public class EditDialog extends BaseDialogFragment implements View.OnClickListener {
	private Response listener;

	@Override
	protected void initViews() {
		v = inflater.inflate(R.layout.dialog_edit, null);
		
		((TextView)v.findViewById(R.id.title_tv)).setText(getTag());
		v.findViewById(R.id.cancle).setOnClickListener(this);
		v.findViewById(R.id.commit).setOnClickListener(this);
	}

	public EditDialog setListener(Response listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			String result = ((EditText) (this.v.findViewById(R.id.et)))
					.getText().toString().trim();
			// Blank or whitespace-only input returns early with a prompt, so the dialog stays
			// open.
			if(result.equals("")){
				Testing.showdialog("您还没有输入内容", context);
				return;
			}
			listener.response(result);
			break;
		}
		// Cancel reaches this line directly and closes the dialog without calling the listener.
		dismiss();
	}

	
}
