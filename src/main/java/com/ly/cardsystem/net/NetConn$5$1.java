package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.LoginUser;

/**
 * Subclassing keeps the LoginUser type for Gson.
 */
class NetConn$5$1 extends TypeToken<LoginUser> {
    final LoginReferThread owner;

    NetConn$5$1(LoginReferThread owner) {
        this.owner = owner;
    }
}
