/*
 * Fetches one page of sales friends for a grade, putting current and gradeIndex into a JSON object
 * sent as the json parameter of a GET to GET_SALES_FRIENDS_LIST. When succeed is 1, data is
 * unpacked into a map for the CallBack. Key "userLists" holds a List of LoginUser from content and
 * key "pageInfo" holds a PageInfo, each only when present in the reply. A data value reading
 * "null" gives onSucces(null). Error statuses go to onErr with the server's code and text, and
 * exceptions with code 0.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.LoginUser;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class GetSalesFriendsListThread extends Thread {
    private final int gradeIndex;
    private final int current;
    private final CallBack callBack;

    GetSalesFriendsListThread(int current, int gradeIndex, CallBack callBack) {
        this.current = current;
        this.gradeIndex = gradeIndex;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            object.put("current", current);
            object.put("gradeIndex", gradeIndex);
            // The parameters are a String-to-String map handed to connGet, so this request goes
            // out as a GET rather than a form post.
            Map<String, String> params = new HashMap<>();
            params.put("json", object.toString());
            JSONObject connPost = HttpConn.connGet(Constants.GET_SALES_FRIENDS_LIST, params);
            if (connPost.has("status")) {
                JSONObject status = connPost.getJSONObject("status");
                if (status.getInt("succeed") == 1) {
                    Map<String, Object> datas = new HashMap<>();
                    String dataS = connPost.getString("data");
                    // dataS is checked both for Java null and for the literal text "null"; either
                    // case ends in onSucces(null).
                    if (dataS != null && !dataS.equals("null")) {
                        JSONObject data = connPost.getJSONObject("data");
                        Gson gson = new Gson();
                        // Either key may be missing from the map. If data holds neither content
                        // nor pageInfo, onSucces receives an empty map rather than null.
                        if (data.has("content")) {
                            String userListData = data.getString("content");
                            List<LoginUser> userLists = gson.fromJson(userListData, new TypeToken<List<LoginUser>>() {
                            }.getType());
                            datas.put("userLists", userLists);
                        }


                        if (data.has("pageInfo")) {
                            String pageinfodata = data.getString("pageInfo");
                            PageInfo pageInfo = gson.fromJson(pageinfodata, new TypeToken<PageInfo>() {
                            }.getType());
                            datas.put("pageInfo", pageInfo);
                        }

                        callBack.onSucces(datas);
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
