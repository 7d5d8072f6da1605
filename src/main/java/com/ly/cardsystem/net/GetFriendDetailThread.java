/*
 * Sends the friend's user id as JSON in the json parameter of a GET to the friend-detail endpoint
 * and passes the Gson-parsed FriendDetail to the callback. Server errors reach onErr with
 * errorCode and errorDesc, and any exception reaches it with code 0. A reply without status calls
 * neither method.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.FriendDetail;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads one friend's detail by numeric user id; callbacks run on this thread.
 */
class GetFriendDetailThread extends Thread {
    private final long friendUserID;
    private final CallBack callBack;

    GetFriendDetailThread(long friendUserID, CallBack callBack) {
        this.friendUserID = friendUserID;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            // The id is written as a JSON number, not a string.
            object.put("friendUserID", friendUserID);
            Map<String, String> params = new HashMap<>();
            params.put("json", object.toString());
            JSONObject connPost = HttpConn.connGet(Constants.GET_FRIENDS_DETAIL, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                // Any succeed value other than 1 is treated as a server-side failure.
                if (status.getInt("succeed") == 1) {
                    // There is no "null" check here; Gson turns a JSON null into a null
                    // FriendDetail, which is still passed to onSucces.
                    String data = connPost.getString("data");
                    Gson gson = new Gson();
                    FriendDetail detail = gson.fromJson(data, new TypeToken<FriendDetail>() {}.getType());
                    callBack.onSucces(detail);
                } else {
                    callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
                }
            }
        } catch (Exception e) {
            callBack.onErr(0, e.getMessage());
        }
    }
}
