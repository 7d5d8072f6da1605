/*
 * Lists the buyer's orders page by page in a pull-to-refresh list. Each row shows the shop, order
 * number, goods, total, a status label and the action buttons that status allows. Pulling down
 * reloads page one and pulling up asks for the next page. getOrderList merges each reply into the
 * shared datas list and posts a message code, which handlerMsg turns into adapter refreshes, list
 * mode changes or a page rollback. Confirm, cancel and delete each pass through a confirmation
 * dialog and then a GoodsOrderNet call whose success also ends in handlerMsg, while paying uses
 * the default bank card fetched once in initViews. initViews creates mPageInfo, so it must run
 * before initDatas.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.BankCards;
import com.ly.cardsystem.bean.GoodsInOrder;
import com.ly.cardsystem.bean.Orders;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.dialog.PaymentConfirmDialog;
import com.ly.cardsystem.dialog.PaymentConfirmDialog.OnPaySuccessListener;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.GoodsOrderNet;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.T;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderFormQueryActivity extends BaseActivity {
	/**
	 * Message codes that the network callbacks post to hander; handlerMsg switches on them.
	 */
	private static final int MSG_GET_DATAS = 1;
	private static final int MSG_GET_MORE_DATAS = 2;
	private static final int MSG_ERROR = 3;
	private static final int CONFIRMSUCCESS =4;
	private static final int CANCELSUCCESS=5;
	private static final int DELETESUCCESS=6;
	private PullToRefreshListView mListView;
	/**
	 * The rows the outer adapter draws. It is only changed in place (cleared, appended to, entries
	 * removed) and never reassigned, so the adapter keeps reading the same list.
	 */
	private List<Orders> datas;
	private CommonAdapter<Orders> adapter;
	/**
	 * Stays null until the bank list reply arrives with a card flagged as default, and stays null
	 * if there is no such card or the request fails.
	 */
	private BankCards bCards;
	private GoodsOrderNet mGoodsOrderNet = new GoodsOrderNet();
	/**
	 * Page cursor that the pull listeners set before each request; a successful reply replaces it
	 * with the server's PageInfo.
	 */
	private PageInfo mPageInfo;
	private ImageLoader loader;
	/**
	 * showOrderItems rebuilds this for every outer row drawn, and it is then attached to that
	 * row's inner list, so it only refers to the most recently bound order.
	 */
	private CommonAdapter<GoodsInOrder> orderItemAdapter;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_orderform_query);
		((TextView) findViewById(R.id.title_tv)).setText("订单查询");
		loader = ImageLoader.getInstance();
		mPageInfo = new PageInfo();
		datas = new ArrayList<Orders>();
		mListView = (PullToRefreshListView) findViewById(R.id.my_listview);
		// The outer adapter is kept in the adapter field so handlerMsg can notify it after datas
		// changes.
		mListView.setAdapter(adapter = new CommonAdapter<Orders>(context,
				datas, R.layout.content_orderformquery_listview) {
			@Override
			public void convert(final ViewHolder helper, final Orders item) {
//				平台订单
				if (item.isPlateformOrder()){
					((TextView)helper.getView(R.id.mall_sale_txt)).setVisibility(View.VISIBLE);
				}else{
					((TextView)helper.getView(R.id.mall_sale_txt)).setVisibility(View.GONE);
				}
				((TextView) helper.getView(R.id.shop_name)).setText(item
						.getRetailerName());
				((TextView) helper.getView(R.id.order_sn)).setText("订单号: "
						+ item.getOrderSn());
				// Must run before the setAdapter call below, because it replaces orderItemAdapter
				// with one built from this order's goods.
				showOrderItems(item);
				((ListView) helper.getView(R.id.order_items_listview))
						.setAdapter(orderItemAdapter);
				((TextView) helper.getView(R.id.total_fee)).setText("合计: ￥"
						+ item.getTotalAmount() + " (含运费:￥"
						+ item.getFreight() + ")");
//				未完成
				if (item.getOrderStatus().equals("newOrder")) {
					// Expiry is checked first, so an expired new order shows 订单过期 whatever its
					// payment and shipping state.
					if (item.isExpired()) {
						((TextView) helper.getView(R.id.order_status))
								.setText("订单过期");
						((TextView) helper.getView(R.id.order_status))
								.setTextColor(getResources().getColor(
										R.color.red));
					} else if (item.getPaymentStatus().equals("paid")
							&& item.getShipStatus().equals("unshipped")) {
						((TextView) helper.getView(R.id.order_status))
								.setText("待发货");
						((TextView) helper.getView(R.id.order_status))
								.setTextColor(getResources().getColor(
										R.color.blue));
					} else if (item.getPaymentStatus().equals("paid")
							&& item.getShipStatus().equals("shipped")) {
						((TextView) helper.getView(R.id.order_status))
								.setText("已发货");
						((TextView) helper.getView(R.id.order_status))
								.setTextColor(getResources().getColor(
										R.color.yellow));
					} else if (item.getPaymentStatus().equals("unpaid")) {
						((TextView) helper.getView(R.id.order_status))
								.setText("待付款");
						((TextView) helper.getView(R.id.order_status))
								.setTextColor(getResources().getColor(
										R.color.yellow));
					}
				}
//				已完成
				else if (item.getOrderStatus().equals("cancelled")) {
						((TextView) helper.getView(R.id.order_status))
								.setText("交易取消");
						((TextView) helper.getView(R.id.order_status))
								.setTextColor(getResources().getColor(
										R.color.red));
				} else if (item.getOrderStatus().equals("received")) {
						((TextView) helper.getView(R.id.order_status))
								.setText("交易完成");
						((TextView) helper.getView(R.id.order_status))
								.setTextColor(getResources().getColor(
										R.color.green));
				}
				
				
//				信息详情
				helper.getView(R.id.order_info_layout).setOnClickListener(new OnClickListener() {
					
					// Opens the same detail screen as tapping a goods row in showOrderItems,
					// passing the order number, the buyer flag and whether it is a platform order.
					public void onClick(View v) {
						Intent intent = new Intent(context,OrderDetailActivity.class);
						intent.putExtra("sn", item.getOrderSn());
						intent.putExtra("flag", "buyer");
						intent.putExtra("isPlateformOrder", item.isPlateformOrder());
						startActivity(intent);
					}
				});
				
				// Mirrors the status-label chain in the same order. For example, a new, unexpired,
				// paid and shipped order shows only confirm_layout, an unpaid one shows only
				// waiting_pay_layout, and expired or cancelled orders show only delete_layout.
				if (item.getOrderStatus().equals("newOrder")) {
					if (item.isExpired()) {
						((LinearLayout) helper
								.getView(R.id.waiting_pay_layout))
								.setVisibility(View.GONE);
						((LinearLayout) helper.getView(R.id.confirm_layout))
								.setVisibility(View.GONE);
						((LinearLayout) helper.getView(R.id.delete_layout))
								.setVisibility(View.VISIBLE);
					} else if (item.getPaymentStatus().equals("paid")
							&& item.getShipStatus().equals("unshipped")) {
						((LinearLayout) helper.getView(R.id.confirm_layout))
								.setVisibility(View.GONE);
						((LinearLayout) helper
								.getView(R.id.waiting_pay_layout))
								.setVisibility(View.GONE);
						((LinearLayout) helper.getView(R.id.delete_layout))
								.setVisibility(View.GONE);
					} else if (item.getPaymentStatus().equals("paid")
							&& item.getShipStatus().equals("shipped")) {
						((LinearLayout) helper.getView(R.id.confirm_layout))
								.setVisibility(View.VISIBLE);
						((LinearLayout) helper
								.getView(R.id.waiting_pay_layout))
								.setVisibility(View.GONE);
						((LinearLayout) helper.getView(R.id.delete_layout))
								.setVisibility(View.GONE);
					} else if (item.getPaymentStatus().equals("unpaid")) {
						((LinearLayout) helper
								.getView(R.id.waiting_pay_layout))
								.setVisibility(View.VISIBLE);
						((LinearLayout) helper.getView(R.id.confirm_layout))
								.setVisibility(View.GONE);
						((LinearLayout) helper.getView(R.id.delete_layout))
								.setVisibility(View.GONE);
					}
				} 
//				订单已完成
				else if (item.getOrderStatus().equals("cancelled")) {
					((LinearLayout) helper.getView(R.id.waiting_pay_layout))
							.setVisibility(View.GONE);
					((LinearLayout) helper.getView(R.id.confirm_layout))
							.setVisibility(View.GONE);
					((LinearLayout) helper.getView(R.id.delete_layout))
							.setVisibility(View.VISIBLE);
				}
				else if (item.getOrderStatus().equals("received")) {
					((LinearLayout) helper.getView(R.id.waiting_pay_layout))
							.setVisibility(View.GONE);
					((LinearLayout) helper.getView(R.id.confirm_layout))
							.setVisibility(View.GONE);
					((LinearLayout) helper.getView(R.id.delete_layout))
							.setVisibility(View.GONE);
				}

				
				// confirmReceived runs only from the dialog's listener, so nothing is sent until
				// the buyer confirms.
				helper.getView(R.id.confirm_layout).setOnClickListener(
						new OnClickListener() {
							
							public void onClick(View v) {
								TestingDialog dialog = new TestingDialog();
								dialog.setCancleButton(true);
								dialog.setMessage("确认收货?");
								dialog.setListener(new TestingDialog.DialogListener() {
									public void click() {
										confirmReceived(item);			
									}
								});
								dialog.show(getFragmentManager(),  "");
							}
						});
				helper.getView(R.id.pay_layout).setOnClickListener(
						new OnClickListener() {
							public void onClick(View v) {
								// Platform orders go straight to payment. Other orders first show
								// a notice that the money goes directly to the seller, and payment
								// starts only from that notice's listener.
								if (item.isPlateformOrder()){
									payOrder(item);
								}else{
//									非平台订单弹框提示
									TestingDialog td=new TestingDialog();
									td.setCancleButton(true);
									td.setMessage("付款后,资金直接进入卖家账户.如需退款换货,请与卖家联系,随意富不介入交易纠纷处理.");
									td.setListener(new TestingDialog.DialogListener() {
										public void click() {
											payOrder(item);			
										}
									});
									td.show(getFragmentManager(), "");
								}
							}
						});
				helper.getView(R.id.cancel_layout).setOnClickListener(
						new OnClickListener() {
							
							public void onClick(View v) {
								TestingDialog dialog = new TestingDialog();
								dialog.setCancleButton(true);
								dialog.setMessage("确认取消订单?");
								dialog.setListener(new TestingDialog.DialogListener() {
									public void click() {
										// The cancel reason is always the fixed buyer-cancel text.
										cancelOrder(item.getOrderSn(), "买家取消");			
									}
								});
								dialog.show(getFragmentManager(), "");
							}
						});
				helper.getView(R.id.delete_layout).setOnClickListener(
						new OnClickListener() {
							
							public void onClick(View v) {
								TestingDialog dialog = new TestingDialog();
								dialog.setCancleButton(true);
								dialog.setMessage("确认删除订单?");
								dialog.setListener(new TestingDialog.DialogListener() {
									public void click() {
										deleteOrder(item.getOrderSn());									
									}
								});
								dialog.show(getFragmentManager(), "");
							}
						});
			}

			/**
			 * 关于订单项的详情
			 * @param item  该订单
			 */
			private void showOrderItems(final Orders item) {
				// Each outer row gets its own inner adapter over this order's goods list.
				List<GoodsInOrder> orderItems = item.getOrderItems();
				orderItemAdapter = new CommonAdapter<GoodsInOrder>(context,
						orderItems, R.layout.content_orderformquery_order_items_linearlayout) {
					@Override
					public void convert(ViewHolder helper,
							GoodsInOrder goods) {
						// Thumbnails go through the shared ImageLoader fetched in initViews.
						loader.displayImage(goods.getThumbnail(),
										(ImageView) helper
												.getView(R.id.order_img));
						((TextView) helper.getView(R.id.name)).setText(goods
												.getName());
						((TextView) helper.getView(R.id.price)).setText("￥"
												+ goods.getPrice());
						((TextView) helper.getView(R.id.quantity)).setText("x"
												+ goods.getQuantity());
						// Builds "name: value" pairs joined by " / ", with no separator after the
						// last one; specs color red and size L give "color: red / size: L". An
						// empty spec list hides the spec area instead.
						if (goods.getOwnSpecs().size() != 0) {
							((LinearLayout) helper
									.getView(R.id.selected_specs_layout))
									.setVisibility(View.VISIBLE);
							String specsValues = "";
							for (int i = 0; i < goods.getOwnSpecs().size(); i++) {
								specsValues += goods.getOwnSpecs().get(i)
										.getName()
										+ ": "
										+ goods.getOwnSpecs().get(i).getValue();
								if (i != goods.getOwnSpecs().size() - 1)
									specsValues += " / ";
							}
							((TextView) helper
									.getView(R.id.selected_specs_txt))
									.setText(specsValues);
						} else {
							((LinearLayout) helper
									.getView(R.id.selected_specs_layout))
									.setVisibility(View.GONE);
						}
						
						// Tapping any goods row opens the same order detail as the outer row's
						// info area, using the order captured by showOrderItems.
						helper.getConvertView().setOnClickListener(new OnClickListener() {
							
							public void onClick(View v) {
								Intent intent = new Intent(context,OrderDetailActivity.class);
								intent.putExtra("sn", item.getOrderSn());
								intent.putExtra("flag", "buyer");
								intent.putExtra("isPlateformOrder", item.isPlateformOrder());
								startActivity(intent);
							}
						});
					}
				};
			}
		});
		//设置显示模式
		mListView.setMode(Mode.BOTH);
		// Pull-down resets to page 1, so the reply replaces the list; pull-up asks for the next
		// page, whose reply is appended.
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPageInfo.setCurrent(1);
				getOrderList();
			}
			
			
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is advanced before the request. It only becomes authoritative
				// when onSucces overwrites mPageInfo; a failure takes it back (MSG_ERROR).
				mPageInfo.setCurrent(mPageInfo.getCurrent() + 1);
				getOrderList();
			}
		});
//		最后查询银行卡列表,选择默认卡作为付款卡
		NetConn.selectBankByIsWithdrawCard("all", new CallBack<List<BankCards>> (){

			
			// Keeps the first card flagged as default and stops looking; a null or empty list
			// leaves bCards unchanged.
			public void onSucces(List<BankCards> data) {
				if (data != null&&data.size()>0){
					for (int i=0;i<data.size();i++){
						if(data.get(i).getIsDefaultCard()){
							bCards=data.get(i);
							return;
						}
					}
				}				
			}

			
			// Failures are ignored, so payment later opens without a preset card.
			public void onErr(int code, String msg) {
				
			}		
		});
		
		
	}

	/**
	 * 获取订单列表
	 */
	
	private void getOrderList() {
		// Stored in the inherited dialog field so both callbacks below can cancel it.
		dialog = new CustomProgressDialog(context, "数据请求中...");
		mGoodsOrderNet.getOrderList(mPageInfo.getCurrent(),
				new CallBack<Map<String, Object>>() {
					public void onSucces(final Map<String, Object> data) {
						if (dialog!=null){
			    			dialog.cancel();
			    		}
						// The list the adapter reads is changed on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
						// The server's PageInfo replaces the local one, including the more flag
						// that handlerMsg reads to pick the list mode.
						mPageInfo = (PageInfo) data.get("pageInfo");
						// A reply for page 1 clears the list first. For example, a pull-down after
						// three pages were loaded drops them all and shows only page 1; replies
						// for later pages are appended.
						if (mPageInfo.getCurrent() == 1) {
							datas.clear();
						}
						datas.addAll((List<Orders>) data.get("orderLists"));
						hander.sendEmptyMessage(MSG_GET_DATAS);
							}
						});
						
					}

					public void onErr(int code, String msg) {
						if (dialog!=null){
			    			dialog.cancel();
			    		}
						// MSG_ERROR makes handlerMsg take back the page a pull-up advanced.
						hander.sendEmptyMessage(MSG_ERROR);
						showErrMsg(code, msg);
					}
				});
	}

	/**
	 * 确认收货
	 * @param item
	 */
	private void confirmReceived(final Orders item) {
		// On success the whole list reloads from page 1, so the order shows its new status;
		// failures are ignored.
		mGoodsOrderNet.confirmReceived(item.getOrderSn(), new CallBack<String>() {

			public void onSucces(String data) {
				
				hander.sendEmptyMessage(CONFIRMSUCCESS);
			}

			public void onErr(int code, String msg) {
			}
		});
	}
	
	/**
	 * 买家付款
	 * @param item
	 */
	private void payOrder(final Orders item) {
		PaymentConfirmDialog pcd = new PaymentConfirmDialog();
		// The card is only preset when initViews found a default card.
		if (bCards!=null) pcd.setBCard(bCards);
		pcd.setOnSuccessListener(new OnPaySuccessListener() {
			
			public void OnSuccess(String id) {
				Intent intent = new Intent(context, JingDongWebViewActivity.class);
				// For order number A1 and id 7 this gives "oid=A1&bid=7", handed to the web view
				// under the "data" key.
				String param = "oid=" + item.getOrderSn() + "&bid=" + id;
				intent.putExtra("data", param);
				startActivity(intent);
			}
		});
		// The order total is passed along with the fragment manager when the payment dialog is
		// shown.
		pcd.show(getFragmentManager() ,item.getTotalAmount());

		
	}
	/**
	 * 买家取消订单
	 * @param ordersn
	 * @param reason
	 */
	private void cancelOrder(String ordersn,String reason){
		mGoodsOrderNet.cancelOrder(ordersn, reason, new CallBack<String>(){

			
			public void onSucces(String data) {
				// As with confirming receipt, success reloads page 1 instead of editing the row in
				// place.
				hander.sendEmptyMessage(CANCELSUCCESS);
				
			}

			
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
				
			}
			
		});
	}
	/**
	 * 删除订单
	 * @param ordersn
	 */
	private void deleteOrder(final String ordersn){
		mGoodsOrderNet.deleteOrder(ordersn, new CallBack<String>(){

			
			public void onSucces(String data) {
				// Removes the order with that number wherever it now sits, as the list may have
				// been reloaded since the delete was confirmed.
				runOnUiThread(new Runnable() {
					public void run() {
						// Walks backwards so a removal never shifts entries not yet visited, and
						// every entry with that number is removed.
						for (int i = datas.size() - 1; i >= 0; i--)
							if (datas.get(i).getOrderSn().equals(ordersn))
								datas.remove(i);
						hander.sendEmptyMessage(DELETESUCCESS);
					}
				});
				
			}

			
			public void onErr(int code, String msg) {
				
			}
			
		});
	}

	
	/**
	 * Initial load of the first page; it relies on the mPageInfo that initViews creates.
	 */
	protected void initDatas() {
		mPageInfo.setCurrent(1);
		getOrderList();
	}

	
	/**
	 * Only the back button is handled, and it closes the screen.
	 */
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	
	public void handlerMsg(Message msg) {
		// Runs for every message code, so the empty placeholder always matches datas after any
		// change.
		if (datas.size() == 0) {
			findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.empty_iv))
					.setImageResource(R.drawable.empty_order);
			((TextView) findViewById(R.id.empty_tv))
					.setText("您还没有相关订单");
		} else {
			findViewById(R.id.empty_layout).setVisibility(View.INVISIBLE);
		}
		// Ends the pull animation for every message, errors included.
		mListView.onRefreshComplete();
		switch (msg.what) {
		case MSG_GET_DATAS:{
			adapter.notifyDataSetChanged();
			// A more value of 0 means there is no later page, so only pull-down stays enabled; any
			// other value allows both directions again.
			if (mPageInfo.getMore() == 0) {
				mListView.setMode(Mode.PULL_FROM_START);
			} else {
				mListView.setMode(Mode.BOTH);
			}
			
		} break;
		case CONFIRMSUCCESS:{
			// After a confirmed receipt the list reloads from page 1 so the order shows as
			// completed.
			mPageInfo.setCurrent(1);
			getOrderList();
			T.showShort(context, "交易已完成");
		}break;
		case CANCELSUCCESS:{
			// A cancelled order gets the same full reload from page 1.
			mPageInfo.setCurrent(1);
			getOrderList();
			T.showShort(context, "订单已取消");
		}break;
		case DELETESUCCESS:{
			// deleteOrder has already removed the entry from datas, so a redraw is enough here
			// without a reload.
			adapter.notifyDataSetChanged();
			T.showShort(context, "订单已删除");
		}break;
		case MSG_ERROR:{
			// A failed pull-up gives its page back, so the next pull-up asks for it again.
			if (mPageInfo.getCurrent() > 1) {
				// Page 1 is the floor, so a failed pull-down stays at 1; a failed pull-up from
				// page 2 to 3 returns the cursor to 2.
				mPageInfo.setCurrent(mPageInfo.getCurrent() - 1);
			}
		}break;
		default:
			break;
		}
	}
}
