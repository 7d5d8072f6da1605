/*
 * Read-only friend profile filled through its fields.
 */
package com.ly.cardsystem.bean;

/**
 * 好友详情 (Gson: get_friend_info data); registerTime is epoch ms as text
 */
public class FriendDetail extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String image;
	private String username;
	/**
	 * A boolean here, while LoginUser keeps isAuthenticated as text.
	 */
	private boolean isAuthenticated;
	private String realName;
	/**
	 * Must be parsed to a long before use as a time; "1000" is one second past the epoch.
	 */
	private String registerTime;
	private String mobile;
	private String retailerName;
	public String getImage() {
		return image;
	}
	public String getUsername() {
		return username;
	}
	public boolean getIsAuthenticated() {
		return isAuthenticated;
	}
	public String getRealName() {
		return realName;
	}
	public String getRegisterTime() {
		return registerTime;
	}
	public String getMobile() {
		return mobile;
	}
	public String getRetailerName() {
		return retailerName;
	}
}
