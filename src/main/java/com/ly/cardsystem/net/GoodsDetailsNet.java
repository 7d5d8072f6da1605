/*
 * Fetches a community goods detail and adds a community product to the cart, each on a new thread.
 * Both use the same json-parameter request and status.succeed check as the other network classes
 * and report through a CallBack on that thread.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.ly.cardsystem.bean.GoodsDetail;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsDetailsNet {

	
	public void getGoodsDetails(String goodsID, final CallBack<GoodsDetail> callBack){
		
		new Thread(){
			public void run() {
				try {
					
					JSONObject object = new JSONObject();
					object.put("goodsID", goodsID);
					
					Map<String, String> params = new HashMap<String, String>();
					
					params.put("json",object.toString());
					JSONObject connPost = HttpConn.connGet(Constants.COMMUNITY_SELL_GOODS_DETAILS, params);
					if (connPost.has("status")) {
						JSONObject status=connPost.getJSONObject("status");
						if (status.getInt("succeed")==1) {
							

							String data = connPost.getString("data");
							Gson gson = new Gson();
							// Gson parses the whole data object into GoodsDetail; if the data key
							// is missing, getString throws and the failure is reported with code
							// 0.
							GoodsDetail goodsDetail = gson.fromJson(data, GoodsDetail.class);
							callBack.onSucces(goodsDetail);
							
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
	
	public void goodsAddToCart(String productId,int quantity,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {

					JSONObject object = new JSONObject();
					object.put("productId", productId);
					// quantity is sent as given, and on success the callback receives only the
					// literal succeed, not the updated cart.
					object.put("quantity", quantity);

					Map<String, String> params = new HashMap<String, String>();

					params.put("json", object.toString());
					JSONObject connPost = HttpConn.connGet(
							Constants.COMMUNITY_GOODS_ADD_TO_CART, params);
					if (connPost.has("status")) {
						JSONObject status = connPost.getJSONObject("status");
						if (status.getInt("succeed") == 1) {

							callBack.onSucces("succeed");

						} else {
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
