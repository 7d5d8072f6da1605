/*
 * Reads and changes the shopping cart on the server: fetch the cart, set an item's quantity,
 * delete an item, and mark items chosen. Fetching calls HttpConn.connGet with no parameters, while
 * the three changes send a json parameter through HttpConn.connPost. On status.succeed of 1, each
 * method parses the response data into a List<GoodsInShoppingCart> and passes it to onSucces.
 * After a change, the caller therefore receives the list the server returns rather than patching
 * its own copy. Each call runs on its own thread with no shared state.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.GoodsInShoppingCart;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购物车网络请求
 */
public class ShoppingCartNet {

    /**
     * 获取购物车列表
     * @param callBack
     */
    public void getShoppingCartList(final CallBack<List<GoodsInShoppingCart>> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    // The fetch has no arguments to send, so null goes to connGet as the parameter
                    // map.
                    JSONObject connPost = HttpConn.connGet(Constants.GET_SHOPPING_CART_LIST, null);
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed")==1){
                            // data is read as text and parsed as a list; a missing data key throws
                            // and reaches onErr(0, ...).
                            String data = connPost.getString("data");
                            Gson gson = new Gson();
                            // The TypeToken subclass keeps the element type, so the list holds
                            // GoodsInShoppingCart objects rather than generic maps.
                            List<GoodsInShoppingCart> goodsInShoppingCartList = gson.fromJson(data,new TypeToken<List<GoodsInShoppingCart>>() {}.getType());
                            callBack.onSucces(goodsInShoppingCartList);
                        }else {
                            // A response whose succeed is not 1 is reported as code 1 with the
                            // server's errorDesc text.
                            callBack.onErr(1,status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0,e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 修改购物车商品数量
     * @param cartItemId
     * @param quantity
     * @param callBack
     */
    public void editShoppingCartItemNum(final String cartItemId, final int quantity,
                                        final CallBack<List<GoodsInShoppingCart>> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("cartItemId",cartItemId);
                    // quantity is written as a JSON number and cartItemId as a string; cartItemId
                    // "12" with quantity 3 gives fields cartItemId "12" and quantity 3.
                    object.put("quantity",quantity);
                    Map<String,Object> params = new HashMap<String, Object>();
                    params.put("json",object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.EDIT_SHOPPING_CART_ITEM_NUM, params);
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed")==1){
                            // The reply's data is parsed the same way as the fetch, so onSucces
                            // receives the updated list instead of a flag.
                            String data = connPost.getString("data");
                            Gson gson = new Gson();
                            List<GoodsInShoppingCart> goodsInShoppingCartList = gson.fromJson(data,new TypeToken<List<GoodsInShoppingCart>>() {}.getType());
                            callBack.onSucces(goodsInShoppingCartList);
                        }else {
                            callBack.onErr(1,status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    // Code 0 means an exception, including one thrown by onSucces, which shares
                    // this try.
                    callBack.onErr(0,e.getMessage());
                }
            }
        }.start();
    }


    /**
     * 删除购物车项
     * @param cartItemId
     * @param callBack
     */
    public void deleteShoppingCartItem(final String cartItemId, final CallBack<List<GoodsInShoppingCart>> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("cartItemId",cartItemId);
                    Map<String,Object> params = new HashMap<String, Object>();
                    params.put("json",object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.DELETE_SHOPPING_CART_ITEM, params);
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed")==1){
                            // After a deletion the server's remaining cart list is parsed and
                            // delivered, so the caller can replace its list directly.
                            String data = connPost.getString("data");
                            Gson gson = new Gson();
                            List<GoodsInShoppingCart> goodsInShoppingCartList = gson.fromJson(data,new TypeToken<List<GoodsInShoppingCart>>() {}.getType());
                            callBack.onSucces(goodsInShoppingCartList);
                        }else {
                            callBack.onErr(1,status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0,e.getMessage());
                }
            }
        }.start();
    }


    /**
     * 选定购物车项
     * @param cartItemId
     * @param ischoosed
     * @param isSelectAll
     * @param callBack
     */
    public void chooseShoppingCartItem(final String cartItemId, final Boolean ischoosed, final Boolean isSelectAll, final CallBack<List<GoodsInShoppingCart>> callBack){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("cartItemId",cartItemId);
                    // These are Boolean objects, not primitives: a null ischoosed or isSelectAll
                    // makes put drop that key. For example, "7", true, false give fields
                    // cartItemId "7", ischoosed true, isSelectAll false.
                    object.put("ischoosed",ischoosed);
                    object.put("isSelectAll",isSelectAll);
                    Map<String,Object> params = new HashMap<String, Object>();
                    params.put("json",object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.CHOOSE_SHOPPING_CART_ITEM, params);
                    if (connPost.has("status")){
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed")==1){
                            String data = connPost.getString("data");
                            Gson gson = new Gson();
                            List<GoodsInShoppingCart> goodsInShoppingCartList = gson.fromJson(data,new TypeToken<List<GoodsInShoppingCart>>() {}.getType());
                            // As with the other changes, onSucces gets the full list from data,
                            // which reflects the new chosen state.
                            callBack.onSucces(goodsInShoppingCartList);
                        }else {
                            callBack.onErr(1,status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from HttpConn, JSON access, Gson or onSucces all end here with
                    // code 0.
                    callBack.onErr(0,e.getMessage());
                }
            }
        }.start();
    }
}
