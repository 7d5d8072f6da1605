/*
 * Sends the feeSplittingId string as JSON in the json parameter of a GET to the reward-detail
 * endpoint and passes the Gson-parsed RewardDetail to onSucces. Server errors reach onErr with
 * errorCode and errorDesc, and exceptions reach it with code 0. A reply lacking status calls back
 * nothing.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.RewardDetail;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads one reward detail by feeSplittingId; callbacks run on this thread.
 */
class GetRewardDetailThread extends Thread {
    private final String feeSplittingId;
    private final CallBack callBack;

    GetRewardDetailThread(String feeSplittingId, CallBack callBack) {
        this.feeSplittingId = feeSplittingId;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            // A null id leaves the key out of the JSON, since JSONObject.put with a null value
            // removes the mapping.
            object.put("feeSplittingId", feeSplittingId);
            Map<String, String> params = new HashMap<>();
            params.put("json", object.toString());
            JSONObject connPost = HttpConn.connGet(Constants.REWARDDETAIL, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    // There is no "null" check here; Gson turns a JSON null into a null
                    // RewardDetail, which is still passed to onSucces.
                    String data = connPost.getString("data");
                        Gson gson = new Gson();
                        // This TypeToken names a plain class, so it acts the same as passing
                        // RewardDetail.class.
                        RewardDetail rd = gson.fromJson(data, new TypeToken<RewardDetail>() {}.getType());
                        callBack.onSucces(rd);
                } else {
                    callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
                }
            }
        } catch (Exception e) {
            callBack.onErr(0, e.getMessage());
        }
    }
}
