package com.ly.cardsystem.bean;

/**
 * 收款订单 (Gson: weixin pay order content); status unpaid|paid|returned|cancelled, createDate epoch ms as text
 */
public class PayForOrder extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String sn;
	private String amount;
	private String status;
	private String createDate;
	private String operate;
	public String getSn() {
		return sn;
	}
	public String getAmount() {
		return amount;
	}
	public String getStatus() {
		return status;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getOperate() {
		return operate;
	}
}
