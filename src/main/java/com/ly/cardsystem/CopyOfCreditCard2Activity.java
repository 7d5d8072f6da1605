/*
 * Runs a collect-payment screen driven by a hardware barcode scanner: it lists page 1 of pay-for
 * orders, validates the typed amount, starts the scanner, and when the scan broadcast arrives
 * submits the scanned code with that amount through NetConn.creditCard. Network callbacks hand
 * their results to handlerMsg as messages, 999 carrying the order list and 9 carrying the receipt
 * text of a successful payment. After a payment the list is reloaded and a dialog offers to print
 * the receipt on a background thread. The broadcast receiver is registered in initDatas and
 * unregistered in onPause, and `money` must be set by the commit button before a scan result uses
 * it.
 */
package com.ly.cardsystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanDevice;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.CreditCardBean;
import com.ly.cardsystem.bean.PayForOrder;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.print.PrintMessage;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CopyOfCreditCard2Activity extends BaseActivity {
    private EditText moneyEt;
    private String money;
    private PullToRefreshListView mListView;
    private  List<PayForOrder>  datas ;
    private  CommonAdapter<PayForOrder> adapter;
    private CustomProgressDialog mDialog ;
    /**
     * Last decoded scan, written by the broadcast receiver just before it is passed to creditCard.
     */
    private String barcodeStr;
    /**
     * Hardware scanner; created in initViews, started by the commit button, and stopped in onPause
     * and after each received scan.
     */
    ScanDevice sm ;
    
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_creditcard);
       
        sm= new ScanDevice();
    	sm.setOutScanMode(0);
    	
        ((TextView)findViewById(R.id.title_tv)).setText("我要收款");
        mListView = (PullToRefreshListView) findViewById(R.id.my_listview);
        // The same list object is handed to the adapter and later cleared and refilled in place,
        // followed by notifyDataSetChanged, so it must never be replaced with a new list.
        datas= new ArrayList<PayForOrder>();
        adapter= new CommonAdapter<PayForOrder>(context, datas, R.layout.content_reward_listview) {
            @Override
            public void convert(ViewHolder helper, final PayForOrder item) {
                // createDate is epoch milliseconds stored as text and shown as year/month/day in
                // the default time zone; a non-numeric value throws NumberFormatException here.
                helper.setText(R.id.tv1, new SimpleDateFormat("yyyy/MM/dd").format(new Date(Long.parseLong(item.getCreateDate()))));
                helper.setText(R.id.tv2, item.getSn());
                helper.setText(R.id.tv3, item.getAmount());
                TextView v = (TextView) helper.getView(R.id.tv4);
                // Only the four known status strings set text and color; any other status leaves
                // tv4 untouched.
                if(item.getStatus().equals("unpaid")){
                    v.setText("未支付");
                    v.setTextColor(getResources().getColor(R.color.fu_color2));
                }else if(item.getStatus().equals("paid")){
                    v.setText("已支付");
                    v.setTextColor(getResources().getColor(R.color.fu_color1));
                }else if(item.getStatus().equals("returned")){
                    v.setText("已退款");
                    v.setTextColor(getResources().getColor(R.color.main_color));
                }else if(item.getStatus().equals("cancelled")){
                    v.setText("已撤销");
                    v.setTextColor(getResources().getColor(R.color.dian_color));
                }
                // Tapping a row opens CreditCardOrderDetail with the whole order under the "class"
                // extra, which that screen reads back with getSerializableExtra.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CopyOfCreditCard2Activity.this.context,CreditCardOrderDetail.class);
                        intent.putExtra("class",item);
                        startActivity(intent);
                    }
                });
            }
        };
        mListView.setAdapter(adapter);
        // Pull-to-refresh is switched off, so the list is reloaded only through initDatas.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        moneyEt=(EditText)findViewById(R.id.money);
       
    }

    @Override
    protected void initDatas() {
    	 // Scans are delivered to mScanReceiver only between this registration and the unregister
    	 // call in onPause.
    	 IntentFilter iFilter = new IntentFilter();
         iFilter.addAction(SCAN_ACTION);
         registerReceiver(mScanReceiver, iFilter);
    	
        // Clearing first makes each load replace the list rather than append to it, since message
        // 999 adds the new page with addAll.
        datas.clear();
        showDialog("请求中...");
        // Requests page 1 with status "all" and empty filter arguments; the result is passed on as
        // message 999 so the adapter is only touched in handlerMsg.
        NetConn.getPayForOrder(1, "all", "","","",new CallBack<List<PayForOrder>>() {
            @Override
            public void onSucces(List<PayForOrder> data) {
                dialogCancle();
                Message msg= new Message();
                msg.what=999;
                msg.obj=data;
                hander.sendMessage(msg);
            }
            @Override
            public void onErr(int code, String msg) {
                // On failure the dialog is closed and the list stays empty.
                dialogCancle();
            }
        });
    }

    @Override
    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            	finish();
                break;
            case R.id.datechoice_button:
                startActivity(new Intent(context,HistoryCreditCardActivity.class));
                break;
            case R.id.commit:
            	// The trimmed text is kept in the money field because creditCard reads it later,
            	// when the scan broadcast arrives.
            	money = moneyEt.getText().toString().trim();
                try {
                     // Parsing only validates: "abc" or an empty field throws, and the break
                     // inside the catch leaves the switch without starting the scanner.
                     Double.parseDouble(money);
                } catch (Exception e) {
                	 Testing.showdialog("请正确输入金额", context);
                	 break;
                }
                
                // The scanned code comes back asynchronously through mScanReceiver, not as a
                // return value.
                sm.startScan();
				
                break;
        }
    }

    @Override
    public void handlerMsg(Message msg) {
        switch (msg.what){
            // Sent by creditCard's success callback with the receipt text as obj; mDialog has been
            // created there before this message can arrive.
            case 9:
                final String content= (String)msg.obj;
                if(mDialog.isShowing()){
                    mDialog.cancel();
                }
                // Reloads the order list so the new payment appears.
                initDatas();
                TestingDialog td = new TestingDialog();
                td.setTitle("支付成功,是否打印?");
                td.setMessage(content);
                td.setCancleButton(true);
                td.setListener(new TestingDialog.DialogListener() {
					
					@Override
					public void click() {
						// sendRequest is called on a new thread, and its boolean result picks the
						// success or failure message.
						new Thread(){
							@Override
							public void run() {
								if(PrintMessage.sendRequest(content)){
									showMessage("打印成功");
								}else{
									showMessage("打印失败");
								}
							}
						}.start();
					}
				});
                td.show(getFragmentManager(),"");
                break;
            case 999:
                // A null list just refreshes the adapter over the already cleared list.
                if(msg.obj!=null){
                    datas.addAll((List<PayForOrder>)msg.obj);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches request code 999 and needs a non-null intent carrying a "result" string;
        // resultCode is not checked.
        if(requestCode==999&&data!=null){
            String result =  data.getStringExtra("result");
            creditCard(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 用扫码结果和输入的金额发起收款
     * @param num 扫码结果
     */
    private void creditCard(String num){
        // A new progress dialog object is created for each payment; the success message and onErr
        // cancel it if it is showing.
        mDialog = new CustomProgressDialog(context, "请求中...");
        NetConn.creditCard(num, money, new CallBack<CreditCardBean>() {
            @Override
            public void onSucces(CreditCardBean data) {
                // total_fee is divided by 100 for display, so "1234" prints as 12.34; a
                // non-numeric value throws here.
                String content = "订单号:" + "\r\n" +data.getOut_trade_no() + "\r\n" + "金额:"+ Double.parseDouble(data.getTotal_fee())/100 + "\r\n"+
                        "时间:"+ data.getTime_end() + "\r\n" +data.getBody() ;
                Message msg= new Message();
                msg.what=9;
                msg.obj=content;
                 hander.sendMessage(msg);
            }
            @Override
            public void onErr(int code, String msg) {
                if(mDialog.isShowing()){
                    mDialog.cancel();
                }
                showErrMsg(code,msg);
            }
        });
    }

    @Override
	protected void onPause() {
		super.onPause();
	    // sm is checked because it is only created in initViews.
	    if (sm != null) 
	    { 
	    	sm.stopScan(); 
	    	} 
	    unregisterReceiver(mScanReceiver);
	}

	private static final String SCAN_ACTION = "scan.rcv.message";
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
    		
    		@Override
    		public void onReceive(Context context, Intent intent) { 
    			// The scanner sends raw bytes plus a separate length; only the first length bytes
    			// are decoded, using the platform default charset.
    			byte[] barocode = intent.getByteArrayExtra("barocode");
    			// A missing length defaults to 0, which yields an empty code string.
    			int barocodelen = intent.getIntExtra("length", 0);
    			byte temp = intent.getByteExtra("barcodeType", (byte) 0);
    			Log.i("debug", "----codetype--" + temp);
    			barcodeStr = new String(barocode, 0, barocodelen);
    			// Stopping after one code means a single commit press produces a single payment
    			// request.
    			sm.stopScan();
    			creditCard(barcodeStr);
    		}
    	};

}
