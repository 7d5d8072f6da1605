/*
 * Edits an existing receiver address and sends the update through AddressManagerNet. The starting
 * values arrive packed in the fragment tag and fill the form. Tapping the area row walks the area
 * tree one level at a time: getAreaList fetches children, and the handler opens an
 * AddressAreaDialog for each level. Confirm posts every field with the chosen areaId. Network
 * results reach the UI through the handler, where message 1 continues or ends area selection and
 * message 2 shows error text.
 */
package com.ly.cardsystem.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.cardsystem.bean.Area;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.ly.cardsystem.net.AddressManagerNet;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 地址编辑对话框
 */

public class EditAddressDialog extends BaseDialogFragment implements
		View.OnClickListener {
	private String address;
	private LinearLayout area;
	private String areaId;
	private String areaName;
	/**
	 * Builds the full area name by appending the name of each picked level. It is reset to empty
	 * when selection restarts.
	 */
	private String areaNameNew;
	private String consignee;
	private EditText etAddress;
	private EditText etName;
	private EditText etPhone;
	private EditText etPostCode;
	private boolean isDefault;
	private Area mArea;
	/**
	 * Holds the children of the last area queried. Each successful getAreaList clears and refills
	 * it.
	 */
	private List<Area> mAreaList = new ArrayList<Area>();
	private String mobile;
	private String zipCode;
	private int requestCode = 1;
	private String receiverId;
	private TextView title;
	private TextView tvArea;
	private OnEditSuccessListener mOnEditSuccessListener;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 还有下级地区时继续选择，否则确定地区
				if (mAreaList.size() != 0) {
					AddressAreaDialog aad = new AddressAreaDialog();
					aad.setAreaList(mAreaList);
					aad.setListner(new ResponseListener<Area>() {

						@Override
						public void response(Area data) {
							if (data != null) {
								mArea = data;
								areaNameNew += mArea.getName();
								// Queries the picked area's children, which feeds the next round
								// of message 1. The id string must parse as a long.
								getAreaList(Long.valueOf(mArea.getId()));
							}
						}
					});
					aad.show(getFragmentManager(), "");
				} else {
					areaId = mArea.getId();
					tvArea.setText(areaNameNew);
				}
				break;
			case 2:
				Testing.showdialog(msg.obj.toString(), context);
				break;
			}
		};
	};

	protected void initViews() {
		// The tag must hold at least eight comma-separated fields in this order: consignee,
		// mobile, area name, address, zip code, area id, receiver id, default flag. A comma inside
		// any value shifts every later field.
		String[] userInfo = getTag().split(",");
		consignee = userInfo[0];
		mobile = userInfo[1];
		areaName = userInfo[2];
		address = userInfo[3];
		zipCode = userInfo[4];
		areaId = userInfo[5];
		receiverId = userInfo[6];
		// Only the exact text "true" marks the address as default.
		if ("true".equals(userInfo[7])) {
			isDefault = true;
		} else {
			isDefault = false;
		}
		v = inflater.inflate(R.layout.dialog_newaddress, null);
		title = (TextView) v.findViewById(R.id.tv_new_address_title);
		title.setText("编辑地址");
		etName = (EditText) v.findViewById(R.id.new_address_name);
		etName.setText(consignee);
		etPhone = (EditText) v.findViewById(R.id.new_address_phone);
		etPhone.setText(mobile);
		tvArea = (TextView) v.findViewById(R.id.new_address_area_tv);
		tvArea.setText(areaName);
		etAddress = (EditText) v.findViewById(R.id.new_address_address);
		etAddress.setText(address);
		etPostCode = (EditText) v.findViewById(R.id.new_address_postcode);
		etPostCode.setText(zipCode);
		area = (LinearLayout) v.findViewById(R.id.new_address_area);
		area.setOnClickListener(this);
		v.findViewById(R.id.btn_new_address_cancel).setOnClickListener(this);
		v.findViewById(R.id.btn_new_address_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_address_area: {
			// Selection restarts from parent id 0, and the built-up name is cleared so names from
			// an earlier pass are not kept.
			areaNameNew = "";
			getAreaList(0);
			break;
		}
		case R.id.btn_new_address_cancel: {
			dismiss();
			break;
		}
		case R.id.btn_new_address_confirm:
			consignee = etName.getText().toString().trim();
			mobile = etPhone.getText().toString().trim();
			// Takes the name from the label, so an unfinished area walk keeps the previous name,
			// and areaId also stays unchanged.
			areaNameNew = tvArea.getText().toString().trim();
			address = etAddress.getText().toString().trim();
			zipCode = etPostCode.getText().toString().trim();
			AddressManagerNet manager = new AddressManagerNet();
			manager.updateReceiverAddress(consignee, mobile, address, zipCode,
					areaNameNew, areaId, receiverId, isDefault,
					new CallBack<String>() {
						@Override
						public void onSucces(String data) {
							// The dialog closes only when a success listener is set. Errors leave
							// it open and show their text.
							if (mOnEditSuccessListener != null) {
								System.out.println("onSuccess!!!");
								mOnEditSuccessListener.OnSuccess();
								getDialog().dismiss();
							}
						}

						@Override
						public void onErr(int errCode, String msg) {
							// Routed through the handler as message 2, so the error text is shown
							// from the handler's thread.
							Message massage = new Message();
							massage.what = 2;
							massage.obj = msg;
							handler.sendMessage(massage);
						}
					});
			break;
		}

	}

	// 获取地区列表
	private void getAreaList(long parentId) {
		AddressManagerNet manager = new AddressManagerNet();
		manager.getAreaList(parentId, new CallBack<List<Area>>() {
			@Override
			public void onSucces(List<Area> data) {
				mAreaList.clear();
				mAreaList.addAll(data);
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onErr(int errCode, String msg) {
				Message massage = new Message();
				massage.what = 2;
				massage.obj = msg;
				handler.sendMessage(massage);
			}
		});
	}

	public void setOnSuccessListener(
			OnEditSuccessListener onEditSuccessListener) {
		mOnEditSuccessListener = onEditSuccessListener;
	}

	/**
	 * OnSuccess is called after the update succeeds, just before the dialog closes.
	 */
	public static abstract interface OnEditSuccessListener {
		public abstract void OnSuccess();
	}

}
