package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.FriendDetail;

/**
 * Subclassing keeps the FriendDetail type for Gson.
 */
class NetConn$43$1 extends TypeToken<FriendDetail> {
    final GetFriendDetailThread owner;

    NetConn$43$1(GetFriendDetailThread owner) {
        this.owner = owner;
    }
}
