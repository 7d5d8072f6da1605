/*
 * Write-only pair of an int level and a double percent, both set through setters.
 */
package com.ly.cardsystem.bean;

/**
 * 推广分成等级
 */
public class Generalize extends BaseBean{

	private static final long serialVersionUID = 1L;
	private int frade;
	private double percent;
	public void setFrade(int frade) {
		this.frade = frade;
	}
	public void setPercent(double percent) {
		this.percent = percent;
	}
}
