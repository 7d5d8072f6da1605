/*
 * Confirms a purchase before payment, for either a single item or the shopping cart, as chosen by
 * the "flag" intent extra. On start it asks GoodsOrderNet to build the order and NetConn for the
 * user's bank cards. The build callbacks store goods, fees and addresses in fields and post a
 * BUILDORDER or MSG_ERROR message, which handlerMsg turns into UI updates. The receiver comes from
 * the default address or from AddressManagerActivity. Submitting needs a receiverId, then a
 * PaymentConfirmDialog, then the order submit call, and finally a web view opened with the order
 * serial and the chosen card id.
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
import com.ly.cardsystem.bean.Address;
import com.ly.cardsystem.bean.BankCards;
import com.ly.cardsystem.bean.GoodsInOrder;
import com.ly.cardsystem.bean.OrderDetail;
import com.ly.cardsystem.dialog.PaymentConfirmDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.GoodsOrderNet;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderConfirmActivity extends BaseActivity {

    /**
     * Request code used to open the address picker; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_ADDRESS_LIST = 5;
    /**
     * Message codes for handlerMsg: BUILDORDER fills the screen after a successful build, and
     * MSG_ERROR shows a blocking error dialog.
     */
    private static final int BUILDORDER = 0;
    private static final int MSG_OK = 1;
    private static final int MSG_ERROR = 2;
    private TextView tvBuyerName;
    private TextView tvBuyerPhone;
    private TextView tvBuyerAddress;
    private TextView tvTotalAmout;
    private TextView tvExpressFee;
    private ListView mListView;
    private CommonAdapter<GoodsInOrder> adapter;
    /**
     * The adapter holds this same list, so the build callbacks change its rows by clearing and
     * refilling it before notifyDataSetChanged.
     */
    private List<GoodsInOrder> datas;
    private GoodsOrderNet mGoodsOrderNet;
    /**
     * Server strings shown as they arrive after a currency sign; totalAmount is also the tag
     * passed to the payment dialog's show.
     */
    private String shippingFee;//运费
    protected String totalAmount;//总金额
    private ImageLoader loader;
    /**
     * Addresses from the build response; handlerMsg picks the first one flagged as default.
     */
    private List<Address> mAddress;
    /**
     * Read from the intent; "shoppingcart" selects the cart build and submit path, and "community"
     * or "quality" use the single-order submit.
     */
    private String flag="";
    /**
     * Set from the default address or from the picker result; while it is null or empty,
     * submission only shows a prompt.
     */
    private String receiverId;
    private OrderDetail mOrderDetail;
    /**
     * Default card from the bank-card query; it stays null if no card is flagged default or the
     * query fails, and then the payment dialog gets no preset card.
     */
    private BankCards bCards;
    /**
     * Card id returned by the payment dialog and appended to the web view parameters.
     */
    private String bankcardID;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order_confirm);
        TextView tvTitle= (TextView) findViewById(R.id.title_tv);
        tvTitle.setText("订单确认");
        mGoodsOrderNet=new GoodsOrderNet();
        tvBuyerName = (TextView) findViewById(R.id.buyer_name_txt);
        tvBuyerPhone = (TextView) findViewById(R.id.buyer_phone_txt);
        tvBuyerAddress = (TextView) findViewById(R.id.buyer_address_txt);
        tvTotalAmout = (TextView) findViewById(R.id.amount_in_total_txt);
        tvExpressFee = (TextView) findViewById(R.id.express_fee);
        loader=ImageLoader.getInstance();
        datas = new ArrayList<>();
        mAddress = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.order_info_listview);
        // Binds each GoodsInOrder row: thumbnail via ImageLoader, name, price with a currency sign
        // and quantity as "x" plus the count.
        adapter = new CommonAdapter<GoodsInOrder>(context, datas, R.layout.content_order_confirm_listview) {
            @Override
            public void convert(ViewHolder helper, GoodsInOrder item) {
                loader.displayImage(item.getThumbnail(), (ImageView)helper.getView(R.id.goods_img));
                ((TextView) helper.getView(R.id.name)).setText(item.getName());
                ((TextView) helper.getView(R.id.price)).setText("￥"+item.getPrice());
                ((TextView) helper.getView(R.id.number)).setText("x"+item.getQuantity());
                // The specs row is shown only when the item has specs; otherwise it is hidden so
                // recycled rows don't keep an old value.
                if(item.getOwnSpecs().size()!=0){
                    ((LinearLayout)helper.getView(R.id.selected_specs_layout)).setVisibility(View.VISIBLE);
                    String specsValues="";
                    for(int i=0;i<item.getOwnSpecs().size();i++){
                        // Pairs are joined as "name: value"; two specs, color red and size L, give
                        // "color: red / size: L".
                        specsValues+=item.getOwnSpecs().get(i).getName()+": "+item.getOwnSpecs().get(i).getValue();
                        // The separator goes between pairs only, never after the last one.
                        if(i!=item.getOwnSpecs().size()-1){
                            specsValues+=" / ";
                        }
                    }
                    ((TextView) helper.getView(R.id.selected_specs_txt)).setText(specsValues);
                }else{
                    ((LinearLayout)helper.getView(R.id.selected_specs_layout)).setVisibility(View.GONE);
                }
            }
        };
        mListView.setAdapter(adapter);
        flag=getIntent().getStringExtra("flag");
        if(flag.equals("shoppingcart")){
            buildShopOrder();
        }else{
            buildOrder();
        }
        // Scans all cards and keeps the first one whose default flag is set; the return ends the
        // scan once it is found.
        NetConn.selectBankByIsWithdrawCard("all", new CallBack<List<BankCards>>() {
            @Override
            public void onSucces(List<BankCards> data) {
                    if(data!=null&&data.size()>0){
                        for(int i=0;i<data.size();i++){
                            if(data.get(i).getIsDefaultCard()){
                                bCards= data.get(i);
                                return;
                            }
                        }
                    }else{
                        return;
                    }
            }

            @Override
            public void onErr(int code, String msg) {

            }
        });
    }
/**
 *创建订单
 */
    private void buildOrder(){
        // Single-item build: the response key "order" holds one GoodsInOrder, so the list ends up
        // with exactly one row.
        mGoodsOrderNet.buildOrder(new CallBack<Map<String, Object>>() {
            @Override
            public void onSucces(Map<String, Object> data) {
                // Clearing first keeps a repeated response from duplicating rows.
                datas.clear();
                datas.add((GoodsInOrder) data.get("order"));
                shippingFee=(String) data.get("shippingFee");
                totalAmount=(String) data.get("totalAmount");
                mAddress.addAll((List<Address>) data.get("addressLists"));
                // Views are not touched here; the BUILDORDER message moves that work to
                // handlerMsg.
                hander.sendEmptyMessage(BUILDORDER);
            }
            @Override
            public void onErr(int code, String msg) {
                // The server message travels in obj, and handlerMsg shows it in a dialog that
                // closes this screen.
                Message message=new Message();
                message.what=MSG_ERROR;
                message.obj=msg;
                hander.sendMessage(message);
            }
        });
    }

    private void buildShopOrder(){
        // Cart build: same flow as buildOrder, but "orderLists" holds every cart line.
        mGoodsOrderNet.buildShopOrder(new CallBack<Map<String, Object>>() {
            @Override
            public void onSucces(Map<String, Object> data) {
                datas.clear();
                datas.addAll((List<GoodsInOrder>)data.get("orderLists"));
                shippingFee=(String) data.get("shippingFee");
                totalAmount=(String) data.get("totalAmount");
                mAddress.addAll((List<Address>) data.get("addressLists"));
                hander.sendEmptyMessage(BUILDORDER);

            }
            @Override
            public void onErr(int code, String msg) {
                Message message=new Message();
                message.what=MSG_ERROR;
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
                finish();
                break;
            case R.id.buyer_info_layout:
            case R.id.buyer_empty_layout:
                //收货地址
                Intent intent = new Intent(context, AddressManagerActivity.class);
                // The "choose" extra asks the address manager to return a selected address as the
                // result.
                intent.putExtra("choose", true);
                startActivityForResult(intent, REQUEST_ADDRESS_LIST);
                break;
            case R.id.submit_order_txt:
                //提交订单
                if(flag.equals("shoppingcart")){
                    submitShopOrder();
                }else if(flag.equals("community")){
                    final TestingDialog td = new TestingDialog();
                    td.setCancleButton(true);
                    td.setMessage("付款后,资金直接进入卖家账户.如需退款换货,请与卖家联系,示例商城不介入交易纠纷处理.");
                    td.setListener(new TestingDialog.DialogListener() {
                        @Override
                        public void click() {
                            submitOrder();
                        }
                    });
                    td.show(getFragmentManager(), "");

                }else if(flag.equals("quality")){
                    submitOrder();
                }
                break;
            default:
                break;
        }
    }

    private void submitOrder(){
        if (receiverId != null && !receiverId.equals("")) {
            // Payment is confirmed in the dialog first; the order is submitted only in its success
            // callback, using the card id it returns.
            final PaymentConfirmDialog pcd = new PaymentConfirmDialog();
            if(bCards!=null){
                pcd.setBCard(bCards);
            }

            pcd.setOnSuccessListener(new PaymentConfirmDialog.OnPaySuccessListener() {

                @Override
                public void OnSuccess(String id) {
                       //提交订单
                    bankcardID = id;

                    mGoodsOrderNet.submitOrder(receiverId, new CallBack<OrderDetail>() {

                        @Override
                        public void onSucces(OrderDetail data) {
                            mOrderDetail = data;
                            Intent intent = new Intent(context, JingDongWebViewActivity.class);
                            // If the order serial is 123 and the card id is 7, the web view gets
                            // "oid=123&bid=7".
                            String param= "oid="+mOrderDetail.getOrderSn() +"&bid="+bankcardID;
                            intent.putExtra("data",param);
                            startActivity(intent);
                            // Finishing means Back from the web view does not return to an order
                            // that was already submitted.
                            finish();

                        }

                        @Override
                        public void onErr(int code, String msg) {
                            showErrMsg(code, msg);

                        }
                    });
                }
            });
            pcd.show(getFragmentManager(), totalAmount);
        } else {
            // Without a receiver, a prompt asks the user to fill in a shipping address.
            Testing.showdialog("请您填写收货地址",context);
        }
    }

    /**
     * Same flow as submitOrder, but the order goes through the shopping-cart submit call.
     */
    private void submitShopOrder(){
        if (receiverId != null && !receiverId.equals("")) {
            final PaymentConfirmDialog pcd = new PaymentConfirmDialog();
            if(bCards!=null){
                pcd.setBCard(bCards);
            }

            pcd.setOnSuccessListener(new PaymentConfirmDialog.OnPaySuccessListener() {

                @Override
                public void OnSuccess(String id) {
                    //提交订单
                    bankcardID = id;

                    mGoodsOrderNet.submitShopOrder(receiverId, new CallBack<OrderDetail>() {

                        @Override
                        public void onSucces(OrderDetail data) {
                            mOrderDetail = data;
                            Intent intent = new Intent(context, JingDongWebViewActivity.class);
                            String param= "oid="+mOrderDetail.getOrderSn() +"&bid="+bankcardID;
                            intent.putExtra("data",param);
                            startActivity(intent);
                            finish();

                        }

                        @Override
                        public void onErr(int code, String msg) {
                            showErrMsg(code, msg);

                        }
                    });
                }
            });
            pcd.show(getFragmentManager(), totalAmount);
        } else {
            Testing.showdialog("请您填写收货地址",context);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result (the picker closed without returning data) leaves the current receiver
        // untouched; resultCode is not checked.
        if (requestCode == REQUEST_ADDRESS_LIST) {
            if (data != null) {
                findViewById(R.id.buyer_empty_layout).setVisibility(View.GONE);
                findViewById(R.id.buyer_info_layout).setVisibility(View.VISIBLE);
                tvBuyerName.setText("收货人: " + data.getStringExtra("name"));
                tvBuyerPhone.setText(data.getStringExtra("number"));
                // District and detailed address are joined with no separator, matching the
                // default-address display in handlerMsg.
                String addr = data.getStringExtra("district");
                addr += data.getStringExtra("addr");
                tvBuyerAddress.setText("收货地址: " + addr);
                // Replaces any receiverId taken from the default address, so the picked address is
                // the one submitted.
                receiverId = data.getStringExtra("receiverId");
            }
        }
    }

    @Override
    public void handlerMsg(Message msg) {
        switch (msg.what) {
            case BUILDORDER:
                // The receiver block is filled from the address marked default; without one the
                // empty block stays for the user to pick an address.
                Address myAddr=null;
                // The first address flagged as default wins, and the loop stops there.
                for(Address addr:mAddress){
                    if(addr.getIsDefault()){
                        myAddr=addr;
                        break;
                    }
                }
                // Without a default address the empty receiver block stays visible and receiverId
                // keeps its earlier value, null on first load.
                if(myAddr!=null){
                    findViewById(R.id.buyer_empty_layout).setVisibility(View.GONE);
                    findViewById(R.id.buyer_info_layout).setVisibility(View.VISIBLE);
                    tvBuyerName.setText("收货人: " + myAddr.getConsignee());
                    tvBuyerPhone.setText(myAddr.getMobile());
                    String addr = myAddr.getAreaName();
                    addr += myAddr.getAddress();
                    tvBuyerAddress.setText("收货地址: " + addr);
                    receiverId=myAddr.getReceiverId();
                }
                // datas was already refilled on the callback side, so this redraws the rows;
                // totals and shipping fee are shown as text.
                adapter.notifyDataSetChanged();
                tvTotalAmout.setText("￥"+totalAmount);
                tvExpressFee.setText("含运费: ￥"+shippingFee);
                break;
            case MSG_ERROR:
                final TestingDialog dialog=new TestingDialog();
                // No cancel button: the only action closes the activity, because a failed build
                // leaves nothing to confirm.
                dialog.setCancleButton(false);
                dialog.setMessage((String) msg.obj);
                dialog.setListener(new TestingDialog.DialogListener() {
                    @Override
                    public void click() {
                        OrderConfirmActivity.this.finish();
                    }
                });
                dialog.show(getFragmentManager(),"");
                break;
            default:
                break;
        }
    }


}
