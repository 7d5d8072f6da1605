/*
 * Lists the user's reward entries for a date range and shows the totals for balance and withdrawn
 * amounts. The start and end strings define the range, and NetConn.getRewardList fetches page
 * current for it. A popup offers all, this week, this month or custom; custom opens two calendar
 * dialogs that set start and then end. Every change goes through referDate into initDatas, and the
 * reply comes back as handler message 999, which fills the list and the summary fields.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.Reward;
import com.ly.cardsystem.dialog.CalendarDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.Response;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.CustomerPopWindows;
import com.ly.cardsystem.utils.DateUtils;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RewardActivity extends BaseActivity {


	private PullToRefreshListView mListView;

	private CommonAdapter<Reward> adapter;

	private List<Reward> datas;

	/**
	 * Page number sent with each request; this class only ever resets it to 1.
	 */
	private int current =1;

	/**
	 * sdf2 formats the date on each row; sdf formats today as the calendar dialogs' initial date.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private String thisWeek = DateUtils.getTimesWeekmorning();
	
	private String thisTime = DateUtils.getTimesTOT(new Date());
	
	private String thisMonth = DateUtils.getTimesMonthmorning();
	
	/**
	 * The default range runs from the user's registration time to now, the same as the "all"
	 * choice in setDate.
	 */
	private String start =DateUtils.time2String(new Date(MyApplication.loginUser.getRegisterTime()));
	
	private String end =thisTime;


	@Override
	protected void initViews() {
		setContentView(R.layout.activity_reward);
		((TextView) findViewById(R.id.title_tv)).setText("我的奖励");
		mListView = (PullToRefreshListView) findViewById(R.id.my_listview);
		datas = new ArrayList<Reward>();
		adapter = new CommonAdapter<Reward>(context, datas,
				R.layout.content_reward_listview) {

			@Override
			public void convert(ViewHolder helper, final Reward item) {
				// Rows alternate by their index in datas: even rows are white and odd rows have
				// their background cleared.
				if (datas.indexOf(item) % 2 == 0) {
					helper.getView(R.id.root).setBackgroundColor(
							getResources().getColor(R.color.white));
				} else {
					helper.getView(R.id.root).setBackgroundResource(0);
				}
				helper.setText(R.id.tv1, item.getFromName());
				helper.setText(R.id.tv2, item.getAmount());
				helper.setText(
						R.id.tv3,
						sdf2.format(new Date(Long.parseLong(item.getTime()))));
				helper.setText(R.id.tv4, item.getFeeSplitting());
				helper.getConvertView().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(RewardActivity.this.context,
										RewardDetailActivity.class);
								// The ID is sent as a string by concatenation with an empty
								// string.
								intent.putExtra("feeSplittingId", item.getFeeSplittingId()+"");
								intent.putExtra("from",item.getFromName());
								startActivity(intent);
							}
						});
			}
		};
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initDatas() {
		// The list is cleared and redrawn before the request, so old rows disappear while the
		// progress dialog shows.
		datas.clear();
		adapter.notifyDataSetChanged();
		showDialog("正在请求...");
		NetConn.getRewardList(current, start, end,
				new CallBack<Map<String, Object>>() {

					@Override
					public void onSucces(Map<String, Object> data) {
						Message message = new Message();
						message.obj = data;
						// 999 is the tag that handlerMsg matches to read this map.
						message.what = 999;
						hander.sendMessage(message);
					}

					@Override
					public void onErr(int errCode, String failureMes) {
						showErrMsg(errCode, failureMes);
					}
				});
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.datechoice_button:
			final Button dateButton = (Button) v;
			List<String> items = new ArrayList<String>();
			items.add("全部");
			items.add("本周");
			items.add("本月");
			items.add("自定义");
			new CustomerPopWindows(context,
					ViewGroup.LayoutParams.WRAP_CONTENT, items, dateButton, new Response() {

						@Override
						public void response(String result) {
							// The chosen text both labels the button and selects the range in
							// setDate.
							dateButton.setText(result);
							setDate(result);
						}

					});
			break;
		default:
			break;
		}

	}
	
	private void setDate(String result) {
		if (result.equals("全部")) {
			start = DateUtils.time2String(new Date(MyApplication.loginUser
					.getRegisterTime()));
			end = thisTime;
		}else if(result.equals("本周")){
			start = thisWeek;
			end = thisTime;
		}else if(result.equals("本月")){
			start = thisMonth;
			end = thisTime;
		}else if (result.equals("自定义")) {
			showStartCalendarDialog();
			return;
		}
		referDate();
	}
	
	private void referDate() {
		// Starts again from page 1 for the new range.
		current =1;
		datas.clear();
		initDatas();
	}
	
	/**
	 * 通过日历获取开始时间
	 */
	private void showStartCalendarDialog() {
		CalendarDialog cd = new CalendarDialog();
		cd.setInitDateAndListner(sdf.format(new Date()), "开始时间",
				new Response() {

					@Override
					public void response(String result) {
						// The picked date is reparsed with DateUtils.sdf; if parsing fails, start
						// keeps its old value, but the end dialog still opens.
						try {
							start = DateUtils.time2String(DateUtils.sdf.parse(result));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						showEndCalendarDialog();

					}
				});
		cd.show(getFragmentManager(), "");
	}
	
	private void showEndCalendarDialog() {
		CalendarDialog cd = new CalendarDialog();
		cd.setInitDateAndListner(sdf.format(new Date()), "结束时间",
				new Response() {

					@Override
					public void response(String result) {
						try {
							// The end time uses getTimesTOT, like the default thisTime, and then
							// the list reloads.
							end = DateUtils.getTimesTOT(DateUtils.sdf.parse(result));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						referDate();
					}
				});
		cd.show(getFragmentManager(), "");
	}

	@Override
	public void handlerMsg(Message msg) {
		// The refresh and the progress dialog end for every message, whatever its tag.
		mListView.onRefreshComplete();
		dialogCancle();
		switch (msg.what) {
		case 999:
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			// With no "content" in the reply, no rows are added and the list is set to pull from
			// the start only.
			if (map.get("content") != null) {
				datas.addAll((List<Reward>) map.get("content"));
			}else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			String feeSplittingBalance = (String)map.get("feeSplittingBalance");
			String hasWithdraw = (String)map.get("hasWithdraw");
			// Total is balance plus withdrawn, formatted to two decimals: "12.5" and "3.25" give
			// "15.75", and "10" and "0" give "10.00". The other two fields show the strings as
			// received.
			double total = Double.parseDouble(feeSplittingBalance)+Double.parseDouble(hasWithdraw);
			DecimalFormat df = new DecimalFormat("0.00");
			String total_s =df.format(total);
			((TextView)findViewById(R.id.tatol)).setText(total_s);
			((TextView)findViewById(R.id.yiti)).setText(hasWithdraw);
			((TextView)findViewById(R.id.else_balance)).setText(feeSplittingBalance);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
