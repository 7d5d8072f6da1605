/*
 * Read-only seller order summary: buyer name and phone, items, creation time, pay method, text
 * amounts, the three status strings and an expiry flag.
 */
package com.ly.cardsystem.bean;

import java.util.List;

/**
 * 卖家订单 (Gson: seller order list content); createDate epoch ms, 0 = unset
 */
public class OrdersForSeller extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String orderSn;
	private String buyerName;
	private String buyerPhone;
	/**
	 * Returned as held, not copied; null when absent.
	 */
	private List<GoodsInOrder> orderItems;
	/**
	 * Compare with 0 before formatting, since a 0 would show as the start of the epoch.
	 */
	private long createDate;
	private String payMethod;
	private String totalAmount;
	private String freight;
	private String orderStatus;
	private String paymentStatus;
	private String shipStatus;
	/**
	 * Read through isExpired(); false when absent, as in Orders.
	 */
	private boolean isExpired;
	public String getOrderSn() {
		return orderSn;
	}
	public String getBuyerName() {
		return buyerName;
	}
	public String getBuyerPhone() {
		return buyerPhone;
	}
	public List<GoodsInOrder> getOrderItems() {
		return orderItems;
	}
	public long getCreateDate() {
		return createDate;
	}
	public String getPayMethod() {
		return payMethod;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public String getFreight() {
		return freight;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public String getPaymentStatus() {
		return paymentStatus;
	}
	public String getShipStatus() {
		return shipStatus;
	}
	public boolean isExpired() {
		return isExpired;
	}
}
