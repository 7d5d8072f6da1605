/*
 * Posts the payment code and amount as form fields num and money to the CREDIT_CARD endpoint from
 * this background thread, then reports through the CallBack. When succeed reads "1", data.content
 * is parsed as a list of CreditCardBean and only its first element goes to onSucces. Any other
 * value forwards the server's errorCode and errorDesc to onErr. Exceptions go to onErr with code
 * 0.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.CreditCardBean;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Collects a payment: sends the scanned payment code (num) and the amount (money) and delivers
 * the first CreditCardBean of the reply.
 */
class CreditCardThread extends Thread {
    private final String num;
    private final String money;
    private final CallBack callBack;

    CreditCardThread(String num, String money, CallBack callBack) {
        this.num = num;
        this.money = money;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("num", num);
            params.put("money", money);
            JSONObject connPost = HttpConn.connPost(Constants.CREDIT_CARD, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getString("succeed").equals("1")) {
                    String data = connPost.getJSONObject("data").getString("content");

                    Gson gson = new Gson();
                    List<CreditCardBean> datas = gson.fromJson(data, new TypeToken<List<CreditCardBean>>() {
                    }.getType());
                    // An empty content array makes get(0) throw, which lands in the catch and
                    // reports code 0 with the exception message.
                    callBack.onSucces(datas.get(0));

                } else {
                    callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
                }
            }


        } catch (Exception e) {
            callBack.onErr(0, e.getMessage());
        }
    }
}
