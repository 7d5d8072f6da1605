/*
 * Payment result record with getters only for the trade number, fee, end time and body. The
 * product, invoice, delivery, split and list fields are written through setters and have no
 * getters in this class. All amounts and counts except the two int settings and productsId are
 * text.
 */
package com.ly.cardsystem.bean;

import java.util.List;

/**
 * 收款结果 (Gson: weixin pay data.content[0]); total_fee in fen. The setters serve NetConn.creditCard's own parsing.
 */
public class CreditCardBean extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String out_trade_no;
	/**
	 * Text in fen, so "1250" here means 12.50 yuan.
	 */
	private String total_fee;
	private String time_end;
	private String body;
	private String img;
	private int productsId;
	private String productsName;
	private String duty_paragraph;
	private String bank_open;
	private String contactName;
	private String mobile;
	private String address;
	private String delivery_time;
	private String giveCr;
	/**
	 * Price and quantity are text, so any arithmetic on them needs parsing first.
	 */
	private String productsPrice;
	private String num;
	private int feeSplitting;
	private int chooseType;
	/**
	 * Both lists are kept as the same list objects the setters receive, not copies, so later
	 * changes to a caller's list show here.
	 */
	private List<Generalize> geneGralizes;
	private List<FavorData> favorDatas;
	public String getOut_trade_no() {
		return out_trade_no;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public String getTime_end() {
		return time_end;
	}
	public String getBody() {
		return body;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setProductsId(int productsId) {
		this.productsId = productsId;
	}
	public void setProductsName(String productsName) {
		this.productsName = productsName;
	}
	public void setDuty_paragraph(String duty_paragraph) {
		this.duty_paragraph = duty_paragraph;
	}
	public void setBank_open(String bank_open) {
		this.bank_open = bank_open;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}
	public void setGiveCr(String giveCr) {
		this.giveCr = giveCr;
	}
	public void setProductsPrice(String productsPrice) {
		this.productsPrice = productsPrice;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setFeeSplitting(int feeSplitting) {
		this.feeSplitting = feeSplitting;
	}
	public void setChooseType(int chooseType) {
		this.chooseType = chooseType;
	}
	public void setGeneGralizes(List<Generalize> geneGralizes) {
		this.geneGralizes = geneGralizes;
	}
	public void setFavorDatas(List<FavorData> favorDatas) {
		this.favorDatas = favorDatas;
	}
}
