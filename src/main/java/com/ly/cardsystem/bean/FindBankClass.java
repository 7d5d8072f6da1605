/*
 * Mutable lookup result with a getter and a setter for each of bank, code and type, so it can be
 * filled by a parser or by hand.
 */
package com.ly.cardsystem.bean;

/**
 * 卡号查询结果 (Gson: findBank data)
 */
public class FindBankClass extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String bank;
	private String code;
	private String type;
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
