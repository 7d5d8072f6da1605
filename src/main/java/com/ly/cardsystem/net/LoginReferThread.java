/*
 * Calls the REFERLOGIN endpoint with a GET and no parameters, parses the user from data into
 * MyApplication.loginUser, then passes the fixed success text to onSucces. Unlike the other
 * request threads, a reply without status also reaches onErr, with code 1 and a retry message.
 * Server failures carry the server's code and text, and exceptions use code 0.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.LoginUser;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.weight.MyApplication;

import org.json.JSONObject;

/**
 * Requests the login user with no parameters and stores it like LOGIN does; callbacks run on this
 * thread.
 */
class LoginReferThread extends Thread {
    private final CallBack callBack;

    LoginReferThread(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject connPost = HttpConn.connGet(Constants.REFERLOGIN, null);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    // Here the user comes under "data", unlike LOGIN's "userInfo".
                    String userInfo = connPost.getString("data");
                    Gson gson = new Gson();
                    // This is set before onSucces, so the callback already sees the refreshed
                    // user.
                    MyApplication.loginUser = gson.fromJson(userInfo, new TypeToken<LoginUser>() {}.getType());
                    callBack.onSucces("登录成功");
                } else {
                    callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
                }
            } else {
                callBack.onErr(1, "网络请求错误,请重试...");
            }
        } catch (Exception e) {
            callBack.onErr(0, e.getMessage());
        }
    }
}
