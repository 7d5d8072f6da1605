package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.Withdrawal;

import java.util.List;

/**
 * Subclassing keeps List<Withdrawal> at runtime so Gson can build the elements.
 */
class NetConn$40$1 extends TypeToken<List<Withdrawal>> {
    final WithdrawListThread owner;

    NetConn$40$1(WithdrawListThread owner) {
        this.owner = owner;
    }
}
