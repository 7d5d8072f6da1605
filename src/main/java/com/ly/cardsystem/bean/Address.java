/*
 * Read-only address record filled through its fields; app code reads it through getters only.
 */
package com.ly.cardsystem.bean;

/**
 * 收货地址 (Gson: receivers)
 */
public class Address extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String receiverId;
	private String consignee;
	private String mobile;
	private String areaName;
	private String address;
	private String areaId;
	/**
	 * With Gson's default naming the data key must be isDefault; the flag is false when the key is
	 * absent.
	 */
	private boolean isDefault;
	public String getReceiverId() {
		return receiverId;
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
	public String getAreaId() {
		return areaId;
	}
	public boolean getIsDefault() {
		return isDefault;
	}
}
