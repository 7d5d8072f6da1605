/*
 * Shows the full details of one order. It fetches the order as a buyer or a seller order,
 * depending on the "flag" intent extra. Network callbacks store their result in a field and post a
 * message code through the inherited hander, and handlerMsg does the work for each code. Code 0
 * fills the views and then starts the logistics lookup. Code 444 reacts to that lookup, and code
 * 999 shows the tracking list. The express query needs fl, which is only set once the logistics
 * lookup has succeeded.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.FindLogistics;
import com.ly.cardsystem.bean.GoodsInOrder;
import com.ly.cardsystem.bean.OrderDetail;
import com.ly.cardsystem.dialog.ShowKuaiDiDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.GoodsOrderNet;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.net.SellerOrderNet;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {

	private GoodsOrderNet mGoodsOrderNet = new GoodsOrderNet();
	private SellerOrderNet mSellerOrderNet = new SellerOrderNet();
	private OrderDetail mOrderDetail;
	private CommonAdapter<GoodsInOrder> orderItemAdapter;
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Set only on the buyer path, so seller orders keep false: the mall label stays hidden and
	 * item clicks open CommunityGoodsDetailActivity.
	 */
	private boolean isPlateformOrder;
	/**
	 * Formats the order timestamps, which are passed to Date as milliseconds since the epoch.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_orderdetail);

		((TextView) findViewById(R.id.title_tv)).setText("订单详情");

		String sn = getIntent().getStringExtra("sn");
		// If flag is neither "buyer" nor "seller", no request is made and the screen keeps its
		// layout defaults.
		if (getIntent().getStringExtra("flag").equals("buyer")) {
			getOrderDetail(sn);
			isPlateformOrder = getIntent().getBooleanExtra("isPlateformOrder", false);
		} else if (getIntent().getStringExtra("flag").equals("seller")) {
			getSellerOrderDetail(sn);
		}
	}

	/**
	 * Buyer request: on success it stores the detail and posts code 0, and on failure it reports
	 * the error code and message.
	 */
	private void getOrderDetail(String sn) {
		mGoodsOrderNet.getOrderDetail(sn, new CallBack<OrderDetail>() {

			@Override
			public void onSucces(OrderDetail data) {
				mOrderDetail = data;
				hander.sendEmptyMessage(0);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	/**
	 * Seller request with the same callback shape, so case 0 in handlerMsg renders both kinds of
	 * order.
	 */
	private void getSellerOrderDetail(String sn) {
		mSellerOrderNet.getOrderDetail(sn, new CallBack<OrderDetail>() {

			@Override
			public void onSucces(OrderDetail data) {
				mOrderDetail = data;
				hander.sendEmptyMessage(0);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	@Override
	protected void initDatas() {
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.logistics_layout:
			// fl stays null until findLogistics succeeds, so a tap before then only shows a "wait
			// for the seller to ship" dialog.
			if(fl==null){
				Testing.showdialog("暂无物流信息,请等待卖家发货", context);
				return;
			}
			findExpress();
			break;

		default:
			break;
		}

	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		// Assumes mOrderDetail was stored by one of the two detail callbacks just before code 0
		// was posted.
		case 0:
			((TextView) findViewById(R.id.shop_name)).setText(mOrderDetail.getRetailerName());
			((TextView) findViewById(R.id.order_sn)).setText("订单号: " + mOrderDetail.getOrderSn());
			if (isPlateformOrder) {
				((TextView) findViewById(R.id.mall_sale_txt)).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.mall_sale_txt)).setVisibility(View.GONE);
			}
			// Builds the adapter first, because the next line attaches orderItemAdapter to the
			// ListView.
			showOrderItems(mOrderDetail.getOrderItems());
			((ListView) findViewById(R.id.order_items_listview)).setAdapter(orderItemAdapter);
			((TextView) findViewById(R.id.total_fee)).setText("合计: ￥" + mOrderDetail.getTotalAmount() + " (含运费:￥" + mOrderDetail.getShippingFee() + ")");
			// Only newOrder, cancelled and received are handled; any other status leaves the
			// status view as the layout defines it.
			if (mOrderDetail.getOrderStatus().equals("newOrder")) {
				((TextView) findViewById(R.id.order_status)).setText("交易进行中");
				((TextView) findViewById(R.id.order_status)).setTextColor(getResources().getColor(R.color.yellow));
			} else if (mOrderDetail.getOrderStatus().equals("cancelled")) {
				((TextView) findViewById(R.id.order_status)).setText("交易取消");
				((TextView) findViewById(R.id.order_status)).setTextColor(getResources().getColor(R.color.red));
				((LinearLayout) findViewById(R.id.cancel_reason_layout)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.cancel_reason)).setText(mOrderDetail.getCancelReason());
			} else if (mOrderDetail.getOrderStatus().equals("received")) {
				((TextView) findViewById(R.id.order_status)).setText("交易完成");
				((TextView) findViewById(R.id.order_status)).setTextColor(getResources().getColor(R.color.green));
				((TextView) findViewById(R.id.ship_method)).setText("该订单已经签收");
			}

			((TextView) findViewById(R.id.consignee)).setText("收货人: " + mOrderDetail.getConsignee());
			((TextView) findViewById(R.id.phone)).setText(mOrderDetail.getMobile());
			((TextView) findViewById(R.id.address)).setText("收货地址: " + mOrderDetail.getAreaName() + mOrderDetail.getAddress());
			// A date of 0 means unset. A zero create date leaves the view untouched, while zero
			// pay or ship dates show "未付款" or "未发货" instead.
			if (mOrderDetail.getCreateDate() != 0) {
				Date d = new Date(mOrderDetail.getCreateDate());
				String time = sdf.format(d);
				((TextView) findViewById(R.id.create_time)).setText("创建时间: " + time);
			}

			if (mOrderDetail.getPayDate() != 0) {
				Date d = new Date(mOrderDetail.getPayDate());
				String time = sdf.format(d);
				((TextView) findViewById(R.id.pay_time)).setText("付款时间: " + time);
			} else {
				((TextView) findViewById(R.id.pay_time)).setText("付款时间: 未付款");
			}

			if (mOrderDetail.getShipDate() != 0) {
				Date d = new Date(mOrderDetail.getShipDate());
				String time = sdf.format(d);
				((TextView) findViewById(R.id.ship_time)).setText("发货时间: " + time);
			} else {
				((TextView) findViewById(R.id.ship_time)).setText("发货时间: 未发货");
			}

			// Runs only after the detail is rendered, because the lookup is keyed by
			// mOrderDetail's order id.
			findLogistics();
			break;
		// Posted after the logistics lookup succeeds. A null result overwrites ship_method with a
		// no-logistics note, even where the received branch set it.
		case 444:
			if(fl==null){
				((TextView) findViewById(R.id.ship_method)).setText("该订单暂无物流");
			}
			break;
		// Closes the progress dialog opened by findExpress, then shows either the tracking list or
		// a no-information dialog.
		case 999:
			dialogCancle();
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
				showKuaiDi(list);
			} else {
				Testing.showdialog("暂无物流信息", context);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Hands the tracking rows to the dialog and shows it with an empty tag.
	 */
	private void showKuaiDi(List<Map<String, String>> list) {
		ShowKuaiDiDialog skdd = new ShowKuaiDiDialog();
		skdd.setList(list);
		skdd.show(getFragmentManager(), "");
	}

	private FindLogistics fl;

	/**
	 * The numeric order id is turned into a String by appending "", and the result is kept in fl
	 * for the click handler and case 444.
	 */
	private void findLogistics() {
		NetConn.findLogistics(mOrderDetail.getOrderId() + "", new CallBack<FindLogistics>() {
			
			@Override
			public void onSucces(FindLogistics data) {
				fl=data;
				hander.sendEmptyMessage(444);
			}
			
			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	/**
	 * Precondition: fl is non-null, which clickButton checks before calling this method.
	 */
	private void findExpress() {
		showDialog("正在查询");
		NetConn.findExpress(fl.getCode(), fl.getNo(), new CallBack<List<Map<String, String>>>() {

			@Override
			public void onSucces(List<Map<String, String>> data) {
				// Wraps the tracking rows in a Message whose code 999 and payload are read by
				// handlerMsg.
				Message message = new Message();
				message.what = 999;
				message.obj = data;
				hander.sendMessage(message);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	/**
	 * Only creates the adapter; the caller attaches it to the ListView.
	 */
	private void showOrderItems(List<GoodsInOrder> orderItems) {
		orderItemAdapter = new CommonAdapter<GoodsInOrder>(context, orderItems, R.layout.content_orderformquery_order_items_linearlayout) {

			@Override
			public void convert(ViewHolder helper, final GoodsInOrder item) {
				loader.displayImage(item.getThumbnail(), (ImageView) helper.getView(R.id.order_img));
				((TextView) helper.getView(R.id.name)).setText(item.getName());
				((TextView) helper.getView(R.id.price)).setText("￥" + item.getPrice());
				((TextView) helper.getView(R.id.quantity)).setText("x" + item.getQuantity());

				if (item.getOwnSpecs().size() != 0) {
					((LinearLayout) helper.getView(R.id.selected_specs_layout)).setVisibility(View.VISIBLE);
					// Joins the specs as name: value pairs, so Color/Red and Size/L give "Color:
					// Red / Size: L".
					String specsValues = "";
					for (int i = 0; i < item.getOwnSpecs().size(); i++) {
						specsValues += item.getOwnSpecs().get(i).getName() + ": " + item.getOwnSpecs().get(i).getValue();
						// The separator is skipped after the last spec, so the text never ends in
						// " / ".
						if (i != item.getOwnSpecs().size() - 1) {
							specsValues += " / ";
						}
					}
					((TextView) helper.getView(R.id.selected_specs_txt)).setText(specsValues);
				} else {
					((LinearLayout) helper.getView(R.id.selected_specs_layout)).setVisibility(View.GONE);
				}

				// The listener is set again on every convert and captures this item, so a recycled
				// row opens the goods it now shows.
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Platform orders open the quality goods page, and all other orders open
						// the community goods page; both pass the goods ID.
						if (isPlateformOrder) {
							Intent intent = new Intent(context, QualityGoodsDetailActivity.class);
							intent.putExtra("goodsID", item.getGoodsID());
							startActivity(intent);
						} else {
							Intent intent = new Intent(context, CommunityGoodsDetailActivity.class);
							intent.putExtra("goodsID", item.getGoodsID());
							startActivity(intent);
						}
					}
				});
			}
		};
	}
}
