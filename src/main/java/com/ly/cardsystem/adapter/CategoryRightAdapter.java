/*
 * Fills the right-hand category pane with rows whose layout and content each CategoryRightItem
 * describes. An item's mType indexes the layout resources registered with AddType, and its mMap
 * maps view ids to values. getView inflates the layout for a new row and keeps the views matching
 * the item's map keys in a ViewHolder. SetValue then fills text views and image views from the
 * map. A tapped image sends a "fenlei" broadcast and opens the goods screen chosen by flag,
 * filtered by the image's category key.
 */
package com.ly.cardsystem.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.cardsystem.CommunitySellActivity;
import com.ly.cardsystem.QualityGoodsActivity;
import com.ly.cardsystem.bean.CategoryRightItem;
import com.ly.cardsystem.view.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CategoryRightAdapter extends BaseAdapter {

	/**
	 * List_Object and List_id are parallel: List_id.get(i) is the view id of List_Object.get(i).
	 */
	public class ViewHolder {
		ArrayList<Object> List_Object = new ArrayList<Object>();//控件集合
		ArrayList<Integer> List_id = new ArrayList<Integer>();   //List_Object对应id
		

		/**
		 * Hides each view whose map value is null and shows the filled ones; it returns false in
		 * every case.
		 */
		public boolean SetValue(CategoryRightItem item, int position) {//类型对应方法
			int i = 0;//索引
			for (Object obj : List_Object) {
				int id = List_id.get(i);
				Object oV = item.mMap.get(id);
				// Exact class match, so a subclass of TextView skips this branch.
				if (obj.getClass().equals(TextView.class)) {
					if (oV == null) {
						((TextView) obj).setVisibility(View.GONE);
					} else {
						((TextView) obj).setText(oV.toString());
						((TextView) obj).setVisibility(View.VISIBLE);
					}
				}
				// An image value has the form "url,key": the first part is loaded by ImageLoader
				// and the second becomes the key read on click. Any other form loads nothing and
				// keeps the previous key, but the view is still shown and clickable.
				if (obj.getClass().equals(MyImageView.class)) {
					if (oV != null) {
						String[] tmp = ((String) oV).split(",");
						if (tmp != null && tmp.length == 2) {
							imageLoader.displayImage(tmp[0], (ImageView) obj);
							((MyImageView) obj).SetKey(tmp[1]);
						} 
						((MyImageView) obj).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) { //跳转到分类商品列表
								String categoryid = ((MyImageView)v).getKey();
								// flag must be set through setFlag before a click; values other
								// than "communitysell" and "qualitygoods" open nothing.
								if(flag.equals("communitysell")){//跳转到社区特卖，根据分类ID筛选商品
									mContext.startActivity(getNewIntent(mContext,CommunitySellActivity.class,categoryid));
								}else if(flag.equals("qualitygoods")){//跳转到品质好货，根据分类ID筛选商品
									mContext.startActivity(getNewIntent(mContext,QualityGoodsActivity.class,categoryid));
								}
							}
						});
						((ImageView) obj).setVisibility(View.VISIBLE);
					} else {
						((ImageView) obj).setVisibility(View.GONE);
					}
				}
				

				i++;
			}
			return false;
		}

	}

	private LayoutInflater mInflater;
	private List<CategoryRightItem> mData;
	/**
	 * Layout resources indexed by view type: the Nth AddType call defines type N.
	 */
	private ArrayList<Integer> TypeList = new ArrayList<Integer>(); //存储类型
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private String flag;
	public CategoryRightAdapter(Context context, List<CategoryRightItem> data) { 
		this.mData = data;//设置分类商品数据
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context; 
	}


	/**
	 * Call this for every type before the list is shown, so each item's mType is a valid index
	 * into TypeList.
	 */
	public void AddType(int mResource)//存储类型
	{
		TypeList.add(mResource);
	}
	
	public void setFlag(String flag){
		this.flag = flag;
	}

	public int getItemViewType(int position) {
		return mData.get(position).mType;
	}

	@Override
	public int getViewTypeCount() {
		// Falls back to 1 when no type is registered, since a ListView needs at least one view
		// type.
		return TypeList.size() == 0 ? 1 : TypeList.size();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CategoryRightItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		// The holder collects only ids present in the first item bound to this row; recycled rows
		// reuse that set, so items of one type need the same map keys.
		if (convertView == null) {
			holder = new ViewHolder();
			CategoryRightItem item = getItem(position);
			convertView = mInflater.inflate(TypeList.get(type), null);
			for (int id : item.mMap.keySet()) {
				View obj = convertView.findViewById(id);
				if (obj != null) {
					holder.List_Object.add(obj);
					holder.List_id.add(id);
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.SetValue(mData.get(position), position);
		return convertView;
	}
	
	/**
	 * Sends the "fenlei" broadcast with the CategoryId while building the intent, then returns an
	 * explicit intent for activityClass carrying the same extra.
	 */
	private static Intent getNewIntent(Context context, Class<?> activityClass,String id)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.putExtra("CategoryId", id);
		broadcastIntent.setAction("fenlei");
		context.sendBroadcast(broadcastIntent);
		return new Intent(context, activityClass).putExtra("CategoryId", id);
	}
}
