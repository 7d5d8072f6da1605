/*
 * Logs in with a mobile number and password, filled in from saved preferences and
 * `MyApplication.password`. Tapping login first fetches an RSA key; on success `rsa` is stored and
 * `RSASUCEES` is posted, and `handlerMsg` then runs `Login`, so `Login` always has a key. `Login`
 * validates both inputs, encrypts the password with that key and submits it. On success it saves
 * the number and password, broadcasts "community" and closes.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.cardsystem.bean.RSA;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.RSAUtils;
import com.ly.cardsystem.utils.SPUtils;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;

public class LoginActivity extends BaseActivity {
	
	/**
	 * Message code posted once `rsa` is set; `handlerMsg` reacts to it by starting the login
	 * request.
	 */
	private final int RSASUCEES = 0x9999;
	
	private RSA rsa;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_login);
		((TextView)findViewById(R.id.title_tv)).setText("登录");
	}

	@Override
	protected void initDatas() {
		((EditText)findViewById(R.id.mobile)).setText((String)SPUtils.get(context, "mobile", ""));
		((EditText)findViewById(R.id.password)).setText(MyApplication.password);
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.register:
			startActivity(new Intent(context, RegisterActivity.class));
			break;
		case R.id.forget_pwd:
			startActivity(new Intent(context, ForgetPWDActivity.class));
			break;
		case R.id.login:
			getRSA();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The dialog stays open through the login that follows; it is closed by `Login`'s success path
	 * or input check, and errors go to `showErrMsg`.
	 */
	private void getRSA() {
		showDialog("正在提交...");
		NetConn.getRSAKey(new CallBack<RSA>() {
			@Override
			public void onSucces(RSA data) {
				rsa = data;
				hander.sendEmptyMessage(RSASUCEES);
			}
			
			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}
	
	private void Login(){
		final String mobile = ((EditText)findViewById(R.id.mobile)).getText().toString().trim();
		final String password = ((EditText)findViewById(R.id.password)).getText().toString().trim();
		if (Testing.isMobileNO(mobile, context) && Testing.isPwd(password, context)) {
			// Only the password is encrypted, using the key built from the fetched modulus and
			// exponent; the mobile number is sent as typed.
			String passwordRsa = RSAUtils.encrypt(RSAUtils.getPublicKey(rsa.getModulus(), rsa.getExponent()), password);
			NetConn.login(mobile, passwordRsa, new CallBack<String>() {
				
				@Override
				public void onSucces(String data) {
					showToast(data);
					dialogCancle();
					// The number and password are stored only after a successful login, so
					// `initDatas` refills them next time.
					SPUtils.put(context, "mobile", mobile);
					MyApplication.password = password;
					Intent intent = new Intent();
					// Other screens listening for the "community" action learn that the user has
					// logged in.
					intent.setAction("community");
					sendBroadcast(intent);
					finish();
				}
				
				@Override
				public void onErr(int code, String msg) {
					showErrMsg(code, msg);
				}
			});
		}else {
			// Invalid input stops here, closing the dialog that `getRSA` opened; the `Testing`
			// checks take `context`.
			dialogCancle();
		}
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case RSASUCEES:{
			Login();
		}
			break;

		default:
			break;
		}
	}

}
