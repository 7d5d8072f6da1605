/*
 * Carries two int counts, one for the marketed amount and one for the not-marketed amount; each is
 * 0 until its setter runs.
 */
package com.ly.cardsystem.bean;

public class MarketedAmount {
	private int marketedAmount;
	private int notMarktedAmount;
	public int getMarketedAmount() {
		return marketedAmount;
	}
	public void setMarketedAmount(int marketedAmount) {
		this.marketedAmount = marketedAmount;
	}
	public int getNotMarktedAmount() {
		return notMarktedAmount;
	}
	public void setNotMarktedAmount(int notMarktedAmount) {
		this.notMarktedAmount = notMarktedAmount;
	}
}
