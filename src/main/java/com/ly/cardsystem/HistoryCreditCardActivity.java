/*
 * Shows a paged list of either payment orders or refund orders, chosen by `type` (0 for payments,
 * 1 for refunds). A right-side sliding menu holds a RadioGroup and two date pickers that set
 * `type`, `orderStatus`, `startTime` and `stopTime`, but nothing is fetched until the sliding6
 * button applies them. `payData` and `refundData` request page `current` using those shared fields
 * and post the result through `hander` as message 999 or 888. `handlerMsg` then appends it to
 * `datas1` or `datas2` and puts that adapter on the list. Pulling down restarts at page 1 with
 * filters cleared; pulling up appends the next page.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.PayForOrder;
import com.ly.cardsystem.bean.RefundForOrder;
import com.ly.cardsystem.dialog.CalendarMinDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.Response;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.CustomerPopWindows;
import com.evsavik.cp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryCreditCardActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	/**
	 * Each adapter keeps a reference to its list (`adapter1` to `datas1`, `adapter2` to `datas2`),
	 * so changing the list and calling notifyDataSetChanged redraws the rows.
	 */
	private CommonAdapter<PayForOrder> adapter1;
	private CommonAdapter<RefundForOrder> adapter2;
	private List<PayForOrder> datas1;
	private List<RefundForOrder> datas2;

	/**
	 * Column headers of the list; `initTitle` relabels them for the current `type`, and `tv4`
	 * opens the refund-status popup only when it is clickable.
	 */
	private TextView tv1;
	private TextView tv3;
	private TextView tv4;

	// 支付和退款切换开关
	private int type = 0;

	// 分页数当前第几页
	private int current = 1;
	/**
	 * 分页应该的状态
	 */
	// 查询支付时
	// unpaid 未支付 paid 已支付 cancelled已取消 all 所有
	// 查询退款时
	// returned : 已退款 unreturned : 未退款 all :所有
	private String orderStatus = "all";

	// 分页参数
	private String startTime = "";
	/**
	 * Set only through `format`, so these hold "yyyy-MM-dd HH:mm:ss" strings, or "" when no range
	 * is chosen or the picked text failed to parse.
	 */
	private String stopTime = "";
	/**
	 * Never assigned in this class, so the pay request always receives "".
	 */
	private String clearing = "";

	// 侧滑组建对象
	private SlidingMenu menu;
	/**
	 * Lives in the sliding-menu layout; changing its selection only updates `type` and
	 * `orderStatus`, and the list reloads when sliding6 is clicked.
	 */
	private RadioGroup rg;
	/**
	 * Assigned at the end of `initViews`; `initTitle` reads it only when `type` is 1, and the
	 * first `initTitle` call runs while `type` is still 0.
	 */
	private Drawable downIcon;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_historycreditcard);
		((TextView) findViewById(R.id.title_tv)).setText("历史记录");

		// Inflated without a parent because `menu.setMenu` attaches it later; `rg` is looked up
		// inside this view, not the activity layout.
		View mSlidingView = getLayoutInflater().inflate(R.layout.sliding_menu,
				null);

		tv1 = (TextView) findViewById(R.id.title1);
		tv3 = (TextView) findViewById(R.id.title3);
		tv4 = (TextView) findViewById(R.id.title4);

		tv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showPop();
			}
		});
		// Pay mode at first: the status header takes its pay-mode title and is not clickable.
		initTitle();

		/**
		 * 侧滑菜单的数据初始化
		 */
		rg = (RadioGroup) mSlidingView.findViewById(R.id.rg);

		// Must follow the assignment of `rg`, since the listener is registered on it.
		initParams();

		// configure the SlidingMenu
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单视图的宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);
		/**
		 * SLIDING_WINDOW will include the Title/ActionBar in the content
		 * section of the SlidingMenu, while SLIDING_CONTENT does not.
		 */
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// 为侧滑菜单设置布局
		menu.setMenu(mSlidingView);

		mListView = (PullToRefreshListView) findViewById(R.id.my_listview);

		// Both lists are created before the adapters so the adapters share these exact instances
		// that `handlerMsg` and the clears later modify.
		datas1 = new ArrayList<PayForOrder>();
		datas2 = new ArrayList<RefundForOrder>();

		adapter1 = new CommonAdapter<PayForOrder>(context, datas1,
				R.layout.content_reward_listview) {

			@Override
			public void convert(ViewHolder helper, final PayForOrder item) {
				// `createDate` is parsed as a millisecond timestamp and shown as yyyy/MM/dd; a
				// non-numeric value makes Long.parseLong throw.
				helper.setText(
						R.id.tv1,
						new SimpleDateFormat("yyyy/MM/dd").format(new Date(Long
								.parseLong(item.getCreateDate()))));
				helper.setText(R.id.tv2, item.getSn());
				helper.setText(R.id.tv3, item.getAmount());

				TextView v = helper.getView(R.id.tv4);

				// A status outside these four sets neither text nor colour, so a recycled row
				// keeps what it showed before.
				if (item.getStatus().equals("unpaid")) {
					v.setText("未支付");
					v.setTextColor(getResources().getColor(R.color.fu_color2));
				} else if (item.getStatus().equals("paid")) {
					v.setText("已支付");
					v.setTextColor(getResources().getColor(R.color.fu_color1));
				} else if (item.getStatus().equals("returned")) {
					v.setText("已退款");
					v.setTextColor(getResources().getColor(R.color.main_color));
				} else if (item.getStatus().equals("cancelled")) {
					v.setText("已撤销");
					v.setTextColor(getResources().getColor(R.color.dian_color));
				}

				// The listener is set again on every bind so that a recycled row opens the item it
				// now shows; the order travels as the "class" extra.
				helper.getConvertView().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										CreditCardOrderDetail.class);
								intent.putExtra("class", item);
								startActivity(intent);
							}
						});
			}
		};
		// Pay mode is the starting state, so the pay adapter is attached first; `handlerMsg` swaps
		// adapters later.
		mListView.setAdapter(adapter1);

		adapter2 = new CommonAdapter<RefundForOrder>(context, datas2,
				R.layout.content_reward_listview) {

			@Override
			public void convert(ViewHolder helper, final RefundForOrder item) {

				helper.setText(
						R.id.tv1,
						new SimpleDateFormat("yyyy/MM/dd").format(new Date(Long
								.parseLong(item.getCreateDate()))));
				helper.setText(R.id.tv2, item.getSn());
				helper.setText(R.id.tv3, item.getAmount());

				TextView v = helper.getView(R.id.tv4);

				// Only "unreturned" and "returned" are mapped for refunds; other statuses leave
				// the recycled row's text as it was.
				if (item.getStatus().equals("unreturned")) {
					v.setText("未退款");
					v.setTextColor(getResources().getColor(R.color.fu_color2));
				} else if (item.getStatus().equals("returned")) {
					v.setText("已退款");
					v.setTextColor(getResources().getColor(R.color.fu_color1));
				}

				helper.getConvertView().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										RefundCardOrderDetail.class);
								intent.putExtra("class", item);
								startActivity(intent);
							}
						});
			}
		};

		// 列表表格的加载数据
		payData();

		// BOTH enables both callbacks below, pull-down for reload and pull-up for the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down drops status and date filters but keeps `type`; the list is
						// cleared before the request so page 1 replaces the old rows instead of
						// being appended.
						current = 1;
						orderStatus = "all";
						startTime = "";
						stopTime = "";

						if (type == 0) {
							datas1.clear();
							payData();
						} else if (type == 1) {
							datas2.clear();
							refundData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Nothing is cleared here, so `handlerMsg` appends the next page after the
						// rows already shown, for example page 2 after page 1.
						current = current + 1;

						if (type == 0) {
							payData();
						} else if (type == 1) {
							refundData();
						}
					}

				});

		// setCompoundDrawables draws with the drawable's own bounds, so these are set before
		// `initTitle` uses the icon.
		downIcon = getResources().getDrawable(R.drawable.down_icon);
		downIcon.setBounds(1, 1, downIcon.getMinimumWidth(),
				downIcon.getMinimumHeight());
	}

	/**
	 * 如果是退款的时候，可以展开下拉
	 */
	protected void showPop() {

		// The two labels shown are matched back literally in the response below to choose
		// "returned" or "unreturned".
		List<String> list = new ArrayList<String>();

		list.add("成功退款");
		list.add("等待退款");

		new CustomerPopWindows(context, ViewGroup.LayoutParams.WRAP_CONTENT, list, tv4,
				new Response() {

					@Override
					public void response(String result) {
						// Reset before `refundData` so the filtered first page replaces the rows;
						// the chosen date range is kept.
						datas2.clear();
						current = 1;
						if (result.equals("成功退款")) {

							orderStatus = "returned";
							refundData();
						} else if (result.equals("等待退款")) {
							orderStatus = "unreturned";
							refundData();
						}
					}
				});
	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void clickButton(View v) {

		switch (v.getId()) {
		case R.id.back_btn: {
			finish();
		}
			break;
		case R.id.datechoice_button: {
			menu.toggle();
		}
			break;

		case R.id.startTime: {

			final TextView startTv = (TextView) v;

			// The picker's result is shown as is, while `startTime` gets the converted form; if
			// conversion fails the label still shows the date but the filter is "".
			new CalendarMinDialog().setInitDateAndListner("", "开始时间",
					new Response() {

						@Override
						public void response(String result) {
							startTime = format(result);
							startTv.setText(result);
						}
					}).show(getFragmentManager(), "");
		}
			break;

		case R.id.stopTime: {

			final TextView stopTv = (TextView) v;

			new CalendarMinDialog().setInitDateAndListner("", "结束时间",
					new Response() {

						@Override
						public void response(String result) {
							stopTime = format(result);
							stopTv.setText(result);
						}
					}).show(getFragmentManager(), "");
		}
			break;

		// Applies the menu choices: relabels headers for the new `type`, empties both lists and
		// restarts at page 1 so the new filter's results aren't mixed with old rows, closes the
		// menu, then fetches.
		case R.id.sliding6: {
			initTitle();

			datas1.clear();
			datas2.clear();
			current = 1;

			menu.toggle();

			if (type == 0) {
				payData();
			} else {
				refundData();
			}
		}
			break;
		}
	}

	private void initParams() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every change returns to pay mode first; only sliding5 switches to refunds, and
				// always with status "all".
				type = 0;
				switch (checkedId) {
				case R.id.sliding1:
					orderStatus = "all";
					break;
				case R.id.sliding2:
					orderStatus = "paid";
					break;
				case R.id.sliding3:
					orderStatus = "unpaid";
					break;

				case R.id.sliding4:
					orderStatus = "cancelled";
					break;
				case R.id.sliding5: {
					orderStatus = "all";
					type = 1;
				}
					break;
				}
			}
		});
	}

	/**
	 * Converts picker text like "yyyy年MM月dd日 HH:mm" to the request form "yyyy-MM-dd HH:mm:ss", so
	 * the seconds are always 00; unparsable text yields "".
	 */
	private String format(String str) {
		String result = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date;
		try {
			date = sdf.parse(str);
			result = sdf2.format(date);

		} catch (ParseException e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 数据请求 以及解析的操作
	 */
	private void payData() {

		// The loading dialog is closed in both callbacks, and both end the pull animation so the
		// list doesn't stay in its refreshing state.
		showDialog("请求中...");
		NetConn.getPayForOrder(current, orderStatus, startTime, stopTime,
				clearing, new CallBack<List<PayForOrder>>() {

					@Override
					public void onSucces(List<PayForOrder> data) {
						dialogCancle();
						// The page is handed to `hander` rather than added here, so the list and
						// adapter are changed in `handlerMsg`.
						Message msg = new Message();
						msg.what = 999;
						msg.obj = data;
						hander.sendMessage(msg);
						refreshComplete();
					}

					@Override
					public void onErr(int code, String msg) {
						dialogCancle();
						refreshComplete();
					}
				});
	}

	private void refundData() {
		showDialog("请求中...");
		NetConn.getRefundOrder(current, orderStatus, startTime, stopTime,
				new CallBack<List<RefundForOrder>>() {

					@Override
					public void onSucces(List<RefundForOrder> data) {
						dialogCancle();
						Message msg = new Message();
						msg.what = 888;
						msg.obj = data;
						hander.sendMessage(msg);
						refreshComplete();
					}

					@Override
					public void onErr(int code, String msg) {
						dialogCancle();
						refreshComplete();
					}
				});
	}

	@Override
	public void handlerMsg(Message msg) {

		switch (msg.what) {
		// A null page adds nothing but still refreshes; setting `adapter2` makes the list show
		// refunds whatever was shown before.
		case 888: {
			if (msg.obj != null) {
				datas2.addAll((List<RefundForOrder>) msg.obj);
			}

			adapter2.notifyDataSetChanged();
			mListView.setAdapter(adapter2);
		}
			break;
		// Pay pages are appended to `datas1` and the list switches back to `adapter1`.
		case 999: {
			if (msg.obj != null) {
				datas1.addAll((List<PayForOrder>) msg.obj);
			}

			adapter1.notifyDataSetChanged();
			mListView.setAdapter(adapter1);
		}
			break;
		}
	}

	/**
	 * 初始化右上角刷选类型切换
	 */
	private void initTitle() {
		// In pay mode `tv4` is a plain label; in refund mode it becomes clickable with the down
		// icon and opens `showPop` through the listener set in `initViews`.
		if (type == 0) {
			tv1.setText("交易时间");
			tv3.setText("收款金额");
			tv4.setText("结算状态");
			tv4.setClickable(false);
			tv4.setCompoundDrawables(null, null, null, null);
		} else {
			tv1.setText("退款时间");
			tv3.setText("退款金额");
			tv4.setText("退款状态");
			tv4.setClickable(true);
			tv4.setCompoundDrawables(null, null, downIcon, null);
		}
	}

	/**
	 * 上拉和下拉之后 关闭动画效果
	 */

	private void refreshComplete() {
		// Runs on the UI thread because it is called from the network callbacks.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mListView.onRefreshComplete();
			}
		});
	}

}
