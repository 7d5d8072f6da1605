package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.LoginUser;

/**
 * Subclassing keeps the LoginUser type for Gson.
 */
class NetConn$4$1 extends TypeToken<LoginUser> {
    final LoginThread owner;

    NetConn$4$1(LoginThread owner) {
        this.owner = owner;
    }
}
