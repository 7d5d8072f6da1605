/*
 * Holds one reward record: the consumption and trade amounts, the order time, the goods name, the
 * award record id, the award name, two award type strings and an int quantity, each with a getter
 * and a setter. It extends BaseBean and fixes serialVersionUID at 1.
 */
package com.ly.cardsystem.bean;

public class RewardDetail extends BaseBean{

	private static final long serialVersionUID = 1L;
	/**
	 * comsumptionAmount is spelled as the JSON key is, since Gson fills the field by its name.
	 * The amounts and order time are plain strings stored as given.
	 */
	private String comsumptionAmount;
	private String orderTime;
	private String goodsName;
	private String awardsRecordId;
	/**
	 * promotionAwardType and awardType are two separate strings; nothing in this class links them
	 * or checks their values.
	 */
	private String promotionAwardType;
	private String awardName;
	private String awardType;
	private String tradeAmount;
	/**
	 * quantity is a primitive int, so it reads 0 when it was never set.
	 */
	private int quantity;
	public String getAwardsRecordId() {
		return awardsRecordId;
	}
	public void setAwardsRecordId(String awardsRecordId) {
		this.awardsRecordId = awardsRecordId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getTradeAmount() {
		return tradeAmount;
	}
	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}
	
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getAwardType() {
		return awardType;
	}
	public void setAwardType(String awardType) {
		this.awardType = awardType;
	}
	public String getComsumptionAmount() {
		return comsumptionAmount;
	}
	public void setComsumptionAmount(String comsumptionAmount) {
		this.comsumptionAmount = comsumptionAmount;
	}
	public String getAwardName() {
		return awardName;
	}
	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}
	public String getPromotionAwardType() {
		return promotionAwardType;
	}
	public void setPromotionAwardType(String promotionAwardType) {
		this.promotionAwardType = promotionAwardType;
	}
	
}
