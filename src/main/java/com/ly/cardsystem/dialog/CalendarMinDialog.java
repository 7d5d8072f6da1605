/*
 * Shows a date picker and a 24-hour time picker and hands the chosen moment to a Response listener
 * on confirm. setInitDateAndListner must run before the views are built, because initDate parses
 * the stored string. Both pickers feed onDateChanged, which reads every field back from the
 * pickers, rewrites initDate in a "yyyy年MM月dd日 HH:mm" form, and shows it in the label.
 */
package com.ly.cardsystem.dialog;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ly.cardsystem.interfaces.Response;
import com.ly.cardsystem.utils.NumberPickerUI;
import com.evsavik.cp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

// 显示日期的Dialog
public class CalendarMinDialog extends BaseDialogFragment implements
		DatePicker.OnDateChangedListener, View.OnClickListener, TimePicker.OnTimeChangedListener {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private Response listener;
	private String initDate;
	private TextView timeTv;
	private String title;

	@Override
	protected void initViews() {
		v = inflater.inflate(R.layout.dialog_datetimermin, null);
		datePicker = (DatePicker) v.findViewById(R.id.detepicker);
		v.findViewById(R.id.cancle).setOnClickListener(this);
		v.findViewById(R.id.commit).setOnClickListener(this);
		timeTv = (TextView) v.findViewById(R.id.time);
		timePicker = (TimePicker) v.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);
		if (title != null) {
			((TextView) v.findViewById(R.id.title)).setText(title);
		}
		NumberPickerUI.resizePicker(datePicker, context);
		NumberPickerUI.resizePicker(timePicker, context);
		initDate(datePicker, timePicker);
	}

	private void initDate(DatePicker datePicker, TimePicker timePicker) {
		Calendar calendar = Calendar.getInstance();
		int year;
		int month;
		int day;
		// Only the date is taken from the incoming string, which must be year-month-day separated
		// by '-'. The hour and minute always start from the current clock.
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
		// Subtracting 1 converts the 1-based month to DatePicker's 0-based month.
		datePicker.init(year, month - 1, day, this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	public CalendarMinDialog setInitDateAndListner(String initDate,
			String title, Response listener) {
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
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
		// This output form differs from the dash-separated year-month-day form that initDate
		// parses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		initDate = sdf.format(calendar.getTime());
		timeTv.setText(initDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			// If neither picker has changed, initDate is still the caller's string, not the
			// formatted date and time.
			listener.response(initDate);
			break;
		}
		dismiss();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// The arguments are ignored because onDateChanged reads every field from the pickers
		// itself, so null and zeros are enough.
		onDateChanged(null, 0, 0, 0);
	}

}
