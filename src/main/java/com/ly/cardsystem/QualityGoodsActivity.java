/*
 * Shows goods in a two-column staggered grid, filled by one of three paged queries: the plain
 * list, a keyword search, or a category filter. A first-page load refills mDatas in place and
 * repaints the grid. Scrolling to the last item while the server still reports more pages fetches
 * the next page of the same query, chosen by datatype, and appends it. The network callbacks only
 * update fields and post a message through hander, and handlerMsg then changes the adapter and the
 * cart badge. A CategoryId extra at start, or a "fenlei" broadcast, switches the grid to the
 * category query.
 */
package com.ly.cardsystem;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.cardsystem.adapter.QualityGoodsAdapter;
import com.ly.cardsystem.bean.Goods;
import com.ly.cardsystem.bean.GoodsInShoppingCart;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.QualityGoodsNet;
import com.ly.cardsystem.net.ShoppingCartNet;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QualityGoodsActivity extends BaseActivity {

	/**
	 * Message codes read by handlerMsg; only GETLISTSUCCESS carries data, the cart list in
	 * msg.obj.
	 */
	private static final int MSG_GET_DATAS = 1;
	private static final int MSG_GET_MORE_DATAS = 2;
	private static final int MSG_ERROR = 3;
	private static final int GETLISTSUCCESS = 4;

	private RecyclerView mRecyclerView;
	private QualityGoodsAdapter mQualityGoodsAdapter;
	private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

	/**
	 * The adapter is built on this same list object, so first-page loads clear and refill it
	 * rather than replacing it.
	 */
	private ArrayList<Goods> mDatas;
	/**
	 * Holds one fetched next page until handlerMsg appends it; each success clears it before
	 * filling it again.
	 */
	private ArrayList<Goods> mMoreDatas;
	/**
	 * Replaced by the pageInfo of every response; its current page plus one is the next page to
	 * ask for, and getMore() != 0 allows loading more.
	 */
	private PageInfo mPageInfo;
	private QualityGoodsNet mQualityGoodsNet;

	/**
	 * Set to 0 for the plain list, 1 for keyword search and 2 for category by the first-page
	 * loaders, so loadMoreDatas continues the same query.
	 */
	private int datatype;
	private String searchStr;
	private EditText searchEt;
	private ReceiveBroadCast receiveBroadCast;
	private String categoryID;
	/** True while a next page is asked for, until it is added or fails. */
	private boolean loadingMore;

	public QualityGoodsActivity() {
		this.mQualityGoodsNet = new QualityGoodsNet();
	}

	/**
	 * spanCounts is sized to the span count in initViews and used as the output array for
	 * findLastVisibleItemPositions; lastVisiblePositions stays empty until the first scroll, so
	 * the idle check does nothing before then.
	 */
	protected int[] spanCounts = new int[] {};
	protected int[] lastVisiblePositions = new int[] {};

	@Override
	protected void initViews() {
		this.setContentView(R.layout.activity_quality_goods);
		((TextView) findViewById(R.id.title_tv)).setText("联合商城");
		
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("fenlei");
		// Registered here and unregistered in onDestroy.
		context.registerReceiver(receiveBroadCast, filter);
		
		searchEt = (EditText) findViewById(R.id.search_bar_edittxt);
		((ImageButton) findViewById(R.id.category_btn)).setVisibility(View.VISIBLE);

		mPageInfo = new PageInfo();
		// Page numbers start at 1.
		mPageInfo.setCurrent(1);
		mDatas = new ArrayList<Goods>();
		mMoreDatas = new ArrayList<Goods>();

		mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
		mQualityGoodsAdapter = new QualityGoodsAdapter(this, mDatas);
		mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		// Two spans give an array of length 2, one last visible position per column.
		spanCounts = new int[mStaggeredGridLayoutManager.getSpanCount()];

		mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
		mRecyclerView.setAdapter(mQualityGoodsAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Takes the largest last visible position over all columns, e.g. [18, 19] gives
				// 19; with 20 items, 19 + 1 == 20, so stopping there loads the next page if more
				// exist.
				if (lastVisiblePositions.length != 0) {
					int lastVisibleItem = lastVisiblePositions[0];
					for (int x = 1; x < lastVisiblePositions.length; x++) {
						if (lastVisiblePositions[x] > lastVisibleItem) {
							lastVisibleItem = lastVisiblePositions[x];
						}
					}
					if (newState == RecyclerView.SCROLL_STATE_IDLE && mPageInfo.getMore() != 0) {
						if ((lastVisibleItem + 1) == mQualityGoodsAdapter.getItemCount()) {
							loadMoreDatas();
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisiblePositions = mStaggeredGridLayoutManager.findLastVisibleItemPositions(spanCounts);
			}
		});

		// A screen opened from the category browser starts filtered by its CategoryId.
		categoryID = getIntent().getStringExtra("CategoryId");
		// Without the extra, the screen loads page 1 of the plain list.
		if (categoryID != null)
			searchF(1, categoryID);
		else
			getGoodsList(mPageInfo.getCurrent());
		initEvent();
	}

	@Override
	protected void initDatas() {
		getShoppingCartList();
	}

	/**
	 * Loads one page of the plain list, replacing the grid; the progress dialog is cancelled in
	 * both callbacks.
	 */
	private void getGoodsList(int page){
		datatype = 0;
		dialog = new CustomProgressDialog(context, "数据请求中...");
		mQualityGoodsNet.getQualityGoodsList(page, new CallBack<Map<String, Object>>() {

			@Override
			public void onSucces(Map<String, Object> data) {
				if (dialog !=null)
					dialog.cancel();
				// Refilling the adapter's own list means notifyDataSetChanged in handlerMsg is
				// enough to show the new items.
				mDatas.clear();
				mDatas.addAll((List<Goods>) (data.get("goodsLists")));
				mPageInfo = (PageInfo) (data.get("pageInfo"));
				hander.sendEmptyMessage(MSG_GET_DATAS);
			}

			@Override
			public void onErr(int code, String msg) {
				if (dialog !=null)
					dialog.cancel();
				showErrMsg(code, msg);
			}
		});
	}

	/**
	 * Fetches the next plain-list page without a dialog; on failure loadingMore is cleared so a
	 * later scroll can ask again.
	 */
	private void getMoreGoodsList(int page){
		mQualityGoodsNet.getQualityGoodsList(page, new CallBack<Map<String, Object>>() {

			@Override
			public void onSucces(Map<String, Object> data) {
				mMoreDatas.clear();
				mMoreDatas.addAll((List<Goods>) (data.get("goodsLists")));
				mPageInfo = (PageInfo) (data.get("pageInfo"));
				hander.sendEmptyMessage(MSG_GET_MORE_DATAS);
			}

			@Override
			public void onErr(int code, String msg) {
				loadingMore = false;
				showErrMsg(code, msg);
			}
		});
	}

	/**
	 * Any other datatype value loads nothing. Only one next page is asked for at a time.
	 */
	protected void loadMoreDatas() {
		if (loadingMore)
			return;
		loadingMore = true;
		// With current page 3 this requests page 4 of whichever query filled the grid.
		if (datatype == 0) {
			getMoreGoodsList(mPageInfo.getCurrent()+1);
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
		case R.id.shopping_cart_btn:
			// Without a logged-in user a dialog offers to open the login screen instead of the
			// cart.
			if (MyApplication.loginUser == null) {
				TestingDialog dialog = new TestingDialog();
				dialog.setCancleButton(true);
				dialog.setMessage("登陆以后才能查看购物车，现在登陆？");
				dialog.setListener(new TestingDialog.DialogListener() {
					@Override
					public void click() {
						startActivity(new Intent(context, LoginActivity.class));
					}
				});
				dialog.show(getFragmentManager(), "");
			} else {
				startActivity(new Intent(context, ShoppingCartActivity.class));

			}
			break;
		case R.id.category_btn:
			Intent intent = new Intent(context, CategoryActivity.class);
			intent.putExtra("flag", "qualitygoods");
			startActivity(intent);
			break;
		case R.id.search_bar_del:
			searchEt.setText("");
			break;
		case R.id.search_bar_txt:
			// Empty text falls back to page 1 of the plain list; otherwise the trimmed text is
			// kept in searchStr so searchMore asks for later pages of the same words.
			searchStr = searchEt.getText().toString().trim();
			if (TextUtils.isEmpty(searchStr)) {
				getGoodsList(1);
			} else {
				search(1, searchStr);
			}

			break;
		default:
			break;
		}
	}

	private void addMoreDatas(ArrayList<Goods> moredatas) {
		// The layout manager's item count is the current end of the list, so the new page is
		// inserted after the existing items.
		int position = mStaggeredGridLayoutManager.getItemCount();
		mQualityGoodsAdapter.addAllData(position, moredatas);

	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case MSG_GET_DATAS:
			mQualityGoodsAdapter.notifyDataSetChanged();
			break;
		case MSG_GET_MORE_DATAS:
			addMoreDatas(mMoreDatas);
			// Cleared only after the append, so a scroll while the page is still being fetched
			// cannot request it twice.
			loadingMore = false;
			break;
		case GETLISTSUCCESS:
			List<GoodsInShoppingCart> datas = (List<GoodsInShoppingCart>) msg.obj;
			// Sums the quantities of all cart entries: 0 hides the badge, 1 to 99 shows the
			// number, and 100 or more shows dots, e.g. 60 + 45 = 105 shows dots.
			int total_num = 0;
			for (int i = 0; i < datas.size(); i++) {
				total_num += datas.get(i).getQuantity();
			}
			if (total_num == 0) {
				((TextView) findViewById(R.id.shopping_cart_num_txt)).setVisibility(View.GONE);
			} else if (total_num < 100) {
				((TextView) findViewById(R.id.shopping_cart_num_txt)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.shopping_cart_num_txt)).setText(total_num + "");
			} else {
				((TextView) findViewById(R.id.shopping_cart_num_txt)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.shopping_cart_num_txt)).setText("•••");
			}
			break;
		default:
			break;
		}
	}

	private void initEvent() {
		mQualityGoodsAdapter.setOnItemClickLitener(new QualityGoodsAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position) {

				Intent intent = new Intent(QualityGoodsActivity.this, QualityGoodsDetailActivity.class);
				// The click position indexes the adapter's own list to find the goods ID for the
				// detail screen.
				intent.putExtra("goodsID", mQualityGoodsAdapter.getMyDatas().get(position).getGoodsID());
				startActivity(intent);
			}
		});

	}

	/**
	 * Keyword search, page 1 replaces the grid and sets datatype 1 so later pages continue the
	 * search.
	 */
	private void search(int page, String value) {
		datatype = 1;
		dialog = new CustomProgressDialog(context, "数据请求中...");
		mQualityGoodsNet.getQualityGoodsByCatetory(page, "keywords", value, 0, new CallBack<Map<String, Object>>() {
			@Override
			public void onSucces(Map<String, Object> data) {
				if (dialog !=null)
					dialog.cancel();
				mDatas.clear();
				mDatas.addAll((List<Goods>) (data.get("goodsLists")));
				mPageInfo = (PageInfo) (data.get("pageInfo"));
				hander.sendEmptyMessage(MSG_GET_DATAS);
			}

			@Override
			public void onErr(int code, String msg) {
				if (dialog !=null)
					dialog.cancel();
				showErrMsg(code, msg);
			}
		});
	}
	
	private void searchMore(int page) {
		// Uses the stored searchStr, not the edit text, so words typed but not submitted do not
		// change the pages that follow.
		mQualityGoodsNet.getQualityGoodsByCatetory(page, "keywords", searchStr, 0, new CallBack<Map<String, Object>>() {
			@Override
			public void onSucces(Map<String, Object> data) {
				mMoreDatas.clear();
				mMoreDatas.addAll((List<Goods>) (data.get("goodsLists")));
				mPageInfo = (PageInfo) (data.get("pageInfo"));
				hander.sendEmptyMessage(MSG_GET_MORE_DATAS);
			}

			@Override
			public void onErr(int code, String msg) {
				loadingMore = false;
				showErrMsg(code, msg);
			}
		});
	}
	/**
	 * Category query, page 1 replaces the grid and sets datatype 2; it asks by "categoryID" with 1
	 * where keyword search uses "keywords" with 0.
	 */
	private void searchF(int page, String value) {
		datatype = 2;
		dialog = new CustomProgressDialog(context, "数据请求中...");
		mQualityGoodsNet.getQualityGoodsByCatetory(page, "categoryID", value, 1, new CallBack<Map<String, Object>>() {
			@Override
			public void onSucces(Map<String, Object> data) {
				if (dialog !=null)
					dialog.cancel();
				mDatas.clear();
				mDatas.addAll((List<Goods>) (data.get("goodsLists")));
				mPageInfo = (PageInfo) (data.get("pageInfo"));
				hander.sendEmptyMessage(MSG_GET_DATAS);

			}

			@Override
			public void onErr(int code, String msg) {
				if (dialog !=null)
					dialog.cancel();
				showErrMsg(code, msg);
			}
		});
	}
	private void searchMoreF(int page) {
		// Reads the categoryID field, which a later broadcast may have replaced.
		mQualityGoodsNet.getQualityGoodsByCatetory(page, "categoryID", categoryID, 1, new CallBack<Map<String, Object>>() {
			@Override
			public void onSucces(Map<String, Object> data) {
				mMoreDatas.clear();
				mMoreDatas.addAll((List<Goods>) (data.get("goodsLists")));
				mPageInfo = (PageInfo) (data.get("pageInfo"));
				hander.sendEmptyMessage(MSG_GET_MORE_DATAS);
			}

			@Override
			public void onErr(int code, String msg) {
				loadingMore = false;
				showErrMsg(code, msg);
			}
		});
	}
	
	/**
	 * Only a successful result is posted for the badge; errors leave the badge as it was.
	 */
	private void getShoppingCartList() {
		new ShoppingCartNet().getShoppingCartList(new CallBack<List<GoodsInShoppingCart>>() {

			@Override
			public void onSucces(List<GoodsInShoppingCart> data) {
				Message msg = new Message();
				msg.what = GETLISTSUCCESS;
				msg.obj = data;
				hander.sendMessage(msg);
			}

			@Override
			public void onErr(int code, String msg) {
			}
		});
	}

	private WindowManager mWindowManager;
	private LinearLayout mFloatLayout;
	private WindowManager.LayoutParams wmParams;

	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void createFloatView() {

		wmParams = new WindowManager.LayoutParams();
		mWindowManager = getWindowManager();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps key input going to the windows underneath the floating button.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mFloatLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.float_shopping_cart_layout, null);
		mWindowManager.addView(mFloatLayout, wmParams);
		Button mFloatView = (Button) mFloatLayout.findViewById(R.id.float_button);
		mFloatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.loginUser == null) {
					TestingDialog dialog = new TestingDialog();
					dialog.setCancleButton(true);
					dialog.setMessage("登陆以后才能查看购物车，现在登陆？");
					dialog.setListener(new TestingDialog.DialogListener() {
						@Override
						public void click() {
							startActivity(new Intent(context, LoginActivity.class));
						}
					});
					dialog.show(getFragmentManager(), "");
				} else {
					Intent intent = new Intent(context, ShoppingCartActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The receiver registered in initViews is removed before the activity is torn down.
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

	/**
	 * 广播接受者
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			categoryID = intent.getStringExtra("CategoryId");
			
			// 判断当前的id获取到没
			if (categoryID != null) {
				// A broadcast with a CategoryId restarts the grid at page 1 of that category, the
				// same as opening the screen with that extra.
				searchF(1, categoryID);
			}
		}
	}
}
