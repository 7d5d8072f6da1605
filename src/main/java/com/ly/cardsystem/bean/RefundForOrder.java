package com.ly.cardsystem.bean;

/**
 * 退款订单 (Gson: weixin refund order content); status unreturned|returned
 */
public class RefundForOrder extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String sn;
	private String amount;
	private String status;
	private String createDate;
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
}
