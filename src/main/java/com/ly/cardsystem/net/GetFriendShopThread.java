/*
 * Requests one page of a friend's goods with a GET that carries current and friendUserID as JSON.
 * It splits the reply's data into a goods list and paging info, placed in one map under the keys
 * goodsLists and pageInfo. Server failures reach onErr with their code and text. Exceptions, such
 * as a missing data object, reach it with code 0, and a reply without status triggers no callback.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Goods;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches one page of a friend's goods; callbacks run on this thread.
 */
class GetFriendShopThread extends Thread {
    private final int current;
    private final long friendUserID;
    private final CallBack callBack;

    GetFriendShopThread(int current, long friendUserID, CallBack callBack) {
        this.current = current;
        this.friendUserID = friendUserID;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            object.put("current", current);
            object.put("friendUserID", friendUserID);

            Map<String, String> params = new HashMap<>();
            params.put("json", object.toString());

            JSONObject connPost = HttpConn.connGet(Constants.GET_FRIENDS_SHOP, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    // "goodsLists" and "pageInfo" are present only when data had those keys, so
                    // readers must check before use.
                    Map<String, Object> datas = new HashMap<>();
                    // Unlike the list threads, nothing compares current with the page total, so
                    // paging past the end returns whatever content the server sends.
                    JSONObject data = connPost.getJSONObject("data");
                    Gson gson = new Gson();
                    if (data.has("content")) {
                        String goodsListData = data.getString("content");
                        // An empty content array gives an empty list, so an empty page still has
                        // the goodsLists key.
                        List<Goods> goodsLists = gson.fromJson(goodsListData, new TypeToken<List<Goods>>() {}.getType());
                        datas.put("goodsLists", goodsLists);
                    }

                    if (data.has("pageInfo")) {
                        // getString returns the object's JSON text, which Gson then parses again.
                        String pageinfodata = data.getString("pageInfo");
                        PageInfo pageInfo = gson.fromJson(pageinfodata, new TypeToken<PageInfo>() {}.getType());
                        datas.put("pageInfo", pageInfo);
                    }
                    // The map is passed even when it holds no keys, so onSucces gets a map and
                    // never null here.
                    callBack.onSucces(datas);
                } else {
                    callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
                }
            }
        } catch (Exception e) {
            callBack.onErr(0, e.getMessage());
        }
    }
}
