/*
 * Offers two bank-card types as buttons and reports the choice as the string "1" or "2" through a
 * Response listener set with setListner, then closes.
 */
package com.ly.cardsystem.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.cardsystem.interfaces.Response;
import com.evsavik.cp.R;

// 银行卡分类对话框
public class BankClassifyDialog extends BaseDialogFragment implements View.OnClickListener {
	
	private Response listener;
	private ImageView nvIv;
	private ImageView nanIv;
	

	@Override
	protected void initViews() {
		v = inflater.inflate(R.layout.dialog_bankclassify, null);
		v.findViewById(R.id.nan_button).setOnClickListener(this);
		v.findViewById(R.id.nv_button).setOnClickListener(this);
		((TextView)v.findViewById(R.id.title_tv)).setText("银行卡类型");
		nanIv = (ImageView)v.findViewById(R.id.nan_iv);
		nvIv = (ImageView) v.findViewById(R.id.nv_iv);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nan_button:
			// Marks the picked option with its check image before the dialog closes.
			nanIv.setVisibility(View.VISIBLE);
			listener.response("1");
			break;
		case R.id.nv_button:
			nvIv.setVisibility(View.VISIBLE);
			
			listener.response("2");
			break;
		}
		// Runs after either button, so each button both reports its choice and dismisses the
		// dialog.
		dismiss();
	}
	/**
	 * Returns this so the setter can be chained with other calls.
	 */
	public BankClassifyDialog setListner(Response listener) {
		this.listener = listener;
		return this;
	}
	
}
