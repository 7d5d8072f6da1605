/*
 * Read-only spec combination of a product: its name, thumbnail, text price, stock and market
 * price, plus its ProductSpec list.
 */
package com.ly.cardsystem.bean;

import java.util.List;

/**
 * 商品规格组合 (Gson: qualitygoods detail siblingSpecs)
 */
public class GoodsSpecs extends BaseBean{

	private static final long serialVersionUID = 1L;
	/**
	 * Text id, like the string goods ids of Goods and GoodsInOrder.
	 */
	private String productID;
	private String goodsName;
	private String thumbnail;
	private String goodsPrice;
	private String goodsStock;
	private String marketPrice;
	private List<ProductSpec> productSpec;
	public String getProductID() {
		return productID;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public String getGoodsStock() {
		return goodsStock;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public List<ProductSpec> getProductSpec() {
		return productSpec;
	}
}
