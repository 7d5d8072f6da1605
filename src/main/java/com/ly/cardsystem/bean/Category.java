/*
 * Holds one category with an id, a name and a photo, plus a map from a string key to lists of
 * child Category objects, so the same type nests to give lower levels.
 */
package com.ly.cardsystem.bean;

import java.util.List;
import java.util.Map;

/**
 * 种类一级菜单bean
 */
public class Category {
	private String id;
	private String name;
	private String photo;
	private Map<String,List<Category>> secondCategory;
	/**
	 * These accessors read and write the id, name and photo fields under the names getCategoryID,
	 * getCategoryIName and getCategoryIPhoto.
	 */
	public String getCategoryID(){
		return id;
	}
	public void setCategoryID(String id){
		this.id=id;
	}
	public String getCategoryIName(){
		return name;
	} 
	public void setCategoryIName(String name){
		this.name=name;
	}
	public String getCategoryIPhoto(){
		return photo;
	}
	public void setCategoryIPhoto(String photo){
		this.photo=photo;
	}
	public Map<String, List<Category>> getSecondCategory() {
		return secondCategory;
	}
	public void setSecondCategory(Map<String, List<Category>> secondCategory) {
		this.secondCategory = secondCategory;
	}
}
