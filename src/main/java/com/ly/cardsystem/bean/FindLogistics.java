/*
 * Read-only logistics record of four text fields, id, corp, code and no, filled through its
 * fields.
 */
package com.ly.cardsystem.bean;

/**
 * 订单物流记录 (Gson: logistics find data)
 */
public class FindLogistics extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String id;
	private String corp;
	private String code;
	private String no;
	public String getId() {
		return id;
	}
	public String getCorp() {
		return corp;
	}
	public String getCode() {
		return code;
	}
	public String getNo() {
		return no;
	}
}
