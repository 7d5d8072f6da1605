/*
 * Write-only discount entry: each field has a setter and none has a getter.
 */
package com.ly.cardsystem.bean;

/**
 * 优惠数据 (discount_data)
 */
public class FavorData extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String age;
	/**
	 * Whole-number level, like frade in Generalize and FindFriends, while age and transNum are
	 * text.
	 */
	private int frade;
	private String idCard;
	private String name;
	private String transNum;
	private int id;
	public void setAge(String age) {
		this.age = age;
	}
	public void setFrade(int frade) {
		this.frade = frade;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTransNum(String transNum) {
		this.transNum = transNum;
	}
	public void setId(int id) {
		this.id = id;
	}
}
