package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Withdrawal;

import java.util.List;

/**
 * Subclassing keeps List<Withdrawal> at runtime so Gson can build the elements.
 */
class NetConn$40$1 extends TypeToken<List<Withdrawal>> {
    final NetConn$40 owner;

    NetConn$40$1(NetConn$40 owner) {
        this.owner = owner;
    }
}
