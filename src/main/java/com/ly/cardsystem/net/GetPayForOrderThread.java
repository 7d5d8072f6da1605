/*
 * Fetches one page of payment orders filtered by order status, a time range and a clearing value,
 * all packed into one JSON object sent as the json form field to GET_PAYFOR_ORDER. When succeed is
 * 1, data.pageInfo.total decides whether the requested page exists, and if it does, data.content
 * becomes a list of PayForOrder for onSucces. A page past the end or a data value of "null" both
 * give onSucces(null). Failure statuses go to onErr with the server's code and text, and
 * exceptions with code 0.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.PayForOrder;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class GetPayForOrderThread extends Thread {
    private final String clearing;
    private final String startTime;
    private final String stopTime;
    private final int current;
    private final String orderStatus;
    private final CallBack callBack;

    /**
     * The constructor takes arguments in a different order from the field declarations: current
     * first, then orderStatus, the two times, and clearing just before the callback.
     */
    GetPayForOrderThread(int current, String orderStatus, String startTime, String stopTime, String clearing, CallBack callBack) {
        this.current = current;
        this.orderStatus = orderStatus;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.clearing = clearing;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            object.put("current", current);
            object.put("orderStatus", orderStatus);
            object.put("startTime", startTime);
            object.put("stopTime", stopTime);
            object.put("clearing", clearing);

            Map<String, Object> params = new HashMap<>();
            params.put("json", object.toString());
            JSONObject connPost = HttpConn.connPost(Constants.GET_PAYFOR_ORDER, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    String SucceedData = connPost.getString("data");
                    if (!SucceedData.equals("null")) {
                        JSONObject data = connPost.getJSONObject("data");
                        JSONObject pageInfo = data.getJSONObject("pageInfo");
                        // current is compared directly with total. For current = 3 and total = 2
                        // the caller gets null, while current = 2 and total = 2 still parses
                        // content.
                        if (current > pageInfo.getInt("total")) {
                            callBack.onSucces(null);
                        } else {
                            String dataContent = data.getString("content");
                            Gson gson = new Gson();
                            List<PayForOrder> datas = gson.fromJson(dataContent, new TypeToken<List<PayForOrder>>() {
                            }.getType());
                            callBack.onSucces(datas);
                        }
                    } else {
                        callBack.onSucces(null);
                    }

                } else {

                    callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
                }
            }


        } catch (Exception e) {
            callBack.onErr(0, e.getMessage());
        }
    }
}
