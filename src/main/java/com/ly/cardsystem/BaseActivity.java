/*
 * Base class for the app's screens. onCreate stores the context and calls initViews once, and
 * every onResume calls initDatas, so a subclass's data load runs again each time the screen comes
 * back into view. The hander field forwards every message to handlerMsg. The protected dialog
 * field holds the current progress dialog, and dialogCancle, showMessage and subclasses share it.
 * Message, toast and error helpers run on the UI thread, so network callbacks can call them.
 * Screen changes get slide animations.
 */
package com.ly.cardsystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.utils.T;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;

/**
 * 抽象类，所有Activity的父类
 */
public abstract class BaseActivity extends Activity {
	protected Context context;
	protected CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// context is set before initViews, because subclasses use it while building their views
		// and adapters.
		initViews();
	}

	protected abstract void initViews();

	@Override
	protected void onResume() {
		// Runs on the first resume and every later one, for example after returning from a screen
		// started here.
		initDatas();
		super.onResume();
	}

	protected abstract void initDatas();

	/**
	 * 获取Handler中的数据*
	 */
	public abstract void handlerMsg(Message msg);

	@SuppressLint("HandlerLeak")
	protected Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Delivers each message to the subclass; the numbers in msg.what are defined only by
			// each subclass.
			handlerMsg(msg);
		}
	};

	/**
	 * 界面点击事件*
	 */
	public abstract void clickButton(View v);

	// 取消对话框
	protected void dialogCancle() {
		if (dialog != null) {
			dialog.cancel();
			// Nulling the field makes repeated calls harmless and lets the next request assign a
			// new dialog.
			dialog = null;
		}
	}

	protected void showDialog(String content) {
		dialog = new CustomProgressDialog(context, content);
	}

	protected void showMessage(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Testing.showdialog(msg, context);
				// Showing a message also dismisses any progress dialog, so callbacks that call
				// showMessage need no separate dialogCancle.
				dialogCancle();
			}
		});
	}

	protected void showToast(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				T.showShort(context, msg);
			}
		});
	}

	public void showErrMsg(int code, String msg) {
		// Only code 500 with the exact text "invalid session" sends the user to login; every other
		// error is shown as a message.
		if (code == 500 && msg.equals("invalid session")) {
			showLoginDialog();
		} else {
			showMessage(msg);
		}
	}

	public boolean isLogin() {
		boolean ret = true;
		// Besides returning false, a missing user immediately opens the login screen.
		if (MyApplication.loginUser == null) {
			showLoginDialog();
			ret = false;
		}
		return ret;
	}

	public void showLoginDialog() {
		startActivity(new Intent(context, LoginActivity.class));
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The animation is applied right after starting, so both startActivity and
		// startActivityForResult slide in from the right.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
