/*
 * Shows a product's picture, name, price and stock, lets the user pick a specification and a
 * quantity, then adds the product to the shopping cart or starts a direct purchase. The setters
 * must run before initViews, which reads image, name, price, stock, num and the specification list
 * to fill the views. The tag passed when showing picks the bottom bar: "specification" shows the
 * cart and buy row, and "shoppingcart" shows a single cart button. Network callbacks post to the
 * handler, which opens the next screen and dismisses. Closing, by the close icon or the back key,
 * goes through dialogDismiss, which reports the quantity and chosen specification to the listener.
 */
package com.ly.cardsystem.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.LoginActivity;
import com.ly.cardsystem.OrderConfirmActivity;
import com.ly.cardsystem.ShoppingCartActivity;
import com.ly.cardsystem.adapter.SpecificationAdapter;
import com.ly.cardsystem.bean.GoodsSpecs;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.ly.cardsystem.net.QualityGoodsDetailsNet;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSpecificationDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Starting values shown in the header until a specification is picked; picking one overwrites
     * the text on screen but not these fields.
     */
    private String image;
    private String name;
    private String price;
    private String stock;
    /**
     * Quantity that the minus and plus buttons change. It is sent with both network requests and
     * reported on close.
     */
    private int num;
    private ImageLoader loader;

    private ListView listView;
    private TextView name_tv;
    private TextView price_tv;
    private TextView stock_tv;
    private TextView product_num_tv;
    private ImageButton product_num_reduce;
    private ImageButton product_num_add;
    private TextView add_shopping_cart_tv;
    private TextView order_confirm_tv;
    private TextView submit_shopping_cart_tv;

    private ResponseListener<Map<String, Object>> listener;
    private SpecificationAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so entries added through setGoodsSpecs
     * before initViews are the ones the list shows.
     */
    private List<GoodsSpecs> mGoodsSpecs = new ArrayList<GoodsSpecs>();
    /**
     * Stays null until a specification whose product ID matches is picked. It is reported as is,
     * null included, on close.
     */
    private GoodsSpecs selectGoods;
    private String specsText = "";

    private QualityGoodsDetailsNet mQualityGoodsDetailsNet = new QualityGoodsDetailsNet();
    /**
     * Fallback product ID for the requests, used when the adapter reports no chosen ID.
     */
    private String productID;
    /**
     * Message codes for the handler: 1 means the cart add succeeded, 2 means the direct purchase
     * succeeded.
     */
    private final int ADD_TO_SHOP_CART = 1;
    private final int ADD_TO_CART = 2;
    /**
     * The Handler binds to the looper of the thread that builds this dialog. Success callbacks
     * therefore start activities and dismiss on that thread, not on whatever thread the callback
     * ran on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_TO_SHOP_CART:
                    getActivity().startActivity(new Intent(context, ShoppingCartActivity.class));
                    dismiss();
                    break;
                case ADD_TO_CART:
                    // The "flag" extra with value "quality" goes to the order confirmation screen
                    // along with the intent.
                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                    intent.putExtra("flag", "quality");
                    getActivity().startActivity(intent);
                    dismiss();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.dialog_select_specification, null);
        // getTag is the tag given to show(). Any tag other than the two checked here leaves both
        // bars at their layout defaults.
        String tag = getTag();
        if (tag.equals("specification")) {
            v.findViewById(R.id.submit_layout).setVisibility(View.VISIBLE);
            v.findViewById(R.id.submit_shopping_cart_layout).setVisibility(View.GONE);
        } else if (tag.equals("shoppingcart")) {
            v.findViewById(R.id.submit_layout).setVisibility(View.GONE);
            v.findViewById(R.id.submit_shopping_cart_layout).setVisibility(View.VISIBLE);
        }

        loader = ImageLoader.getInstance();
        // ImageLoader loads the URL into the view without blocking this method.
        loader.displayImage(image, (ImageView) v.findViewById(R.id.image));
        name_tv = (TextView) v.findViewById(R.id.name);
        name_tv.setText(name);
        price_tv = (TextView) v.findViewById(R.id.price);
        // The price gets a yuan sign in front, and stock is wrapped as "库存: N件"; for stock "12"
        // the label reads 库存: 12件.
        price_tv.setText("￥" + price);
        stock_tv = (TextView) v.findViewById(R.id.stock);
        stock_tv.setText("库存: " + stock + "件");
        ((ImageView) v.findViewById(R.id.close)).setOnClickListener(this);
        product_num_tv = (TextView) v.findViewById(R.id.cart_single_product_et_num);
        product_num_tv.setText(num + "");
        product_num_reduce = (ImageButton) v.findViewById(R.id.cart_single_product_num_reduce);
        product_num_reduce.setOnClickListener(this);
        product_num_add = (ImageButton) v.findViewById(R.id.cart_single_product_num_add);
        product_num_add.setOnClickListener(this);
        add_shopping_cart_tv = (TextView) v.findViewById(R.id.add_shopping_cart_txt);
        add_shopping_cart_tv.setOnClickListener(this);
        order_confirm_tv = (TextView) v.findViewById(R.id.order_confirm_txt);
        order_confirm_tv.setOnClickListener(this);
        submit_shopping_cart_tv = (TextView) v.findViewById(R.id.submit_shopping_cart_txt);
        submit_shopping_cart_tv.setOnClickListener(this);
        listView = (ListView) v.findViewById(R.id.specification_listview);

        // At quantity 1 the minus button starts disabled, so the buttons alone cannot take the
        // count below 1.
        if (num == 1) {
            product_num_reduce.setEnabled(false);
        }
        // With zero or one specification there is nothing to choose, so the list is hidden. The
        // adapter is still attached.
        if (mGoodsSpecs.size() < 2) {
            listView.setVisibility(View.GONE);
        }
        adapter = new SpecificationAdapter(context, mGoodsSpecs);
        listView.setAdapter(adapter);
        // When the adapter reports a picked product ID, every entry is scanned and each match
        // overwrites selectGoods and the name, stock, image and price views. With no break, the
        // last matching entry wins. If nothing matches, the screen and selectGoods keep their
        // earlier values.
        adapter.setmGetGoodsDetils(new SpecificationAdapter.getGoodsDetails() {
            
            @Override
            public void setGoodsDetails(String mProductID) {
                for (int i = 0; i < mGoodsSpecs.size(); i++) {
                    GoodsSpecs goods = mGoodsSpecs.get(i);
                    String mID = goods.getProductID();
                    if (mID.equals(mProductID)) {
                        selectGoods = goods;
                        String goodsName = goods.getGoodsName();
                        name_tv.setText(goodsName);

                        String goodsStock = goods.getGoodsStock();
                        stock_tv.setText("库存: " + goodsStock + "件");

                        String img = goods.getThumbnail();
                        loader.displayImage(img, (ImageView) v.findViewById(R.id.image));

                        String goodsPrice = goods.getGoodsPrice();
                        price_tv.setText("￥" + goodsPrice);
                    }
                }
            }
        });
        // Installed here because getDialog must already return the dialog for the key listener to
        // attach.
        onBackDown();
    }

    /**
     * Receives the result map in dialogDismiss, which calls it without a null check, so it must be
     * set before the dialog can close.
     */
    public void setListener(ResponseListener<Map<String, Object>> listener) {
        this.listener = listener;
    }
    
    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * Appends rather than replaces, so two calls leave both lists' entries in the adapter.
     */
    public void setGoodsSpecs(List<GoodsSpecs> mList) {
        mGoodsSpecs.addAll(mList);
    }

    public void setNum(int goodsNum) {
        num = goodsNum;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Minus: for example, 2 becomes 1 and the button is disabled again.
            case R.id.cart_single_product_num_reduce:
                num--;
                if (num == 1) {
                    product_num_reduce.setEnabled(false);
                }
                product_num_tv.setText(num + "");
                break;
            // Plus: any count above 1 re-enables the minus button.
            case R.id.cart_single_product_num_add:
                num++;
                if (num > 1) {
                    product_num_reduce.setEnabled(true);
                }
                product_num_tv.setText(num + "");
                break;
            // Close routes through dialogDismiss so the listener learns the final quantity and
            // specification.
            case R.id.close:
                dialogDismiss();
                break;
            // Both cart buttons share this path. Without a logged-in user, a confirm dialog with a
            // cancel button appears, its confirm opens the login screen, and this dialog stays
            // open.
            case R.id.add_shopping_cart_txt:
            case R.id.submit_shopping_cart_txt:
                if (MyApplication.loginUser == null) {
                    final TestingDialog dialog = new TestingDialog();
                    dialog.setCancleButton(true);
                    dialog.setMessage("登陆以后才能添加购物车，现在登陆？");
                    dialog.setListener(new TestingDialog.DialogListener() {

                        @Override
                        public void click() {
                            startActivity(new Intent(context, LoginActivity.class));
                        }
                    });
                    dialog.show(getFragmentManager(), "");
                } else {
                    // A product ID chosen in the adapter takes priority. Otherwise the one from
                    // setProductID is sent.
                    if (adapter.getProductID() != null) {
                        productID = adapter.getProductID();
                    }
                    
                    // On success the handler opens the shopping cart and dismisses. On error the
                    // server message is shown and the dialog stays.
                    mQualityGoodsDetailsNet.goodsAddToShopCart(productID, num, new CallBack<String>() {

                        @Override
                        public void onSucces(String data) {
                            handler.sendEmptyMessage(ADD_TO_SHOP_CART);
                            
                        }

                        @Override
                        public void onErr(int code, String msg) {
                            Testing.showdialog(msg, context);
                        }
                    });
                    
                }
                break;
            // Buy now follows the same login check and ID choice, but calls goodsAddToCart. On
            // success it goes to order confirmation.
            case R.id.order_confirm_txt:
                if (MyApplication.loginUser == null) {
                    final TestingDialog dialog = new TestingDialog();
                    dialog.setCancleButton(true);
                    dialog.setMessage("登陆以后才能购买商品，现在登陆？");
                    dialog.setListener(new TestingDialog.DialogListener() {

                        @Override
                        public void click() {
                            startActivity(new Intent(context, LoginActivity.class));
                        }
                    });
                    dialog.show(getFragmentManager(), "");
                } else {
                    if (adapter.getProductID() != null) {
                        productID = adapter.getProductID();
                    }
                    mQualityGoodsDetailsNet.goodsAddToCart(productID, num, new CallBack<String>() {

                        @Override
                        public void onSucces(String data) {
                            handler.sendEmptyMessage(ADD_TO_CART);
                        }

                        @Override
                        public void onErr(int code, String msg) {
                            Testing.showdialog(msg, context);
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a map with "num" and "selectGoods", passes it to the listener, then dismisses.
     * specsText joins the adapter's text with the count and "件"; for example, adapter text "A" and
     * num 3 give "A3件". It is null when the adapter text is empty.
     */
    public void dialogDismiss() {
        if (TextUtils.isEmpty(adapter.specsText())) {
            specsText = null;
        } else {
            specsText = adapter.specsText() + num + "件";
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("num", num);
        map.put("selectGoods", selectGoods);
        listener.response(map);
        dismiss();
    }

    /**
     * The key listener returns false, so after dialogDismiss runs the dialog's normal back
     * handling still proceeds.
     */
    private void onBackDown() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogDismiss();
                }
                return false;
            }
        });
    }
}
