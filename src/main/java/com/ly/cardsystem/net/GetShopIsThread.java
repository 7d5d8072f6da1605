/*
 * Fetches a list of strings from the GETSHOPIS URL through HttpUtils.doGet and passes it, parsed
 * by Gson, to onSucces; parse errors reach onErr with code 0.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.List;

/**
 * Plain GET whose body is a bare JSON array of strings, with no status wrapper.
 */
class GetShopIsThread extends Thread {

    private final CallBack callBack;

    GetShopIsThread(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {

            String reString = HttpUtils.doGet(Constants.GETSHOPIS);
            // When doGet returns null, no callback runs.
            if (reString != null) {
                Gson gson = new Gson();
                // A body that is the JSON literal null gives a null list, which still reaches
                // onSucces.
                List<String> list = gson.fromJson(reString, new TypeToken<List<String>>() {}.getType());
                callBack.onSucces(list);
            }
        } catch (Exception e) {
            callBack.onErr(0, e.getMessage());
        }
    }
}
