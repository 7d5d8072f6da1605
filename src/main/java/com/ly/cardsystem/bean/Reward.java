package com.ly.cardsystem.bean;

/**
 * 奖励 (Gson: awardsInfoPage content); time epoch ms as text
 */
public class Reward extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String feeSplittingId;
	private String fromName;
	private String amount;
	private String time;
	private String feeSplitting;
	public String getFeeSplittingId() {
		return feeSplittingId;
	}
	public String getFromName() {
		return fromName;
	}
	public String getAmount() {
		return amount;
	}
	public String getTime() {
		return time;
	}
	public String getFeeSplitting() {
		return feeSplitting;
	}
}
