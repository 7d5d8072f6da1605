/*
 * Shows one reward record. The id from the launching intent goes to NetConn.getRewardDetail, and
 * the success callback stores the returned RewardDetail in rd and posts message 999. handlerMsg
 * then fills the numbered text rows from rd, choosing a product-sale or a promotion layout by
 * award type. The "from" extra is shown as the transaction source in both layouts, and initDatas
 * depends on feeSplittingId having been read in initViews.
 */
package com.ly.cardsystem;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ly.cardsystem.bean.RewardDetail;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RewardDetailActivity extends BaseActivity {

	private String feeSplittingId;
	private String from;
	private RewardDetail rd;
	/**
	 * Formats orderTime, which handlerMsg parses as a millisecond timestamp string, as
	 * year/month/day hours:minutes.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_rewarddetail);
		((TextView) findViewById(R.id.title_tv)).setText("奖励记录");
		findViewById(R.id.bottom).setVisibility(View.GONE);
		feeSplittingId = getIntent().getStringExtra("feeSplittingId");
		from = getIntent().getStringExtra("from");
	}

	@Override
	protected void initDatas() {
		NetConn.getRewardDetail(feeSplittingId, new CallBack<RewardDetail>() {

			@Override
			public void onSucces(RewardDetail data) {
				rd = data;
				// Only stores the result and signals; every view update happens in handlerMsg when
				// message 999 arrives.
				hander.sendEmptyMessage(999);
			}

			@Override
			public void onErr(int code, String msg) {
			}
		});
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		}
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case 999:
			if (rd != null) {
				// Any award type other than exactly "sale" falls through to the promotion layout.
				if (rd.getAwardType().equals("sale")) {// 商品销售
					((TextView) findViewById(R.id.num)).setText(rd
							.getAwardsRecordId());
					((TextView) findViewById(R.id.tv1)).setText("交易类型:   商品销售");
					((TextView) findViewById(R.id.tv2)).setText("交易来源:   "
							+ from);
					((TextView) findViewById(R.id.tv3)).setText("奖励来源:   随意付");
					((TextView) findViewById(R.id.tv4)).setText("奖励金额:   "
							+ rd.getTradeAmount() + "元");
					((TextView) findViewById(R.id.tv5)).setText("订单商品:   "
							+ rd.getGoodsName());
					((TextView) findViewById(R.id.tv6)).setText("商品金额:   "
							+ rd.getTradeAmount() + "元");
					((TextView) findViewById(R.id.tv7)).setText("商品数量:   "
							+ rd.getQuantity());
					((TextView) findViewById(R.id.tv8)).setText("订单时间:   "
							+ sdf.format(new Date(Long.parseLong(rd
									.getOrderTime()))));

				} else {// 推广奖励
					((TextView) findViewById(R.id.num)).setText(rd
							.getAwardsRecordId());
					((TextView) findViewById(R.id.tv1)).setText("交易类型:   特约商户返现");
					// Only a promotion award type of exactly "depositRefund" gets the first label;
					// every other value gets the second.
					String typeLabel = rd.getPromotionAwardType().equals(
							"depositRefund") ? "(特定)" : "(普通)";
					((TextView) findViewById(R.id.tv2)).setText("交易来源:   "
							+ from);
					((TextView) findViewById(R.id.tv3))
							.setText("交易来源消费累计:   "
									+ rd.getComsumptionAmount() + "元");

					((TextView) findViewById(R.id.tv4)).setText("奖励类型:   推广奖励"
							+ typeLabel);

					((TextView) findViewById(R.id.tv5)).setText("奖励来源:   随意富");
					((TextView) findViewById(R.id.tv6)).setText("奖励金额:   "
							+ rd.getTradeAmount() + "元");
					((TextView) findViewById(R.id.tv7)).setText("奖励时间:   "
							+ sdf.format(new Date(Long.parseLong(rd
									.getOrderTime()))));
					// The promotion layout fills only tv1 to tv7; INVISIBLE keeps tv8's space
					// instead of collapsing it.
					findViewById(R.id.tv8).setVisibility(View.INVISIBLE);

				}

			} else {
				// Reached only when the request succeeded but delivered a null detail.
				Testing.showdialog("数据错误,请稍后再试...", context);
			}
			break;
		}
	}
}
