package com.ly.cardsystem.bean;

/**
 * 奖励列表项 of the old reward list (Gson); no field is read
 */
public class Person extends BaseBean{

	private static final long serialVersionUID = 1L;
}
