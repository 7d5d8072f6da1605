package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.ly.cardsystem.bean.FindLogistics;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches logistics for one order on its own thread; both callbacks run on this worker thread, not
 * the caller's.
 */
class FindLogisticsThread extends Thread {
    private final String orderId;
    private final CallBack callBack;

    FindLogisticsThread(String orderId, CallBack callBack) {
        this.orderId = orderId;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            Map<String, Object> params = new HashMap<>();
            params.put("json", object.toString());

            JSONObject connPost = HttpConn.connPost(Constants.SELECTLOGISTICS, params);
            // Without a "status" key in the response, neither callback runs.
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    String str = connPost.getString("data");
                    // A JSON null in "data" reads back as the text "null" and is reported as a
                    // success with null.
                    if (!str.equals("null")) {
                        Gson gson = new Gson();
                        FindLogistics fl = gson.fromJson(str, new FindLogisticsToken().getType());
                        callBack.onSucces(fl);
                    } else {
                        callBack.onSucces(null);
                    }
                } else {
                    callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
                }
            }
        } catch (Exception e) {
            // Exceptions are reported as code 0; the message may be null.
            callBack.onErr(0, e.getMessage());
        }
    }
}
