/*
 * Hosts the bottom tab bar, swapping a home fragment and a friends fragment inside R.id.content
 * and opening other screens for the remaining tabs. initViews lays out the screen, starts an
 * update check and shows tab 1. initDatas then starts a login refresh whose result messages,
 * posted to hander, are handled in handlerMsg. On login success, initNum requests the cart and
 * friend counts over the network. Their callbacks post messages 235 and 234 back to hander, so the
 * badges are changed in handlerMsg rather than inside the callbacks.
 */
package com.ly.cardsystem;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.cardsystem.fragment.FriendsFragment;
import com.ly.cardsystem.fragment.HomePageFragment;
import com.ly.cardsystem.fragment.ShoppingCarFragment;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.LoginRefer;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.update.UpdateManager;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;

public class MainActivity extends BaseActivity {
	/** 底部好友、购物车数量 **/
	private TextView numTv, goodsTv;
	/** 首页、指尖社区、购物车界面 */
	private HomePageFragment homePageFragment;
	private FriendsFragment friendsFragment;
	private ShoppingCarFragment shoppingCarFragment;
	/** 新的朋友数量 **/
	private String num = "0";
	/**
	 * When false, set through setNumInvisible, initNum hides the friend badge instead of fetching
	 * the count; it is separate from MyApplication.isVisible, which governs the cart count.
	 */
	private boolean isVisible = true;

	@Override
	protected void initViews() {
		// 初始化布局
		setContentView(R.layout.activity_main);
		numTv = (TextView) findViewById(R.id.friend_num);
		goodsTv = (TextView) findViewById(R.id.goods_num);
		// 检测更新
		UpdateManager um = new UpdateManager(context);
		um.checkUpdate();
		// 默认首页
		setSelected(1);
		checkRadio(1);
	}

	@Override
	protected void initDatas() {
		// 初始化首页状态
		if (MyApplication.loginUser == null) {
			setSelected(1);
			checkRadio(1);
			numTv.setVisibility(View.GONE);
		}
		// 刷新登录
		LoginRefer.referLogin(context, hander);
	}

	// 发送更新广播
	private void sendBC() {
		Intent intent = new Intent();
		intent.setAction("community");
		sendBroadcast(intent);
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		// 首页
		case R.id.rb1:
			setSelected(1);
			checkRadio(1);
			break;
		// 好友
		case R.id.rb2:
			// The friends tab is only shown after login; otherwise the radio state is put back on
			// the home tab so the bar does not show tab 2 as checked.
			if (!isLogin()) {
				checkRadio(1);
				setSelected(1);
				break;
			} else {
				checkRadio(2);
				setSelected(2);
				break;
			}
		// 搜狗
		case R.id.rb3:
			// These two tabs only start another activity and leave both the fragment and the radio
			// state unchanged.
			if (isLogin()) {
				startActivity(new Intent(context, SogoActivity.class));
			}
			break;
		// 个人资料
		case R.id.rb4:
			if (isLogin()) {
				startActivity(new Intent(context, UserCenterActivity.class));
			}
			break;
		}
	}

	/**
	 * Fragments are created lazily and kept in fields, so the first visit adds one and later
	 * visits only show it again after hideFragment hid the other. An index other than 1 or 2 only
	 * hides fragments and commits.
	 */
	private void setSelected(int index) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		hideFragment(ft, index);
		switch (index) {
		case 1:
			if (homePageFragment == null) {
				homePageFragment = new HomePageFragment();
				ft.add(R.id.content, homePageFragment);
			} else {
				if (!homePageFragment.isVisible()) {
					ft.show(homePageFragment);
				}
			}
			break;
		case 2:
			if (friendsFragment == null) {
				friendsFragment = new FriendsFragment();
				ft.add(R.id.content, friendsFragment);
			} else {
				if (!friendsFragment.isVisible()) {
					ft.show(friendsFragment);
				}
			}
			break;
		}
		ft.commit();
	}

	/**
	 * 隐藏页面
	 * 
	 * @param ft
	 */
	private void hideFragment(FragmentTransaction ft, int index) {
		if (homePageFragment != null && index != 1) {
			ft.hide(homePageFragment);
		}
		if (friendsFragment != null && index != 2) {
			ft.hide(friendsFragment);
		}
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		// 更新消息数量
		case 234:
			// Message 234 carries no payload; it reads the shared num field written by the
			// friend-count callback, and null or "0" hides the badge.
			if (num == null || num.equals("0")) {
				numTv.setVisibility(View.GONE);
			} else {
				numTv.setVisibility(View.VISIBLE);
				numTv.setText(num);
			}
			break;
		// 更新购物车数量
		case 235:
			// Message 235 carries the cart count as msg.obj, set by the callback in initNum.
			String goodsNum = msg.obj.toString();
			if (goodsNum == null || goodsNum.equals("0")) {
				goodsTv.setVisibility(View.GONE);
			} else {
				goodsTv.setText(goodsNum);
				goodsTv.setVisibility(View.VISIBLE);
			}
			break;
		// LOGINSUCESS refreshes both counts and then broadcasts. LOGINERR and RSAERR only broadcast.
		case LoginRefer.LOGINSUCESS:
			initNum();
			sendBC();
			break;
		case LoginRefer.LOGINERR:
		case LoginRefer.RSAERR:
			sendBC();
			break;
		}
	}

	private void initNum() {
		// 更新购物车-数量
		if (!MyApplication.isVisible) {
			NetConn.getGoodsNum(new CallBack<String>() {
				@Override
				public void onSucces(String data) {
					Message msg = new Message();
					msg.what = 235;
					msg.obj = data;
					hander.sendMessage(msg);
				}

				@Override
				public void onErr(int code, String msg) {

				}
			});
		} else {
			goodsTv.setVisibility(View.GONE);
		}
		// 更新朋友-数量
		if (!isVisible) {
			numTv.setVisibility(View.GONE);
		} else {
			NetConn.getFriendNum(new CallBack<String>() {
				@Override
				public void onSucces(String data) {
					num = data;
					hander.sendEmptyMessage(234);
				}

				@Override
				public void onErr(int code, String msg) {
				}
			});
		}
	}

	/**
	 * Holds the uptimes of the last two back presses, oldest first.
	 */
	long[] pressTimes = new long[2];

	@Override
	public void onBackPressed() {
		// Shifts the older time out before recording the new one, then exits only if both presses
		// fall within 3000 ms. Example: a press at 10000 gives [0, 10000], difference 10000, so a
		// toast; a press at 11500 gives [10000, 11500], difference 1500, so finish.
		System.arraycopy(pressTimes, 1, pressTimes, 0, pressTimes.length - 1);
		pressTimes[pressTimes.length - 1] = SystemClock.uptimeMillis();
		if (pressTimes[pressTimes.length - 1] - pressTimes[0] < 3000L) {
			finish();
		} else {
			Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
		}
	}

	/** 切换底部按钮选中状态 */
	private void checkRadio(int type) {
		// Only rb1 and rb2 are touched, because rb3 and rb4 open activities rather than tabs.
		switch (type) {
		// 选中第一个
		case 1:
			((RadioButton) findViewById(R.id.rb1)).setChecked(true);
			((RadioButton) findViewById(R.id.rb2)).setChecked(false);
			break;
		// 选中第二个
		case 2:
			((RadioButton) findViewById(R.id.rb1)).setChecked(false);
			((RadioButton) findViewById(R.id.rb2)).setChecked(true);
			break;
		}
	}

	/**
	 * Makes later initNum calls hide the friend badge instead of fetching the count.
	 */
	public void setNumInvisible() {
		isVisible = false;
	}

	public String getNum() {
		return num;
	}

	@Override
	protected void onDestroy() {
		// Resets the app-wide flag so a later instance's initNum fetches the cart count again.
		MyApplication.isVisible = false;
		super.onDestroy();
	}
}
