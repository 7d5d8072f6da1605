/*
 * Shows the signed-in user's profile and the app version, and routes taps on the menu buttons to
 * other screens. The profile covers name, registration date, avatar, user-type badge and
 * verification marker. These are read from the static MyApplication.loginUser, and only when
 * isLogin() is true. Logging out goes through a confirmation dialog and then NetConn.loginOut. On
 * success it posts message 0 for a toast, clears the saved and static password and the static
 * user, and closes the screen.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.Constants;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.ImageLoaderUtils;
import com.ly.cardsystem.utils.SPUtils;
import com.ly.cardsystem.utils.T;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserCenterActivity extends BaseActivity {
	
	private ImageView usertype_iv;
	private String logoutInfo;
	private ImageLoader loader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set here before super.onCreate; unlike the other screens, initViews below
		// calls no setContentView of its own.
		setContentView(R.layout.activity_usercenter);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initViews() {
		loader = ImageLoader.getInstance();
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("我的");
		TextView versionTv = (TextView) findViewById(R.id.version_txt);
		
		versionTv.setText("当前版本: " + getCurrentVersion());
		usertype_iv = (ImageView) findViewById(R.id.usertype_iv);
	}
	@Override
	protected void initDatas() {
		// Without a logged-in user, the profile views keep their layout defaults.
		if(isLogin()) {
			((TextView)findViewById(R.id.name)).setText(MyApplication.loginUser.getUsername());
			((TextView)findViewById(R.id.register_time)).setText("注册时间:" + new SimpleDateFormat("yyyy/MM/dd").format(new Date(MyApplication.loginUser.getRegisterTime())));
			// The avatar is loaded asynchronously through Universal Image Loader, using the
			// background display options.
			loader.displayImage(MyApplication.loginUser.getImage(), (ImageView)findViewById(R.id.roundimageview), ImageLoaderUtils.getOptionsForBg());
			
			// Maps each known user-type string to a badge; any other type leaves the image
			// unchanged.
			if(MyApplication.loginUser.getUserType().equals("registered")){
				usertype_iv.setImageResource(R.drawable.user_icon1);
			}else if(MyApplication.loginUser.getUserType().equals("unmerchant")){
				usertype_iv.setImageResource(R.drawable.user_icon3);
			}else if(MyApplication.loginUser.getUserType().equals("merchant")){
				usertype_iv.setImageResource(R.drawable.user_icon2);
			}else if(MyApplication.loginUser.getUserType().equals("agent")){
				usertype_iv.setImageResource(R.drawable.user_icon4);
			}else if(MyApplication.loginUser.getUserType().equals("partner")){
				usertype_iv.setImageResource(R.drawable.user_icon5);
			}
			
			// Verification is compared as the string "true", not as a boolean.
			if(MyApplication.loginUser.getIsAuthenticated().equals("true")){
				findViewById(R.id.usertype_real).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.usertype_real).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.userCenter_btn_1:
			// 个人信息
			startActivity(new Intent(context, PersonDetailActivity.class));
			break;
		case R.id.userCenter_btn_collect:
			// 我的收藏
			startActivity(new Intent(context, CellectActivity.class));
			break;
		case R.id.userCenter_btn_3: //订单查询
			startActivity(new Intent(context, OrderFormQueryActivity.class));
			break;
		case R.id.userCenter_btn_4: // 银行卡管理
			startActivity(new Intent(context, BankManagerActivity.class));
			break;
		case R.id.userCenter_btn_5: // 提现申请
			startActivity(new Intent(context, WithdrawalApplicationActivity.class));
			break;
		case R.id.userCenter_btn_6: // 我的团队
			startActivity(new Intent(context, MyFriendsActivity.class));
			break;
		case R.id.userCenter_btn_7: //奖励标准
			startActivity(new Intent(context, RewardActivity.class));
			break;
		case R.id.userCenter_btn_8:
			startActivity(new Intent(context, TransactionActivity.class));
			break;
		case R.id.userCenter_btn_9:
			startActivity(new Intent(context, SogoActivity.class));
			
			break;
		case R.id.userCenter_btn_10:
			startActivity(new Intent(context, GeneralizeActivity.class));
			
			break;
		case R.id.help:
			// Help opens the shared WebViewActivity, passing a title extra and Constants.HELP as
			// the "data" extra.
			Intent helpIntent = new Intent(context, WebViewActivity.class);
			helpIntent.putExtra("title", "帮助");
			helpIntent.putExtra("data", Constants.HELP);
			startActivity(helpIntent);
			break;
		case R.id.userCenter_btn_11:
			// 退出登录
			TestingDialog dialog = new TestingDialog();
			dialog.setCancleButton(true);
			dialog.setMessage("确认退出登录?");
			dialog.setListener(new TestingDialog.DialogListener() {
				@Override
				public void click() {
					loginOut();
				}
			});
			dialog.show(getFragmentManager(), "");
			break;
		default:
			break;
		}

	}

	private void loginOut() {
		NetConn.loginOut(new CallBack<String>() {
			@Override
			public void onSucces(String data) {
				// The toast is queued through the handler before the session is cleared and
				// finish() runs; case 0 in handlerMsg shows it.
				hander.sendEmptyMessage(0);
				// Clearing the stored password and the static user leaves no session for screens
				// that read MyApplication.loginUser.
				SPUtils.remove(context, "password");
				MyApplication.password = null;
				MyApplication.loginUser = null;
				finish();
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
		case 0:
			T.showShort(context, "退出登陆成功");
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the installed package's versionName, or the placeholder "暂无信息" if the package lookup
	 * throws.
	 */
	private String getCurrentVersion() {
		String version = "暂无信息";
		PackageManager pm = getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
	

}
