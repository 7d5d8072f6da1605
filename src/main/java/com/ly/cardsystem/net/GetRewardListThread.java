/*
 * Sends the page number and an optional start/end range as JSON in a GET to the reward-list
 * endpoint, and answers with one map holding the balances and the page's rewards. The reply's data
 * must contain feeSplittingBalance, hasWithdraw and awardsInfoPage with its pageInfo. If any of
 * these is missing, getString or getJSONObject throws, and onErr gets code 0 instead of a partial
 * map. Server failures carry the server's errorCode and errorDesc.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Reward;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches a page of rewards plus balances and returns them together in one map; callbacks run on
 * this thread.
 */
class GetRewardListThread extends Thread {
    private final int current;
    private final String start;
    private final String end;
    private final CallBack callBack;

    GetRewardListThread(int current, String start, String end, CallBack callBack) {
        this.current = current;
        this.start = start;
        this.end = end;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            object.put("current", current);
            // The range is sent only when both start and end are given.
            if (start != null && end != null) {
                object.put("start", start);
                object.put("end", end);
            }
            Map<String, String> params = new HashMap<>();
            params.put("json", object.toString());

            JSONObject connPost = HttpConn.connGet(Constants.REWARDlIST, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    // Keys: feeSplittingBalance and hasWithdraw as strings, and content as
                    // List<Reward> or null.
                    Map<String, Object> map = new HashMap<>();
                    JSONObject data = connPost.getJSONObject("data");
                    // The balances stay strings; any number formatting is left to whoever reads
                    // the map.
                    map.put("feeSplittingBalance", data.getString("feeSplittingBalance"));
                    map.put("hasWithdraw", data.getString("hasWithdraw"));
                    JSONObject awardsInfoPage = data.getJSONObject("awardsInfoPage");
                    JSONObject pageInfo = awardsInfoPage.getJSONObject("pageInfo");
                    // Past the last page only content is null; the balances are still filled. With
                    // total 2, current 3 gives null content.
                    if (current > pageInfo.getInt("total")) {
                        // The key is still added with a null value, so containsKey("content") is
                        // true while get returns null.
                        map.put("content",null);
                    } else {
                        String content = awardsInfoPage.getString("content");
                        Gson gson = new Gson();
                        // An empty content array yields an empty list, which the caller can tell
                        // apart from the past-the-end null.
                        List<Reward> list = gson.fromJson(content, new TypeToken<List<Reward>>() {}.getType());
                        map.put("content", list);
                    }
                    callBack.onSucces(map);
                } else {
                    callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
                }
            }
        } catch (Exception e) {
            callBack.onErr(0, e.getMessage());
        }
    }
}
