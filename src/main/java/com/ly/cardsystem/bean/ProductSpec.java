package com.ly.cardsystem.bean;

/**
 * 规格属性 name: value
 */
public class ProductSpec extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String name;
	private String value;
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
}
