/*
 * Posts the page number as JSON to WITHDRAWLIST and passes the page's Withdrawal list, or null
 * past the last page, to onSucces. The reply must carry data with pageInfo and content; otherwise
 * the thrown exception reaches onErr with code 0. A server failure carries its errorCode and
 * errorDesc, and a reply without status calls back nothing.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Withdrawal;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches one page of withdrawals; callbacks run on this thread.
 */
class WithdrawListThread extends Thread {
    private final int current;
    private final CallBack callBack;

    WithdrawListThread(int current, CallBack callBack) {
        this.current = current;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            // Only the page number is sent; there is no date range.
            object.put("current", current);
            Map<String, Object> params = new HashMap<>();
            params.put("json", object.toString());

            JSONObject connPost = HttpConn.connPost(Constants.WITHDRAWLIST, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    // Unlike the transaction list, data is read as an object at once, so a JSON
                    // null data throws and ends in onErr with code 0.
                    JSONObject data = connPost.getJSONObject("data");
                    JSONObject pageInfo = data.getJSONObject("pageInfo");
                    // Read before the page check, so a missing "content" fails with code 0 even
                    // past the last page.
                    String content = data.getString("content");
                    // Past the last page the callback gets null. With total 4, current 5 gets
                    // null.
                    if ( current > pageInfo.getInt("total")) {
                        callBack.onSucces(null);
                    }else {
                        Gson gson = new Gson();
                        // An empty content array gives an empty list, which differs from the null
                        // sent past the last page.
                        List<Withdrawal> list = gson.fromJson(content, new TypeToken<List<Withdrawal>>() {}.getType());
                        callBack.onSucces(list);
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
