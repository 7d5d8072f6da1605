/*
 * Lists goods for sale in a two-column staggered grid that loads further pages when scrolled to
 * the end. A list can come from three sources: all goods, a keyword search or a category filter.
 * datatype records which one produced the current list, so the next page comes from the same
 * source. First-page replies replace mDatas and post MSG_GET_DATAS. Next-page replies fill
 * mMoreDatas and post MSG_GET_MORE_DATAS, which appends the new items after the existing ones.
 * Each reply replaces mPageInfo, which supplies the page number and the more-pages flag. A
 * category picked in CategoryActivity arrives as a "fenlei" broadcast and restarts the list
 * filtered by that category.
 */
package com.ly.cardsystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommunitySellAdapter;
import com.ly.cardsystem.bean.Goods;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.CommunitySellNet;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommunitySellActivity extends BaseActivity {

	private ReceiveBroadCast receiveBroadCast;
	private String categoryID;
	/**
	 * The adapter is built on this list. First-page callbacks clear and refill it, then handlerMsg
	 * calls notifyDataSetChanged.
	 */
	private ArrayList<Goods> mDatas;
	/**
	 * Holds only the latest next-page reply until handlerMsg appends it to the adapter.
	 */
	private ArrayList<Goods> mMoreDatas;
	/**
	 * Starts at page 1 and is replaced by each reply. Its more value of 0 stops further loading.
	 */
	private PageInfo mPageInfo;
	private CommunitySellAdapter mCommunitySellAdapter;
	private RecyclerView mRecyclerView;
	private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

	private CommunitySellNet mCommunitySellNet = new CommunitySellNet();
	private static final int MSG_GET_DATAS = 1;
	private static final int MSG_GET_MORE_DATAS = 2;
	private static final int MSG_ERROR = 3;
	// 判断数据请求所属类型：0 全部，1 关键字搜索，2 分类
	private int datatype;

	/**
	 * spanCounts is the output array for findLastVisibleItemPositions and is resized to the span
	 * count at setup. lastVisiblePositions stays empty until the first onScrolled call.
	 */
	protected int[] spanCounts = new int[] {};
	protected int[] lastVisiblePositions = new int[] {};

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_community_sell);
		((TextView) findViewById(R.id.title_tv)).setText("社区买卖");
		// 接收分类选择广播
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("fenlei");
		// Registered here and unregistered in onDestroy. The two must stay paired.
		context.registerReceiver(receiveBroadCast, filter);
		searchEt = (EditText) findViewById(R.id.search_bar_edittxt);
		((ImageButton) findViewById(R.id.category_btn))
				.setVisibility(View.VISIBLE);
		mPageInfo = new PageInfo();
		mPageInfo.setCurrent(1);
		mDatas = new ArrayList<Goods>();
		mMoreDatas = new ArrayList<Goods>();
		mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
		mCommunitySellAdapter = new CommunitySellAdapter(this, mDatas);
		mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);
		spanCounts = new int[mStaggeredGridLayoutManager.getSpanCount()];
		mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
		mRecyclerView.setAdapter(mCommunitySellAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Before any scroll has been measured there is nothing to compare, so no page is
				// loaded.
				if (lastVisiblePositions.length == 0){
					return ;
				}
				// Takes the largest last-visible position across the columns. With {8, 9} and 10
				// items, 9 + 1 == 10, so the end has been reached.
				int lastVisibleItem = lastVisiblePositions[0];
				for (int x = 1; x < lastVisiblePositions.length; x++) {
					if (lastVisiblePositions[x] > lastVisibleItem) {
						lastVisibleItem = lastVisiblePositions[x];
					}
				}
				// The next page loads only when scrolling has stopped, the server reports more
				// pages and the final item is visible.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& mPageInfo.getMore() != 0
						&& lastVisibleItem + 1 == mCommunitySellAdapter
								.getItemCount()) {
					loadMoreDatas();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Records each column's last visible position for the idle check above.
				lastVisiblePositions = mStaggeredGridLayoutManager
						.findLastVisibleItemPositions(spanCounts);
			}
		});
		// A screen opened from the category browser starts filtered by its CategoryId.
		categoryID = getIntent().getStringExtra("CategoryId");
		if (categoryID != null)
			searchF(1, categoryID);
		else
			getGoodsList(mPageInfo.getCurrent());
		initEvent();
	}

	/**
	 * Resets datatype to 0 and fetches one page of all goods, replacing the shown list. The
	 * progress dialog is cancelled on both success and error.
	 */
	private void getGoodsList(int page) {
		this.datatype = 0;
		dialog = new CustomProgressDialog(context, "数据请求中...");
		mCommunitySellNet.getCommunitySellGoodsList(page,
				new CallBack<Map<String, Object>>() {

					@Override
					public void onSucces(Map<String, Object> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						mDatas.clear();
						mDatas.addAll((List<Goods>) data.get("goodsLists"));
						mPageInfo = (PageInfo) data.get("pageInfo");
						hander.sendEmptyMessage(MSG_GET_DATAS);
					}

					@Override
					public void onErr(int code, String msg) {
						if (dialog != null) {
							dialog.cancel();
						}
						showErrMsg(code, msg);
					}
				});
	}

	/**
	 * Leaves datatype unchanged, so later pages keep coming from the full list.
	 */
	private void getMoreGoodsList(int page) {
		dialog = new CustomProgressDialog(context, "数据请求中...");
		mCommunitySellNet.getCommunitySellGoodsList(page,
				new CallBack<Map<String, Object>>() {

					@Override
					public void onSucces(Map<String, Object> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						mMoreDatas.clear();
						mMoreDatas.addAll((List<Goods>) data.get("goodsLists"));
						mPageInfo = (PageInfo) data.get("pageInfo");
						hander.sendEmptyMessage(MSG_GET_MORE_DATAS);
					}

					@Override
					public void onErr(int code, String msg) {
						if (dialog != null) {
							dialog.cancel();
						}
						showErrMsg(code, msg);
					}
				});
	}

	@Override
	protected void initDatas() {

	}

	/**
	 * Requests the page after the one in the latest PageInfo, for example current 2 gives page 3,
	 * using the source recorded in datatype.
	 */
	protected void loadMoreDatas() {
		if (datatype == 0)
			getMoreGoodsList(mPageInfo.getCurrent() + 1);
		else if (datatype == 1)
			searchMore(mPageInfo.getCurrent() + 1);
		else if (datatype == 2)
			searchMoreF(mPageInfo.getCurrent() + 1);
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.search_bar_del:// 清空按钮
			searchEt.setText("");
			break;

		case R.id.search_bar_txt:// 发起搜索
			// Empty or whitespace-only text falls back to the full list from page 1. Otherwise a
			// keyword search starts at page 1.
			searchStr = searchEt.getText().toString().trim();
			if (TextUtils.isEmpty(searchStr)) {
				getGoodsList(1);
			} else {
				search(1, searchStr);
			}

			break;

		case R.id.category_btn:
			// The chosen category does not come back as an activity result. It arrives through the
			// "fenlei" broadcast handled by ReceiveBroadCast.
			Intent intent = new Intent(context, CategoryActivity.class);
			intent.putExtra("flag", "communitysell");
			startActivity(intent);
			break;
		}

	}

	/**
	 * The insertion index is the current item count, so the new page goes after the existing
	 * items.
	 */
	private void addMoreDatas(ArrayList<Goods> mMoreDatas) {
		int position = mStaggeredGridLayoutManager.getItemCount();
		mCommunitySellAdapter.addAllData(position, mMoreDatas);
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case MSG_GET_DATAS:
			mCommunitySellAdapter.notifyDataSetChanged();
			break;
		case MSG_GET_MORE_DATAS:
			addMoreDatas(mMoreDatas);
			break;

		default:
			break;
		}

	}

	private void initEvent() {

		mCommunitySellAdapter
				.setOnItemClickLitener(new CommunitySellAdapter.OnItemClickLitener() {

					@Override
					public void onItemClick(View view, int position) {
						// The goods ID is read from the adapter's own list at the clicked position
						// and passed under "goodsID", the key the detail screen reads.
						Intent intent = new Intent(CommunitySellActivity.this,
								CommunityGoodsDetailActivity.class);
						intent.putExtra("goodsID", mCommunitySellAdapter
								.getMyDatas().get(position).getGoodsID());
						startActivity(intent);
					}
				});
	}

	private EditText searchEt;
	private String searchStr;

	/**
	 * Starts a keyword search, sets datatype to 1 and replaces the shown list.
	 */
	private void search(int page, String value) {
		this.datatype = 1;
		dialog = new CustomProgressDialog(context, "数据请求中...");
		mCommunitySellNet.getCommunitySellGoodsByCatetory(page, "keywords",
				value, 0, new CallBack<Map<String, Object>>() {

					@Override
					public void onSucces(Map<String, Object> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						mDatas.clear();
						mDatas.addAll((List<Goods>) data.get("goodsLists"));
						mPageInfo = (PageInfo) data.get("pageInfo");
						hander.sendEmptyMessage(MSG_GET_DATAS);
					}

					@Override
					public void onErr(int code, String msg) {
						if (dialog != null) {
							dialog.cancel();
						}
						showErrMsg(code, msg);
					}
				});
	}

	/**
	 * Pages with the stored searchStr, not the current text box, so text edited but not submitted
	 * does not change paging.
	 */
	private void searchMore(int page) {
		dialog = new CustomProgressDialog(context, "数据请求中...");
		mCommunitySellNet.getCommunitySellGoodsByCatetory(page, "keywords",
				searchStr, 0, new CallBack<Map<String, Object>>() {

					@Override
					public void onSucces(Map<String, Object> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						mMoreDatas.clear();
						mMoreDatas.addAll((List<Goods>) data.get("goodsLists"));
						mPageInfo = (PageInfo) data.get("pageInfo");
						hander.sendEmptyMessage(MSG_GET_MORE_DATAS);
					}

					@Override
					public void onErr(int code, String msg) {
						if (dialog != null) {
							dialog.cancel();
						}
						showErrMsg(code, msg);
					}
				});
	}

	/**
	 * Starts a category-filtered list, sets datatype to 2 and replaces the shown list.
	 */
	private void searchF(int page, String value) {
		this.datatype = 2;
		dialog = new CustomProgressDialog(context, "数据请求中...");
		mCommunitySellNet.getCommunitySellGoodsByCatetory(page, "categoryID",
				value, 1, new CallBack<Map<String, Object>>() {

					@Override
					public void onSucces(Map<String, Object> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						mDatas.clear();
						mDatas.addAll((List<Goods>) data.get("goodsLists"));
						mPageInfo = (PageInfo) data.get("pageInfo");
						hander.sendEmptyMessage(MSG_GET_DATAS);
					}

					@Override
					public void onErr(int code, String msg) {
						if (dialog != null) {
							dialog.cancel();
						}
						showErrMsg(code, msg);
					}
				});
	}

	/**
	 * Reads the categoryID field, which the broadcast receiver may have updated since the list was
	 * first loaded.
	 */
	private void searchMoreF(int page) {
		dialog = new CustomProgressDialog(context, "数据请求中...");
		mCommunitySellNet.getCommunitySellGoodsByCatetory(page, "categoryID",
				categoryID, 1, new CallBack<Map<String, Object>>() {

					@Override
					public void onSucces(Map<String, Object> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						mMoreDatas.clear();
						mMoreDatas.addAll((List<Goods>) data.get("goodsLists"));
						mPageInfo = (PageInfo) data.get("pageInfo");
						hander.sendEmptyMessage(MSG_GET_MORE_DATAS);
					}

					@Override
					public void onErr(int code, String msg) {
						if (dialog != null) {
							dialog.cancel();
						}
						showErrMsg(code, msg);
					}
				});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The field is overwritten even when the extra is absent. No request is made in that
			// case, but a later category page would then use null.
			categoryID = intent.getStringExtra("CategoryId");
			if (categoryID != null) {
				searchF(1, categoryID);
			}
		}
	}

}
