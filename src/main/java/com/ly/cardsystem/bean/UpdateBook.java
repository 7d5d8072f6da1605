package com.ly.cardsystem.bean;

/**
 * 上传通讯录的条目 (uploadBooks); no field is set or read
 */
public class UpdateBook extends BaseBean{

	private static final long serialVersionUID = 1L;
}
