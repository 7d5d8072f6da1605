/*
 * Shows a friend's profile for the user ID passed in the intent and offers a link to that friend's
 * shop. initViews starts the detail request at once, and the success callback hands the
 * FriendDetail to handlerMsg as message 999, which fills the views. handlerMsg also stores the
 * retailer name that the shop button later forwards, and it disables that button when the friend
 * has no retailer name.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.cardsystem.bean.FriendDetail;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.DateUtils;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

/**
 * 朋友详情
 */
public class FriendDetailActivity extends BaseActivity {
	private ImageLoader loader;
	private long friendUserID;
	private String retailerName;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_frienddetail);
		((TextView) findViewById(R.id.title_tv)).setText("朋友资料");
		loader = ImageLoader.getInstance();
		// Defaults to 0 when the extra is absent, and that 0 is still sent to the server.
		friendUserID = getIntent().getLongExtra("friendUserID", 0);

		NetConn.getFriendDetail(friendUserID, new CallBack<FriendDetail>() {
			@Override
			public void onSucces(FriendDetail data) {
				Message msg = new Message();
				msg.what = 999;
				msg.obj = data;
				hander.sendMessage(msg);
			}

			// Errors are ignored, so the screen keeps its layout defaults and entershop stays
			// clickable.
			@Override
			public void onErr(int code, String msg) {
			}
		});
	}

	@Override
	protected void initDatas() {
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		// Both the back button and the verification view just close the screen.
		case R.id.verification:
			finish();
			break;
		case R.id.entershop:
			Intent intent = new Intent(context, FriendShopActivity.class);
			intent.putExtra("friendUserID", friendUserID);
			// retailerName is null until message 999 has been handled with a non-null retailer
			// name.
			intent.putExtra("retailerName", retailerName);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case 999:
			if (msg.obj != null) {
				// getRegisterTime() is parsed as a millisecond epoch long; a non-numeric value
				// makes Long.parseLong throw.
				FriendDetail fd = (FriendDetail) msg.obj;
				loader.displayImage(fd.getImage(),
						(ImageView) findViewById(R.id.image));
				((TextView) findViewById(R.id.name)).setText(fd.getUsername());
				if (fd.getIsAuthenticated()) {
					((TextView) findViewById(R.id.realname)).setText(fd
							.getRealName());
				}
				((TextView) findViewById(R.id.registertime)).setText("注册时间: "
						+ DateUtils.sdf.format(new Date(Long.parseLong(fd
								.getRegisterTime()))));
				((TextView) findViewById(R.id.mobile)).setText(fd.getMobile());

				// A non-null retailer name picks the second icon and enables the shop path;
				// otherwise the shop button gets the cancel background and stops taking clicks.
				if (fd.getRetailerName() != null) {
					((ImageView) findViewById(R.id.authenticated))
							.setImageResource(R.drawable.user_icon2);
					retailerName = fd.getRetailerName();
				} else {
					((ImageView) findViewById(R.id.authenticated))
							.setImageResource(R.drawable.user_icon1);
					findViewById(R.id.entershop).setBackgroundResource(
							R.drawable.address_bottombutton_cancel_bg);
					findViewById(R.id.entershop).setClickable(false);
				}
			}
			break;
		}
	}
}
