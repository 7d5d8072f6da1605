/*
 * Wraps three server calls, each run on its own new thread: fetching one goods item's details, and
 * adding a product with a quantity to either of two carts. Every call packs its arguments into a
 * JSON object, sends that text as the single "json" parameter through HttpConn.connGet to an
 * endpoint from Constants, and reads a "status" object from the reply. Results and failures reach
 * the caller only through the CallBack, invoked on the worker thread, so a caller that touches UI
 * must switch threads itself. Error code 1 marks a server-reported or malformed reply, and 0 marks
 * an exception.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.GoodsSpecs;
import com.ly.cardsystem.bean.QualityGoodsDetail;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QualityGoodsDetailsNet {
    /**
     * The success map always holds "goodsDetail", but holds "goodsSpecsList" only when the reply's
     * data has a siblingSpecs field, so consumers must handle its absence.
     */
    public void getGoodsDetails(final String goodsID, final CallBack<Map<String,Object>> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("goodsID",goodsID);

                    Map<String,String> params = new HashMap<>();
                    params.put("json",object.toString());
                    JSONObject connPost = HttpConn.connGet(Constants.QUALITY_GOODS_DETAILS,params);
                    // A reply with no status object counts as a network failure and reports a
                    // fixed retry message instead of throwing.
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        // Only succeed equal to 1 is success; any other value forwards the
                        // server's errorDesc.
                        if (status.getInt("succeed")==1){
                            Map<String,Object> datas = new HashMap<>();
                            Gson gson = new Gson();
                            String data = connPost.getString("data");
                            // Gson maps the whole data object onto QualityGoodsDetail;
                            // siblingSpecs is parsed separately below because it is a list.
                            QualityGoodsDetail goodsDetail = gson.fromJson(data,QualityGoodsDetail.class);
                            datas.put("goodsDetail",goodsDetail);
                            // If data is not a JSON object, this call throws, and the catch
                            // reports it with code 0.
                            JSONObject data_jo = connPost.getJSONObject("data");
                            if (data_jo.has("siblingSpecs")){
                                String goodsSpecs = data_jo.getString("siblingSpecs");
                                // The anonymous TypeToken subclass keeps the generic
                                // List<GoodsSpecs> type, which a plain class literal would lose to
                                // erasure.
                                List<GoodsSpecs> goodsSpecsList = gson.fromJson(goodsSpecs, new TypeToken<List<GoodsSpecs>>(){}.getType());
                                datas.put("goodsSpecsList",goodsSpecsList);
                            }
                            callBack.onSucces(datas);
                        } else {
                            callBack.onErr(1,status.getString("errorDesc"));
                        }
                    } else {
                        callBack.onErr(1,"网络请求错误,请重试...");
                    }
                }catch (Exception e){
                    // Any exception, including JSON parsing errors, reports code 0 with the
                    // exception's message, which may be null.
                    callBack.onErr(0,e.getMessage());
                }

            }
        }.start();
    }

    /**
     * Sends productId and quantity without checking quantity locally; on success the callback
     * receives the literal "succeed".
     */
    public void goodsAddToCart(final String productId,final int quantity,final CallBack<String> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("productId",productId);
                    object.put("quantity",quantity);
                    Map<String,String> params = new HashMap<>();
                    params.put("json",object.toString());
                    JSONObject connPost = HttpConn.connGet(Constants.COMMUNITY_GOODS_ADD_TO_CART,params);
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed")==1){
                            callBack.onSucces("succeed");
                        } else {
                            callBack.onErr(1,status.getString("errorDesc"));
                        }
                    } else {
                        callBack.onErr(1,"网络请求错误,请重试...");
                    }
                }catch (Exception e){
                    callBack.onErr(0,e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Same flow as goodsAddToCart, differing only in the endpoint constant it posts to.
     */
    public void goodsAddToShopCart(final String productId,final int quantity,final CallBack<String> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("productId",productId);
                    object.put("quantity",quantity);
                    Map<String,String> params = new HashMap<>();
                    params.put("json",object.toString());
                    JSONObject connPost = HttpConn.connGet(Constants.QUALITY_ADD_TO_CART,params);
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed")==1){
                            callBack.onSucces("succeed");
                        } else {
                            callBack.onErr(1,status.getString("errorDesc"));
                        }
                    } else {
                        callBack.onErr(1,"网络请求错误,请重试...");
                    }
                }catch (Exception e){
                    callBack.onErr(0,e.getMessage());
                }
            }
        }.start();
    }

}
