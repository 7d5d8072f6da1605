package com.ly.cardsystem.bean;

/**
 * 提现记录 (Gson: withdraw/find content); dates epoch ms as text
 */
public class Withdrawal extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String amount;
	private String fell;
	private String bankCode;
	private String bankName;
	private String bankCard;
	private String status;
	private String createDate;
	private String processingDate;
	private String payDate;
	private String uName;
	private String toTheAccountType;
	public String getAmount() {
		return amount;
	}
	public String getFell() {
		return fell;
	}
	public String getBankCode() {
		return bankCode;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBankCard() {
		return bankCard;
	}
	public String getStatus() {
		return status;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getProcessingDate() {
		return processingDate;
	}
	public String getPayDate() {
		return payDate;
	}
	public String getuName() {
		return uName;
	}
	public String getToTheAccountType() {
		return toTheAccountType;
	}
}
