package com.ly.cardsystem.bean;

/**
 * 上传通讯录的条目 (uploadBooks): one contact that ContactsModelUtil found added or changed
 * since the last sync; type is the "add" / "update" key it was found under.
 */
public class UpdateBook extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String name;
	private String mobile;
	private String type;

	public UpdateBook(String name, String mobile, String type) {
		this.name = name;
		this.mobile = mobile;
		this.type = type;
	}
}
