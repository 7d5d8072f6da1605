/*
 * Runs the buyer's order flow against the server: preparing an order, submitting it, listing and
 * viewing orders, and confirming, cancelling or deleting one by its sn. Each method starts a new
 * thread, optionally sends a "json" parameter built from its arguments, and checks the reply's
 * "status". A "succeed" value of 1 goes to onSucces, any other value to onErr with code 1 and
 * errorDesc, and any exception to onErr with code 0. Gson turns JSON sub-trees read as text into
 * bean objects. The build calls send no arguments and the submit calls send only receiverId.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Address;
import com.ly.cardsystem.bean.GoodsInOrder;
import com.ly.cardsystem.bean.OrderDetail;
import com.ly.cardsystem.bean.Orders;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsOrderNet {
    /**
     * Prepares a single-item order by a GET with no parameters and returns the item, the shipping
     * fee, the total and the receiver addresses to choose from.
     */
    public void buildOrder(final CallBack<Map<String, Object>> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Passing null params means no arguments are sent with this request.
                    JSONObject connPost = HttpConn.connGet(Constants.BUILD_ORDER, null);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            JSONObject data = connPost.getJSONObject("data");
                            JSONObject mobileOrder = data.getJSONObject("mobileOrder");
                            String orderItems = mobileOrder.getString("orderItems");
                            Gson gson = new Gson();
                            // Only the first order item is kept; an empty orderItems array makes
                            // get(0) throw, which reaches the catch and is reported with code 0.
                            GoodsInOrder order = ((List<GoodsInOrder>) gson.fromJson(orderItems, new TypeToken<List<GoodsInOrder>>() {
                            }.getType())).get(0);
                            // shippingFee and totalAmount stay as the strings read from the reply;
                            // no numeric parsing happens here.
                            String shippingFee = mobileOrder.getString("shippingFee");
                            String totalAmount = mobileOrder.getString("totalAmount");
                            String receivers = data.getString("receivers");
                            // Gson builds an ArrayList for a List TypeToken, which is why the
                            // result fits the ArrayList variable.
                            ArrayList<Address> addressLists = gson.fromJson(receivers, new TypeToken<List<Address>>() {
                            }.getType());
                            // Unlike the list methods, all four keys ("order", "shippingFee",
                            // "totalAmount", "addressLists") are always present on success, since
                            // each field was read with a throwing getter.
                            Map<String, Object> returns = new HashMap<>();
                            returns.put("order", order);
                            returns.put("shippingFee", shippingFee);
                            returns.put("totalAmount", totalAmount);
                            returns.put("addressLists", addressLists);
                            callBack.onSucces(returns);
                        } else {
                            callBack.onErr(1, status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Same flow as buildOrder against the shop build endpoint, but keeps the whole item list under
     * "orderLists" instead of one item under "order"; callers reading the map must use the
     * matching key.
     */
    public void buildShopOrder(final CallBack<Map<String, Object>> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject connPost = HttpConn.connGet(Constants.BUILD_SHOP_ORDER, null);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            JSONObject data = connPost.getJSONObject("data");
                            JSONObject mobileOrder = data.getJSONObject("mobileOrder");
                            String orderItems = mobileOrder.getString("orderItems");
                            Gson gson = new Gson();
                            // No get(0) here, so an empty orderItems array succeeds with an empty
                            // list.
                            List<GoodsInOrder> orderLists = gson.fromJson(orderItems, new TypeToken<List<GoodsInOrder>>() {
                            }.getType());
                            String shippingFee = mobileOrder.getString("shippingFee");
                            String totalAmount = mobileOrder.getString("totalAmount");
                            String receivers = data.getString("receivers");
                            ArrayList<Address> addressLists = gson.fromJson(receivers, new TypeToken<List<Address>>() {
                            }.getType());
                            Map<String, Object> returns = new HashMap<>();
                            returns.put("orderLists", orderLists);
                            returns.put("shippingFee", shippingFee);
                            returns.put("totalAmount", totalAmount);
                            returns.put("addressLists", addressLists);
                            callBack.onSucces(returns);
                        } else {
                            callBack.onErr(1, status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Submits an order to the address chosen by receiverId and returns the reply's data parsed
     * into an OrderDetail.
     */
    public void submitOrder(final String receiverId, final CallBack<OrderDetail> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("receiverId", receiverId);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.SUBMIT_ORDER, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            Gson gson = new Gson();
                            String orderdetaildata = connPost.getString("data");
                            // The whole data object is deserialized; fields missing from the JSON
                            // keep OrderDetail's default values.
                            OrderDetail orderdetail = gson.fromJson(orderdetaildata, new TypeToken<OrderDetail>() {
                            }.getType());
                            callBack.onSucces(orderdetail);
                        } else {
                            callBack.onErr(1, status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Same body and parsing as submitOrder; only the endpoint differs.
     */
    public void submitShopOrder(final String receiverId, final CallBack<OrderDetail> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("receiverId", receiverId);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.SUBMIT_SHOP_ORDER, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            Gson gson = new Gson();
                            String orderdetaildata = connPost.getString("data");
                            OrderDetail orderdetail = gson.fromJson(orderdetaildata, new TypeToken<OrderDetail>() {
                            }.getType());
                            callBack.onSucces(orderdetail);
                        } else {
                            callBack.onErr(1, status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Fetches a list of the user's orders for the given current value, paired with pageInfo in the
     * reply; unlike getShopGoodsList it sends the request with connPost.
     */
    public void getOrderList(final int current, final CallBack<Map<String, Object>> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("current", current);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.GET_ORDER_LIST, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            // Keys "orderLists" and "pageInfo" are added only when present in
                            // data, so an empty map is a valid success and callers may get null
                            // for either.
                            Map<String, Object> datas = new HashMap<>();
                            JSONObject data = connPost.getJSONObject("data");
                            Gson gson = new Gson();
                            if (data.has("content")) {
                                // content arrives as JSON text and is parsed into a List of Orders
                                // through a TypeToken that keeps the element type.
                                String orderListData = data.getString("content");
                                List<Orders> orderLists = gson.fromJson(orderListData, new TypeToken<List<Orders>>() {
                                }.getType());
                                datas.put("orderLists", orderLists);
                            }
                            if (data.has("pageInfo")) {
                                String pageinfodata = data.getString("pageInfo");
                                PageInfo pageInfo = gson.fromJson(pageinfodata, new TypeToken<PageInfo>() {
                                }.getType());
                                datas.put("pageInfo", pageInfo);
                            }
                            callBack.onSucces(datas);
                        } else {
                            callBack.onErr(1, status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Looks up one order by its sn and passes back the parsed OrderDetail, the same type
     * submitOrder returns.
     */
    public void getOrderDetail(final String sn, final CallBack<OrderDetail> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("sn", sn);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.GET_ORDER_DETAIL, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            Gson gson = new Gson();
                            String orderDetailData = connPost.getString("data");
                            OrderDetail orderDetail = gson.fromJson(orderDetailData, new TypeToken<OrderDetail>() {
                            }.getType());
                            callBack.onSucces(orderDetail);
                        } else {
                            callBack.onErr(1, status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Confirms receipt of the order sn; only status is read from the reply.
     */
    public void confirmReceived(final String sn, final CallBack<String> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("sn", sn);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.CONFIRM_RECEIVIED, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            // An empty string is passed on success, so callers must rely on which
                            // callback fired, not on its text.
                            callBack.onSucces("");
                        } else {
                            callBack.onErr(1, status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Cancels the order sn with a free-text cancelReason sent beside it in the same body; no check
     * on the reason is made here.
     */
    public void cancelOrder(final String sn, final String cancelReason, final CallBack<String> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("sn", sn);
                    object.put("cancelReason", cancelReason);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.CANCEL_ORDER, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            // As with confirmReceived, success passes an empty string and no reply
                            // data.
                            callBack.onSucces("");
                        } else {
                            callBack.onErr(1, status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Deletes the order sn; success passes an empty string and the reply's data is not read.
     */
    public void deleteOrder(final String sn, final CallBack<String> callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("sn", sn);
                    Map<String, Object> params = new HashMap<>();
                    params.put("json", object.toString());
                    JSONObject connPost = HttpConn.connPost(Constants.DELETE_ORDER, params);
                    if (connPost.has("status")) {
                        JSONObject status = connPost.getJSONObject("status");
                        if (status.getInt("succeed") == 1) {
                            callBack.onSucces("");
                        } else {
                            // A rejected delete reports code 1 with the server's errorDesc,
                            // matching every other method in both classes.
                            callBack.onErr(1, status.getString("errorDesc"));
                        }
                    }
                } catch (Exception e) {
                    callBack.onErr(0, e.getMessage());
                }
            }
        }.start();
    }
}
