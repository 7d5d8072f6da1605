package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.RewardDetail;

/**
 * Subclassing keeps the RewardDetail type for Gson.
 */
class NetConn$42$1 extends TypeToken<RewardDetail> {
    final NetConn$42 owner;

    NetConn$42$1(NetConn$42 owner) {
        this.owner = owner;
    }
}
