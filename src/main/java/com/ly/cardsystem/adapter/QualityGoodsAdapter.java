/*
 * Binds goods to RecyclerView cards that show an image, a name, the current price and, when
 * discounted, a struck-through market price with a discount label. onBindViewHolder fills a cached
 * MyViewHolder from mDatas and attaches the click listener set through setOnItemClickLitener.
 * addAllData and removeData change the same list that the caller passed in and send matching range
 * notifications.
 */
package com.ly.cardsystem.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.cardsystem.bean.Goods;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QualityGoodsAdapter extends RecyclerView.Adapter<QualityGoodsAdapter.MyViewHolder> {

	private LayoutInflater mInflater;
	private List<Goods> mDatas;
	/**
	 * One random height in [100, 400) for each item present at construction; items added later get
	 * no entry.
	 */
	private List<Integer> mHeights;
	private ImageLoader loader;
	
	/**
	 * 监听类
	 * */
	private OnItemClickLitener mOnItemClickLitener;

	/**
	 * Set this before rows are bound, since onBindViewHolder attaches a click handler only while
	 * the listener is non-null.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public QualityGoodsAdapter(Context context, List<Goods> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;

		mHeights = new ArrayList<Integer>();
		for (int i = 0; i < mDatas.size(); i++) {
			mHeights.add((int) (100 + Math.random() * 300));
		}

	}

	/**
	 * Returns the live list, not a copy, so outside changes need their own notifications.
	 */
	public List<Goods> getMyDatas() {
		return mDatas;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(mInflater.inflate(
				R.layout.content_quality_goods_recyclerview, parent, false));
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		loader = ImageLoader.getInstance();
		loader.displayImage(mDatas.get(position).getThumbnail(),holder.cs_goods_img);
		holder.cs_goods_name.setText(mDatas.get(position).getName());
		holder.cs_goods_price.setText("￥"+mDatas.get(position).getCurrentPrice());
		holder.cs_original_price.setText("￥"+mDatas.get(position).getMarketPrice());
		//设置删除线
		holder.cs_original_price.getPaint().setFlags(holder.cs_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		//折扣 = 现价 / 市场价 * 10，不低于10时不显示折扣标签
		float discount = Float.parseFloat(mDatas.get(position).getCurrentPrice()) / Float.parseFloat(mDatas.get(position).getMarketPrice()) * 10;
		// E.g. current "45" and market "50" give 9.0, shown as "9.0折"; equal prices give 10 and
		// hide the label. Prices must parse as floats, or NumberFormatException is thrown.
		DecimalFormat decimalFormat=new DecimalFormat("0.0");
		String discount_s = decimalFormat.format(discount);

		// At 10 or above the label becomes INVISIBLE but keeps its space, while the original-price
		// block is removed with GONE.
		if(discount >= 10){
			holder.cs_discount.setVisibility(View.INVISIBLE);
			holder.original_price_layout.setVisibility(View.GONE);
		}else{
			holder.cs_discount.setVisibility(View.VISIBLE);
			holder.original_price_layout.setVisibility(View.VISIBLE);
			holder.cs_discount.setText(discount_s + "折");
		}
		
		//设置点击事件
		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the position at click time, so the index stays current after later
					// inserts or removals.
					int pos = holder.getLayoutPosition();
					mOnItemClickLitener.onItemClick(holder.itemView,
							pos);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	/**
	 * 添加数据
	 * 
	 * @param position
	 * @param mMoreDatas
	 */
	public void addAllData(int position, List<Goods> mMoreDatas) {
		// Inserts at position and announces exactly that range, e.g. 3 items at 5 notify positions
		// 5 to 7.
		mDatas.addAll(position, mMoreDatas);
		notifyItemRangeInserted(position, mMoreDatas.size());
	}

	/**
	 * 删除数据
	 * 
	 * @param position
	 */
	public void removeData(int position) {
		// Removes one item and animates only that row.
		mDatas.remove(position);
		notifyItemRemoved(position);
	}

	/**
	 * Looks up each card view once when the row is created, so binding needs no findViewById
	 * calls.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		
		ImageView cs_goods_img;
        TextView cs_goods_name;
        TextView cs_goods_price;
        TextView cs_original_price;
        TextView cs_reputation;
        TextView cs_discount;
        RelativeLayout original_price_layout;
        
		public MyViewHolder(View view) {
			super(view);
			cs_goods_img = (ImageView) view.findViewById(R.id.goods_show_cell_img);
	        cs_goods_name = (TextView) view.findViewById(R.id.goods_show_cell_name_txt);
	        cs_goods_price = (TextView) view.findViewById(R.id.goods_show_cell_price_txt);
	        cs_original_price = (TextView) view.findViewById(R.id.goods_show_cell_original_price_txt);
	        cs_reputation = (TextView) view.findViewById(R.id.goods_show_cell_good_reputation_txt);
	        cs_discount = (TextView) view.findViewById(R.id.goods_show_cell_discount_txt);
	        original_price_layout = (RelativeLayout) view.findViewById(R.id.original_price_layout);
		}
	}
	
	/**
	 * 创建监听类
	 * */
	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
}
