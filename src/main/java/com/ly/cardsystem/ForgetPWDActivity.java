/*
 * Runs the forgot-password screen: the code button validates the mobile number, asks the server
 * for a reset code and then starts a countdown on that button. The reset button first fetches an
 * RSA public key, and only once it arrives does the handler run reset(). reset() checks the
 * fields, encrypts the password with that key and submits it with the mobile number and code.
 * Network callbacks hand their results to the UI through hander messages, which handlerMsg
 * dispatches.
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
import com.evsavik.cp.R;

/**
 * 忘记密码
 **/
public class ForgetPWDActivity extends BaseActivity {
	/**
	 * Message codes for handlerMsg.
	 */
	private final int CODESECCESS = 0x9999;
	/**
	 * Posted once the RSA key is stored in rsa; handlerMsg reacts by calling reset().
	 */
	private final int RSASUCEES = 0x9998;
	/**
	 * Set by getRSA's success callback and read by reset(); it stays null until the first key
	 * fetch succeeds.
	 */
	private RSA rsa;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_forgetpwd);
		((TextView) findViewById(R.id.title_tv)).setText("忘记密码");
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
		case R.id.code_button:
			getCode();
			break;
		case R.id.reset:
			// Resetting is a two-step chain: fetch the key, then submit. reset() is never called
			// directly here, so rsa is filled before it is used.
			getRSA();
			break;
		}
	}

	/**
	 * Opens the progress dialog that reset() later cancels if validation fails, or that the reset
	 * request's callbacks close.
	 */
	private void getRSA() {
		showDialog("正在提交...");
		NetConn.getRSAKey(new CallBack<RSA>() {
			@Override
			public void onSucces(RSA data) {
				rsa = data;
				// Moves the next step onto the handler instead of calling reset() from inside the
				// callback.
				hander.sendEmptyMessage(RSASUCEES);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	/**
	 * Reads all four fields on each call, so edits made while the key was loading are picked up.
	 */
	private void reset() {
		String mobile = ((EditText) findViewById(R.id.mobile)).getText()
				.toString().trim();
		String password = ((EditText) findViewById(R.id.password)).getText()
				.toString().trim();
		String newPassword = ((EditText) findViewById(R.id.new_password))
				.getText().toString().trim();
		String verifyCode = ((EditText) findViewById(R.id.code)).getText()
				.toString().trim();

		// The checks short-circuit in order (mobile, code, password, confirmation), so the first
		// failing check stops the rest; new_password is only compared with password and is never
		// sent.
		if (Testing.isMobileNO(mobile, context)
				&& Testing.isCode(verifyCode, context)
				&& Testing.isPwd(password, context)
				&& Testing.repeatPwd(password, newPassword, context)) {
			// The public key is rebuilt from the server's modulus and exponent each time; only the
			// ciphertext of password goes over the network.
			String passwordRsa = RSAUtils.encrypt(
					RSAUtils.getPublicKey(rsa.getModulus(), rsa.getExponent()),
					password);
			showDialog("请求中...");
			NetConn.resetPwd(mobile, passwordRsa, verifyCode,
					new CallBack<String>() {
						@Override
						public void onSucces(String data) {
							showMessage(data);
							finish();
						}

						@Override
						public void onErr(int code, String msg) {
							showErrMsg(code, msg);
						}
					});
		} else {
			// Closes the "正在提交..." dialog that getRSA opened, since no request follows.
			dialogCancle();
		}
	}

	/**
	 * An invalid number opens no dialog and sends no request.
	 */
	private void getCode() {
		if (Testing.isMobileNO(
				((EditText) findViewById(R.id.mobile)).getText().toString()
						.trim(), context)) {
			showDialog("验证码请求中...");
			NetConn.getResetPwdCode(
					((EditText) findViewById(R.id.mobile)).getText().toString()
							.trim(), new CallBack<String>() {
						@Override
						public void onSucces(String data) {
							dialogCancle();
							showToast(data);
							// The countdown is started through the handler, only after the server
							// accepts the request.
							hander.sendEmptyMessage(CODESECCESS);
						}

						@Override
						public void onErr(int code, String msg) {
							showErrMsg(code, msg);
						}
					});
		}
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case CODESECCESS:
			TextView timeTv = (TextView) findViewById(R.id.code_button);
			// Counts down from 60 on the code_button view itself.
			CountDown.startBtTime(60, context, timeTv);
			break;
		case RSASUCEES:
			reset();
			break;
		}
	}
}
