/*
 * Sends shop goods management requests to the server and hands the parsed results back through
 * CallBack. Each method starts its own thread and packs its arguments into a JSONObject. That
 * object's text is sent as the single "json" parameter through HttpConn, and the method then reads
 * the reply's "status" object. A "succeed" value of 1 leads to onSucces, any other value to onErr
 * with code 1, and any exception to onErr with code 0. The class has no fields, so calls share no
 * state, need no order, and their callbacks run on the worker thread.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.GoodsInStock;
import com.ly.cardsystem.bean.MarketedAmount;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsManagingNet {

    /**
     * Fetches a list of the shop's goods filtered by marketable, sending current alongside it; the
     * reply also carries pageInfo, so current selects which slice comes back. It is the only
     * method here that calls HttpConn.connGet, and so it builds a String-to-String parameter map
     * where the others build String-to-Object.
     */
    public void getShopGoodsList(final Boolean marketable, final int current, final CallBack<Map<String, Object>> callBack) {
        // Every call spawns a new thread, so onSucces and onErr are invoked on that thread, never
        // on the thread that called getShopGoodsList.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("marketable", marketable);
                    object.put("current", current);
                    Map<String, String> params = new HashMap<>();
                    // All request fields travel together as the text of one JSON object under the
                    // single key "json".
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connGet(Constants.GET_SHOP_GOODS_LIST, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        // Only a succeed value of exactly 1 counts as success; 0, 2 or any other
                        // number takes the error branch.
                        if (status.getInt("succeed") == 1) {
                            // The result map can hold "goodsLists", "pageInfo" and
                            // "marketedAmount", but each key is added only when the matching field
                            // is in the reply, so a caller's get may return null for any of them.
                            Map<String, Object> datas = new HashMap<>();
                            JSONObject data = connPost.getJSONObject("data");
                            Gson gson = new Gson();
                            if (data.has("content")) {
                                // getString yields the content array as JSON text for Gson to
                                // parse; the anonymous TypeToken keeps the GoodsInStock element
                                // type that erasure would otherwise drop.
                                String goodslistdata = data.getString("content");
                                List<GoodsInStock> goodsLists = gson.fromJson(goodslistdata, new TypeToken<List<GoodsInStock>>() {
                                }.getType());
                                datas.put("goodsLists", goodsLists);
                            }
                            if (data.has("pageInfo")) {
                                String pageinfodata = data.getString("pageInfo");
                                PageInfo pageInfo = gson.fromJson(pageinfodata, new TypeToken<PageInfo>() {
                                }.getType());
                                datas.put("pageInfo", pageInfo);
                            }
                            // marketedAmount is read from the top level of the reply, beside
                            // status and data, not from inside data like the other two fields.
                            if (connPost.has("marketedAmount")) {
                                String marketedAmountdata = connPost.getString("marketedAmount");
                                MarketedAmount marketedAmount = gson.fromJson(marketedAmountdata, new TypeToken<MarketedAmount>() {
                                }.getType());
                                datas.put("marketedAmount", marketedAmount);
                            }
                            // Reached even when data held none of the optional fields, in which
                            // case the callback receives an empty map.
                            callBack.onSucces(datas);
                        } else {
                            // Code 1 marks a reply the server rejected, with its errorDesc as the
                            // message; if errorDesc is absent, getString throws and the catch
                            // reports code 0 instead.
                            callBack.onErr(1, status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    // Code 0 covers local failures: building the JSON, the HTTP call, a missing
                    // required key such as data, or a Gson parse error; getMessage may be null for
                    // exceptions that carry no message.
                    callBack.onErr(0, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Uploads one file as a string value inside the JSON body, with fileType and extension beside
     * it, to the common image upload endpoint.
     */
    public void shopLogoUpload(final int fileType, final String file, final String extension, final CallBack<String> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("fileType", fileType);
                    object.put("file", file);
                    object.put("extension", extension);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.COMMON_IMAGE_UPLOAD, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            // The data field is handed to the callback as text without parsing, so
                            // its shape is left for the caller to interpret.
                            String data = connPost.getString("data");
                            callBack.onSucces(data);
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

    /**
     * Publishes a new item; price, stock number and shipping fee are sent as the given strings,
     * and no check on their format is made here.
     */
    public void shopAddGoods(final List<String> goodsUrlsOnServer, final String goodsTitle, final String categoryID,
                             final String goodsPrice, final String stockNumber, final String shippingFee, final String goodsDesc, final CallBack<String> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("goodsTitle", goodsTitle);
                    object.put("categoryID", categoryID);
                    object.put("goodsPrice", goodsPrice);
                    object.put("stockNumber", stockNumber);
                    object.put("shippingFee", shippingFee);
                    object.put("goodsDesc", goodsDesc);
                    // Each URL becomes its own object {"img": url} in the imgs array in list
                    // order; an empty list sends an empty array, and a null list throws in the
                    // loop and is reported with code 0.
                    JSONArray imgsArray = new JSONArray();
                    for (String s : goodsUrlsOnServer) {
                        JSONObject jo = new JSONObject();
                        jo.put("img", s);
                        imgsArray.put(jo);
                    }
                    object.put("imgs", imgsArray);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.SHOP_ADD_GOODS, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            // Success carries a fixed message saying the item was published and
                            // awaits review, rather than any data from the reply.
                            callBack.onSucces("商品发布成功！请等待审核...");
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

    /**
     * Builds the same body as shopAddGoods plus goodsID naming the item, sent to the update
     * endpoint; the two bodies must be kept in step when fields are added or renamed.
     */
    public void shopUpdateGoods(final List<String> goodsUrlsOnServer, final String goodsTitle, final String categoryID,
                                final String goodsPrice, final String stockNumber, final String shippingFee, final String goodsDesc, final String goodsID, final CallBack<String> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("goodsTitle", goodsTitle);
                    object.put("categoryID", categoryID);
                    object.put("goodsPrice", goodsPrice);
                    object.put("stockNumber", stockNumber);
                    object.put("shippingFee", shippingFee);
                    object.put("goodsDesc", goodsDesc);
                    JSONArray imgsArray = new JSONArray();
                    for (String s : goodsUrlsOnServer) {
                        JSONObject jo = new JSONObject();
                        jo.put("img", s);
                        imgsArray.put(jo);
                    }
                    object.put("imgs", imgsArray);
                    // goodsID is the only field this body has beyond the add request.
                    object.put("goodsID", goodsID);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.SHOP_UPDATE_GOODS, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            callBack.onSucces("商品修改成功！请等待审核...");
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

    /**
     * Sends the marketable flag for one item. Success passes a message naming the change.
     */
    public void setGoodsMarketale(final Boolean marketable, final String goodsID, final CallBack<String> callBack) {
        // Body has just two fields, marketable and goodsID, sent by POST like the other write
        // operations.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("marketable", marketable);
                    object.put("goodsID", goodsID);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.SET_GOODS_MARKETABLE, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            // The text depends on marketable: true gives the "listed" message and
                            // false gives the "delisted" message, so one method serves both
                            // directions.
                            callBack.onSucces(marketable ? "上架成功！" : "下架成功！");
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

    /**
     * Deletes one item by goodsID; success passes a fixed confirmation text and reads nothing from
     * the reply beyond status.
     */
    public void deleteShopGoods(final String goodsID, final CallBack<String> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("goodsID", goodsID);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.DELETE_SHOP_GOODS, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            callBack.onSucces("删除商品成功！");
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
