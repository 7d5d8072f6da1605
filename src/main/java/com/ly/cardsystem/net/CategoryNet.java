package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Category;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Goods categories: the first level, and the groups under one first-level category. Each call
 * starts a thread and the callback runs on it.
 */
public class CategoryNet {

	/** data = [Category{id,name,photo,secondCategory?}] */
	public void fetchCategoryFirstData(final CallBack<List<Category>> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject connPost = HttpConn.connGet(Constants.CATEGORY_DATA, null);
					if (connPost.has("status")) {
						JSONObject status = connPost.getJSONObject("status");
						if (status.getInt("succeed") == 1) {
							List<Category> list = new Gson().fromJson(connPost.getString("data"),
									new TypeToken<List<Category>>() {
									}.getType());
							callBack.onSucces(list);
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

	/** GET json {"categoryID"}; data = {group title: [Category{id,name,photo}]}, in server order */
	public void fetchCategoryOtherData(final String categoryId, final CallBack<Map<String, List<Category>>> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("categoryID", categoryId);
					Map<String, String> params = new HashMap<String, String>();
					params.put("json", object.toString());
					JSONObject connPost = HttpConn.connGet(Constants.CATETORY_SEPECIFY, params);
					if (connPost.has("status")) {
						JSONObject status = connPost.getJSONObject("status");
						if (status.getInt("succeed") == 1) {
							Map<String, List<Category>> map = new Gson().fromJson(connPost.getString("data"),
									new TypeToken<Map<String, List<Category>>>() {
									}.getType());
							callBack.onSucces(map);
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
}
