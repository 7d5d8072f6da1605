/*
 * Read-only cart line filled through its fields. The selection flag has no setter, so a changed
 * selection must be tracked outside this object.
 */
package com.ly.cardsystem.bean;

import java.util.List;

/**
 * 购物车项 (Gson: shop_cart data array)
 */
public class GoodsInShoppingCart extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String cartItemId;
	private String productName;
	private String picture;
	private String price;
	private int quantity;
	/**
	 * Read through isSelected(); false when absent.
	 */
	private boolean isSelected;
	private List<ProductSpec> ownSpecs;
	public String getCartItemId() {
		return cartItemId;
	}
	public String getProductName() {
		return productName;
	}
	public String getPicture() {
		return picture;
	}
	public String getPrice() {
		return price;
	}
	public int getQuantity() {
		return quantity;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public List<ProductSpec> getOwnSpecs() {
		return ownSpecs;
	}
}
