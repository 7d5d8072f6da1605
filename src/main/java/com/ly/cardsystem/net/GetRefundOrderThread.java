/*
 * Fetches one page of refund orders filtered by order status and a start and stop time, packed
 * into a JSON object and posted as the json form field to GET_REFUND_ORDER. When succeed is 1,
 * data.pageInfo.total bounds the page number and content becomes a list of RefundForOrder for
 * onSucces. Pages past the end and a "null" data value both give onSucces(null). Error statuses go
 * to onErr with the server's code and text, and exceptions with code 0.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.RefundForOrder;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class GetRefundOrderThread extends Thread {
    private final String startTime;
    private final String stopTime;
    private final int current;
    private final String orderStatus;
    private final CallBack callBack;

    GetRefundOrderThread(int current, String orderStatus, String startTime, String stopTime, CallBack callBack) {
        this.current = current;
        this.orderStatus = orderStatus;
        this.startTime = startTime;
        this.stopTime = stopTime;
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
            Map<String, Object> params = new HashMap<>();
            params.put("json", object.toString());
            JSONObject connPost = HttpConn.connPost(Constants.GET_REFUND_ORDER, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    // The data field is checked as text for the literal "null" before being read
                    // as an object, since getJSONObject would throw on a null value and report
                    // onErr instead.
                    String SucceedData = connPost.getString("data");
                    if (!SucceedData.equals("null")) {
                        JSONObject data = connPost.getJSONObject("data");
                        JSONObject pageInfo = data.getJSONObject("pageInfo");
                        // For example, current = 5 with total = 4 returns null, while current = 4
                        // parses content.
                        if (current > pageInfo.getInt("total")) {
                            callBack.onSucces(null);
                        } else {
                            String dataContent = data.getString("content");
                            Gson gson = new Gson();
                            List<RefundForOrder> datas = gson.fromJson(dataContent, new TypeToken<List<RefundForOrder>>() {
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
