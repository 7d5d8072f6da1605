/*
 * Shows one tab of a seller's orders in a pull-to-refresh list, loading them page by page through
 * SellerOrderNet with the tab's pos sent on every request. Each onResume reloads page 1 through
 * initData and getSellerOrderList. On success the callback replaces or extends the shared datas
 * list on the UI thread and posts GETLISTSUCCESS to the handler, which refreshes the adapter and
 * sets the pull mode. Row buttons open the detail or process activities, or dialogs that lead to
 * cancelOrder and deleteOrder. Their results also go back through the handler, which owns all
 * list-view updates.
 */
package com.ly.cardsystem.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.OrderDetailActivity;
import com.ly.cardsystem.OrderProcessActivity;
import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.OrdersForSeller;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.dialog.SellerOrderCancelReasonDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.dialog.TestingDialog.DialogListener;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.ly.cardsystem.net.SellerOrderNet;
import com.ly.cardsystem.utils.T;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class OrderManagerItemFragment extends Fragment {

	private boolean isHidden;
	private PullToRefreshListView mListView;
	private CommonAdapter<OrdersForSeller> adapter;
	/**
	 * Backing list handed to the adapter; it is cleared and appended in place, never replaced, so
	 * the adapter keeps seeing it.
	 */
	private List<OrdersForSeller> datas;
	private SellerOrderNet mSellerOrderNet = new SellerOrderNet();
	/**
	 * Page to request next; each successful load swaps in the server's PageInfo, whose getMore()
	 * of 0 means no further pages.
	 */
	private PageInfo mPageInfo;

	/**
	 * Message codes for the handler below; list, cancel and delete results all end up there.
	 */
	private static final int GETLISTSUCCESS = 0;
	private static final int CANCELSUCCESS = 1;
	private static final int DELETESUCCESS = 2;
	private static final int GETLISTFAIL = 3;
	private @SuppressLint("HandlerLeak") Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message ends the pull spinner and updates the empty placeholder before its own
			// case runs; a tab whose view was already dropped by the pager has nothing to show.
			if (getView() == null)
				return;
			mListView.onRefreshComplete();
			if (datas.size() == 0) {
				getView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
			} else {
				getView().findViewById(R.id.empty_layout).setVisibility(View.INVISIBLE);
			}
			switch (msg.what) {
			case GETLISTSUCCESS:
				adapter.notifyDataSetChanged();
				// With no more pages, pull-up is switched off so the user cannot ask for a page
				// past the last.
				if (mPageInfo.getMore() == 0) {
					mListView.setMode(Mode.PULL_FROM_START);
				} else {
					mListView.setMode(Mode.BOTH);
				}
				break;
			case CANCELSUCCESS:
				// Cancelling changes the order's status, so the whole list reloads from page 1
				// rather than editing one row.
				mPageInfo.setCurrent(1);
				getSellerOrderList();
				T.showShort(getActivity(), "订单已取消");
				break;
			case DELETESUCCESS:
				adapter.notifyDataSetChanged();
				T.showShort(getActivity(), "订单已删除");
				break;
			case GETLISTFAIL:
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (mPageInfo.getCurrent() > 1)
					mPageInfo.setCurrent(mPageInfo.getCurrent() - 1);
				break;
			}
		}

	};
	/**
	 * Tab index fixed at construction and sent with every list request.
	 */
	private int pos;
	private ImageLoader loader;

	@SuppressLint("ValidFragment")
	public OrderManagerItemFragment(int pos) {
		super();
		this.pos = pos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ordermanager_listview, container, false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.transaction_listview);
		
		// A freshly created view starts with an empty list and a new PageInfo; initData sets its
		// page before the first request.
		datas = new ArrayList<>();
		loader = ImageLoader.getInstance();
		mPageInfo = new PageInfo();
		mListView.setAdapter(adapter = new CommonAdapter<OrdersForSeller>(getActivity(), datas, R.layout.content_ordermanager_listview) {

			@Override
			public void convert(final ViewHolder helper, final OrdersForSeller item) {
				// Only the first order item is shown, so every order is expected to carry at least
				// one item.
				loader.displayImage(item.getOrderItems().get(0).getThumbnail(), (ImageView) helper.getView(R.id.order_img));
				( (TextView) helper.getView(R.id.name_tv)).setText(item.getBuyerName() + "(" + item.getBuyerPhone() + ")");
				((TextView) helper.getView(R.id.order_sn)).setText("订单号: " + item.getOrderSn());
				((TextView) helper.getView(R.id.name)).setText(item.getOrderItems().get(0).getName());
				((TextView) helper.getView(R.id.price)).setText("￥"+item.getOrderItems().get(0).getPrice());
				
				// createDate is taken as epoch milliseconds; for example, 0 is treated as no date
				// and the text is left as is.
				if(item.getCreateDate()!=0){
					Date d = new Date();
					d.setTime(item.getCreateDate());
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					String time=sdf.format(d);
					
					((TextView) helper.getView(R.id.create_date)).setText(time);
				}
				

				// A null pay method leaves the pay-way text unset.
				if (item.getPayMethod() != null) {
					((TextView) helper.getView(R.id.pay_way)).setText(item.getPayMethod() + "支付");
				}

				((TextView) helper.getView(R.id.total_fee)).setText("合计: ￥" +item.getTotalAmount() + " (运费:￥"+item.getFreight()+")");

				// Listeners are bound again on every bind, so a recycled row always acts on the
				// order it currently shows.
				helper.getView(R.id.order_detail_layout).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
						intent.putExtra("sn", item.getOrderSn());
						intent.putExtra("flag","seller");
						startActivity(intent);
					}
				});

				// Shipping and changing logistics open the same activity and differ only in the
				// flag, "send" or "modify".
				helper.getView(R.id.send_goods_layout).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), OrderProcessActivity.class);
						intent.putExtra("flag", "send");
						intent.putExtra("ordersn", item.getOrderSn());
						intent.putExtra("payMethod", item.getPayMethod() );
						startActivity(intent);
					}
				});

				helper.getView(R.id.modify_logistics_layout).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), OrderProcessActivity.class);
						intent.putExtra("flag", "modify");
						intent.putExtra("ordersn", item.getOrderSn());
						intent.putExtra("payMethod", item.getPayMethod());
						startActivity(intent);
					}
				});

				// The reason dialog calls back with the text, and only then is the cancel request
				// sent.
				helper.getView(R.id.cancel_order_layout).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						SellerOrderCancelReasonDialog dialog = new SellerOrderCancelReasonDialog();
						dialog.setOnSuccessListener(new ResponseListener<String>() {

							@Override
							public void response(String reason) {
								cancelOrder(item.getOrderSn(), reason);
							}
						});
						dialog.show(getActivity().getFragmentManager(), "");
					}
				});

				// Deletion waits for the user to confirm in the dialog.
				helper.getView(R.id.delete_order_layout).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {						
						TestingDialog dialog = new TestingDialog();
						dialog.setCancleButton(true);
						dialog.setMessage("确认删除订单?");
						
						dialog.setListener(new DialogListener() {
							@Override
							public void click() {
								deleteOrder(item.getOrderSn());
							}
						});
												
						dialog.show(getActivity().getFragmentManager(), "");						
					}
				});

				
				// The label comes from orderStatus first, then payment and ship status. For
				// example, newOrder with paid and unshipped gives the blue "待发货". Combinations
				// matched by no branch leave the label unchanged.
				if (item.getOrderStatus().equals("newOrder")) {
					if (item.getPaymentStatus().equals("unpaid") && item.isExpired()) {// 订单过期
						((TextView) helper.getView(R.id.order_status)).setText("订单过期");
						((TextView) helper.getView(R.id.order_status)).setTextColor(getResources().getColor(R.color.red));
					} else if (item.getPaymentStatus().equals("unpaid") && !item.isExpired()) {// 等待付款
						((TextView) helper.getView(R.id.order_status)).setText("待付款");
						((TextView) helper.getView(R.id.order_status)).setTextColor(getResources().getColor(R.color.yellow));
					} else if (item.getPaymentStatus().equals("paid") && item.getShipStatus().equals("unshipped")) {// 待发货
						((TextView) helper.getView(R.id.order_status)).setText("待发货");
						((TextView) helper.getView(R.id.order_status)).setTextColor(getResources().getColor(R.color.blue));
					} else if (item.getPaymentStatus().equals("paid") && item.getShipStatus().equals("shipped")) {// 已发货
						((TextView) helper.getView(R.id.order_status)).setText("已发货");
						((TextView) helper.getView(R.id.order_status)).setTextColor(getResources().getColor(R.color.yellow));
					}
				} else if (item.getOrderStatus().equals("cancelled")) {
					((TextView) helper.getView(R.id.order_status)).setText("交易取消");
					((TextView) helper.getView(R.id.order_status)).setTextColor(getResources().getColor(R.color.red));
				} else if (item.getOrderStatus().equals("received")) {
					((TextView) helper.getView(R.id.order_status)).setText("交易成功");
					((TextView) helper.getView(R.id.order_status)).setTextColor(getResources().getColor(R.color.green));
				}

				
				// Each state shows at most one action. Expired-unpaid and cancelled orders show
				// delete, unpaid ones show cancel, and paid-unshipped ones show send. Shipped
				// orders show modify logistics, and received orders show none.
				if (item.getOrderStatus().equals("newOrder")) {
					if (item.getPaymentStatus().equals("unpaid") && item.isExpired()) {// 订单过期
						((LinearLayout)helper.getView(R.id.modify_logistics_layout)).setVisibility(View.GONE);
						((LinearLayout)helper.getView(R.id.cancel_order_layout)).setVisibility(View.GONE);
						((LinearLayout)helper.getView(R.id.send_goods_layout)).setVisibility(View.GONE);
						((LinearLayout)helper.getView(R.id.delete_order_layout)).setVisibility(View.VISIBLE);
					} else if (item.getPaymentStatus().equals("unpaid") && !item.isExpired()) {// 等待付款
						((LinearLayout)helper.getView(R.id.modify_logistics_layout)).setVisibility(View.GONE);
						((LinearLayout)helper.getView(R.id.cancel_order_layout)).setVisibility(View.VISIBLE);
						((LinearLayout)helper.getView(R.id.send_goods_layout)).setVisibility(View.GONE);
						((LinearLayout)helper.getView(R.id.delete_order_layout)).setVisibility(View.GONE);
					} else if (item.getPaymentStatus().equals("paid") && item.getShipStatus().equals("unshipped")) {// 待发货
						((LinearLayout)helper.getView(R.id.modify_logistics_layout)).setVisibility(View.GONE);
						((LinearLayout)helper.getView(R.id.cancel_order_layout)).setVisibility(View.GONE);
						((LinearLayout)helper.getView(R.id.send_goods_layout)).setVisibility(View.VISIBLE);
						((LinearLayout)helper.getView(R.id.delete_order_layout)).setVisibility(View.GONE);
					} else if (item.getPaymentStatus().equals("paid") && item.getShipStatus().equals("shipped")) {// 卖家已发货
						((LinearLayout)helper.getView(R.id.modify_logistics_layout)).setVisibility(View.VISIBLE);
						((LinearLayout)helper.getView(R.id.cancel_order_layout)).setVisibility(View.GONE);
						((LinearLayout)helper.getView(R.id.send_goods_layout)).setVisibility(View.GONE);
						((LinearLayout)helper.getView(R.id.delete_order_layout)).setVisibility(View.GONE);
					}
				}else if (item.getOrderStatus().equals("cancelled")) {
					((LinearLayout)helper.getView(R.id.modify_logistics_layout)).setVisibility(View.GONE);
					((LinearLayout)helper.getView(R.id.cancel_order_layout)).setVisibility(View.GONE);
					((LinearLayout)helper.getView(R.id.send_goods_layout)).setVisibility(View.GONE);
					((LinearLayout)helper.getView(R.id.delete_order_layout)).setVisibility(View.VISIBLE);
				}else if (item.getOrderStatus().equals("received")) {
					((LinearLayout)helper.getView(R.id.modify_logistics_layout)).setVisibility(View.GONE);
					((LinearLayout)helper.getView(R.id.cancel_order_layout)).setVisibility(View.GONE);
					((LinearLayout)helper.getView(R.id.send_goods_layout)).setVisibility(View.GONE);
					((LinearLayout)helper.getView(R.id.delete_order_layout)).setVisibility(View.GONE);
				}

			}
		});
		
		// Both directions are allowed until the first load tells the handler whether more pages
		// exist.
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			// Page 1 makes the success callback clear the list before adding rows.
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageInfo.setCurrent(1);
				getSellerOrderList();
			}

			// The page is bumped before the request; a failure makes the handler step it back.
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageInfo.setCurrent(mPageInfo.getCurrent() + 1);
				getSellerOrderList();
				
			}
		});
		
		return view;
	}

	/**
	 * Full reload from page 1, run on every resume so states changed in the detail or process
	 * screens show up.
	 */
	private void initData(){
		mPageInfo.setCurrent(1);
		getSellerOrderList();
	}
	/**
	 * Latest progress dialog, kept so either callback can cancel it.
	 */
	private CustomProgressDialog dialog;
	
	private void getSellerOrderList() {
		dialog = new CustomProgressDialog(getActivity(), "数据请求中...");
		// The callback may run off the UI thread, so the success path moves its list changes onto
		// it with runOnUiThread.
		mSellerOrderNet.getSellerOrderList(mPageInfo.getCurrent(), pos , new CallBack<Map<String, Object>>() {

			@Override
			public void onSucces(final Map<String, Object> data) {
				getActivity().runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						if(dialog!=null){
							dialog.cancel();
						}
						// The server's page replaces ours. For example, page 1 drops old rows,
						// while page 2 is appended after them.
						mPageInfo = (PageInfo) data.get("pageInfo");
						if (mPageInfo.getCurrent() == 1)
							datas.clear();
						datas.addAll((List<OrdersForSeller>) data.get("orderLists"));
						handler.sendEmptyMessage(GETLISTSUCCESS);						
					}
				});
			}

			@Override
			public void onErr(int code, String msg) {
				if(dialog!=null){
					dialog.cancel();
				}
				// A failed load only notifies the handler, which ends the spinner and gives back a
				// pull-up page.
				handler.sendEmptyMessage(GETLISTFAIL);
			}
		});
	}

	private void cancelOrder(String ordersn, String reason) {
		mSellerOrderNet.cancelOrder(ordersn, reason, new CallBack<String>() {

			public void onSucces(String data) {
				// Success hands off to the handler, which reloads and shows a toast.
				handler.sendEmptyMessage(CANCELSUCCESS);
			}

			public void onErr(int code, String msg) {
			}
		});
	}

	private void deleteOrder(final String ordersn) {
		mSellerOrderNet.deleteOrder(ordersn, new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				// Removes the order with that number wherever it now sits (the list may have been
				// reloaded since the confirm), on the UI thread, before the handler refreshes the
				// adapter.
				handler.post(new Runnable() {
					public void run() {
						// Walking backwards keeps the indices not yet visited valid when a row is
						// removed.
						for (int i = datas.size() - 1; i >= 0; i--)
							if (datas.get(i).getOrderSn().equals(ordersn))
								datas.remove(i);
						handler.sendEmptyMessage(DELETESUCCESS);
					}
				});
			}

			@Override
			public void onErr(int code, String msg) {
				
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		isHidden = true;
	}

	@Override
	public void onResume() {
		if (isHidden) {
			isHidden = false;
		}
		super.onResume();
		// Runs after super.onResume, so the list is reloaded each time the fragment comes back.
		initData();
	}
}
