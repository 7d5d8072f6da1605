package com.ly.cardsystem.bean;

public class LocationLogistics extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String com;
	private String no;

	/**
	 * The company is stored in com and the number in no, and the getters keep those short names.
	 */
	public LocationLogistics(String company, String number) {
		this.com = company;
		this.no = number;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}
}
