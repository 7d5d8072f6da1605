/*
 * Client calls for a seller's orders: a paged list by order type, one order's detail, and cancel
 * and delete by order sn. Each method starts a thread and serializes its arguments into one
 * JSONObject, sent as the "json" parameter to HttpConn.connPost, then checks status.succeed.
 * Success passes a parsed result (a map, an OrderDetail or an empty string) to onSucces. A
 * server-reported failure gives onErr(1, errorDesc), and any exception gives onErr(0, message). No
 * fields exist, so the methods need no call order and share nothing beyond the Constants
 * endpoints.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.OrderDetail;
import com.ly.cardsystem.bean.OrdersForSeller;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 销售单（订单）网络请求
 */
public class SellerOrderNet {
    /**
     * 获取销售单列表
     * @param current
     * @param sellerOrderType
     * @param callBack
     */
    public void getSellerOrderList(final int current, final int sellerOrderType, final CallBack<Map<String,Object>> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("current",current);
                    object.put("sellerOrderType",sellerOrderType);
                    // connPost takes a Map<String,Object> whose only entry is json; current 1 and
                    // sellerOrderType 2 become the fields current 1 and sellerOrderType 2 inside
                    // that string.
                    Map<String,Object> params = new HashMap<String, Object>();
                    params.put("json",object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.GET_SELLER_ORDER_LIST,params);
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        // Only succeed == 1 counts as success; every other value goes to onErr
                        // with code 1.
                        if (status.getInt("succeed")==1){
                            List<OrdersForSeller> orderLists ;
                            Map<String, Object> datas = new HashMap<String, Object>();
                            // getJSONObject throws when data is missing or not an object, which
                            // ends in onErr(0, ...) rather than an empty result map.
                            JSONObject data = connPost.getJSONObject("data");
                            Gson gson = new Gson();
                            if (data.has("content")){
                                String orderListData = data.getString("content");
                                orderLists = gson.fromJson(orderListData,new TypeToken<List<OrdersForSeller>>(){}.getType());
                                // The list goes under orderLists, not the goodsLists key used by
                                // the goods requests, and only when content is present.
                                datas.put("orderLists",orderLists);
                            }
                            if (data.has("pageInfo")){
                                String pageinfodata = data.getString("pageInfo");
                                PageInfo pageInfo = gson.fromJson(pageinfodata,new TypeToken<PageInfo>() {}.getType());
                                datas.put("pageInfo",pageInfo);
                            }
                            // onSucces runs inside the try, so if it throws, onErr(0, ...) follows
                            // after a success was already delivered.
                            callBack.onSucces(datas);
                        }else {
                            callBack.onErr(1,status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    // Code 0 separates thrown exceptions from the server's own refusals, which use
                    // code 1.
                    callBack.onErr(0,e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 获取销售单详情
     * @param sn
     * @param callBack
     */
    public void getOrderDetail(final String sn, final CallBack<OrderDetail> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("sn",sn);
                    Map<String,Object> params = new HashMap<String, Object>();
                    params.put("json",object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.GET_SELLER_ORDER_DETAIL,params);
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed")==1){
                            OrderDetail orderDetail ;
                            Gson gson = new Gson();
                            // The detail is the whole data value, not a content field; it is read
                            // as text and parsed by Gson, and a missing data key throws and is
                            // reported with code 0.
                            String orderDetailData = connPost.getString("data");
                            // TypeToken<OrderDetail> carries no generic arguments, so it resolves
                            // to the same type as OrderDetail.class.
                            orderDetail = gson.fromJson(orderDetailData,new TypeToken<OrderDetail>(){}.getType());
                            callBack.onSucces(orderDetail);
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

    /**
     * Asks the server to cancel order sn with the given reason; success carries an empty string
     * because no data is read from the response.
     */
    public void cancelOrder(final String sn,final String cancelReason,final CallBack<String> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("sn",sn);
                    // A null cancelReason makes JSONObject.put drop the key, so the request then
                    // carries only sn.
                    object.put("cancelReason",cancelReason);
                    Map<String,Object> params = new HashMap<String, Object>();
                    params.put("json",object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.CANCEL_SELLER_ORDER,params);
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed")==1){
                            callBack.onSucces("");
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


    /**
     * Deletes order sn on the server; as with cancelOrder, success yields an empty string and any
     * response data is ignored.
     */
    public void deleteOrder(final String sn,final CallBack<String> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("sn",sn);
                    Map<String,Object> params = new HashMap<String, Object>();
                    params.put("json",object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.DELETE_SELLER_ORDER,params);
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed")==1){
                            callBack.onSucces("");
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
