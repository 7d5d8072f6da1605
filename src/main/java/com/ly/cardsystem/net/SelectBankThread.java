/*
 * Fetches bank cards for an id, wrapping the id as {"id": ...} in the json form field and posting
 * it to SELECT_BANK. When succeed is 1, data.content is parsed into a list of BankCards for
 * onSucces, and a "null" data value gives onSucces(null). Error statuses forward errorCode and
 * errorDesc to onErr. Exceptions report onErr with code 0, and a reply without status triggers
 * neither callback.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.BankCards;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class SelectBankThread extends Thread {
    private final String id;
    private final CallBack callBack;

    SelectBankThread(String id, CallBack callBack) {
        this.id = id;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            Map<String, Object> params = new HashMap<>();
            params.put("json", object.toString());

            JSONObject connPost = HttpConn.connPost(Constants.SELECT_BANK, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    // Reading data as text first lets an empty result reach the caller as null
                    // instead of a JSONException reported through onErr.
                    String succeedData = connPost.getString("data");
                    if (!succeedData.equals("null")) {
                        String data = connPost.getJSONObject("data").getString("content");
                        Gson gson = new Gson();
                        List<BankCards> list = gson.fromJson(data, new TypeToken<List<BankCards>>() {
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
