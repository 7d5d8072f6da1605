/*
 * Runs the camera-scan variant of the collect-payment screen: it lists page 1 of pay-for orders,
 * checks the typed amount, opens CaptureActivity for a result, and submits the returned code with
 * the amount through NetConn.creditCard. Network callbacks pass their results to handlerMsg as
 * messages, 999 for the order list and 9 for the receipt text of a successful payment. A
 * successful payment reloads the list and offers to print the receipt on a background thread. The
 * amount is stored in `money` when commit is pressed and read again when the scan result returns,
 * so both steps share that field.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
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
import com.ly.cardsystem.zxing.CaptureActivity;
import com.evsavik.cp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreditCardActivity extends BaseActivity {
    private EditText moneyEt;
    private String money;
    private PullToRefreshListView mListView;
    /**
     * Handed to the adapter once, then cleared and refilled in place; replacing it would detach
     * the adapter from the data.
     */
    private  List<PayForOrder>  datas ;
    private  CommonAdapter<PayForOrder> adapter;
    private CustomProgressDialog mDialog ;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_creditcard);
        ((TextView)findViewById(R.id.title_tv)).setText("我要收款");
        mListView = (PullToRefreshListView) findViewById(R.id.my_listview);
        datas= new ArrayList<PayForOrder>();
        adapter= new CommonAdapter<PayForOrder>(context, datas, R.layout.content_reward_listview) {
            @Override
            public void convert(ViewHolder helper, final PayForOrder item) {
                // createDate is epoch milliseconds stored as text, formatted as year/month/day in
                // the default time zone; non-numeric text throws here.
                helper.setText(R.id.tv1, new SimpleDateFormat("yyyy/MM/dd").format(new Date(Long.parseLong(item.getCreateDate()))));
                helper.setText(R.id.tv2, item.getSn());
                helper.setText(R.id.tv3, item.getAmount());
                TextView v = (TextView) helper.getView(R.id.tv4);
                // Only "unpaid", "paid", "returned" and "cancelled" set tv4's text and color; any
                // other status leaves it untouched.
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
                // Each row opens CreditCardOrderDetail with the order in the "class" extra.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CreditCardActivity.this.context,CreditCardOrderDetail.class);
                        intent.putExtra("class",item);
                        startActivity(intent);
                    }
                });
            }
        };
        mListView.setAdapter(adapter);
        // Pull-to-refresh is disabled; initDatas is the only reload path.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        moneyEt=(EditText)findViewById(R.id.money);
    }

    @Override
    protected void initDatas() {
        // Clearing before the request keeps repeated loads from stacking pages, because message
        // 999 appends with addAll.
        datas.clear();
        showDialog("请求中...");
        // Page 1, status "all", empty filters; the list reaches the adapter only through message
        // 999 in handlerMsg.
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
                // A failed load closes the dialog and leaves the list empty.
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
                // Stored in a field because creditCard reads it after CaptureActivity returns.
                money = moneyEt.getText().toString().trim();
                try {
                	 // Zero is rejected as well as unparseable text: "0" or "0.00" shows the
                	 // dialog, "abc" throws into the catch, and either break leaves the switch
                	 // without opening the scanner.
                	 if (Double.parseDouble(money) == 0)
                     {
                         Testing.showdialog("请正确输入金额", context);
                         break;
                     }
                } catch (Exception e) {
                	 Testing.showdialog("请正确输入金额", context);
                	 break;
                }
                
                Intent intent = new Intent(context,
    					CaptureActivity.class);
    		
    			// Request code 999 is the value onActivityResult matches on.
    			startActivityForResult(intent, 999);
                break;
        }
    }

    @Override
    public void handlerMsg(Message msg) {
        switch (msg.what){
            // Posted by creditCard's success callback with the receipt text; mDialog is always
            // created there first.
            case 9:
                final String content= (String)msg.obj;
                if(mDialog.isShowing()){
                    mDialog.cancel();
                }
                // Reloads the list so the new payment shows up.
                initDatas();
                TestingDialog td = new TestingDialog();
                td.setTitle("支付成功,是否打印?");
                td.setMessage(content);
                td.setCancleButton(true);
                td.setListener(new TestingDialog.DialogListener() {
					
					@Override
					public void click() {
						// sendRequest runs on a new thread, and its boolean result picks which
						// message is shown.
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
                // A null list only refreshes the adapter over the cleared data.
                if(msg.obj!=null){
                    datas.addAll((List<PayForOrder>)msg.obj);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked, not resultCode; the scanned
        // code is read from the "result" extra.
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
        // A fresh progress dialog object is made per payment and cancelled in handlerMsg or onErr
        // if showing.
        mDialog = new CustomProgressDialog(context, "请求中...");
        NetConn.creditCard(num, money, new CallBack<CreditCardBean>() {
            @Override
            public void onSucces(CreditCardBean data) {
                // total_fee is divided by 100 for the receipt, so "1234" becomes 12.34;
                // non-numeric text throws here.
                String content = "订单号:" + "\r\n" +data.getOut_trade_no() + "\r\n" + "金额:"+ Double.parseDouble(data.getTotal_fee())/100 + "\r\n"+
                        "时间:"+ data.getTime_end() + "\r\n" +data.getBody() ;
                Message msg= new Message();
                msg.what=9;
                msg.obj=content;
                 hander.sendMessage(msg);
            }
            @Override
            public void onErr(int code, String msg) {
                // Errors cancel the dialog and report the code and message, leaving the list
                // unchanged.
                if(mDialog.isShowing()){
                    mDialog.cancel();
                }
                showErrMsg(code,msg);
            }
        });
    }
}
