/*
 * Read-only buyer order summary whose state is split into order, payment and ship status strings,
 * plus expiry and platform flags.
 */
package com.ly.cardsystem.bean;

import java.util.List;

/**
 * 买家订单 (Gson: buyer order list content)
 */
public class Orders extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String orderSn;
	private String retailerName;
	/**
	 * Amounts are text and need parsing before arithmetic.
	 */
	private String totalAmount;
	private String freight;
	private String orderStatus;
	private String paymentStatus;
	private String shipStatus;
	/**
	 * Both boolean flags are false when absent from the data.
	 */
	private boolean isExpired;
	private boolean isPlateformOrder;
	/**
	 * Returned as held, not copied; null when absent.
	 */
	private List<GoodsInOrder> orderItems;
	public String getOrderSn() {
		return orderSn;
	}
	public String getRetailerName() {
		return retailerName;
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
	public boolean isPlateformOrder() {
		return isPlateformOrder;
	}
	public List<GoodsInOrder> getOrderItems() {
		return orderItems;
	}
}
