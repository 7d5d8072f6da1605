package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.FriendDetail;

/**
 * Subclassing keeps the FriendDetail type for Gson.
 */
class NetConn$43$1 extends TypeToken<FriendDetail> {
    final NetConn$43 owner;

    NetConn$43$1(NetConn$43 owner) {
        this.owner = owner;
    }
}
