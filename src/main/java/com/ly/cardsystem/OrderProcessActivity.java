/*
 * Lets a seller ship an order or change the shipping details already stored for it. initViews
 * reads the order number, a "send" or "modify" flag and the pay method from the intent, then loads
 * the order detail. The detail arrives as message 0, which fills the views. In modify mode,
 * message 0 then fetches the stored logistics record, and message 999 pre-fills the carrier,
 * tracking number and logisticsId from it. The confirm button checks its input, then saves a new
 * record or updates the stored one. A successful save posts 888, which reloads the record and
 * locks the confirm button and the carrier picker. Network callbacks only store data and post a
 * message; views change only in handlerMsg.
 */
package com.ly.cardsystem;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.cardsystem.bean.FindLogistics;
import com.ly.cardsystem.bean.LocationLogistics;
import com.ly.cardsystem.bean.OrderDetail;
import com.ly.cardsystem.dialog.LogisticsDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.net.SellerOrderNet;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderProcessActivity extends BaseActivity {
	
	private String sn;//订单编号
	/**
	 * Id of the stored logistics record. Only message 999 sets it, and updateLogistics sends it.
	 */
	private String logisticsId;
	private EditText numEt;
	/**
	 * True only when the flag is "modify". It makes the confirm button update instead of save, and
	 * makes message 0 fetch the stored record.
	 */
	private boolean isUpdate;
	/**
	 * The chosen carrier, either picked in LogisticsDialog or rebuilt from the stored record.
	 * While it is null the confirm button only shows a prompt.
	 */
	private LocationLogistics logistics;
	private SellerOrderNet mSellerOrderNet=new SellerOrderNet();
	/**
	 * Set by the detail callback. saveLogistics and findLogistics read its order id, so they need
	 * the detail to have loaded first.
	 */
	private OrderDetail mOrderDetail;
	private ImageLoader loader=ImageLoader.getInstance();

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_orderprocess);
		sn=getIntent().getStringExtra("ordersn");
		String flag=getIntent().getStringExtra("flag");
		String payMethod=getIntent().getStringExtra("payMethod");
		((TextView)findViewById(R.id.pay_tv)).setText(payMethod);
		numEt=(EditText)findViewById(R.id.process_et2);
		// The intent must carry "flag". Any value other than send or modify keeps the layout's
		// title and uses save mode.
		if(flag.equals("send")){
			((TextView)findViewById(R.id.title_tv)).setText("立即发货");
		}else if(flag.equals("modify")){
			((TextView)findViewById(R.id.title_tv)).setText("修改物流");
			((Button)findViewById(R.id.personDetail_button_6)).setText("确认修改");
			isUpdate=true;
		}
		// This dialog stays open until message 1, message 0 in send mode, or message 999 in modify
		// mode cancels it.
		showDialog("数据更新中");
		mSellerOrderNet.getOrderDetail(sn,new CallBack<OrderDetail>() {

			@Override
			public void onSucces(OrderDetail data) {
				mOrderDetail=data;
				hander.sendEmptyMessage(0);
			}

			@Override
			public void onErr(int code, String msg) {
				// The error text travels in obj so that case 1 can show it.
				Message message=new Message();
				message.what=1;
				message.obj=msg;
				hander.sendMessage(message);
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
		case R.id.personDetail_button_5:
			finish();
			break;
		case R.id.logistis_tv:
			showLogistics();
			break;
		case R.id.personDetail_button_6:
			// Checks run in order: a carrier must be chosen, then the trimmed tracking number must
			// be non-empty, and only then does the mode pick update or save.
			if(logistics==null)
				Testing.showdialog("请选择物流公司", context);
			else if(numEt.getText().toString().trim().equals(""))
				Testing.showdialog("请输入快递单号", context);
			else if(isUpdate)
				updateLogistics();
				else 
					saveLogistics();
			break;

		default:
			break;
		}
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			((TextView)findViewById(R.id.name_tv)).setText(mOrderDetail.getConsignee()+"("+mOrderDetail.getMobile()+")");
			((TextView)findViewById(R.id.sn_tv)).setText("订单号:"+mOrderDetail.getOrderSn());
			// Only the first order item's image and name are shown, so the order must contain at
			// least one item.
			loader.displayImage(mOrderDetail.getOrderItems().get(0).getThumbnail(),(ImageView)findViewById(R.id.order_img));
			((TextView)findViewById(R.id.good_name)).setText(mOrderDetail.getOrderItems().get(0).getName());
			((TextView)findViewById(R.id.price)).setText("￥"+mOrderDetail.getTotalAmount());
			Date d=new Date();
			// createDate is read as milliseconds since the epoch and formatted in the device's
			// default time zone.
			d.setTime(mOrderDetail.getCreateDate());
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String time=sdf.format(d);
			((TextView)findViewById(R.id.time_tv)).setText(time);
			((TextView)findViewById(R.id.total_fee)).setText("合计: ￥"+mOrderDetail.getTotalAmount()+" (含运费:￥"+mOrderDetail.getShippingFee()+")");
			// In modify mode the loading dialog stays open while findLogistics runs; message 999
			// closes it.
			if(isUpdate)
				findLogistics();
			else dialogCancle();break;
		// The error dialog's button finishes the activity, because this screen has nothing to show
		// without the order detail.
		case 1:
			dialogCancle();
			showErr(msg.obj.toString());
			break;
		// 999 carries the stored logistics record. Its id is what updateLogistics later sends.
		// When obj is null, the fields and logisticsId are left unchanged.
		case 999:
			dialogCancle();
			if (msg.obj!=null) {
				FindLogistics fl=(FindLogistics) msg.obj;
				((TextView)findViewById(R.id.personDetail_button_2)).setText("已发货");
				((TextView)findViewById(R.id.logistis_tv)).setText(fl.getCorp());
				numEt.setText(fl.getNo());
				logisticsId=fl.getId();
				// the stored carrier stands until another is picked
				if(logistics==null)
					logistics=new LocationLogistics(fl.getCorp(), fl.getCode());
			}
			break;
		// Reloading the record here fills logisticsId and the fields from the server. Disabling
		// the button and the carrier text leaves no way to send another save from this screen.
		case 888:
			findLogistics();
			findViewById(R.id.personDetail_button_6).setBackgroundResource(R.drawable.address_bottombutton_cancel_bg);
			findViewById(R.id.personDetail_button_6).setClickable(false);
			findViewById(R.id.logistis_tv).setClickable(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Dismissing this dialog closes the whole screen.
	 */
	private void showErr(String msg) {
		TestingDialog td=new TestingDialog();
		td.setMessage(msg);
		td.setListener(new TestingDialog.DialogListener() {
			
			@Override
			public void click() {
				finish();
			}
		});
		td.show(getFragmentManager(), "");
		
	}

	/**
	 * A pick replaces logistics and shows the carrier name. It does not touch logisticsId, so an
	 * update still targets the same record.
	 */
	private void showLogistics() {
		LogisticsDialog ld=new LogisticsDialog();
		ld.setListner(new ResponseListener<LocationLogistics>() {

			@Override
			public void response(LocationLogistics data) {
				logistics=data;
				((TextView)findViewById(R.id.logistis_tv)).setText(data.getCom());	
			}
		});
		ld.show(getFragmentManager(), "");
	}
	
	
	private void saveLogistics(){
		showDialog("正在保存");
		// Sends the order id, carrier name and code, and the trimmed tracking number. On success
		// it shows the server's text and posts 888.
		NetConn.saveLogistics(mOrderDetail.getOrderId()+"", logistics.getCom(), logistics.getCode(), numEt.getText().toString().trim(), new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				showMessage(data);
					hander.sendEmptyMessage(888);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}
	
	private void findLogistics(){
		// The result, which may be null, is posted as 999 so the views change in handlerMsg.
		NetConn.findLogistics(mOrderDetail.getOrderId()+"",new CallBack<FindLogistics>() {


			@Override
			public void onSucces(FindLogistics data) {
				Message message=new Message();
				message.what=999;
				message.obj=data;
				hander.sendMessage(message);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}
	
	/**
	 * Uses the logisticsId filled in by message 999, so the stored record must have been loaded first.
	 */
	private void updateLogistics(){
		showDialog("正在修改");
		// The carrier is the one picked in the dialog, or else the one rebuilt from the stored
		// record. Nothing is locked on success, so the same screen can send further changes.
		NetConn.updateLogistics(logisticsId+"", logistics.getCom(), logistics.getCode(), numEt.getText().toString().trim(), new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				showMessage(data);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}
}
