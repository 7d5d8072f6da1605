/*
 * Shows a paged transaction history in a pull-to-refresh list, filled from NetConn.findTrasa with
 * the "trade_all" filter. initView builds the list and adapter and starts the first load.
 * Pull-down clears the rows and restarts at page 1, pull-up requests the next page, and setDate
 * restarts with a date range. Each load reports to the handler as message 0 (rows added), 1 (null
 * result) or 2 (error). The handler then updates the dialog, the list mode and the empty view;
 * datas, current and dialog are shared by all these paths.
 */
package com.ly.cardsystem.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.BaseActivity;
import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.TransactionDetail;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.evsavik.cp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransctionViewPageFirst extends BaseView {

	private PullToRefreshListView mListView;
	/**
	 * The adapter reads this list in place, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<TransactionDetail> datas;
	private CommonAdapter<TransactionDetail> adapter;
	private CustomProgressDialog dialog;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * 1-based; a pull-up raises it before its load, and the handler lowers it again if that load
	 * fails.
	 */
	private int current = 1;// 请求页数
	/**
	 * Null passes no date bound; only setDate changes these two fields.
	 */
	private String startDate = null;
	private String endDate = null;

	public TransctionViewPageFirst(Context context) {
		super(context);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.view_transaction_viewpage, null);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.transaction_listview);

		datas = new ArrayList<TransactionDetail>();
		// Sign and colour follow the trade type: the first two types are income, shown with "+" in
		// fu_color1, and the other three are outflows, shown with "-" in red. A type that matches
		// none leaves the name blank, and this call does not set the amount.
		mListView.setAdapter(adapter = new CommonAdapter<TransactionDetail>(
				context, datas, R.layout.content_transaction_listview) {
			@Override
			public void convert(ViewHolder helper, TransactionDetail item) {
				String type = "";
				if (item.getTradeType().equals("sale")) {
					((TextView) helper.getView(R.id.amount))
							.setTextColor(context.getResources().getColor(
									R.color.fu_color1));
					helper.setText(R.id.amount, "+" + item.getTradeAmount());
					type = "商品交易";
				} else if (item.getTradeType().equals("feeSplitting")) {
					((TextView) helper.getView(R.id.amount))
							.setTextColor(context.getResources().getColor(
									R.color.fu_color1));
					helper.setText(R.id.amount, "+" + item.getTradeAmount());
					type = "推广奖励";
				}

				else if (item.getTradeType().equals("saleWithdraw")) {
					((TextView) helper.getView(R.id.amount))
							.setTextColor(context.getResources().getColor(
									R.color.red));
					helper.setText(R.id.amount, "-" + item.getTradeAmount());
					type = "商品销售提现";
				} else if (item.getTradeType().equals("feeSplittingWithdraw")) {
					((TextView) helper.getView(R.id.amount))
							.setTextColor(context.getResources().getColor(
									R.color.red));
					helper.setText(R.id.amount, "-" + item.getTradeAmount());
					type = "奖励提现";
				} else if (item.getTradeType().equals("paymentFee")) {
					((TextView) helper.getView(R.id.amount))
							.setTextColor(context.getResources().getColor(
									R.color.red));
					helper.setText(R.id.amount, "-" + item.getTradeAmount());
					type = "手续费";
				}
				helper.setText(R.id.name, type);
				helper.setText(R.id.balance, "余额:" + item.getTradeBalance());
				// The trade date is epoch milliseconds held as a string; a non-numeric value makes
				// parseLong throw.
				String time = sdf.format(new Date(Long.parseLong(item
						.getTradeDate())));
				helper.setText(R.id.time, time);

			}
		});
		mListView.setMode(Mode.BOTH);

		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing before the request stops page 1 from being appended after the
						// old rows.
						datas.clear();
						adapter.notifyDataSetChanged();
						current = 1;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						current++;
						initData();
					}
				});
		initData();
		return view;
	}

	private void initData() {
		// The dialog is kept in a field so that the error path or the handler, whichever finishes
		// the load, can cancel it and null it.
		dialog = new CustomProgressDialog(context, "数据加载中...");
		NetConn.findTrasa(current, "trade_all", startDate, endDate,
				new CallBack<List<TransactionDetail>>() {

					@Override
					public void onSucces(List<TransactionDetail> data) {
						// A null result means no further pages, not an error.
						if (data != null) {
							datas.addAll(data);
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onErr(int code, String msg) {
						((BaseActivity)context).showErrMsg(code, msg);
						if (dialog != null) {
							dialog.cancel();
							dialog = null;
						}
						// The handler is still notified so that the pull indicator ends and the
						// page counter is rolled back.
						handler.sendEmptyMessage(2);
					}
				});

	}

	/**
	 * A no-argument Handler runs on the looper of the thread that creates this view, so list
	 * updates happen there and not inside the network callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			mListView.onRefreshComplete();
			if (datas.size() == 0) {
				view.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.empty_layout).setVisibility(View.INVISIBLE);
			}
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				mListView.setMode(Mode.BOTH);
				break;
			case 1:
				adapter.notifyDataSetChanged();
				// With no further pages, pull-up stays off until a later load with data sets BOTH
				// again.
				mListView.setMode(Mode.PULL_FROM_START);

				break;
			case 2:
				// The load failed: a later pull-up asks for the same page again.
				if (current > 1) {
					// Example: a failed load of page 3 sets current to 2, so the next pull-up
					// increments it back to 3.
					current--;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Resets to page 1 with the new range; initView must run first, since it creates datas and
	 * adapter.
	 */
	public void setDate(String startDate, String endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		datas.clear();
		adapter.notifyDataSetChanged();
		current = 1;
		initData();
	}

}
