/*
 * Shows one refund record, passed in the launching intent as a serializable extra, in a detail
 * layout. Unused rows and the refund button are hidden. The update button asks the server to
 * refresh the refund state by order number and shows the reply.
 */
package com.ly.cardsystem;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ly.cardsystem.bean.RefundForOrder;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.evsavik.cp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefundCardOrderDetail extends BaseActivity {

	private RefundForOrder item;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_rewarddetail);
		((TextView) findViewById(R.id.title_tv)).setText("详情");
		((TextView) findViewById(R.id.top_tv)).setText("订单号");
		// Read under the key "class"; every later line uses item, so the activity needs this
		// extra.
		item = (RefundForOrder) getIntent()
				.getSerializableExtra("class");
		((TextView) findViewById(R.id.num)).setText(item.getSn());
		// Only "unreturned" and "returned" set a status text; any other status leaves tv1 as the
		// layout defines it.
		if (item.getStatus().equals("unreturned")) {
			((TextView) findViewById(R.id.tv1)).setText("交易状态:   "
			 	+ "未退款"); } 
		else if (item.getStatus().equals("returned")) {
			((TextView) findViewById(R.id.tv1)).setText("交易状态:   " + "已退款");
		}
		((TextView) findViewById(R.id.tv2)).setText("收款金额:   "
				+ item.getAmount() + "元");
		((TextView) findViewById(R.id.tv3)).setText("交易时间:   "
				+ new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(
						Long.parseLong(item.getCreateDate()))));
		findViewById(R.id.tv4).setVisibility(View.GONE);
		// INVISIBLE keeps tv5's space in the layout, while GONE removes tv4's space.
		findViewById(R.id.tv5).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.refund_btn)).setVisibility(View.GONE);
	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.update_btn:
			updateRefundOrder();
			break;

		default:
			break;
		}
	}
	
	private void updateRefundOrder(){
		showDialog("更新中...");
		// Shows a progress dialog, then shows the server's reply text on success or the error code
		// and message on failure.
		NetConn.updateRefundOrder(item.getSn(), new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				showMessage(data);
			}
			
			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	/**
	 * On success, sends message 999 so handlerMsg marks the refund button as not refundable.
	 */
	private void refundOrder() {
		showDialog("提交中...");
		NetConn.RefundOrder(item.getSn(), new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				showMessage(data);
				hander.sendEmptyMessage(999);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		// Disables clicks on the refund button, gives it the cancel background and labels it as
		// not refundable.
		case 999:
			((Button) findViewById(R.id.refund_btn)).setClickable(false);
			((Button) findViewById(R.id.refund_btn))
					.setBackgroundResource(R.drawable.address_bottombutton_cancel_bg);
			((Button) findViewById(R.id.refund_btn)).setText("不可退款");
			break;

		default:
			break;
		}
	}
}
