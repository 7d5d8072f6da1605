/*
 * Read-only order line: goods id, name, thumbnail, text price, int quantity and a list of
 * ProductSpec entries.
 */
package com.ly.cardsystem.bean;

import java.util.List;

/**
 * 订单商品项 (Gson: orderItems)
 */
public class GoodsInOrder extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String goodsID;
	private String name;
	private String thumbnail;
	private String price;
	private int quantity;
	/**
	 * The getter returns this same list, not a copy; it is null when absent from the data.
	 */
	private List<ProductSpec> ownSpecs;
	public String getGoodsID() {
		return goodsID;
	}
	public String getName() {
		return name;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getPrice() {
		return price;
	}
	public int getQuantity() {
		return quantity;
	}
	public List<ProductSpec> getOwnSpecs() {
		return ownSpecs;
	}
}
