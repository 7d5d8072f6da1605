/*
 * Lists a friend's shop goods in a two-column staggered grid and loads further pages when the user
 * scrolls to the end. Three query modes share one list, selected by datatype: the friend's shop
 * (0), keyword search (1) and category filter (2, started by a "fenlei" broadcast). A first-page
 * call in any mode replaces mDatas, which the adapter holds, and posts MSG_GET_DATAS. A load-more
 * call fills mMoreDatas and posts MSG_GET_MORE_DATAS, whose handler appends it. Every response
 * replaces mPageInfo, which supplies the next page number and decides whether more loading is
 * allowed.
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
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommunitySellAdapter;
import com.ly.cardsystem.bean.Goods;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.CommunitySellNet;
import com.ly.cardsystem.net.NetConn;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 朋友店
 */
public class FriendShopActivity extends BaseActivity {

	private static final int MSG_GET_DATAS = 1; // 获取到数据
	private static final int MSG_GET_MORE_DATAS = 2; // 获取到更多数据
	private static final int MSG_ERROR = 3; // 出错

	private RecyclerView mRecyclerView;
	private CommunitySellAdapter mCommunitySellAdapter;
	/**
	 * The same list instance is given to the adapter, so it is cleared and refilled in place,
	 * never reassigned.
	 */
	private ArrayList<Goods> mDatas;
	/**
	 * Holds only the latest extra page until addMoreDatas hands it to the adapter.
	 */
	private ArrayList<Goods> mMoreDatas;
	private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
	/**
	 * Sized to the span count and used as the output array for findLastVisibleItemPositions.
	 */
	protected int[] spanCounts = new int[0];
	/**
	 * position相关
	 */
	protected int[] lastVisiblePositions = new int[0];
	/**
	 * Replaced by each response's pageInfo; its getCurrent() + 1 is the page that loadMoreDatas
	 * requests.
	 */
	private PageInfo mPageInfo;
	private EditText searchEt;
	private String searchStr;
	private CommunitySellNet mCommunitySellNet = new CommunitySellNet();
	private ReceiveBroadCast receiveBroadCast;
	private String categoryID;
	/**
	 * Set only by the first-page methods (getGoodsList 0, search 1, searchF 2), so later load-more
	 * calls continue the last query that was started.
	 */
	private int datatype;
	private long friendUserID;
	private String retailerName;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_community_sell);

		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("fenlei");
		// Registered through context and unregistered in onDestroy.
		context.registerReceiver(receiveBroadCast, filter);

		retailerName = getIntent().getStringExtra("retailerName");
		friendUserID = getIntent().getLongExtra("friendUserID", 0);

		// The search bar is hidden here, although its buttons are still handled in clickButton.
		findViewById(R.id.search_layout).setVisibility(View.GONE);
		if (retailerName != null) {
			((TextView) findViewById(R.id.title_tv)).setText(retailerName);
		}
		searchEt = (EditText) findViewById(R.id.search_bar_edittxt);
		mPageInfo = new PageInfo();
		mPageInfo.setCurrent(1);
		mDatas = new ArrayList<Goods>();
		mMoreDatas = new ArrayList<Goods>();
		mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);

		mCommunitySellAdapter = new CommunitySellAdapter(this, mDatas);

		mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);

		// Two spans give an array of length 2, one slot per column.
		spanCounts = new int[mStaggeredGridLayoutManager.getSpanCount()];

		mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
		mRecyclerView.setAdapter(mCommunitySellAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// The last visible item is the largest of the per-column positions: with positions
				// {7, 8}, the value used is 8.
				if (lastVisiblePositions.length != 0) {
					int lastVisibleItem = lastVisiblePositions[0];
					for (int x = 1; x < lastVisiblePositions.length; x++) {
						if (lastVisiblePositions[x] > lastVisibleItem)
							lastVisibleItem = lastVisiblePositions[x];
					}
					// Loads more only when scrolling stops, the server reports more pages, and the
					// last item is visible; with 10 items, position 9 means 9 + 1 == 10 and
					// triggers it.
					if (newState == RecyclerView.SCROLL_STATE_IDLE
							&& mPageInfo.getMore() != 0
							&& lastVisibleItem + 1 == mCommunitySellAdapter
									.getItemCount()) {

						loadMoreDatas();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				/**
				 * 记录每列最后可见的位置
				 */
				lastVisiblePositions = mStaggeredGridLayoutManager
						.findLastVisibleItemPositions(spanCounts);
			}
		});

		// Page 1 is requested straight away in friend-shop mode.
		getGoodsList(mPageInfo.getCurrent());

		initEvent();
	}

	/**
	 * Resets datatype to 0 so scroll paging calls getMoreGoodsList.
	 */
	private void getGoodsList(int page) {
		datatype = 0;
		dialog = new CustomProgressDialog(context,
				"数据请求中...");
		NetConn.getFriendShop(page, friendUserID,
				new CallBack<Map<String, Object>>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSucces(Map<String, Object> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						// Clears and refills in place so the adapter's list reference stays valid.
						mDatas.clear();
						mDatas.addAll((List<Goods>) data.get("goodsLists"));

						// If the response has no pageInfo, mPageInfo becomes null and the next
						// scroll check would fail.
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
	 * Unlike getGoodsList, this leaves datatype unchanged.
	 */
	private void getMoreGoodsList(int page) {
		dialog = new CustomProgressDialog(context,
				"数据请求中...");
		NetConn.getFriendShop(page, friendUserID,
				new CallBack<Map<String, Object>>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSucces(Map<String, Object> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						// Only the new page is kept here; the items already shown stay in the
						// adapter.
						mMoreDatas.clear();
						mMoreDatas.addAll((List<Goods>) data
								.get("goodsLists"));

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
	 * Always requests one past the page of the last response: after page 3, it asks for page 4.
	 */
	protected void loadMoreDatas() {
		// 加载更多数据 需要设置页码
		// 请求数据 // 更新数据
		if (datatype == 0) {
			getMoreGoodsList(mPageInfo.getCurrent() + 1);
		} else if (datatype == 1) {
			searchMore(mPageInfo.getCurrent() + 1);
		} else if (datatype == 2) {
			searchMoreF(mPageInfo.getCurrent() + 1);
		}
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.category_btn:
			Intent intent = new Intent(context, CategoryActivity.class);
			intent.putExtra("flag", "communitysell");
			startActivity(intent);
			break;
		case R.id.search_bar_del:
			searchEt.setText("");
			break;
		case R.id.search_bar_txt:
			// An empty query falls back to the full friend shop listing instead of a keyword
			// search.
			searchStr = searchEt.getText().toString().trim();
			if (TextUtils.isEmpty(searchStr)) {
				getGoodsList(1);
			} else {
				search(1, searchStr);
			}
			break;
		}
	}

	private void addMoreDatas(ArrayList<Goods> mMoreDatas) {
		// Appends at the current end, so new items go after the last one shown.
		int position = mStaggeredGridLayoutManager.getItemCount();
		mCommunitySellAdapter.addAllData(position, mMoreDatas);
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case MSG_GET_DATAS:
			// A full refresh, because mDatas was replaced wholesale.
			mCommunitySellAdapter.notifyDataSetChanged();
			break;
		case MSG_GET_MORE_DATAS:
			// Passes the field in; the parameter of addMoreDatas shares its name.
			addMoreDatas(mMoreDatas);
			break;
		}
	}

	/**
	 * 监听事件
	 */
	private void initEvent() {
		mCommunitySellAdapter
				.setOnItemClickLitener(new CommunitySellAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						Intent intent = new Intent(FriendShopActivity.this,
								CommunityGoodsDetailActivity.class);
						// Looks up the item in the adapter's own list at the tapped position.
						intent.putExtra(
								"goodsID",
								mCommunitySellAdapter.getMyDatas()
										.get(position).getGoodsID());
						startActivity(intent);
					}
				});
	}

	/**
	 * Queries by "keywords" with flag 0 and sets datatype 1; searchMore reuses searchStr, so that
	 * field must still hold this query.
	 */
	private void search(int page, final String value) {
		datatype = 1;
		dialog = new CustomProgressDialog(context,
				"数据请求中...");
		mCommunitySellNet.getCommunitySellGoodsByCatetory(page, "keywords",
				value, 0, new CallBack<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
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
	 * Uses the searchStr field, not a parameter.
	 */
	private void searchMore(int page) {
		dialog = new CustomProgressDialog(context,
				"数据请求中...");
		mCommunitySellNet.getCommunitySellGoodsByCatetory(page, "keywords",
				searchStr, 0, new CallBack<Map<String, Object>>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSucces(Map<String, Object> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						mMoreDatas.clear();
						mMoreDatas.addAll((List<Goods>) data
								.get("goodsLists"));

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
	 * Same as search but queries "categoryID" with flag 1 and sets datatype 2.
	 */
	private void searchF(int page, final String value) {
		datatype = 2;
		dialog = new CustomProgressDialog(context,
				"数据请求中...");
		mCommunitySellNet.getCommunitySellGoodsByCatetory(page, "categoryID",
				value, 1, new CallBack<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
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
	 * Reads the categoryID field set by the receiver, so a later broadcast changes which category
	 * is paged.
	 */
	private void searchMoreF(int page) {
		dialog = new CustomProgressDialog(context,
				"数据请求中...");
		mCommunitySellNet.getCommunitySellGoodsByCatetory(page, "categoryID",
				categoryID, 1, new CallBack<Map<String, Object>>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSucces(Map<String, Object> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						mMoreDatas.clear();
						mMoreDatas.addAll((List<Goods>) data
								.get("goodsLists"));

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
		// Pairs with the registration in initViews; the receiver is removed before the superclass
		// teardown.
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

	// 选择分类
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without a CategoryId extra are ignored, but they still overwrite
			// categoryID with null.
			categoryID = intent.getStringExtra("CategoryId");
			if (categoryID != null) {
				searchF(1, categoryID);
			}
		}
	}
}
