/*
 * Read-only bank card record filled through its fields.
 */
package com.ly.cardsystem.bean;

/**
 * 银行卡 (Gson: bankCard/find content); cardType depositCard|creditCard
 */
public class BankCards extends BaseBean{

	private static final long serialVersionUID = 1L;
	private long id;
	private String bankName;
	private String bankCode;
	private String cardNumber;
	private String cardType;
	/**
	 * Unlike isDefaultCard, this flag is text, so callers compare strings rather than test a
	 * boolean.
	 */
	private String isWithdrawCard;
	private boolean isDefaultCard;
	public long getId() {
		return id;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBankCode() {
		return bankCode;
	}
	public String getCardNumber() {
		// Kept as text, so leading zeros and long digit runs survive.
		return cardNumber;
	}
	public String getCardType() {
		return cardType;
	}
	public String getIsWithdrawCard() {
		return isWithdrawCard;
	}
	public boolean getIsDefaultCard() {
		return isDefaultCard;
	}
}
