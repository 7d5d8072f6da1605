/*
 * Sends favorite-goods requests to the backend (add, remove, paged list), each on its own new
 * thread so the caller returns at once. Every method wraps its arguments in a JSON object, sends
 * it as the single json parameter through HttpConn.connGet, then checks status.succeed. A value of
 * 1 reports success through the CallBack, any other value reports errorDesc with code 1, and any
 * thrown exception reports its message with code 0. Callbacks therefore run on the worker thread,
 * not the caller's.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Goods;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FavoriteGoodsNet {
	
	
	/**
	 * 添加产品到收藏
	 */
	public void addFavoriteGoods(String goodsID, final CallBack<String> callBack) {
		
		// Each call starts a new thread, and nothing orders concurrent requests, so two quick
		// calls may complete in either order.
		new Thread(){
			public void run() {
				try {
					
					JSONObject object = new JSONObject();
					object.put("goodsID", goodsID);
					
					Map<String, String> params = new HashMap<String, String>();
					
					params.put("json",object.toString());
					JSONObject connPost = HttpConn.connGet(Constants.ADD_FAVORITE_GOODS, params);
					// If the response has no status object, neither callback is invoked and the
					// caller gets no result.
					if (connPost.has("status")) {
						JSONObject status=connPost.getJSONObject("status");
						if (status.getInt("succeed")==1) {
							callBack.onSucces("succeed");
						}else{
							callBack.onErr(1, status.getString("errorDesc"));
						}
					}
					
				} catch (Exception e) {
					// Code 0 marks local failures such as network or JSON errors, keeping them
					// apart from server rejections sent with code 1; the message may be null.
					callBack.onErr(0, e.getMessage());
				}
			}
		}.start();
	
	}
	
	
	/**
	 * 删除收藏产品
	 */
	public void deleteFavoriteGoods(String goodsID,final CallBack<String> callBack) {
		
		new Thread(){
			public void run() {
				try {
					
					JSONObject object = new JSONObject();
					object.put("goodsID", goodsID);
					
					Map<String, String> params = new HashMap<String, String>();
					
					params.put("json",object.toString());
					JSONObject connPost = HttpConn.connGet(Constants.DELETE_FAVORITE_GOODS, params);
					if (connPost.has("status")) {
						JSONObject status=connPost.getJSONObject("status");
						if (status.getInt("succeed")==1) {
							callBack.onSucces("succeed");
						}else{
							callBack.onErr(1, status.getString("errorDesc"));
						}
					}
					
				} catch (Exception e) {
					callBack.onErr(0, e.getMessage());
				}
			}
		}.start();
	
	}
	
	/**
	 * 获取收藏列表
	 */
	public void getFavoriteGoodsList(final int current, final CallBack<Map<String, Object>> callBack) {
		
		new Thread(){
			public void run() {
				try {
					
					JSONObject object = new JSONObject();
					// Sent as a JSON number inside the json parameter.
					object.put("current", current);
					
					Map<String, String> params = new HashMap<String, String>();
					
					params.put("json",object.toString());
					JSONObject connPost = HttpConn.connGet(Constants.GET_FAVORITE_GOODS_LIST, params);
					if (connPost.has("status")) {
						JSONObject status=connPost.getJSONObject("status");
						if (status.getInt("succeed")==1) {
							
							Map<String, Object> datas = new HashMap<>();
							
							JSONObject data = connPost.getJSONObject("data");
							Gson gson = new Gson();
							
							// Keys are added only when present, so the map may lack goodsLists or
							// pageInfo and callers must check before casting.
							if (data.has("content")) {
								String goodsListData = data.getString("content");
								// The TypeToken keeps the generic element type, so Gson builds a
								// List of Goods rather than a list of maps.
								List<Goods> goodsLists = gson.fromJson(goodsListData,new TypeToken<List<Goods>>() {}.getType());
								datas.put("goodsLists", goodsLists);
							}
							
							if (data.has("pageInfo")) {
								String pageinfodata = data.getString("pageInfo");
								PageInfo pageInfo = gson.fromJson(pageinfodata, new TypeToken<PageInfo>() {}.getType());
								datas.put("pageInfo", pageInfo);
							}
							callBack.onSucces(datas);
						}else{
							callBack.onErr(1, status.getString("errorDesc"));
						}
					}
					
				} catch (Exception e) {
					callBack.onErr(0, e.getMessage());
				}
			}
		}.start();
	
	}
	
}
