package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.RewardDetail;

/**
 * Subclassing keeps the RewardDetail type for Gson.
 */
class NetConn$42$1 extends TypeToken<RewardDetail> {
    final GetRewardDetailThread owner;

    NetConn$42$1(GetRewardDetailThread owner) {
        this.owner = owner;
    }
}
