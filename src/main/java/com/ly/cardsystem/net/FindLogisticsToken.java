/*
 * Captures the FindLogistics type for Gson by subclassing TypeToken.
 */
package com.ly.cardsystem.net;

import com.google.gson.reflect.TypeToken;
import com.ly.cardsystem.bean.FindLogistics;

class FindLogisticsToken extends TypeToken<FindLogistics> {
}
