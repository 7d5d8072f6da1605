/*
 * Friend entry with two sets of fields. nickName, mobile, friendID and friendStatus are read-only,
 * while portrait, name, careerName, frade, headImg, userName, grade, userMobile, userID and status
 * have only setters. friendUserID alone has both, so it is the one field that can be written and
 * then read back through methods.
 */
package com.ly.cardsystem.bean;

/**
 * 好友 (Gson: friends list content); friendStatus waitForChecking while unconfirmed. The setters serve NetConn's own parsing.
 */
public class FindFriends extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String nickName;
	private String mobile;
	/**
	 * Friend ids here are long, while friendUserID is text, so comparing the two needs a
	 * conversion.
	 */
	private long friendID;
	private String friendStatus;
	private String portrait;
	private String name;
	private String careerName;
	private int frade;
	private String friendUserID;
	private String headImg;
	private String userName;
	private String grade;
	private String userMobile;
	private long userID;
	/**
	 * An int status kept apart from the text friendStatus.
	 */
	private int status;
	public String getNickName() {
		return nickName;
	}
	public String getMobile() {
		return mobile;
	}
	public long getFriendID() {
		return friendID;
	}
	public String getFriendStatus() {
		return friendStatus;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCareerName(String careerName) {
		this.careerName = careerName;
	}
	public void setFrade(int frade) {
		this.frade = frade;
	}
	public String getFriendUserID() {
		return friendUserID;
	}

	public void setFriendUserID(String friendUserID) {
		this.friendUserID = friendUserID;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public void setUserID(long userID) {
		this.userID = userID;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
