package com.ly.cardsystem.bean;

/**
 * 我的店铺 (Gson: shop/get_info data); all Strings, as they go to TextView.setText
 */
public class ShopInfo extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String shopName;
	private String shopImg;
	private String shopDesc;
	private String turnoverOfToday;
	private String visitorOfToday;
	private String orderOfToday;
	public String getShopName() {
		return shopName;
	}
	public String getShopImg() {
		return shopImg;
	}
	public String getShopDesc() {
		return shopDesc;
	}
	public String getTurnoverOfToday() {
		return turnoverOfToday;
	}
	public String getVisitorOfToday() {
		return visitorOfToday;
	}
	public String getOrderOfToday() {
		return orderOfToday;
	}
}
