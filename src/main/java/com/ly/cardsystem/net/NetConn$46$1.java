package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing keeps List<String> at runtime so Gson can build the elements.
 */
class NetConn$46$1 extends TypeToken<List<String>> {
    final NetConn$46 owner;

    NetConn$46$1(NetConn$46 owner) {
        this.owner = owner;
    }
}
