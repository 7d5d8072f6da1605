/*
 * Sets a first trade password or changes the existing one for the logged-in user. initViews picks
 * the mode from whether that user already has a trade password. initDatas then hides the
 * old-password row (set mode) or the verification-code row (change mode), so it relies on isAdd
 * already being set. Commit first fetches an RSA public key and posts 999. The handler then checks
 * the fields and sends the RSA-encrypted password(s) through setPWD or updatePWD. The code button
 * requests a verification code for the user's mobile; success posts 1, which starts a 60-second
 * countdown on that button.
 */
package com.ly.cardsystem;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.cardsystem.bean.RSA;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.CountDown;
import com.ly.cardsystem.utils.RSAUtils;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;

public class PayForPWDactivity extends BaseActivity {

	/**
	 * oldEt is read only in change mode and codeEt only in set mode.
	 */
	private EditText oldEt,newEt,newRepitEt,codeEt;
	private boolean isAdd;
	/**
	 * Fetched again on every commit, so each submit encrypts with the key just returned.
	 */
	private RSA rsa;

	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.commit:
			// The key is fetched before any field is checked. The progress dialog opened in getRSA
			// is cancelled in setPWD or updatePWD when a check fails.
			getRSA(999);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.code_button:
			getCode();
			break;
		}
	}
	
	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case 999:
			if(isAdd)
				setPWD();
			else updatePWD();
			break;
		case 1:
			TextView timeTv=(TextView)findViewById(R.id.code_button);
			// The button text counts down 60 seconds after a code was sent.
			CountDown.startBtTime(60, context, timeTv);
			break;

		default:
			break;
		}
	}

	protected void initDatas() {
		if(isAdd)
			findViewById(R.id.old_layout).setVisibility(View.GONE);
		else findViewById(R.id.code_layout).setVisibility(View.GONE);
	}

	/** 
	 * 注释：初始化ui 
	 */
	protected void initViews() {
		setContentView(R.layout.activity_payforpwd);
		((TextView)findViewById(R.id.title_tv)).setText("交易密码设置");
		oldEt=(EditText) findViewById(R.id.payforpwd_et1);
		newEt=(EditText) findViewById(R.id.payforpwd_et2);
		newRepitEt=(EditText) findViewById(R.id.payforpwd_et3);
		codeEt=(EditText) findViewById(R.id.my_code);
		// loginUser must be set before this screen opens. A user without a trade password gets set
		// mode, which needs a verification code instead of the old password.
		if(!MyApplication.loginUser.isHasTradePassword())
			isAdd=true;
	}
	
	/**
	 * The caller picks which message to post once the key arrives; only 999 is used here.
	 */
	private void getRSA(final int what) {
		showDialog("正在提交...");
		NetConn.getRSAKey(new CallBack<RSA>() {

			@Override
			public void onSucces(RSA data) {
				rsa = data;
				hander.sendEmptyMessage(what);
			}

			@Override
			public void onErr(int code, String msg) {
				 showErrMsg(code, msg);
			}
		});
	}
	
	private void getCode(){
		showDialog("验证码请求中...");
		NetConn.getTransaPWDCode(MyApplication.loginUser.getMobile(), new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				dialogCancle();
				showToast(data);
				hander.sendEmptyMessage(1);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}
	
	private void setPWD(){
		final String verifyCode=codeEt.getText().toString().trim();
		final String password=newEt.getText().toString().trim();
		final String newPwd=newRepitEt.getText().toString().trim();
		// The checks short-circuit in order: code, new password, then repeat. On the first failure
		// nothing is sent and the progress dialog is closed.
		if(Testing.isCode(verifyCode, context)&&Testing.isPwd(password, context)&&Testing.repeatPwd(newPwd, password, context)){
			// Only the password is encrypted; the verification code is sent as typed, trimmed.
			String passwordRsa = RSAUtils.encrypt(
					RSAUtils.getPublicKey(rsa.getModulus(), rsa.getExponent()),
					password);
			NetConn.setTransaPWD(passwordRsa, verifyCode,new CallBack<String>() {

				@Override
				public void onSucces(String data) {
					showToast(data);
					finish();
				}

				@Override
				public void onErr(int code, String msg) {
					showErrMsg(code, msg);
				}
			});
		}else if(dialog!=null)dialog.cancel();
		
	}
	
	private void updatePWD(){
		final String oldpwd=oldEt.getText().toString().trim();
		final String password=newEt.getText().toString().trim();
		final String newPwd=newRepitEt.getText().toString().trim();
		if(Testing.isPwd(oldpwd, context)&&Testing.isPwd(password, context)&&Testing.repeatPwd(newPwd, password, context)){
			// Both passwords are encrypted with the same freshly fetched key. Leading and trailing
			// spaces were trimmed before the checks.
			String oldpwdRsa = RSAUtils.encrypt(
					RSAUtils.getPublicKey(rsa.getModulus(), rsa.getExponent()),
					oldpwd);
			String passwordRsa = RSAUtils.encrypt(
					RSAUtils.getPublicKey(rsa.getModulus(), rsa.getExponent()),
					password);
			NetConn.updateTransaPWD(oldpwdRsa, passwordRsa,new CallBack<String>() {

				@Override
				public void onSucces(String data) {
					showToast(data);
					finish();
				}

				@Override
				public void onErr(int code, String msg) {
					showErrMsg(code, msg);
				}
			});
		}else if(dialog!=null)dialog.cancel();
		
	}
}
