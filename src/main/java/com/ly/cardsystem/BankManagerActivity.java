/*
 * Lists the user's bank cards and lets them delete a card, make a card the default or edit a
 * deposit card. When the activity is started with forBank true, it also returns the tapped card to
 * its caller. initDatas fetches every card through NetConn into the shared datas list. The network
 * callbacks post 999 to redraw that list or 888 to clear and refetch it, so list refreshes run
 * through handlerMsg on the activity's Handler. Deletes and default changes first ask for
 * confirmation in a TestingDialog. The bind-withdraw-card button is shown or hidden from
 * MyApplication.loginUser's hasWithdrawCard flag.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.BankCards;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.LoginRefer;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡管理
 */
public class BankManagerActivity extends BaseActivity {
	private ListView bankListView;
	/**
	 * Backing list shared by the adapter, the network callbacks and handlerMsg; it is replaced as
	 * a whole on every fetch.
	 */
	private List<BankCards> datas;
	private CommonAdapter<BankCards> adapter;
	/**
	 * Picking mode: when true, tapping a card returns it with result code 9 under the key bCard
	 * and closes the screen; when false, a tap does nothing.
	 */
	private boolean forBank;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_bank_manager);
		((TextView) findViewById(R.id.title_tv)).setText("银行卡管理");
		forBank = getIntent().getBooleanExtra("forBank", false);
		bankListView = (ListView) findViewById(R.id.bank_listview);
		datas = new ArrayList<BankCards>();
		bankListView.setAdapter(adapter = new CommonAdapter<BankCards>(context,
				datas, R.layout.content_bankmanage_listview) {

			@Override
			public void convert(ViewHolder helper, final BankCards item) {
				try {
					// The icon is read from assets at banks/<lowercased bank code>.jpg. A missing
					// file raises IOException, which is only logged, and the row gets no new icon.
					InputStream is = getAssets().open(
							"banks/" + item.getBankCode().toLowerCase()
									+ ".jpg");
					Bitmap b = BitmapFactory.decodeStream(is);
					is.close();
					helper.setImageBitmap(R.id.bank_icon, b);
				} catch (IOException e) {
					e.printStackTrace();
				}
				helper.setText(R.id.bank_name, item.getBankName());
				// 卡号
				String s = "尾号  "
						+ item.getCardNumber().substring(
								item.getCardNumber().length() - 4);
				// Edit starts hidden on every row and is shown only for a deposit card that is not
				// the withdraw card, so a recycled row never keeps another card's visible button.
				Button editButton = (Button) helper.getView(R.id.edit);
				editButton.setVisibility(View.GONE);
				// Info text example: a deposit card ending in 3456 that is the withdraw card shows
				// "尾号  3456      储蓄卡(收款卡)". A card type other than depositCard or creditCard gets
				// no type label. The card number needs at least four characters for the substring.
				if (item.getCardType().equals("depositCard")) {
					s = s + "      储蓄卡";
					if (!item.getIsWithdrawCard().equals("true")) {
						// 非收款卡的储蓄卡可以编辑
						editButton.setVisibility(View.VISIBLE);
					}
				} else if (item.getCardType().equals("creditCard")) {
					s = s + "      信用卡";
				}

				if (item.getIsWithdrawCard().equals("true")) {
					s = s + "(收款卡)";
				}
				helper.setText(R.id.bank_info, s);
				RadioButton rb = (RadioButton) helper.getView(R.id.radiobutton);
				// A reused row still carries the previous card's listener: drop it before setting the state.
				rb.setOnCheckedChangeListener(null);
				// Checked state comes from the server's default flag. The listener only reacts to
				// becoming checked, so unchecking a row sends nothing.
				rb.setChecked(item.getIsDefaultCard());
				rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							updateBankDefault(item);
						}
					}
				});
				helper.getView(R.id.delete_button).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteBank(item);
							}
						});
				// Row taps and the ListView item listener below do the same thing, so a pick works
				// through either path.
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (forBank) {
							Intent i = new Intent();
							i.putExtra("bCard", item);
							setResult(9, i);
							finish();
						}
					}
				});
				editButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						edit(item);
					}
				});
			}
		});
		bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (forBank) {
					Intent i = new Intent();
					i.putExtra("bCard", datas.get(position));
					setResult(9, i);
					finish();
				}
			}
		});
		// 如果已经有结算卡，就隐藏绑定结算卡的按钮
		if (isLogin()) {
			// isLogin opens the login screen when there is no user, so the flag is only read once
			// a user is present.
			if (MyApplication.loginUser.getHasWithdrawCard().equals("true")) {
				findViewById(R.id.add_shoukuang).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks for confirmation first; only the confirm button leads to the server delete in
	 * delete2Bank.
	 */
	private void deleteBank(final BankCards item) {
		TestingDialog td = new TestingDialog();
		td.setCancleButton(true);
		td.setMessage("确认删除该银行卡?");
		td.setListener(new TestingDialog.DialogListener() {

			@Override
			public void click() {
				delete2Bank(item);
			}
		});
		td.show(getFragmentManager(), "");
	}

	private void delete2Bank(final BankCards item) {
		dialog = new CustomProgressDialog(context, "正在删除...");
		NetConn.deleteBank(item.getId() + "", new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				showMessage(data);
				// The item is dropped locally instead of refetching; 999 then redraws the list and
				// shows the empty layout if it was the last card.
				datas.remove(item);
				hander.sendEmptyMessage(999);
				//说明删除的是结算卡
				if (item.getIsWithdrawCard().equals("true")) {
					MyApplication.loginUser.setHasWithdrawCard("false");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							findViewById(R.id.add_shoukuang).setVisibility(
									View.VISIBLE);
						}
					});
				}
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	private void updateBankDefault(final BankCards item) {
		TestingDialog td = new TestingDialog();
		td.setCancleButton(true);
		td.setMessage("是否修改该卡为默认卡?");
		td.setListener(new TestingDialog.DialogListener() {

			@Override
			public void click() {
				update2BankDefault(item);
			}
		});
		// Cancelling reloads the list so the radio button the user just checked falls back to the
		// server's default card.
		td.setCancleListener(new TestingDialog.DialogListener() {

			@Override
			public void click() {
				datas.clear();
				adapter.notifyDataSetChanged();
				initDatas();
			}
		});
		td.show(getFragmentManager(), "");
	}

	protected void update2BankDefault(final BankCards item) {
		dialog = new CustomProgressDialog(context, "正在修改...");
		// On success, 888 clears the list and refetches it, so the radio buttons show the new
		// default from the server.
		NetConn.udapteBank(item.getId() + "", new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				showMessage(data);
				hander.sendEmptyMessage(888);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	protected void edit(final BankCards item) {
		dialog = new CustomProgressDialog(context, "正在修改...");
		// Like update2BankDefault, a success triggers a full reload through 888 rather than
		// editing the local item.
		NetConn.editBank(item.getId() + "", new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				showMessage(data);
				hander.sendEmptyMessage(888);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	@Override
	protected void initDatas() {
		// The progress dialog stays up until the 999 branch or showMessage cancels it.
		dialog = new CustomProgressDialog(context, "数据请求中...");
		NetConn.selectBankByIsWithdrawCard("all", new CallBack<List<BankCards>>() {

			@Override
			public void onSucces(List<BankCards> data) {
				// A null result is treated as an empty list, so the empty layout is shown instead
				// of failing.
				datas.clear();
				if (data != null) {
					datas.addAll(data);
				}
				hander.sendEmptyMessage(999);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
		LoginRefer.referLogin(hander);
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			// 添加银行卡按钮
			case R.id.add_bank:
				startActivity(new Intent(context, AddBankCardActivity.class));
				break;
			// 绑定结算卡
			case R.id.add_shoukuang:
				startActivity(new Intent(context,
						BindingBankCardActivity.class));
				break;

		}
	}

	/**
	 * Message codes: 888 clears and reloads, 999 redraws the list and hides the dialog,
	 * LoginRefer.LOGINSUCESS hides the bind button when a withdraw card exists.
	 */
	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
			case 888:
				datas.clear();
				adapter.notifyDataSetChanged();
				initDatas();
				break;
			case 999:
				// INVISIBLE keeps the empty layout's space in the screen layout, unlike GONE.
				if (datas.size() == 0) {
					findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.empty_layout).setVisibility(View.INVISIBLE);
				}
				adapter.notifyDataSetChanged();
				dialogCancle();
				//如果只有一张卡的话就自动设为默认卡
				if (datas.size() == 1) {
					if (!datas.get(0).getIsDefaultCard()) {
						update2BankDefaultInBack(datas.get(0));
					}
				}
				break;
			case LoginRefer.LOGINSUCESS:
				if (MyApplication.loginUser.getHasWithdrawCard().equals("true")) {
					findViewById(R.id.add_shoukuang).setVisibility(View.GONE);
				}
				break;

		}
	}

	/**
	 * Background variant: no progress dialog and no confirmation, errors are ignored, and success
	 * only triggers the 888 reload.
	 */
	protected void update2BankDefaultInBack(BankCards item) {
		NetConn.udapteBank(item.getId() + "", new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				hander.sendEmptyMessage(888);
			}

			@Override
			public void onErr(int code, String msg) {
			}
		});
	}
}
