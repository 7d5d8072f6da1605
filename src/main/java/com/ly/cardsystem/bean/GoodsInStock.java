/*
 * Read-only seller goods record that carries both list fields and edit fields such as photos,
 * category, freight and brief.
 */
package com.ly.cardsystem.bean;

import java.util.List;

/**
 * 卖家商品 (Gson: shop/list content); checkStatus unchecked|fail|pass
 */
public class GoodsInStock extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String goodsID;
	private String name;
	private String thumbnail;
	private String currentPrice;
	private String stock;
	/**
	 * A long, unlike the text price and stock fields.
	 */
	private long modifyDate;
	/**
	 * One of the three status strings in the class comment, compared as text.
	 */
	private String checkStatus;
	/**
	 * Returned as held, not copied; null when absent from the data.
	 */
	private List<String> photos;
	private String categoryID;
	private String categoryName;
	private String freight;
	private String brief;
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
	public String getStock() {
		return stock;
	}
	public long getModifyDate() {
		return modifyDate;
	}
	public String getCheckStatus() {
		return checkStatus;
	}
	public List<String> getPhotos() {
		return photos;
	}
	public String getCategoryID() {
		return categoryID;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public String getFreight() {
		return freight;
	}
	public String getBrief() {
		return brief;
	}
}
