/*
 * Adds a read-only shop name and a long friendUserID to QualityGoodsDetail; FindFriends keeps its
 * friendUserID as text.
 */
package com.ly.cardsystem.bean;

/**
 * 社区商品详情 (Gson: product/detail data): a QualityGoodsDetail plus the seller's shop.
 */
public class GoodsDetail extends QualityGoodsDetail {

	private static final long serialVersionUID = 1L;
	private String shopName;
	private long friendUserID;
	public String getShopName() {
		return shopName;
	}
	public long getFriendUserID() {
		return friendUserID;
	}
}
