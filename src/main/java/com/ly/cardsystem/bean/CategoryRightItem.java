/*
 * Pairs an int type tag with an Integer-keyed map, both public fields that only the constructor
 * sets.
 */
package com.ly.cardsystem.bean;

import java.util.HashMap;
import java.util.Map;

public class CategoryRightItem extends BaseBean{

	private static final long serialVersionUID = 1L;
	public int mType;
	public Map<Integer, ?> mMap;
	public CategoryRightItem(int type, HashMap<Integer, ?> map) {
		super();
		mType = type;
		mMap = map;
	}
	
}
