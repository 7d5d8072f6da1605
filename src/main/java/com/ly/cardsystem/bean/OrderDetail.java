/*
 * Read-only order detail: order identity, seller, line items, text amounts, status, receiver and
 * three timestamps.
 */
package com.ly.cardsystem.bean;

import java.util.List;

/**
 * 订单详情 (Gson: order data); dates epoch ms, 0 = unset
 */
public class OrderDetail extends BaseBean{

	private static final long serialVersionUID = 1L;
	private long orderId;
	private String orderSn;
	private String retailerName;
	/**
	 * Returned as held, not copied; null when absent.
	 */
	private List<GoodsInOrder> orderItems;
	/**
	 * Total and shipping fee are text, so summing them needs parsing first.
	 */
	private String totalAmount;
	private String shippingFee;
	/**
	 * Status is text and is compared as a string.
	 */
	private String orderStatus;
	private String cancelReason;
	private String consignee;
	private String mobile;
	private String areaName;
	private String address;
	/**
	 * Test each date for 0 before formatting, because a 0 would otherwise show as the start of the
	 * epoch.
	 */
	private long createDate;
	private long payDate;
	private long shipDate;
	public long getOrderId() {
		return orderId;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public String getRetailerName() {
		return retailerName;
	}
	public List<GoodsInOrder> getOrderItems() {
		return orderItems;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public String getShippingFee() {
		return shippingFee;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public String getCancelReason() {
		return cancelReason;
	}
	public String getConsignee() {
		return consignee;
	}
	public String getMobile() {
		return mobile;
	}
	public String getAreaName() {
		return areaName;
	}
	public String getAddress() {
		return address;
	}
	public long getCreateDate() {
		return createDate;
	}
	public long getPayDate() {
		return payDate;
	}
	public long getShipDate() {
		return shipDate;
	}
}
