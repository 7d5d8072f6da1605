package com.ly.cardsystem;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ly.cardsystem.bean.Area;
import com.ly.cardsystem.dialog.AddressAreaDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.ly.cardsystem.net.AddressManagerNet;
import com.ly.cardsystem.utils.T;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;

public class AddressDetailActivity extends BaseActivity {

	/**
	 * 收货人姓名
	 */
	private EditText name;
	/**
	 * 手机号码
	 */
	private EditText phone;
	/**
	 * 详细地址
	 */
	private EditText address_detail;
	/**
	 * 省市区
	 */
	private TextView tv_area;

	private AddressManagerNet mAddressManagerNet;
	private List<Area> mAreaList = new ArrayList<Area>();
	/**
	 * 标志0为新增1为编辑
	 */
	private int flag;
	private ImageButton set_default;
	/**
	 * 收货人
	 */
	private String consignee;
	/**
	 * 收货人手机
	 */
	private String mobile;
	/**
	 * 城市名(名称)前端显示
	 */
	private String areaName;
	private String areaNameNew;
	/**
	 * 城市ID(拼接)后端传输
	 */
	private String areaId;
	/**
	 * 地址ID
	 */
	private String receiverId;
	/**
	 * 详细地址
	 */
	private String addressDetail;
	private boolean isDefault = false;
	private Area mArea;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_address_detail);
		// The "flag" extra is required: 0 opens a new address and 1 edits an existing one.
		flag = getIntent().getExtras().getInt("flag");
		name = (EditText) findViewById(R.id.address_name);
		phone = (EditText) findViewById(R.id.address_phone);
		address_detail = (EditText) findViewById(R.id.address_detail);
		tv_area = (TextView) findViewById(R.id.address_area_tv);
		set_default = (ImageButton) findViewById(R.id.set_default);
		if (flag == 0) {
			((TextView) findViewById(R.id.title_tv)).setText("新增地址");
		} else if (flag == 1) {
			((TextView) findViewById(R.id.title_tv)).setText("编辑地址");
			// The "address" extra is a string array in this order: consignee, mobile, area name,
			// detail, area id, receiver id, default flag.
			String[] addSplit = getIntent().getStringArrayExtra("address");
			consignee = addSplit[0];
			mobile = addSplit[1];
			areaName = addSplit[2];
			addressDetail = addSplit[3];
			areaId = addSplit[4];
			receiverId = addSplit[5];
			if ("true".equals(addSplit[6])) {
				isDefault = true;
				set_default.setImageResource(R.drawable.default_on);
			} else {
				isDefault = false;
				set_default.setImageResource(R.drawable.default_off);
			}
			name.setText(consignee);
			phone.setText(mobile);
			tv_area.setText(areaName);
			address_detail.setText(addressDetail);
		}
		mAddressManagerNet = new AddressManagerNet();
	}

	@Override
	protected void initDatas() {
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.address_area:
			// Starts a fresh area pick from the top level (parent id 0), clearing the previously
			// built name.
			areaNameNew = "";
			getAreaList(0);
			break;
		case R.id.set_default:
			isDefault = !isDefault;
			if (isDefault) {
				set_default.setImageResource(R.drawable.default_on);
			} else {
				set_default.setImageResource(R.drawable.default_off);
			}
			break;
		case R.id.save_address_bt:
			saveAddress();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * Success posts message 1 with mAreaList refilled. Failure posts message 2 carrying the error
	 * text.
	 */
	private void getAreaList(long parentId) {
		new AddressManagerNet().getAreaList(parentId, new CallBack<List<Area>>() {

			@Override
			public void onSucces(List<Area> data) {
				mAreaList.clear();
				mAreaList.addAll(data);
				hander.sendEmptyMessage(1);
			}

			@Override
			public void onErr(int code, String msg) {
				Message massage = new Message();
				massage.what = 2;
				massage.obj = msg;
				hander.sendMessage(massage);
			}
		});
	}

	private void saveAddress() {
		// These locals shadow the fields, so the values sent are what is currently on screen.
		String consignee = name.getText().toString().trim();
		String mobile = phone.getText().toString().trim();
		String address = address_detail.getText().toString().trim();
		String areaName = tv_area.getText().toString().trim();
		// Fields are checked in order, and only the first empty one is reported.
		if (consignee.equals("")) {
			T.showShort(context, "请填写收货人姓名");
			return;
		} else if (mobile.equals("")) {
			T.showShort(context, "请填写收货人手机");
			return;
		} else if (areaName.equals("")) {
			T.showShort(context, "请选择省市区");
			return;
		} else if (address.equals("")) {
			T.showShort(context, "请填写详细街道地址");
			return;
		} else {
			if (flag == 0) {
				mAddressManagerNet.newReceiverAddress(consignee, mobile, address, "", areaName, areaId, isDefault, new CallBack<String>() {

					@Override
					public void onSucces(String data) {
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onErr(int code, String msg) {
						showErrMsg(code, msg);
					}

				});
			} else if (flag == 1) {
				mAddressManagerNet.updateReceiverAddress(consignee, mobile, address, "", areaName, areaId, receiverId, isDefault, new CallBack<String>() {

					@Override
					public void onSucces(String data) {
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onErr(int code, String msg) {
						showErrMsg(code, msg);
					}

				});
			}
		}
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case 1:
			// A non-empty list opens the next picker, and each pick appends its name and loads its
			// children. An empty list means the last pick has no children. Its id becomes areaId,
			// and the appended names are shown with no separator, e.g. province, city, district
			// joined as one string.
			if (mAreaList.size() != 0) {
				AddressAreaDialog aad = new AddressAreaDialog();
				aad.setAreaList(mAreaList);
				aad.setListner(new ResponseListener<Area>() {

					@Override
					public void response(Area data) {
						if (data != null) {
							mArea = data;
							areaNameNew += mArea.getName();
							// load the next level below the chosen area
							getAreaList(Long.valueOf(mArea.getId()));
						}
					}
				});
				aad.show(getFragmentManager(), "");
			} else {
				areaId = mArea.getId();
				tv_area.setText(areaNameNew);
			}
			break;
		case 2:
			Testing.showdialog(msg.obj.toString(), context);
			break;
		}
	}
}
