package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.PageInfo;

/**
 * Subclassing keeps the PageInfo type for Gson.
 */
class NetConn$47$2 extends TypeToken<PageInfo> {
    final NetConn$47 owner;

    NetConn$47$2(NetConn$47 owner) {
        this.owner = owner;
    }
}
