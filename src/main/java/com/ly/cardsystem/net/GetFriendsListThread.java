/*
 * Fetches one page of the friends list by wrapping the page number as {"current": n} in the json
 * form field and posting it to GET_FRIENDS_LIST. When succeed is 1, data.content is parsed into a
 * list of FindFriends for onSucces, and a data value reading "null" yields onSucces(null). A
 * failure status forwards errorCode and errorDesc to onErr, and exceptions report onErr with code
 * 0.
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

class GetFriendsListThread extends Thread {
    private final int current;
    private final CallBack callBack;

    GetFriendsListThread(int current, CallBack callBack) {
        this.current = current;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            object.put("current", current);
            Map<String, Object> params = new HashMap<>();
            params.put("json", object.toString());
            JSONObject connPost = HttpConn.connPost(Constants.GET_FRIENDS_LIST, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    String succeedData = connPost.getString("data");
                    // data is first read as text only to detect the literal "null". It is then
                    // read again as an object to reach content, since getJSONObject would throw on
                    // a null value and report onErr instead.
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
