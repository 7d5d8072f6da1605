/*
 * Fetches pages of quality goods from the server, either unfiltered or filtered by one category
 * key, and hands the parsed result to a CallBack. Each call starts its own thread and builds a
 * single "json" request parameter, which it passes to HttpConn.connGet. When status.succeed is 1,
 * it turns data.content into a List<Goods> and data.pageInfo into a PageInfo, both placed in a
 * result map. The class has no fields, so calls share no state and their callbacks may arrive in
 * any order, on the worker thread rather than the caller's.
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

/**
 * 优质商品网络请求
 */
public class QualityGoodsNet {
    /**
     * 获取优质商品列表
     * @param current
     * @param callBack
     */
    public void getQualityGoodsList(final int current, final CallBack<Map<String, Object>> callBack){
        // The request and both callbacks run on this new thread, so results reach the caller off
        // its own thread.
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object .put("current",current);
                    Map<String,String> params = new HashMap<String, String>();
                    // The whole request is one parameter named json holding the serialized object;
                    // for current 3 it is {"current":3}.
                    params.put("json",object.toString());
                    JSONObject connPost = HttpConn.connGet(Constants.QUALITY_GOODS_LIST,params);
                    // Only a response carrying a status object reaches either branch below.
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        // succeed equal to 1 is the sole success test; any other value is reported
                        // as code 1 with the server's errorDesc.
                        if (status.getInt("succeed")==1){
                            List<Goods> goodsLists;
                            Map<String, Object> datas = new HashMap<String, Object>();
                            JSONObject data = connPost.getJSONObject("data");
                            Gson gson = new Gson();
                            if (data.has("content")){
                                String goodsListData = data.getString("content");
                                // The anonymous TypeToken subclass keeps the generic List<Goods>
                                // type that erasure would drop, so Gson builds Goods elements
                                // instead of plain maps.
                                goodsLists = gson.fromJson(goodsListData, new TypeToken<List<Goods>>() {}.getType());
                                datas.put("goodsLists", goodsLists);
                            }
                            // goodsLists and pageInfo are each put only when their field is
                            // present, so users of the map must allow either key to be absent.
                            if (data.has("pageInfo")){

                                String pageinfodata = data.getString("pageInfo");
                                PageInfo pageInfo = gson.fromJson(pageinfodata,new TypeToken<PageInfo>() {}.getType());
                                datas.put("pageInfo",pageInfo);
                            }
                            callBack.onSucces(datas);
                        }else {
                            callBack.onErr(1,status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    // Code 0 covers anything thrown in the try: errors from HttpConn, a missing
                    // data object, a Gson parse failure, or an exception from onSucces itself.
                    callBack.onErr(0,e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 获取根据分类获取优质商品列表
     * @param current
     * @param type
     * @param value
     * @param unquoted 为 1 时 value 不加引号写入 searchKey，否则加引号
     * @param callBack
     */
    public void getQualityGoodsByCatetory(final int current, final String type, final String value, final int unquoted, final CallBack<Map<String, Object>> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object .put("searchKey","{\""+type+"\":\""+value+"\"}");
                    object .put("current",current);
                    Map<String,String> params = new HashMap<String, String>();
                    if (unquoted == 1){
                        // When unquoted is 1, value goes into searchKey unquoted and must already be a
                        // JSON literal. Example: current 2, type "cid", value "5" gives
                        // {"current":2,"searchKey":{"cid":5}}.
                        params.put("json","{\"current\":"+current+",\"searchKey\":{\""+type+"\":"+value+"}}");
                    }else {
                        // Quoted form: current 1, type "name", value "abc" gives
                        // {"current":1,"searchKey":{"name":"abc"}}; type and value are inserted
                        // verbatim into the text.
                        params.put("json","{\"current\":"+current+",\"searchKey\":{\""+type+"\":\""+value+"\"}}");
                    }
                    // Response handling below mirrors getQualityGoodsList, with the same map keys,
                    // the same success test and the same error codes.
                    JSONObject connPost = HttpConn.connGet(Constants.QUALITY_GOODS_BY_CATETORY,params);
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed")==1){
                            List<Goods> goodsLists;
                            Map<String, Object> datas = new HashMap<String, Object>();
                            JSONObject data = connPost.getJSONObject("data");
                            Gson gson = new Gson();
                            if (data.has("content")){
                                String goodsListData = data.getString("content");
                                goodsLists = gson.fromJson(goodsListData, new TypeToken<List<Goods>>() {}.getType());
                                datas.put("goodsLists", goodsLists);
                            }
                            if (data.has("pageInfo")){

                                String pageinfodata = data.getString("pageInfo");
                                PageInfo pageInfo = gson.fromJson(pageinfodata,new TypeToken<PageInfo>() {}.getType());
                                datas.put("pageInfo",pageInfo);
                            }
                            callBack.onSucces(datas);
                        }else {
                            callBack.onErr(1,status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0,e.getMessage());
                }
            }
        }.start();
    }
}
