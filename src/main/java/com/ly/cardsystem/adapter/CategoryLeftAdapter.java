/*
 * Feeds the left-hand category list and highlights one selected row. The selected row gets a white
 * background and the category_bar view; every other row gets a transparent background and the
 * category_bar_right view.
 */
package com.ly.cardsystem.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.cardsystem.bean.CategoryLeftItem;
import com.evsavik.cp.R;

import java.util.List;

public class CategoryLeftAdapter extends BaseAdapter{
	
	protected Context mContext;
	/**
	 * Public list read directly by getView, so callers can swap or edit it; only getCount
	 * tolerates null.
	 */
	public List<CategoryLeftItem> dataList;	
	/**
	 * Index of the highlighted row; the first row (0) is highlighted by default.
	 */
	private int selectItem = 0;
	
	public CategoryLeftAdapter(Context c, List<CategoryLeftItem> dataList)
	{
		super();
		mContext = c;
		this.dataList = dataList;
	}
	
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	/**
	 * Returns the position itself, not the CategoryLeftItem.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Only stores the index; rows change only when the list is redrawn, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryLeftItem data = dataList.get(position);
		
		View view = convertView;
		if(view == null){
			// The cast means mContext must be an Activity, or inflation fails with
			// ClassCastException.
			view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.content_category_left_listview, null);
		}
		
		TextView category_name = (TextView) view.findViewById(R.id.category_name);
		category_name.setText(data.getCategoryName());
		
		RelativeLayout category_left_cell = (RelativeLayout) view.findViewById(R.id.category_left_cell_layout);
		ImageView category_bar = (ImageView) view.findViewById(R.id.category_bar);
		
		ImageView category_bar_right = (ImageView) view.findViewById(R.id.category_bar_right);
		// Both branches set all three views because a recycled row may come from a row in the
		// other state.
		if(position == selectItem){
			category_left_cell.setBackgroundColor(Color.WHITE);
			category_bar.setVisibility(View.VISIBLE);
			category_bar_right.setVisibility(View.GONE);
		}else{
			category_left_cell.setBackgroundColor(Color.TRANSPARENT);
			category_bar.setVisibility(View.GONE);
			category_bar_right.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
}
