/*
 * Shows the user's delivery addresses in a list fetched through AddressManagerNet, and lets them
 * add, edit or delete one, or pick one when started with the "choose" extra. initViews builds the
 * adapter around the shared datas list and starts the first fetch. A fetch copies the server list
 * into datas on the UI thread, then sends GETADDRESSLIST, which handlerMsg handles by toggling the
 * empty view and refreshing the adapter. A delete and a successful return from
 * AddressDetailActivity both end in getAddressList, so changes show only after a full reload from
 * the server.
 */
package com.ly.cardsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.Address;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.AddressManagerNet;
import com.ly.cardsystem.utils.T;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;

public class AddressManagerActivity extends BaseActivity {
	private CommonAdapter<Address> adapter;
	/**
	 * The adapter is built around this one list instance, so it is only cleared and refilled,
	 * never reassigned.
	 */
	private List<Address> datas;
	private ListView listView;
	/**
	 * GETADDRESSLIST and DELETEADDRESS are the what codes sent through hander that handlerMsg
	 * switches on, while REQUESTADDRESS is the request code for AddressDetailActivity.
	 */
	private static final int GETADDRESSLIST = 0;
	private static final int REQUESTADDRESS = 1;
	private static final int DELETEADDRESS = 2;
	private AddressManagerNet mAddressManagerNet;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_address_manager);
		((TextView) findViewById(R.id.title_tv)).setText("收货地址管理");
		listView = (ListView)findViewById(R.id.address_listview);
		mAddressManagerNet = new AddressManagerNet();
		datas = new ArrayList<Address>();
		listView.setAdapter(adapter = new CommonAdapter<Address>(context, datas, R.layout.content_address_listview) {
			@Override
			public void convert(ViewHolder helper, final Address item) {
				helper.setText(R.id.name, item.getConsignee());
				helper.setText(R.id.phone, item.getMobile());
				// Area name and street address are joined with no separator.
				helper.setText(R.id.address_detail, item.getAreaName()
						+ item.getAddress());
				if (item.getIsDefault())
					helper.getView(R.id.default_txt).setVisibility(View.VISIBLE);
				else
					helper.getView(R.id.default_txt).setVisibility(View.GONE);
				helper.getView(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deleting needs confirmation: only the dialog's confirm click reaches
						// deleteAddress.
						TestingDialog dialog = new TestingDialog();
						dialog.setCancleButton(true);
						dialog.setMessage("确认删除该地址?");
						dialog.setListener(new TestingDialog.DialogListener() {
							
							@Override
							public void click() {
								deleteAddress(item);
								
							}
						});
						dialog.show(getFragmentManager(), "");
					}
				});
				helper.getView(R.id.edit_button).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Fields are passed by position only, in this order, each whole, so a
						// comma inside a value stays in it.
						String[] allAddressInfo = { item.getConsignee(),
								item.getMobile(),
								item.getAreaName(),
								item.getAddress(), item.getAreaId(), item.getReceiverId(),
								item.getIsDefault() + "" };
						Intent intent = new Intent(AddressManagerActivity.this.context, AddressDetailActivity.class);
						// Flag 1 opens the detail screen in edit mode with the seven-field array,
						// while the add button sends flag 0 and no address.
						intent.putExtra("flag", 1);
						intent.putExtra("address", allAddressInfo);
						startActivityForResult(intent, REQUESTADDRESS);
					}
				});
				helper.getView(R.id.receiver_info_layout).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                        // A row tap does something only when this screen was opened with "choose"
                        // true; it then returns the picked address to the caller and closes.
                        if (getIntent().getBooleanExtra("choose", false))
                        { 
                            Intent intent = new Intent();
                            intent.putExtra("name", item.getConsignee());
                            intent.putExtra("number", item.getMobile());
                            intent.putExtra("addr", item.getAddress());
                            intent.putExtra("district", item.getAreaName());
                            intent.putExtra("receiverId", item.getReceiverId());
                            AddressManagerActivity.this.setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
					}
				});
			}
		});
		// The first load starts here; initDatas is empty.
		getAddressList();
	}
	
	private void getAddressList() {
		// The progress dialog is dismissed in handlerMsg when GETADDRESSLIST arrives.
		showDialog("正在请求...");
		mAddressManagerNet.getReceiverAddressList(new CallBack<List<Address>>() {
			
			@Override
			public void onSucces(final List<Address> data) {
				// The list the adapter reads is changed on the UI thread; handlerMsg then notifies it.
				runOnUiThread(new Runnable() {
					public void run() {
						datas.clear();
						datas.addAll(data);
						hander.sendEmptyMessage(GETADDRESSLIST);
					}
				});
			}
			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}
	private void deleteAddress(Address item) {
		// The server deletes by receiverId, and a success triggers a toast and a reload through
		// handlerMsg.
		mAddressManagerNet.deleteReceiverAddress(item.getReceiverId(), new CallBack<String>() {
			
			@Override
			public void onSucces(String data) {
				hander.sendEmptyMessage(DELETEADDRESS);
			}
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
		Intent intent = null;
		switch (v.getId()) {
		case R.id.add_new_address_btn:
			intent = new Intent(context, AddressDetailActivity.class);
			intent.putExtra("flag", 0);
			startActivityForResult(intent,REQUESTADDRESS);
			break;
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the add or edit screen reloads; clearing and notifying first
		// empties the visible list before the new fetch fills it.
		if(requestCode == REQUESTADDRESS&&resultCode==Activity.RESULT_OK){
			datas.clear();
			adapter.notifyDataSetChanged();
			getAddressList();
		}
	}
	
	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case GETADDRESSLIST:
			dialogCancle();
			// With zero addresses the empty layout is shown, and otherwise it is made INVISIBLE,
			// which keeps its layout space.
			if (datas.size() == 0) {
				findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.empty_layout).setVisibility(View.INVISIBLE);
			}
			adapter.notifyDataSetChanged();
			break;
		case DELETEADDRESS:
			T.showShort(context, "删除地址成功!");
			getAddressList();
			break;

		default:
			break;
		}
	}
}
