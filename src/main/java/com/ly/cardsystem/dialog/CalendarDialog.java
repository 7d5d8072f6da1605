/*
 * Shows a date picker that starts from a dash-separated year-month-day string, keeps that string
 * in step with the picker, and hands it to a Response listener on confirm. setInitDateAndListner
 * must be called before the views are built, because initDate reads the stored string.
 * onDateChanged rewrites initDate and the label on every change. onClick sends the current string
 * on commit and closes the dialog for any click.
 */
package com.ly.cardsystem.dialog;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ly.cardsystem.interfaces.Response;
import com.evsavik.cp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

// 显示日期的Dialog
public class CalendarDialog extends BaseDialogFragment implements
		DatePicker.OnDateChangedListener, View.OnClickListener {

	private DatePicker datePicker;
	private Response listener;
	private String initDate;
	private TextView timeTv;
	private String title;

	@Override
	protected void initViews() {
		v = inflater.inflate(R.layout.dialog_datetimer, null);
		datePicker = (DatePicker) v.findViewById(R.id.detepicker);
		v.findViewById(R.id.cancle).setOnClickListener(this);
		v.findViewById(R.id.commit).setOnClickListener(this);
		timeTv = (TextView) v.findViewById(R.id.time);
		if (title != null) {
			((TextView) v.findViewById(R.id.title)).setText(title);
		}
		initDate(datePicker);
	}

	private void initDate(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();
		int year;
		int month;
		int day;
		// An empty string means today. Otherwise the text must split on '-' into three numeric
		// parts: year, a 1-based month, and day.
		if (!initDate.equals("")) {
			String[] strs = initDate.split("-");
			year = Integer.parseInt(strs[0]);
			month = Integer.parseInt(strs[1]);
			day = Integer.parseInt(strs[2]);
		} else {
			year = calendar.get(Calendar.YEAR);
			// month is kept 1-based like the parsed date
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		// DatePicker months are 0-based, so month 3 becomes index 2 here.
		datePicker.init(year, month - 1, day, this);
	}

	public CalendarDialog setInitDateAndListner(String initDate, String title,
			Response listener) {
		this.initDate = initDate;
		this.listener = listener;
		this.title = title;
		return this;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth());
		// Formats back into the same yyyy-MM-dd shape the parser expects, so the result can be
		// passed to setInitDateAndListner again.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		initDate = sdf.format(calendar.getTime());
		timeTv.setText(initDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			// If the user never changes the picker, initDate is still the string passed in, which
			// may be empty.
			listener.response(initDate);
			break;
		}
		// Cancel has no case, so it only dismisses.
		dismiss();
	}

}
