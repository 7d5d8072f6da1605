package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Goods;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Community (member-sold) goods, like QualityGoodsNet: the map holds "goodsLists" (List<Goods>)
 * and "pageInfo" (PageInfo). Each call starts a thread and the callback runs on it.
 */
public class CommunitySellNet {

	/** GET json {"current"} */
	public void getCommunitySellGoodsList(int current, CallBack<Map<String, Object>> callBack) {
		load(Constants.COMMUNITY_SELL_GOODS_LIST, "{\"current\":" + current + "}", callBack);
	}

	/**
	 * GET json {"current","searchKey":{type:value}}; value is a quoted string, or, when unquoted is 1, a
	 * raw JSON literal (a numeric categoryID).
	 */
	public void getCommunitySellGoodsByCatetory(int current, String type, String value, int unquoted,
			CallBack<Map<String, Object>> callBack) {
		String jsonValue = unquoted == 1 ? value : JSONObject.quote(value);
		load(Constants.COMMUNITY_SELL_GOODS_BY_CATETORY,
				"{\"current\":" + current + ",\"searchKey\":{" + JSONObject.quote(type) + ":" + jsonValue + "}}", callBack);
	}

	private void load(final String url, final String json, final CallBack<Map<String, Object>> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("json", json);
					JSONObject connPost = HttpConn.connGet(url, params);
					if (connPost.has("status")) {
						JSONObject status = connPost.getJSONObject("status");
						if (status.getInt("succeed") == 1) {
							Map<String, Object> datas = new HashMap<String, Object>();
							JSONObject data = connPost.getJSONObject("data");
							Gson gson = new Gson();
							List<Goods> goodsLists = new ArrayList<Goods>();
							if (data.has("content")) {
								goodsLists = gson.fromJson(data.getString("content"), new TypeToken<List<Goods>>() {
								}.getType());
							}
							datas.put("goodsLists", goodsLists);
							if (data.has("pageInfo")) {
								datas.put("pageInfo", gson.fromJson(data.getString("pageInfo"), PageInfo.class));
							}
							callBack.onSucces(datas);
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
