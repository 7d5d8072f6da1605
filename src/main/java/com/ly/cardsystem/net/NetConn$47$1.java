package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Goods;

import java.util.List;

/**
 * Subclassing keeps List<Goods> at runtime so Gson can build the elements.
 */
class NetConn$47$1 extends TypeToken<List<Goods>> {
    final GetFriendShopThread owner;

    NetConn$47$1(GetFriendShopThread owner) {
        this.owner = owner;
    }
}
