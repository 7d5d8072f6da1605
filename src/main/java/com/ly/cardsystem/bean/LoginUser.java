/*
 * User profile shared by several responses. Most fields are read-only, but username, image and
 * hasWithdrawCard have setters, so a held instance can be changed in place.
 */
package com.ly.cardsystem.bean;

/**
 * 登录用户 (Gson: login userInfo, get_userinfo data, get_juniors content)
 */
public class LoginUser extends BaseBean{

	private static final long serialVersionUID = 1L;
	private long userId;
	private String username;
	private String mobile;
	private String image;
	/**
	 * A long here, while FriendDetail keeps registerTime as text.
	 */
	private long registerTime;
	private String userType;
	/**
	 * Text, not a boolean as in FriendDetail, so it is compared as a string.
	 */
	private String isAuthenticated;
	private String realName;
	private String idCard;
	/**
	 * A text flag with a setter, so it can be changed locally.
	 */
	private String hasWithdrawCard;
	private String retailerName;
	/**
	 * Amounts are text and need parsing before any arithmetic.
	 */
	private String saleAmount;
	private String saleAmountWithdraw;
	private String feeSplittingAmount;
	private String feeSplittingAmountWithdraw;
	private String spreadCode;
	/**
	 * The only boolean field, read through isHasTradePassword(); false when absent from the data.
	 */
	private boolean hasTradePassword;
	public long getUserId() {
		return userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMobile() {
		return mobile;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public long getRegisterTime() {
		return registerTime;
	}
	public String getUserType() {
		return userType;
	}
	public String getIsAuthenticated() {
		return isAuthenticated;
	}
	public String getRealName() {
		return realName;
	}
	public String getIdCard() {
		return idCard;
	}
	public String getHasWithdrawCard() {
		return hasWithdrawCard;
	}
	public void setHasWithdrawCard(String hasWithdrawCard) {
		this.hasWithdrawCard = hasWithdrawCard;
	}
	public String getRetailerName() {
		return retailerName;
	}
	public String getSaleAmount() {
		return saleAmount;
	}
	public String getSaleAmountWithdraw() {
		return saleAmountWithdraw;
	}
	public String getFeeSplittingAmount() {
		return feeSplittingAmount;
	}
	public String getFeeSplittingAmountWithdraw() {
		return feeSplittingAmountWithdraw;
	}
	public String getSpreadCode() {
		return spreadCode;
	}
	public boolean isHasTradePassword() {
		return hasTradePassword;
	}
}
