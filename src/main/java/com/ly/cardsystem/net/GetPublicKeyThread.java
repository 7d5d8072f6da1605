/*
 * Fetches an RSA public key with a parameterless GET to GET_PUBLICKEY and, when succeed is 1,
 * parses the data field into an RSA bean for onSucces. Other statuses pass errorCode and errorDesc
 * to onErr, exceptions report code 0, and a reply without status calls neither.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.RSA;
import com.ly.cardsystem.interfaces.CallBack;

import org.json.JSONObject;

class GetPublicKeyThread extends Thread {
    private final CallBack callBack;

    GetPublicKeyThread(CallBack callBack) {
        this.callBack = callBack;
    }


    @Override
    public void run() {
        try {
            // No parameters are sent, so null is passed in place of a map.
            JSONObject connPost = HttpConn.connGet(Constants.GET_PUBLICKEY, null);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    String data = connPost.getString("data");
                    Gson gson = new Gson();
                    RSA rsa = gson.fromJson(data, new TypeToken<RSA>() {
                    }.getType());
                    callBack.onSucces(rsa);
                } else {
                    callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
                }
            }

        } catch (Exception e) {
            callBack.onErr(0, e.getMessage());
        }
    }
}
