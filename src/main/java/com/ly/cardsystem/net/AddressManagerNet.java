package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Address;
import com.ly.cardsystem.bean.Area;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Delivery addresses of the logged-in user, and the area tree for picking one. Each call starts a
 * thread and the callback runs on it.
 */
public class AddressManagerNet {

	/** GET; data = [Address] (null = none) */
	public void getReceiverAddressList(final CallBack<List<Address>> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject connPost = HttpConn.connGet(Constants.GET_RECEIVER_ADDRESS, null);
					if (connPost.has("status")) {
						JSONObject status = connPost.getJSONObject("status");
						if (status.getInt("succeed") == 1) {
							List<Address> list = new Gson().fromJson(connPost.getString("data"),
									new TypeToken<List<Address>>() {
									}.getType());
							callBack.onSucces(list == null ? new ArrayList<Address>() : list);
						} else {
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0, e.getMessage());
				}
			}
		}.start();
	}

	/** GET json {"parentId"} (0 = top level); data = [Area] (a leaf gives []) */
	public void getAreaList(final long parentId, final CallBack<List<Area>> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("parentId", parentId);
					Map<String, String> params = new HashMap<String, String>();
					params.put("json", object.toString());
					JSONObject connPost = HttpConn.connGet(Constants.GET_AREA_LIST, params);
					if (connPost.has("status")) {
						JSONObject status = connPost.getJSONObject("status");
						if (status.getInt("succeed") == 1) {
							List<Area> list = new Gson().fromJson(connPost.getString("data"),
									new TypeToken<List<Area>>() {
									}.getType());
							callBack.onSucces(list == null ? new ArrayList<Area>() : list);
						} else {
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0, e.getMessage());
				}
			}
		}.start();
	}

	public void newReceiverAddress(String consignee, String mobile, String address, String zipCode, String areaName,
			String areaId, boolean isDefault, CallBack<String> callBack) {
		try {
			HttpUtils.postStatus(Constants.NEW_RECEIVER_ADDRESS, fields(consignee, mobile, address, zipCode, areaName, areaId, isDefault),
					"添加成功", callBack);
		} catch (Exception e) {
			callBack.onErr(0, e.getMessage());
		}
	}

	public void updateReceiverAddress(String consignee, String mobile, String address, String zipCode,
			String areaName, String areaId, String receiverId, boolean isDefault, CallBack<String> callBack) {
		try {
			JSONObject object = fields(consignee, mobile, address, zipCode, areaName, areaId, isDefault);
			object.put("receiverId", receiverId);
			HttpUtils.postStatus(Constants.UPDATE_RECEIVER_ADDRESS, object, "修改成功", callBack);
		} catch (Exception e) {
			callBack.onErr(0, e.getMessage());
		}
	}

	public void deleteReceiverAddress(String receiverId, CallBack<String> callBack) {
		try {
			JSONObject object = new JSONObject();
			object.put("receiverId", receiverId);
			HttpUtils.postStatus(Constants.DELETE_RECEIVER_ADDRESS, object, "删除成功", callBack);
		} catch (Exception e) {
			callBack.onErr(0, e.getMessage());
		}
	}

	private JSONObject fields(String consignee, String mobile, String address, String zipCode, String areaName,
			String areaId, boolean isDefault) throws Exception {
		JSONObject object = new JSONObject();
		object.put("consignee", consignee);
		object.put("mobile", mobile);
		object.put("address", address);
		object.put("zipCode", zipCode);
		object.put("areaName", areaName);
		object.put("areaId", areaId);
		object.put("isDefault", isDefault);
		return object;
	}
}
