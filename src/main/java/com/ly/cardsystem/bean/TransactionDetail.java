package com.ly.cardsystem.bean;

/**
 * 交易明细 (Gson: list_trade content); tradeDate epoch ms as text
 */
public class TransactionDetail extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String tradeType;
	private String tradeAmount;
	private String tradeBalance;
	private String tradeDate;
	public String getTradeType() {
		return tradeType;
	}
	public String getTradeAmount() {
		return tradeAmount;
	}
	public String getTradeBalance() {
		return tradeBalance;
	}
	public String getTradeDate() {
		return tradeDate;
	}
}
