/*
 * Immutable name-and-id pair: both fields are set once in the constructor, and there are no
 * setters.
 */
package com.ly.cardsystem.bean;

/**
 * 分类左侧菜单项
 */
public class CategoryLeftItem extends BaseBean{

	private static final long serialVersionUID = 1L;
	private String categoryName;
	private String categoryId;
	public CategoryLeftItem(String categoryName, String categoryId) {
		this.categoryName = categoryName;
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public String getCategoryId() {
		return categoryId;
	}
}
