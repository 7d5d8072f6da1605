/*
 * Immutable name-and-code pair; unlike the other beans it does not extend BaseBean, so it is not
 * Serializable.
 */
package com.ly.cardsystem.bean;

/**
 * 本地银行列表项 (bankAll name -> code)
 */
public class LocalBank {

	private String name;
	private String code;
	public LocalBank(String name, String code) {
		this.name = name;
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public String getCode() {
		return code;
	}
}
