/*
 * Lets the user request a withdrawal from one of two balances: the sale amount when radiobutton_1
 * is checked, otherwise the fee-splitting amount. Balances are parsed from strings on
 * MyApplication.loginUser and redrawn when the radio changes or when LoginRefer reports
 * LOGINSUCESS. Submitting validates the amount and fetches an RSA key. Handler message 999 then
 * encrypts the password and sends the request, and success refreshes the login so the balances
 * update.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ly.cardsystem.bean.RSA;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.LoginRefer;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.RSAUtils;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;

import java.text.DecimalFormat;

public class WithdrawalApplicationActivity extends BaseActivity{
	
	private String withdrawType = "saleAmount";
	/**
	 * This value is never changed in the code shown, so every request is sent with it.
	 */
	private String toTheAccountType = "tomorrow";
	private String pwd;
	private String money;
	
	/**
	 * Set by the getRSA callback and read by save; it holds the key from the most recent fetch.
	 */
	private RSA rsa;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_withdrawal_application);
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("提现申请");
		
		// Requests a login refresh on open; its LOGINSUCESS reply redraws the balances.
		LoginRefer.referLogin(hander);
		
		((RadioButton)findViewById(R.id.radiobutton_1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				initBalance();
			}
		});
		
		// Draws the balances at once from the cached loginUser, before the refresh returns.
		initBalance();
	}
	
	@Override
	protected void initDatas() {
		
	}
	
	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case 999:
			save();
			break;
		// LoginRefer.LOGINSUCESS redraws the balances from loginUser.
		case LoginRefer.LOGINSUCESS:
			initBalance();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the total and withdrawable amounts for the checked balance with two decimals, so
	 * "1234.5" appears as "1234.50".
	 */
	private void initBalance(){
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		float balance;
		float balance_withdraw;
		if(((RadioButton)findViewById(R.id.radiobutton_1)).isChecked()){
			balance = Float.parseFloat(MyApplication.loginUser.getSaleAmount());
			balance_withdraw = Float.parseFloat(MyApplication.loginUser.getSaleAmountWithdraw());
		}else{
			balance = Float.parseFloat(MyApplication.loginUser.getFeeSplittingAmount());
			balance_withdraw = Float.parseFloat(MyApplication.loginUser.getFeeSplittingAmountWithdraw());
		}
		String balance_s = decimalFormat.format(balance);
		String balance_withdraw_s = decimalFormat.format(balance_withdraw);
		((TextView)findViewById(R.id.total_tv)).setText("总金额:" + balance_s); 
		((TextView)findViewById(R.id.withdrawl_tv)).setText("可提现金额:" + balance_withdraw_s);
	}
	
	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.detail:
			startActivity(new Intent(context, WithdrawalApplicationListActivity.class));
			break;
		case R.id.commit: //提交
			if(((RadioButton)findViewById(R.id.radiobutton_1)).isChecked()){
				withdrawType = "saleAmount";
			}else{
				withdrawType = "feeSplitting";
			}
			
			money = ((TextView) findViewById(R.id.money)).getText().toString().trim();
			if(money.equals("")) {
				Testing.showdialog("请输入金额",context);
				break;
			}
				
			double moneyD;
			try {
				moneyD = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				Testing.showdialog("金额不正确",context);
				break;
			}
			// Accepts 100 to 10000 inclusive; 99.99 and 10000.01 are both refused.
			if(moneyD > 10000 || moneyD < 100){
				Testing.showdialog("金额不正确",context);
				break;
			}
			
			double balance_withdraw;
			if(((RadioButton)findViewById(R.id.radiobutton_1)).isChecked()){
				// The withdrawable balance is parsed again here as a double, separately from the
				// float shown by initBalance.
				balance_withdraw = Double.parseDouble(MyApplication.loginUser.getSaleAmountWithdraw());
			}else{
				balance_withdraw = Double.parseDouble(MyApplication.loginUser.getFeeSplittingAmountWithdraw());
			}
			// Example: with 500.00 withdrawable, 600 is refused while 500 passes.
			if(moneyD > balance_withdraw){
				Testing.showdialog("你可提现余额不足",context);
				break;
			}
			pwd = ((TextView) findViewById(R.id.transa_pwd)).getText().toString().trim();
			// the password is RSA-encrypted with a fresh server key before submitting
			if(Testing.isPwd(pwd, context)) getRSA(999);
			break;
		default:
			break;
		}
	}
	
	/**
	 * what is the handler message sent once the key arrives; 999 leads to save.
	 */
	private void getRSA(final int what) {
		showDialog("正在提交...");
		NetConn.getRSAKey(new CallBack<RSA>() {
			@Override
			public void onSucces(RSA data) {
				rsa = data;
				// Continuing through handlerMsg means save runs only after rsa has been assigned.
				hander.sendEmptyMessage(what);
			}
			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}
	
	private void save(){
		// Encrypts pwd with a public key built from the fetched modulus and exponent. The
		// withdrawal type and money sent with it are the values stored when commit was pressed.
		String pwdRSA = RSAUtils.encrypt(RSAUtils.getPublicKey(rsa.getModulus(), rsa.getExponent()), pwd);
		NetConn.saveWithdraw(withdrawType, toTheAccountType, money, pwdRSA, new CallBack<String>() {
			@Override
			public void onSucces(String data) {
				showMessage(data);
				// Reloading the login refreshes loginUser, and the LOGINSUCESS reply then redraws
				// the balances.
				LoginRefer.referLogin(hander);
			}
			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}
	
}
