/*
 * Searches for a user by mobile number, wrapping the number in a JSON object sent as the single
 * form field json to FRIENDS_FIND. When succeed is 1, data is parsed into one FindFriends object
 * and passed to onSucces. Otherwise errorCode and errorDesc go to onErr, and exceptions become
 * onErr with code 0.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.FindFriends;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class FindFriendsThread extends Thread {
    private final String mobile;
    private final CallBack callBack;

    FindFriendsThread(String mobile, CallBack callBack) {
        this.mobile = mobile;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", mobile);
            Map<String, Object> params = new HashMap<>();
            params.put("json", object.toString());
            JSONObject connPost = HttpConn.connPost(Constants.FRIENDS_FIND, params);
            // Without a status object in the reply, run ends without calling either callback.
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    String data = connPost.getString("data");
                    Gson gson = new Gson();
                    FindFriends userMsgInfo = gson.fromJson(data, new TypeToken<FindFriends>() {
                    }.getType());
                    callBack.onSucces(userMsgInfo);
                } else {
                    callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
                }
            }


        } catch (Exception e) {
            callBack.onErr(0, e.getMessage());
        }
    }
}
