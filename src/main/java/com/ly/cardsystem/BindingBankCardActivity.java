/*
 * A two-step form for binding a withdraw card. In the first step ("下一步"), commit validates the
 * holder's name, ID number and card number, fixes the flags to non-default withdraw card, and
 * findBank looks the number up; the result goes into fClass and 999 is posted. handlerMsg rejects
 * credit cards, fills in the bank name, reveals the bank and account-type rows, and relabels the
 * button "提交". In the second step, addBank sends everything. Success either closes the screen or,
 * in the real-name flow, shows a dialog that leads to a web view. Failure returns the form to step
 * one.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.cardsystem.bean.FindBankClass;
import com.ly.cardsystem.bean.LocalBank;
import com.ly.cardsystem.dialog.BankShowDialog;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.dialog.RealNameDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.MyTextWatcher;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;

/**
 * 绑定收款银行卡界面
 */
public class BindingBankCardActivity extends BaseActivity {

	private String name;
	private String idCard;
	/**
	 * Result of the card lookup; later steps read its bank, code and type and may overwrite them.
	 */
	private FindBankClass fClass;

	private String bankCard;
	private String isDefaultCard;
	private String isWithdrawCard;
	private EditText nameEt;
	private EditText idCardEt;
	private EditText bankEt;
	private LinearLayout bankNameLayout;
	private TextView bankNameTv;
	private LinearLayout pcLayout;
	private boolean isReal;
	/**
	 * Account type sent to the server: "P" until the radio group changes, rb1 gives "C" and rb2
	 * gives "P".
	 */
	private String accountType = "P";

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_bindingbankcard);
		((TextView) findViewById(R.id.title_tv)).setText("绑定收款银行卡");
		nameEt = (EditText) findViewById(R.id.bank_1);
		idCardEt = (EditText) findViewById(R.id.bank_2);
		bankNameLayout = (LinearLayout) findViewById(R.id.bank_layout);
		bankEt = (EditText) findViewById(R.id.bank_4);
		// 设置空格分开
		bankEt.addTextChangedListener(new MyTextWatcher(bankEt));
		pcLayout = (LinearLayout) findViewById(R.id.pc_layout);
		bankNameTv = (TextView) findViewById(R.id.bank_name);
		isReal = getIntent().getBooleanExtra("isReal", false);
		// 设置姓名和身份证号
		nameEt.setText(MyApplication.loginUser.getRealName());
		idCardEt.setText(MyApplication.loginUser.getIdCard());
		// Authenticated users cannot change the name or ID number, only the card.
		if (MyApplication.loginUser.getIsAuthenticated().equals("true")) {
			nameEt.setEnabled(false);
			idCardEt.setEnabled(false);
		}
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb1:
						accountType = "C";
						break;
					case R.id.rb2:
						accountType = "P";
						break;
				}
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
				finish();
				break;
			case R.id.bank_name:
				showBank();
				break;
			case R.id.commit:
				Button commitButton = (Button) v;
				// The button's label selects the step, so showVisibleLayout and goneVisibleLayout
				// must keep the label in step with the visible rows.
				if (commitButton.getText().toString().trim().equals("提交")) {
					addBank();
				} else {
					commit();
				}
				break;
		}
	}

	/**
	 * 点击银行名称，出现银行选择对话框
	 */
	private void showBank() {
		BankShowDialog bsd = new BankShowDialog();
		bsd.setListner(new ResponseListener<LocalBank>() {

			@Override
			public void response(LocalBank data) {
				// The user's choice replaces the looked-up bank name and code. The bank name row
				// is only visible after a lookup, so fClass is already set here.
				fClass.setBank(data.getName());
				fClass.setCode(data.getCode());
				bankNameTv.setText(fClass.getBank());
				bankNameTv.setClickable(false);
			}
		});
		bsd.show(getFragmentManager(), "3");
	}

	/**
	 * 提交操作方法
	 */
	private void commit() {
		name = ((TextView) findViewById(R.id.bank_1)).getText().toString()
				.trim();
		if (name.equals("")) {
			Testing.showdialog("请输入持卡人姓名", context);
			return;
		}
		idCard = ((TextView) findViewById(R.id.bank_2)).getText().toString()
				.trim();
		if (!Testing.isIdCard(idCard, context)) {
			return;
		}
		bankCard = bankEt.getText().toString().trim();
		// Removes the grouping spaces the text watcher inserts, e.g. "6222 0212 3456 7890" becomes
		// a 16-digit string.
		bankCard = bankCard.replace(" ", "");
		// Accepts 16 to 19 digits, the lengths of debit cards: a 15-digit number is rejected.
		if (bankCard.length() <= 15 || bankCard.length() > 19) {
			Testing.showdialog("银行卡号不正确", context);
			return;
		}
		isDefaultCard = "false";
		isWithdrawCard = "true";
		findBank();
	}

	/**
	 * 查找银行卡
	 */
	private void findBank() {
		dialog = new CustomProgressDialog(context, "正在查找...");
		NetConn.findBank(bankCard, 0, new CallBack<FindBankClass>() {

			@Override
			public void onSucces(FindBankClass data) {
				fClass = data;
				// The result goes to handlerMsg through 999, while the progress dialog is
				// cancelled separately on the UI thread.
				hander.sendEmptyMessage(999);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialogCancle();
					}
				});
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	/**
	 * 提交按钮
	 */
	private void addBank() {
		// A lookup that returned no bank code leaves the bank name row clickable, so the user must
		// pick a bank before submitting.
		if (fClass.getCode() == null) {
			Testing.showdialog("请选择银行", context);
			return;
		}
		dialog = new CustomProgressDialog(context, "正在提交...");
		NetConn.addBank(idCard, name, fClass.getBank(), fClass.getCode(),
				bankCard, fClass.getType(), isDefaultCard, isWithdrawCard,
				accountType, new CallBack<String>() {

					@Override
					public void onSucces(String data) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dialogCancle();
								// 如果是实名流程，就弹出实名对话框
								if (isReal) {
									showRealDialog();
								} else {
									finish();
								}
							}
						});
						// The server's reply is shown as a toast next to closing the screen or
						// opening the real-name dialog.
						showToast(data);
					}

					@Override
					public void onErr(int code, String msg) {
						showErrMsg(code, msg);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// After a failed submit the form returns to step one, so the card
								// number can be edited and looked up again.
								goneVisibleLayout();
							}
						});
					}
				});
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
			case 999:
				// 没有返回type时按储蓄卡处理
				if (fClass != null && fClass.getType() != null) {
					if (fClass.getType().equals("creditCard")) {
						Testing.showdialog("收款卡只能是储蓄卡/借记卡", context);
						// A credit card stops here: the extra rows stay hidden and the button
						// keeps its first-step label.
						return;
					}
					if (fClass.getCode() != null) {
						bankNameTv.setText(fClass.getBank());
						// With the compound drawable removed and the view not clickable, a bank
						// found by the lookup cannot be changed.
						bankNameTv.setCompoundDrawables(null, null, null, null);
						bankNameTv.setClickable(false);
					}
				} else {
					fClass.setType("depositCard");
				}
				showVisibleLayout();
				break;
		}
	}

	/**
	 * 显示查询结果，同时修改按钮的显示
	 */
	private void showVisibleLayout() {
		bankNameLayout.setVisibility(View.VISIBLE);
		pcLayout.setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.commit)).setText("提交");
		// The card number is locked so the number submitted in step two is the one that was looked
		// up.
		bankEt.setEnabled(false);
	}

	/**
	 * 显示原始布局，同时修改按钮的显示
	 */
	private void goneVisibleLayout() {
		bankNameLayout.setVisibility(View.GONE);
		pcLayout.setVisibility(View.GONE);
		((Button) findViewById(R.id.commit)).setText("下一步");
		bankEt.setEnabled(true);
		// Makes the bank name selectable again for the next lookup.
		bankNameTv.setClickable(true);
	}

	private void showRealDialog() {
		RealNameDialog rd = new RealNameDialog();
		// The dialog gets the bank name and the card's last four digits, e.g. "7890" for
		// 6222021234567890.
		rd.setListenr(fClass.getBank(),
				bankCard.substring(bankCard.length() - 4),
				new TestingDialog.DialogListener() {

					@Override
					public void click() {
						Intent intent = new Intent(context,
								JingDongWebViewActivity.class);
						// Example payload: "uid=<user id>&num=6222021234567890", sent with isReal
						// true.
						String data = "uid=" + MyApplication.loginUser.getUserId() + "&num="
								+ bankCard;
						intent.putExtra("data", data);
						intent.putExtra("isReal", true);
						startActivity(intent);
						// This form closes once the web view starts, so going back does not return
						// to it.
						finish();
					}
				});
		rd.show(getFragmentManager(), "");
	}
}
