package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Reward;

import java.util.List;

/**
 * Subclassing keeps List<Reward> at runtime so Gson can build the elements.
 */
class NetConn$41$1 extends TypeToken<List<Reward>> {
    final GetRewardListThread owner;

    NetConn$41$1(GetRewardListThread owner) {
        this.owner = owner;
    }
}
