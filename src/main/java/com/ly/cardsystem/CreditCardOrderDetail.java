/*
 * Shows one pay-for order passed in the "class" extra and lets the user refresh it on the server
 * or request a refund. The views are filled once in initViews from that object; the refund button
 * is disabled up front when the order's operate flag is "false", and again through message 999
 * after a refund request succeeds. Both server calls go through NetConn with the order's sn and
 * report back through showMessage or showErrMsg.
 */
package com.ly.cardsystem;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ly.cardsystem.bean.PayForOrder;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.evsavik.cp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CreditCardOrderDetail extends BaseActivity {
    private PayForOrder item;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_rewarddetail);
        ((TextView)findViewById(R.id.title_tv)).setText("详情");
        ((TextView)findViewById(R.id.top_tv)).setText("订单号");
        // The extra must be present: item is dereferenced immediately, so a launch without it
        // fails here.
        item= (PayForOrder)getIntent().getSerializableExtra("class");
        ((TextView)findViewById(R.id.num)).setText(item.getSn());
        // Only the four known status strings set tv1; any other keeps the layout's text.
        if(item.getStatus().equals("unpaid")){
            ((TextView)findViewById(R.id.tv1)).setText("交易状态:"+"   未支付");
        }else if(item.getStatus().equals("paid")){
            ((TextView)findViewById(R.id.tv1)).setText("交易状态:"+"   已支付");
        }else if(item.getStatus().equals("returned")){
            ((TextView)findViewById(R.id.tv1)).setText("交易状态:"+"   已退款");
        }else if(item.getStatus().equals("cancelled")){
            ((TextView)findViewById(R.id.tv1)).setText("交易状态:"+"   已撤销");
        }
        ((TextView)findViewById(R.id.tv2)).setText("收款金额:"+"   "+item.getAmount()+"元");
        ((TextView)findViewById(R.id.tv3)).setText("交易时间:"+"   "+new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(Long.parseLong(item.getCreateDate()))));
        findViewById(R.id.tv4).setVisibility(View.GONE);
        findViewById(R.id.tv5).setVisibility(View.INVISIBLE);
        // operate is compared with the literal string "false"; any other value leaves the refund
        // button active.
        if(item.getOperate().equals("false")){
            ((Button)findViewById(R.id.refund_btn)).setClickable(false);
            ((Button)findViewById(R.id.refund_btn)).setBackgroundResource(R.drawable.address_bottombutton_cancel_bg);
            ((Button)findViewById(R.id.refund_btn)).setText("不可退款");
        }

    }

    @Override
    protected void initDatas() {
    }

    @Override
    public void clickButton(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.update_btn:
                updateOrder();
                break;
            case R.id.refund_btn:
                refundOrder();
                break;
        }
    }

    private void updateOrder() {
        showDialog("更新中...");
        // The server's reply string is shown as-is; the fields on screen are not refreshed from
        // it.
        NetConn.updateOrder(item.getSn(), new CallBack<String>() {
            @Override
            public void onSucces(String data) {
                showMessage(data);
            }
            @Override
            public void onErr(int code, String msg) {
                showErrMsg(code,msg);
            }
        });
    }

    private void refundOrder() {
        showDialog("提交中...");
        NetConn.RefundOrder(item.getSn(), new CallBack<String>() {
            @Override
            public void onSucces(String data) {
                showMessage(data);
                // Disabling the button is routed through handlerMsg as message 999 rather than
                // done in the callback.
                hander.sendEmptyMessage(999);
            }
            @Override
            public void onErr(int code, String msg) {
                showErrMsg(code,msg);
            }
        });
    }

    @Override
    public void handlerMsg(Message msg) {
        switch (msg.what){
            // Same disabled look as an order whose operate flag is "false".
            case 999:
                ((Button)findViewById(R.id.refund_btn)).setClickable(false);
                ((Button)findViewById(R.id.refund_btn)).setBackgroundResource(R.drawable.address_bottombutton_cancel_bg);
                ((Button)findViewById(R.id.refund_btn)).setText("不可退款");
                break;
        }
    }
}
