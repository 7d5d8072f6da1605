package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.PageInfo;

/**
 * Subclassing keeps the PageInfo type for Gson.
 */
class NetConn$47$2 extends TypeToken<PageInfo> {
    final GetFriendShopThread owner;

    NetConn$47$2(GetFriendShopThread owner) {
        this.owner = owner;
    }
}
