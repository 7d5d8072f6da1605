package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.TransactionDetail;

import java.util.List;

/**
 * Subclassing keeps List<TransactionDetail> at runtime so Gson can build the elements.
 */
class NetConn$35$1 extends TypeToken<List<TransactionDetail>> {
    final FindTransactionsThread owner;

    NetConn$35$1(FindTransactionsThread owner) {
        this.owner = owner;
    }
}
