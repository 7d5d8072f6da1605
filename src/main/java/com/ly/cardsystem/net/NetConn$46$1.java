package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing keeps List<String> at runtime so Gson can build the elements.
 */
class NetConn$46$1 extends TypeToken<List<String>> {
    final GetShopIsThread owner;

    NetConn$46$1(GetShopIsThread owner) {
        this.owner = owner;
    }
}
