/*
 * Holds one goods item's detail as plain fields with a getter and setter each: ids, name,
 * description, thumbnail, the two prices and the marketable value as strings, a stock count as a
 * Long, a collected flag and a list of picture strings. It extends BaseBean and fixes
 * serialVersionUID at 1.
 */
package com.ly.cardsystem.bean;

import java.util.ArrayList;
import java.util.List;

public class QualityGoodsDetail extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String goodsID;
	private String goodsName;
	/**
	 * Prices are kept as the strings they were given; nothing here parses or checks them as
	 * numbers.
	 */
	private String shopPrice;
	/**
	 * stackNum is a boxed Long, so it stays null until set, while isCollected, a primitive, starts
	 * as false.
	 */
	private Long stackNum;
	private String goodsDesc;
	private boolean isCollected;
	private String marketPrice;
	private String productID;
	private String marketable;
	/**
	 * pictures starts as an empty ArrayList, so getPictures gives an empty list rather than null
	 * until setPictures runs; setPictures stores the reference it is passed, and a null argument
	 * makes getPictures return null.
	 */
	private List<String> pictures = new ArrayList<String>();
	private String thumbnail;
	public List<String> getPictures() {
		return pictures;
	}
	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}
	public String getGoodsID() {
		return goodsID;
	}
	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getShopPrice() {
		return shopPrice;
	}
	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}
	public Long getStackNum() {
		return stackNum;
	}
	public void setStackNum(Long stackNum) {
		this.stackNum = stackNum;
	}
	public String getGoodsDesc() {
		return goodsDesc;
	}
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}
	public boolean isCollected() {
		return isCollected;
	}
	/**
	 * The setter for isCollected is named setCollected, to pair with the isCollected getter.
	 */
	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String getMarketable() {
		return marketable;
	}
	public void setMarketable(String marketable) {
		this.marketable = marketable;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	

	
}
