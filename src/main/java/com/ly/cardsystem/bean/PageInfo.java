package com.ly.cardsystem.bean;

/**
 * 分页信息 (Gson: pageInfo); more != 0 means further pages
 */
public class PageInfo extends BaseBean{

	private static final long serialVersionUID = 1L;
	private int current;
	private int more;
	public int getCurrent() {
		return current;
	}
	public void setCurrent(int current) {
		this.current = current;
	}
	public int getMore() {
		return more;
	}
}
