package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.ly.cardsystem.bean.ShopInfo;
import com.ly.cardsystem.interfaces.CallBack;


import org.json.JSONObject;

/**
 * Shop of the logged-in user: info, apply, modify, logo upload. Each call starts a thread and the
 * callback runs on it. Server errors pass status.errorCode and errorDesc unchanged.
 */
public class ApplyForShopNet {

	/**
	 * With no shop the server answers the error "没有找到相关店铺信息", handed on as is.
	 */
	public void getShopInfo(final CallBack<ShopInfo> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject connPost = HttpConn.connGet(Constants.GET_SHOP_INFO, null);
					if (connPost.has("status")) {
						JSONObject status = connPost.getJSONObject("status");
						if (status.getInt("succeed") == 1) {
							ShopInfo info = new Gson().fromJson(connPost.getString("data"), ShopInfo.class);
							callBack.onSucces(info);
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

	public void submitApply(String shopName, String shopDesc, String shopImg, CallBack<String> callBack) {
		postShop(Constants.APPLY_SHOP, shopName, shopDesc, shopImg, "店铺申请成功！", callBack);
	}

	public void modifyShop(String shopName, String shopDesc, String shopImg, CallBack<String> callBack) {
		postShop(Constants.MODIFY_SHOP, shopName, shopDesc, shopImg, "店铺信息修改成功！", callBack);
	}

	private void postShop(String url, String shopName, String shopDesc, String shopImg, String okText,
			CallBack<String> callBack) {
		try {
			JSONObject object = new JSONObject();
			object.put("shopName", shopName);
			object.put("shopDesc", shopDesc);
			object.put("shopImg", shopImg);
			HttpUtils.postStatus(url, object, okText, callBack);
		} catch (Exception e) {
			callBack.onErr(0, e.getMessage());
		}
	}

	/**
	 * Uploads a Base64 image (fileType 0 = shop logo); onSucces gets its URL.
	 */
	public void shopLogoUpload(int fileType, String file, String extension, CallBack<String> callBack) {
		NetConn.portraitUpload(fileType, file, extension, callBack);
	}
}
