/*
 * Posts mobile and password as JSON in the form field json to the LOGIN endpoint. On success it
 * stores the parsed LoginUser in the static MyApplication.loginUser, then calls onSucces with a
 * fixed message. A server refusal passes errorCode and errorDesc to onErr, any exception passes
 * its message with code 0, and a reply with no status key calls neither method. If Gson fails on
 * userInfo, loginUser keeps its old value because the assignment never happens.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.LoginUser;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.weight.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Logs in with mobile and password on its own thread; callbacks run here.
 */
class LoginThread extends Thread {
    private final String mobile;
    private final String password;
    private final CallBack callBack;

    LoginThread(String mobile, String password, CallBack callBack) {
        this.mobile = mobile;
        this.password = password;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            // A null mobile or password drops that key from the JSON, since JSONObject.put with
            // null removes it.
            object.put("mobile", mobile);
            // The request key is "passWord", with a capital W.
            object.put("passWord", password);
            Map<String, Object> params = new HashMap<>();
            params.put("json", object.toString());

            JSONObject connPost = HttpConn.connPost(Constants.LOGIN, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    // On login the user comes under "userInfo", not "data".
                    String userInfo = connPost.getString("userInfo");
                    Gson gson = new Gson();
                    // Stored before onSucces so the callback can already read the logged-in user.
                    MyApplication.loginUser = gson.fromJson(userInfo, new TypeToken<LoginUser>() {}.getType());
                    callBack.onSucces("登录成功");
                } else {
                    callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
                }
            }
        } catch (Exception e) {
            callBack.onErr(0, e.getMessage());
        }
    }
}
