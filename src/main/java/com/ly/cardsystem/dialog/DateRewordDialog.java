/*
 * Lists four fixed time ranges, highlights the one that matches the caller's current choice, and
 * returns the tapped label through a Response listener. setDateAndListener must run before the
 * views are built, because initDate compares each label with selectDate.
 */
package com.ly.cardsystem.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.cardsystem.interfaces.Response;
import com.evsavik.cp.R;

public class DateRewordDialog extends BaseDialogFragment {
	private String[] dates = { "全部", "本周", "本月", "本年" };
	private String selectDate;
	private Response listener;
	private LinearLayout layout;

	@Override
	protected void initViews() {
		v = inflater.inflate(R.layout.dialog_reworddatechoice, null);
		((TextView) v.findViewById(R.id.title_tv)).setText("请选择时间段");
		layout = (LinearLayout) v.findViewById(R.id.layout);
		initDate();
	}

	private void initDate() {
		for (int i = 0; i < dates.length; i++) {
			View dateView = inflater.inflate(
					R.layout.content_rewarddialog_layout, null);
			ImageView iv = (ImageView) dateView.findViewById(R.id.icon);
			TextView tv = (TextView) dateView.findViewById(R.id.date);
			// Captured as a final local so each row's click sends its own label; for example, the
			// third row sends 本月.
			final String nowDate = dates[i];
			tv.setText(nowDate);
			// selectDate must be non-null. A value that matches no label highlights no row.
			if (selectDate.equals(nowDate)) {
				iv.setVisibility(View.VISIBLE);
				tv.setTextColor(getResources().getColor(R.color.main_color));
			}
			dateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.response(nowDate);
					dismiss();
				}
			});

			layout.addView(dateView);
		}
	}

	public DateRewordDialog setDateAndListener(String selectDate,
			Response listener) {
		this.selectDate = selectDate;
		this.listener = listener;
		return this;
	}

}
