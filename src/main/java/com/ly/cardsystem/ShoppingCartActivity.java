/*
 * Shows the logged-in user's shopping cart as a pull-to-refresh list where entries can be
 * selected, have their quantity changed or be deleted, plus a select-all toggle and a submit
 * button that opens order confirmation. Every server action goes through ShoppingCartNet: load,
 * quantity change, delete, select one and select all. On success each one posts the full returned
 * cart list as a GETLISTSUCCESS message to the handler. handlerMsg then swaps the list contents,
 * redraws the rows and recomputes the select-all state, selected total and selected count. The
 * screen therefore always shows the server's latest list, not local edits.
 */
package com.ly.cardsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.GoodsInShoppingCart;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.ShoppingCartNet;
import com.ly.cardsystem.utils.T;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车页面
 */
public class ShoppingCartActivity extends BaseActivity {

	/**
	 * Pull-to-refresh list; onRefreshComplete must be called after each load or failure to stop
	 * its spinner.
	 */
	private PullToRefreshListView mListView;

	/**
	 * Row adapter over datas; each row is drawn and wired in convert below.
	 */
	private CommonAdapter<GoodsInShoppingCart> adapter;

	/**
	 * Backing list for the adapter; handlerMsg clears and refills this same instance before
	 * calling notifyDataSetChanged.
	 */
	private List<GoodsInShoppingCart> datas;

	private ImageLoader loader;

	/**
	 * Written by convert for whichever row it is drawing, so it holds only the unit price of the
	 * most recently drawn row.
	 */
	private float single_product_price;// 单个购物车条目的价格

	/**
	 * Sum of price times quantity over selected items, reset to 0 and rebuilt on every list update
	 * in handlerMsg.
	 */
	private float total_price;// 选中商品的总价格

	/**
	 * Sum of quantities over selected items, shown in the submit button label.
	 */
	private int total_num;// 选中商品的总数量

	/**
	 * True when no item is unselected, which includes an empty list; selectAllShoppingCartItem
	 * sends its negation.
	 */
	private boolean isAllselected;

	private ShoppingCartNet mShoppingCartNet;

	// 网络请求成功
	private static final int GETLISTSUCCESS = 0;

	/**
	 * Builds the list, its row adapter and the refresh listener; datas and mShoppingCartNet are
	 * created here before any request can run.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_shopping_cart);
		((TextView) findViewById(R.id.title_tv)).setText("购物车");
		loader = ImageLoader.getInstance();
		datas = new ArrayList<GoodsInShoppingCart>();
		mShoppingCartNet = new ShoppingCartNet();
		mListView = (PullToRefreshListView) findViewById(R.id.shopping_cart_items_listview);
		mListView
				.setAdapter(adapter = new CommonAdapter<GoodsInShoppingCart>(
						context, datas,
						R.layout.content_shopping_cart_listview) {

					@Override
					public void convert(ViewHolder helper,
							final GoodsInShoppingCart item) {
						loader.displayImage(item.getPicture(),
								(ImageView) helper.getView(R.id.goods_img));
						// The check icon follows the item's selected flag from the last server
						// list.
						if (item.isSelected()) {
							((ImageView) helper.getView(R.id.select_img))
									.setImageResource(R.drawable.select_on_green);
						} else {
							((ImageView) helper.getView(R.id.select_img))
									.setImageResource(R.drawable.select_off_green);
						}
						((TextView) helper.getView(R.id.name)).setText(item
								.getProductName());

						// 单品价格
						single_product_price = Float.parseFloat(item.getPrice());
						((TextView) helper.getView(R.id.price)).setText("￥"
								+ item.getPrice());
						// 单品数量
						final int single_product_num = item.getQuantity();
						// A quantity of 1 disables the minus button so no request below 1 is sent
						// from it; both branches set the state explicitly.
						if (single_product_num == 1) {
							((ImageButton) helper
									.getView(R.id.cart_single_product_num_reduce))
									.setEnabled(false);
						} else {
							((ImageButton) helper
									.getView(R.id.cart_single_product_num_reduce))
									.setEnabled(true);
						}
						((TextView) helper
								.getView(R.id.cart_single_product_et_num))
								.setText(single_product_num + "");

						// 已选规格
						if (item.getOwnSpecs().size() != 0) {
							((LinearLayout) helper
									.getView(R.id.selected_specs_layout))
									.setVisibility(View.VISIBLE);
							// Joins each spec as "name: value" with " / " between them, e.g.
							// Color: Red / Size: L; no separator follows the last one.
							String specsValues = "";
							for (int i = 0; i < item.getOwnSpecs().size(); i++) {
								specsValues += item.getOwnSpecs().get(i)
										.getName()
										+ ": "
										+ item.getOwnSpecs().get(i).getValue();
								if (i != item.getOwnSpecs().size() - 1) {
									specsValues += " / ";
								}
							}
							((TextView) helper
									.getView(R.id.selected_specs_txt))
									.setText(specsValues);
						} else {
							((LinearLayout) helper
									.getView(R.id.selected_specs_layout))
									.setVisibility(View.GONE);
						}

						// 单品总价
						DecimalFormat decimalFormat = new DecimalFormat(
								"0.00");
						// Row subtotal, e.g. price "12.5" and quantity 3 give 37.5, shown as 小计:
						// ￥37.50 by the 0.00 pattern.
						float single_total_price = single_product_price
								* single_product_num;
						String single_total_price_s = decimalFormat
								.format(single_total_price);
						((TextView) helper.getView(R.id.item_total_price))
								.setText("小计: ￥" + single_total_price_s);

						// 点击选中商品
						((FrameLayout) helper
								.getView(R.id.select_goods_layout))
								.setOnClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Toggles this item's selection on the server; the icon
										// changes only after the new list arrives.
										chooseShoppingCartItem(item);
									}
								});

						// 增加商品数量
						((ImageButton) helper
								.getView(R.id.cart_single_product_num_add))
								.setOnClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Reads the quantity from the item at click time and
										// requests quantity + 1 as an absolute value; the shown
										// number updates only when the server list comes back.
										int single_product_num = item
												.getQuantity();
										single_product_num++;
										if (single_product_num > 1) {
											((ImageButton) helper
													.getView(R.id.cart_single_product_num_reduce))
													.setEnabled(true);
										}
										editShoppingCartItemNum(item,
												single_product_num);
									}
								});

						// 减少商品数量
						((ImageButton) helper
								.getView(R.id.cart_single_product_num_reduce))
								.setOnClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										int single_product_num = item
												.getQuantity();
										single_product_num--;
										// Reaching 1 disables the minus button at once, before the
										// server reply; the request for the new quantity is still
										// sent.
										if (single_product_num == 1) {
											((ImageButton) helper
													.getView(R.id.cart_single_product_num_reduce))
													.setEnabled(false);
										}
										editShoppingCartItemNum(item,
												single_product_num);
									}
								});

						// 删除商品
						((TextView) helper.getView(R.id.item_delete))
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Deletion runs only from the dialog's confirm click;
										// cancelling sends nothing.
										TestingDialog dialog = new TestingDialog();
										dialog.setCancleButton(true);
										dialog.setMessage("确认删除该商品?");
										dialog.setListener(new TestingDialog.DialogListener() {

											@Override
											public void click() {
												deleteShoppingCartItem(item);
											}
										});
										dialog.show(
												((Activity) context)
														.getFragmentManager(),
												"");
									}
								});
					}
				});
		// Pulling down reloads the whole cart from the server.
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						getShoppingCartList();
					}
				});

	}

    	@Override
    	protected void initDatas() {
    	    	// Loads the cart when the screen's data is initialised.
    	    	getShoppingCartList();
    	}

    @Override
    public void clickButton(View v) {
	switch (v.getId()) {
	case R.id.back_btn:// 返回
	    finish();
	    break;
	case R.id.submit_order_txt:// 提交订单
	    // Passes only the "shoppingcart" flag and no item data to the order screen.
	    Intent intent = new Intent(context, OrderConfirmActivity.class);
	    intent.putExtra("flag", "shoppingcart");
	    startActivity(intent);
	    break;

	case R.id.select_all_layout:// 选中/取消选中全部
	    selectAllShoppingCartItem();
	    break;

	default:
	    break;
	}
    }

	private void getShoppingCartList() {
		// Without a logged-in user, shows an expiry toast and stops the spinner without sending a
		// request.
		if (MyApplication.loginUser == null) {
			T.showShort(context, "您的登录已过期，请重新登录。");
			mListView.onRefreshComplete();
		}
		else {
			// The dialog field is reassigned per request, so a newer request replaces the
			// reference an older callback will cancel.
			dialog = new CustomProgressDialog(context, "数据请求中...");
			mShoppingCartNet.getShoppingCartList(new CallBack<List<GoodsInShoppingCart>>() {
						@Override
						public void onSucces(List<GoodsInShoppingCart> data) {
							if (dialog != null) {
								dialog.cancel();
							}
							// The callback only posts the list; all view changes happen in
							// handlerMsg on the handler's thread.
							Message msg = new Message();
							msg.what = GETLISTSUCCESS;
							msg.obj = data;
							hander.sendMessage(msg);
						}

						@Override
						public void onErr(int code, String msg) {
							if (dialog != null) {
								dialog.cancel();
							}
							// handlerMsg will not run, so the refresh spinner is stopped here.
							runOnUiThread(new Runnable() {
								public void run() {
									mListView.onRefreshComplete();
								}
							});
							showErrMsg(code, msg);
						}
					});
		}
	}

	/**
	 * 修改商品数量
	 */
	private void editShoppingCartItemNum(final GoodsInShoppingCart item,
			final int num) {
		// Sends the new absolute quantity, not a delta, for the cart entry; success reuses
		// GETLISTSUCCESS so the whole cart and totals are rebuilt.
		dialog = new CustomProgressDialog(context, "数据请求中...");
		mShoppingCartNet.editShoppingCartItemNum(item.getCartItemId(), num,
				new CallBack<List<GoodsInShoppingCart>>() {
					@Override
					public void onSucces(List<GoodsInShoppingCart> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						Message msg = new Message();
						msg.what = GETLISTSUCCESS;
						msg.obj = data;
						hander.sendMessage(msg);
					}

					@Override
					public void onErr(int code, String msg) {
						if (dialog != null) {
							dialog.cancel();
						}
						// On failure only the dialog is closed and the error shown; the list keeps
						// its previous data.
						showErrMsg(code, msg);
					}
				});
	}

	/**
	 * 删除商品
	 */
	private void deleteShoppingCartItem(GoodsInShoppingCart item) {
		dialog = new CustomProgressDialog(context, "数据请求中...");
		// Removes the entry by cart item id; the reply is the remaining cart list.
		mShoppingCartNet.deleteShoppingCartItem(item.getCartItemId(),
				new CallBack<List<GoodsInShoppingCart>>() {
					@Override
					public void onSucces(List<GoodsInShoppingCart> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						Message msg = new Message();
						msg.what = GETLISTSUCCESS;
						msg.obj = data;
						hander.sendMessage(msg);
					}

					@Override
					public void onErr(int code, String msg) {
						if (dialog != null) {
							dialog.cancel();
						}
						showErrMsg(code, msg);
					}
				});
	}

	/**
	 * 选中/取消选中商品
	 */
	private void chooseShoppingCartItem(GoodsInShoppingCart item) {
		dialog = new CustomProgressDialog(context, "数据请求中...");
		// Sends the negated current flag for one cart item id; the third argument is null here,
		// while select-all passes true with a null id.
		mShoppingCartNet.chooseShoppingCartItem(item.getCartItemId(),
				!item.isSelected(), null,
				new CallBack<List<GoodsInShoppingCart>>() {
					@Override
					public void onSucces(List<GoodsInShoppingCart> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						Message msg = new Message();
						msg.what = GETLISTSUCCESS;
						msg.obj = data;
						hander.sendMessage(msg);
					}

					@Override
					public void onErr(int code, String msg) {
						if (dialog != null) {
							dialog.cancel();
						}
						showErrMsg(code, msg);
					}
				});
	}

	/**
	 * 选中/取消选中全部
	 */
	private void selectAllShoppingCartItem() {
		dialog = new CustomProgressDialog(context, "数据请求中...");
		// Selects or clears all entries in one request: no item id, the negated isAllselected flag
		// and true as the third argument.
		mShoppingCartNet.chooseShoppingCartItem(null, !isAllselected, true,
				new CallBack<List<GoodsInShoppingCart>>() {
					@Override
					public void onSucces(List<GoodsInShoppingCart> data) {
						if (dialog != null) {
							dialog.cancel();
						}
						Message msg = new Message();
						msg.what = GETLISTSUCCESS;
						msg.obj = data;
						hander.sendMessage(msg);
					}

					@Override
					public void onErr(int code, String msg) {
						if (dialog != null) {
							dialog.cancel();
						}
						showErrMsg(code, msg);
					}
				});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		// 请求网络数据
		case GETLISTSUCCESS: {
			// The cast relies on every GETLISTSUCCESS sender putting a List<GoodsInShoppingCart>
			// in obj.
			List<GoodsInShoppingCart> data = (List<GoodsInShoppingCart>) msg.obj;
			datas.clear();
			datas.addAll(data);
			if (datas.size() == 0) {
				findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
			}
			else {
				// INVISIBLE keeps the empty view's space in the layout, unlike GONE.
				findViewById(R.id.empty_layout).setVisibility(View.INVISIBLE);
			}
			// Reset needed because the fields keep the previous totals between messages.
			total_price = 0;
			total_num = 0;
			adapter.notifyDataSetChanged();
			// 计算:是否全部选中,总价和已选商品数
			boolean flag = true;
			// E.g. a selected 10.00 × 2 and an unselected 5.50 × 1 give total_price 20.00,
			// total_num 2 and flag false.
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).isSelected()) {
					total_price += Float.parseFloat(datas.get(i).getPrice())
							* datas.get(i).getQuantity();
					total_num += datas.get(i).getQuantity();
				}
				else {
					flag = false;
				}
			}
			isAllselected = flag;
			if (isAllselected) {
				((ImageView) findViewById(R.id.select_all_img))
						.setImageResource(R.drawable.select_on_green);
			}
			else {
				((ImageView) findViewById(R.id.select_all_img))
						.setImageResource(R.drawable.select_off_green);
			}
			// 总价
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			// Shown with two decimals; submit is then disabled when the sum is exactly 0, which
			// covers no selection and also selected items priced at zero.
			String total_price_s = decimalFormat.format(total_price);
			((TextView) findViewById(R.id.total_price)).setText("￥"
					+ total_price_s);
			// 若未选中商品,则提交订单按钮不可点击
			if (total_price == 0) {
				((TextView) findViewById(R.id.submit_order_txt))
						.setEnabled(false);
			}
			else {
				((TextView) findViewById(R.id.submit_order_txt)).setEnabled(true);
			}
			((TextView) findViewById(R.id.submit_order_txt)).setText("结算("
					+ total_num + ")");
			// Stops the spinner after every successful update, including ones not started by a
			// pull.
			mListView.onRefreshComplete();
		}
			break;

		default:
			break;
		}
	}

}
