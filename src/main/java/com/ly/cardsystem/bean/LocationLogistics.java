package com.ly.cardsystem.bean;

public class LocationLogistics extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String com;
	private String code;

	/**
	 * A carrier: its shown name in com and its code (e.g. "shentong") in code.
	 */
	public LocationLogistics(String company, String code) {
		this.com = company;
		this.code = code;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
