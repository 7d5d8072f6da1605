/*
 * Looks up bank details for a card number by posting card and type as form fields to FIND_BANK on
 * this thread, then reports through the CallBack. When succeed is 1, the data text is parsed into
 * a FindBankClass, or onSucces receives null when data reads "null". Otherwise the server's
 * errorCode and errorDesc go to onErr. Exceptions become onErr with code 0, and a reply without a
 * status object triggers no callback.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.FindBankClass;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class FindBankThread extends Thread {
    private final String card;
    private final int type;
    private final CallBack callBack;

    FindBankThread(String card, int type, CallBack callBack) {
        this.card = card;
        this.type = type;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {

            Map<String, Object> params = new HashMap<>();
            params.put("card", card);
            params.put("type", type);
            JSONObject connPost = HttpConn.connPost(Constants.FIND_BANK, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    String data = connPost.getString("data");
                    // data is compared with the literal "null" so that an empty result reaches the
                    // caller as null instead of being handed to Gson.
                    if (!data.equals("null")) {
                        Gson gson = new Gson();
                        FindBankClass bankClass = gson.fromJson(data, new TypeToken<FindBankClass>() {
                        }.getType());
                        callBack.onSucces(bankClass);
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
