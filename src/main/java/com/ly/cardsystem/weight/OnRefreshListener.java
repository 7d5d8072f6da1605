/*
 * Single-method callback: implementers supply onRefresh, taking no arguments and returning
 * nothing.
 */
package com.ly.cardsystem.weight;

public interface OnRefreshListener {

    void onRefresh();
}
