/*
 * Read-only area id and name; a caller that needs the id as a number must parse it.
 */
package com.ly.cardsystem.bean;

/**
 * 地区; id is numeric text
 */
public class Area extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
