/*
 * Builds a JSON body from the page number, the type and an optional date range, and posts it to
 * the trade-list endpoint. It hands the parsed TransactionDetail list, or null, to the callback. A
 * caller builds the thread with every argument and starts it, and run does all the work. A server
 * refusal reaches onErr with the server's errorCode and errorDesc. Any exception, including JSON
 * or Gson parse errors, reaches onErr with code 0. A reply without a status key calls back
 * nothing.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.TransactionDetail;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches one page of trade records of the given type, optionally within a start/end range;
 * callbacks run on this thread.
 */
class FindTransactionsThread extends Thread {
    /**
     * Page number, compared with pageInfo.total to decide whether the requested page exists.
     */
    private final int current;
    private final String type;
    /**
     * Range bounds are passed through as the given strings; their format is not checked here.
     */
    private final String start;
    private final String end;
    private final CallBack callBack;

    FindTransactionsThread(int current, String type, String start, String end, CallBack callBack) {
        this.current = current;
        this.type = type;
        this.start = start;
        this.end = end;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            object.put("current", current);
            object.put("type", type);
            // The range is sent only when both ends are given; a single end is dropped.
            if (start != null && end != null) {
                object.put("start", start);
                object.put("end", end);
            }
            Map<String, Object> params = new HashMap<>();
            // The whole request travels as JSON text in one form field named json, e.g.
            // {"current":2,"type":"x"}.
            params.put("json", object.toString());

            JSONObject connPost = HttpConn.connPost(Constants.LIST_TRADE, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                // Only succeed == 1 counts as success; any other value goes to onErr.
                if (status.getInt("succeed") == 1) {
                    String str = connPost.getString("data");
                    if (!str.equals("null")) {
                        // Read again as an object; str only served to detect a JSON null.
                        JSONObject data = connPost.getJSONObject("data");
                        JSONObject pageInfo = data.getJSONObject("pageInfo");
                        // Paging past the end gives null, not an empty list. With total 3, current
                        // 4 gets null and current 3 still parses content.
                        if(current > pageInfo.getInt("total")) {
                            callBack.onSucces(null);
                        }else {
                            String content = data.getString("content");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the List element type, which
                            // a plain List.class would lose to erasure, so Gson builds
                            // TransactionDetail objects rather than maps.
                            List<TransactionDetail> list = gson.fromJson(content, new TypeToken<List<TransactionDetail>>() {}.getType());
                            callBack.onSucces(list);
                        }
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
