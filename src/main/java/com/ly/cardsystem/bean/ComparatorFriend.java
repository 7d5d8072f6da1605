/*
 * Orders FindFriends by nickname: PinYin converts each nickname to pinyin, and the two pinyin
 * strings are compared ignoring case.
 */
package com.ly.cardsystem.bean;

import com.ly.cardsystem.utils.PinYin;

import java.util.Comparator;

public class ComparatorFriend implements Comparator<FindFriends>{

	@Override
	public int compare(FindFriends lhs, FindFriends rhs) {
		String lhsPY=PinYin.getPinYin(lhs.getNickName());
		String rhsPY=PinYin.getPinYin(rhs.getNickName());
		return lhsPY.compareToIgnoreCase(rhsPY);
	}

}
