/*
 * Read-only goods list entry filled through its fields; prices and stock are text.
 */
package com.ly.cardsystem.bean;

/**
 * 商品列表项 (Gson: content of the goods lists); isPlatformGoods = quality goods
 */
public class Goods extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String goodsID;
	private String name;
	private String thumbnail;
	/**
	 * Text, so HomePageAdapter shows it exactly as given after a yuan sign, with no number
	 * formatting.
	 */
	private String currentPrice;
	private String marketPrice;
	private String stock;
	private String shopName;
	/**
	 * Read through isPlatformGoods(); false when absent from the data.
	 */
	private boolean isPlatformGoods;
	public String getGoodsID() {
		return goodsID;
	}
	public String getName() {
		return name;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getCurrentPrice() {
		return currentPrice;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public String getStock() {
		return stock;
	}
	public String getShopName() {
		return shopName;
	}
	public boolean isPlatformGoods() {
		return isPlatformGoods;
	}
}
