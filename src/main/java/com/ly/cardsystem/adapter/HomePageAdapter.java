/*
 * RecyclerView adapter whose positions are offset by headerCount(). With a header set, position 0
 * is the header and position p shows mDatas[p - 1]; without one, positions map straight onto the
 * list. getItemViewType, getItemCount, onBindViewHolder and the click callback all apply the same
 * offset, so all four must change together. Goods cards show the thumbnail through the ImageLoader
 * singleton, the name, and the current price after a yuan sign.
 */
package com.ly.cardsystem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavik.cp.R;
import com.ly.cardsystem.bean.Goods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One horizontal row of goods cards on the home page, with an optional header cell first. The
 * position handed to OnItemClickLitener is the index in getMyDatas(), header not counted.
 */
public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private LayoutInflater mInflater;
	private List<Goods> mDatas;
	/**
	 * Null means no header; setHeaderView(null) removes it.
	 */
	private View mHeaderView;
	private OnItemClickLitener mOnItemClickLitener;

	public HomePageAdapter(Context context, List<Goods> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/** The live list, not a copy. */
	public List<Goods> getMyDatas() {
		return mDatas;
	}

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		// Full refresh, because adding or removing the header shifts every position by one.
		notifyDataSetChanged();
	}

	private int headerCount() {
		return mHeaderView == null ? 0 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		return mDatas.size() + headerCount();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			// The header is a single shared View, so it is first detached from any earlier parent;
			// a View can have only one parent.
			if (mHeaderView.getParent() != null) {
				((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
			}
			return new RecyclerView.ViewHolder(mHeaderView) {
			};
		}
		return new GoodsHolder(mInflater.inflate(R.layout.content_quality_goods_recyclerview, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		// The header holder has no data to bind.
		if (!(viewHolder instanceof GoodsHolder)) {
			return;
		}
		GoodsHolder holder = (GoodsHolder) viewHolder;
		Goods goods = mDatas.get(position - headerCount());
		ImageLoader.getInstance().displayImage(goods.getThumbnail(), holder.img);
		holder.name.setText(goods.getName());
		holder.price.setText("￥" + goods.getCurrentPrice());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// Uses the layout position at click time, so the index stays right after the
					// list moves; with a header, the card at layout position 3 reports 3 - 1 = 2.
					mOnItemClickLitener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition() - headerCount());
				}
			}
		});
	}

	class GoodsHolder extends RecyclerView.ViewHolder {
		ImageView img;
		TextView name;
		TextView price;

		GoodsHolder(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.goods_show_cell_img);
			name = (TextView) view.findViewById(R.id.goods_show_cell_name_txt);
			price = (TextView) view.findViewById(R.id.goods_show_cell_price_txt);
		}
	}

	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
}
