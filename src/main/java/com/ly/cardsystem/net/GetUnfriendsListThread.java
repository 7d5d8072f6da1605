/*
 * Fetches a list of FindFriends entries from GET_UNFRIENDS_LIST, asking for page 1 through a json
 * form field holding {"current":1}. When succeed is 1, data.content is parsed into a list for
 * onSucces, or onSucces gets null when data reads "null". Error statuses pass errorCode and
 * errorDesc to onErr, and exceptions report code 0.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.FindFriends;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class GetUnfriendsListThread extends Thread {
    private final CallBack callBack;

    GetUnfriendsListThread(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            // The page is fixed at 1 and no constructor argument changes it, so only the first
            // page is requested.
            object.put("current", 1);
            Map<String, Object> params = new HashMap<>();
            params.put("json", object.toString());
            JSONObject connPost = HttpConn.connPost(Constants.GET_UNFRIENDS_LIST, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    String succeedData = connPost.getString("data");
                    // A "null" data value is passed on as onSucces(null) instead of an empty list,
                    // so callers must handle null.
                    if (!succeedData.equals("null")) {
                        String data = connPost.getJSONObject("data").getString("content");
                        Gson gson = new Gson();
                        List<FindFriends> list = gson.fromJson(data, new TypeToken<List<FindFriends>>() {
                        }.getType());
                        callBack.onSucces(list);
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
