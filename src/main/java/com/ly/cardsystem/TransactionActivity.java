/*
 * Hosts three transaction-list pages in a ViewPager kept in step with a three-button RadioGroup,
 * and lets the user set a date filter for each page. Each page keeps its own filter label in tpfS,
 * tpsS or tptS, and that label is put back on the date button when the page is selected. Picking a
 * preset from the pop-up sets start and end and passes them to the current page's setDate. "自定义"
 * instead chains a start-date dialog into an end-date dialog, and the range is applied only after
 * the second pick. initDatas fills the same datas list that initViews handed to the adapter, then
 * notifies the adapter.
 */
package com.ly.cardsystem;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.cardsystem.adapter.ViewPagerAdapter;
import com.ly.cardsystem.dialog.CalendarDialog;
import com.ly.cardsystem.interfaces.Response;
import com.ly.cardsystem.utils.CustomerPopWindows;
import com.ly.cardsystem.utils.DateUtils;
import com.ly.cardsystem.view.TransctionViewPageFirst;
import com.ly.cardsystem.view.TransctionViewPageSecond;
import com.ly.cardsystem.view.TransctionViewPageThird;
import com.evsavik.cp.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionActivity extends BaseActivity{
	
	private ViewPager mViewPager;
	private ViewPagerAdapter adapter;
	private RadioGroup mRadioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private List<View> datas;
	private TransctionViewPageFirst tpf;
	private TransctionViewPageSecond tps;
	private TransctionViewPageThird tpt;
	
	private Button dateBtn;
	/**
	 * These are computed once when the activity is constructed, so the "now" that ends the week
	 * and month ranges does not advance while the screen stays open.
	 */
	private String thisWeek = DateUtils.getTimesWeekmorning();
	private String thisTime = DateUtils.getTimesTOT(new Date());
	private String thisMonth = DateUtils.getTimesMonthmorning();
	//开始/结束 时间
	private String start;
	private String end;
	
	//三个viewpager的时间选择
	private String tpfS = "全部";
	private String tpsS = "全部";
	private String tptS = "全部";

	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_transaction);
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("交易明细");
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioButton1 = (RadioButton) findViewById(R.id.radiobutton_1);
		radioButton2 = (RadioButton) findViewById(R.id.radiobutton_2);
		radioButton3 = (RadioButton) findViewById(R.id.radiobutton_3);
		dateBtn = (Button) findViewById(R.id.datechoice_button);
		
		datas = new ArrayList<View>();
		// The adapter holds the datas list, which stays empty until initDatas adds the three page
		// roots.
		adapter = new ViewPagerAdapter(datas);
		mViewPager.setAdapter(adapter);
		// The radio selection drives the pager, and onPageSelected below checks the matching
		// button back, so swiping and tapping stay in sync.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radiobutton_1:
					mViewPager.setCurrentItem(0);
					break;
				case R.id.radiobutton_2:
					mViewPager.setCurrentItem(1);
					break;
				case R.id.radiobutton_3:
					mViewPager.setCurrentItem(2);
					break;
				default:
					break;
				}
			}
		});
		mRadioGroup.check(R.id.radiobutton_1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// Restores this page's own filter label, so moving from a page filtered "本月"
					// to an unfiltered one shows "全部".
					dateBtn.setText(tpfS);
					mRadioGroup.check(R.id.radiobutton_1);
					break;
				case 1:
					dateBtn.setText(tpsS);
					mRadioGroup.check(R.id.radiobutton_2);
					break;
				case 2:
					dateBtn.setText(tptS);
					mRadioGroup.check(R.id.radiobutton_3);
					break;
				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}

	@Override
	protected void initDatas() {
		tpf = new TransctionViewPageFirst(context);
		tps = new TransctionViewPageSecond(context);
		tpt = new TransctionViewPageThird(context);
		// The list is cleared first so the adapter sees exactly three pages: first, second, third.
		// These match positions 0–2 used by setString and setDateForView.
		datas.clear();
		datas.add(tpf.getRootView());
		datas.add(tps.getRootView());
		datas.add(tpt.getRootView());
		adapter.notifyDataSetChanged();
	}
	

	@Override
	public void handlerMsg(Message msg) {
		
	}
	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.datechoice_button:
			final Button dateButton = (Button) v;
			List<String> dates = new ArrayList<String>();
			dates.add("全部");
			dates.add("本周");
			dates.add("本月");
			dates.add("自定义");
			// The pop-up offers four labels. The chosen one is written to the button and then
			// handled by setDate, which matches these exact strings.
			new CustomerPopWindows(context, ViewGroup.LayoutParams.WRAP_CONTENT, dates, dateButton,
					new Response() {
						@Override
						public void response(String result) {
							dateButton.setText(result);
							setDate(result);
						}
					});
			break;

		default:
			break;
		}
	}
	
	/**
	 * Example: on page 1, choosing "本周" sets start=thisWeek and end=thisTime, stores "本周" in tpsS
	 * and calls tps.setDate. A label that matches none of the branches still reaches
	 * setDateForView with the previous start and end.
	 */
	private void setDate(String result){
		if(result.equals("全部")){
			start = null;
			end = null;
			setString("全部");
		}else if(result.equals("本周")){
			start = thisWeek;
			end = thisTime;
			setString("本周");
		}else if(result.equals("本月")){
			start = thisMonth;
			end = thisTime;
			setString("本月");
		}else if(result.equals("自定义")){
			// the dialogs apply the range once both dates are picked
			showStartCalendarDialog();
			setString("自定义");
			// Returning here keeps setDateForView from running with the old end before both
			// dialogs finish.
			return;
		}
		setDateForView();
		
	}
	
	/**
	 * Records the label for the current page, so a later swipe back restores it on the button.
	 */
	private void setString(String label){
		switch (mViewPager.getCurrentItem()) {
		case 0:
			tpfS = label;
			break;
		case 1:
			tpsS = label;
			break;
		case 2:
			tptS = label;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applies the shared start and end to the current page only; the other pages keep the range
	 * they were last given.
	 */
	private void setDateForView(){
		switch (mViewPager.getCurrentItem()) {
		case 0:
			tpf.setDate(start, end);
			break;
		case 1:
			tps.setDate(start, end);
			break;
		case 2:
			tpt.setDate(start, end);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both dialogs open preset to today's date.
	 */
	private void showStartCalendarDialog(){
		final CalendarDialog cd = new CalendarDialog();
		cd.setInitDateAndListner(DateUtils.time2String(new Date()),
				"开始时间", new Response() {
					
					@Override
					public void response(String result) {
						// The start date is stored as the dialog returns it, while the end date
						// goes through getTimesTOT below.
						start = result;
						showEndCalendarDialog();
					}
				});
		cd.show(getFragmentManager(), "");
	}
	private void showEndCalendarDialog(){
		final CalendarDialog cd = new CalendarDialog();
		cd.setInitDateAndListner(DateUtils.time2String(new Date()),
				"结束时间", new Response() {
					
					@Override
					public void response(String result) {
						try {
							// If parsing fails, end keeps its previous value, which may be null,
							// and setDateForView still runs with it.
							end = DateUtils.getTimesTOT(DateUtils.sdf.parse(result));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						setDateForView();
					}
				});
		cd.show(getFragmentManager(), "");
	}
}
