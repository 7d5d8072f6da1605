/*
 * Shows one quality goods item and lets the user pick a spec, add it to the cart, buy it now,
 * favorite it or share it. initViews sets up the views and starts the detail request. Network
 * callbacks only store results and send a message code; handlerMsg then updates the views.
 * mGoodsSpecs, mGoodsSpec, mData, goodsID, goodsNum and lastGoodsSpec are shared between that
 * rendering, the spec dialog and the button actions. The spec dialog can open only after the
 * detail response has set mGoodsSpec. initDatas requests the cart separately, only to fill the
 * cart badge.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.cardsystem.adapter.ViewPagerAdapter;
import com.ly.cardsystem.bean.GoodsInShoppingCart;
import com.ly.cardsystem.bean.GoodsSpecs;
import com.ly.cardsystem.bean.ProductSpec;
import com.ly.cardsystem.bean.QualityGoodsDetail;
import com.ly.cardsystem.dialog.SelectSpecificationDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.ly.cardsystem.net.Constants;
import com.ly.cardsystem.net.FavoriteGoodsNet;
import com.ly.cardsystem.net.QualityGoodsDetailsNet;
import com.ly.cardsystem.net.ShoppingCartNet;
import com.ly.cardsystem.utils.ShareUtils;
import com.ly.cardsystem.utils.T;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QualityGoodsDetailActivity extends BaseActivity {

	/**
	 * Message code for the cart-list result; handlerMsg turns it into the cart badge count.
	 */
	private static final int GETLISTSUCCESS = 6;
	private final int MSG_GET_DATAS = 1;
	private final int ADD_TO_CART = 2;
	private final int ADD_FAVORITE = 3;
	private final int DELETE_FAVORITE = 4;
	private final int ORDER_CONFIRM = 5;
	private ImageLoader loader;
	private WebView goodsDescription;
	private ViewPager goodsImageViewpager;
	private LinearLayout imgIndicatorsLayout;
	private ViewPagerAdapter mViewPagerAdapter;

	/**
	 * Picture URLs from the detail response; setGoodsImage builds one ImageView and one indicator
	 * dot per URL.
	 */
	private List<String> goods_img_urls = new ArrayList<String>();
	private List<View> goods_imgs = new ArrayList<View>();
	private List<View> imgIndicators = new ArrayList<View>();
	private TextView goodsName;
	private TextView goodsPrice;
	private TextView goodsOriginalPrice;
	private TextView selectedSpecification;
	private TextView inventory;
	private CheckBox favorite;
	/**
	 * Local copy of the favorite state. Only the server's collected flag or a successful add or
	 * delete call changes it; a tap on the checkbox does not.
	 */
	private boolean isFavorite = false;
	private String goodsID;// 商品id
	private int goodsNum = 1;// 商品件数 默认为1
	
	/**
	 * Starts empty so share can read it before the detail response arrives; the response then
	 * replaces it.
	 */
	private QualityGoodsDetail mData = new QualityGoodsDetail();
	private List<GoodsSpecs> mGoodsSpecs;// 存所有商品规格
	/**
	 * The spec entry whose product id matches the detail's product id; while it is null the spec
	 * dialog does not open.
	 */
	private GoodsSpecs mGoodsSpec;// 存单个商品规格参数
	/**
	 * Spec text without the quantity suffix, kept so a quantity-only change from the dialog can
	 * rebuild the label.
	 */
	private String lastGoodsSpec;
	private QualityGoodsDetailsNet mQualityGoodsDetailsNet = new QualityGoodsDetailsNet();// 查询商品详情
	private FavoriteGoodsNet mFavoriteGoodsNet = new FavoriteGoodsNet();
	private TextView orderconfirm_tv;// 立即兑换
	private TextView addshoppingcart_tv;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_quality_goods_detail);
		((TextView) findViewById(R.id.title_tv)).setText("商品详细");

		// Id from the launching intent; choosing another spec in the dialog replaces it.
		goodsID = getIntent().getStringExtra("goodsID");

		mGoodsSpecs = new ArrayList<GoodsSpecs>();

		/**
		 * 查询商品信息
		 */
		mQualityGoodsDetailsNet.getGoodsDetails(goodsID,
				new CallBack<Map<String, Object>>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSucces(Map<String, Object> data) {
						// Clear before adding so a repeated response replaces the spec list
						// instead of appending to it.
						mGoodsSpecs.clear();
						mGoodsSpecs.addAll((List<GoodsSpecs>) data
								.get("goodsSpecsList"));
						mData = (QualityGoodsDetail) data.get("goodsDetail");
						// The views are filled in handlerMsg under MSG_GET_DATAS, not in this
						// callback.
						hander.sendEmptyMessage(MSG_GET_DATAS);
					}

					@Override
					public void onErr(int code, String msg) {
						showErrMsg(code, msg);
					}
				});

		loader = ImageLoader.getInstance();
		goodsImageViewpager = (ViewPager) findViewById(R.id.goods_img_viewpager);
		goodsName = (TextView) findViewById(R.id.goods_name_txt);
		goodsPrice = (TextView) findViewById(R.id.goods_price_txt);
		goodsOriginalPrice = (TextView) findViewById(R.id.goods_original_price_txt);
		// Adds strike-through to the existing paint flags so the market price reads as crossed
		// out.
		goodsOriginalPrice.getPaint().setFlags(goodsOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		selectedSpecification = (TextView) findViewById(R.id.selected_specification_txt);
		inventory = (TextView) findViewById(R.id.inventory_txt);
		goodsDescription = (WebView) findViewById(R.id.goods_description_txt);
		WebSettings webSettings = goodsDescription.getSettings();
		// Single-column layout with overview mode makes the HTML description fit the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		favorite = (CheckBox) findViewById(R.id.favorite_txt);
		imgIndicatorsLayout = (LinearLayout) findViewById(R.id.bottom_dot_layout);

		// 商品图片设置
		mViewPagerAdapter = new ViewPagerAdapter(goods_imgs);
		goodsImageViewpager.setAdapter(mViewPagerAdapter);
		goodsImageViewpager
				.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Marks only the dot at the selected position; with 3 images and position
						// 1, dots 0 and 2 get the normal drawable.
						for (int i = 0; i < imgIndicators.size(); i++) {
							if (position == i) {
								imgIndicators
										.get(i)
										.setBackgroundResource(
												R.drawable.viewpage_bottom_circle_selected);
							} else {
								imgIndicators
										.get(i)
										.setBackgroundResource(
												R.drawable.viewpage_bottom_circle_normal);
							}
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		addshoppingcart_tv = (TextView) findViewById(R.id.add_shopping_cart_txt);
		orderconfirm_tv = (TextView) findViewById(R.id.order_confirm_txt);
	}

	// 加载商品图片
	private void setGoodsImage() {
		// Appends to the image and indicator lists; nothing here clears them first.
		for (String url : goods_img_urls) {
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loader.displayImage(url, img);
			goods_imgs.add(img);
			addImageIndicator();
		}
		// Highlights the first dot because the pager starts on page 0; if there are no pictures,
		// no dot is added.
		if (imgIndicators.size() > 0) {
			imgIndicators.get(0).setBackgroundResource(
					R.drawable.viewpage_bottom_circle_selected);
		}
		mViewPagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initDatas() {
		getShoppingCartList();
	}

	// 添加img indicator
	private void addImageIndicator() {
		ImageView imgIndicator = new ImageView(context);
		// Dot size and margins are in pixels: 20x20 with 5 on each side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		params.leftMargin = 5;
		params.rightMargin = 5;
		imgIndicator.setLayoutParams(params);
		imgIndicator
				.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
		imgIndicators.add(imgIndicator);
		imgIndicatorsLayout.addView(imgIndicator);
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		// isFavorite and the checkbox flip only after the server call succeeds. Errors are shown
		// and leave both unchanged.
		case R.id.favorite_txt: // 收藏商品
			// Puts the checkbox back to the stored state so only a server success (ADD_FAVORITE or
			// DELETE_FAVORITE) changes what it shows.
			favorite.setChecked(isFavorite);
			if (isLogin()) {
				if (!isFavorite) {
					// 添加收藏
					mFavoriteGoodsNet.addFavoriteGoods(goodsID,
							new CallBack<String>() {

								@Override
								public void onSucces(String data) {
									isFavorite = true;
									hander.sendEmptyMessage(ADD_FAVORITE);
								}

								@Override
								public void onErr(int code, String msg) {
									showErrMsg(code, msg);
								}
							});
				} else {
					if (isFavorite) {
						// 取消收藏
						mFavoriteGoodsNet.deleteFavoriteGoods(goodsID,
								new CallBack<String>() {

									@Override
									public void onSucces(String data) {
										isFavorite = false;
										hander.sendEmptyMessage(DELETE_FAVORITE);
									}

									@Override
									public void onErr(int code, String msg) {
										showErrMsg(code, msg);
									}
								});
					}
				}
			}

			break;
		case R.id.share_txt: // 分享商品信息
			// The description is HTML, so it is converted to plain text for sharing; a null
			// description becomes an empty string.
			ShareUtils.showShare(context, mData.getGoodsName(), Constants.SHARE_PREFIX + mData.getGoodsID(), 
					Html.fromHtml(mData.getGoodsDesc() != null ? mData.getGoodsDesc() : "").toString(), mData.getThumbnail());
			break;
		case R.id.order_confirm_txt: // 立即兑换
			if (isLogin()) {
				// Buy now first adds the product and quantity to the cart. On success,
				// ORDER_CONFIRM opens the order confirmation screen.
				mQualityGoodsDetailsNet.goodsAddToCart(mData.getProductID(),
						goodsNum, new CallBack<String>() {

							@Override
							public void onSucces(String data) {
								hander.sendEmptyMessage(ORDER_CONFIRM);
							}

							@Override
							public void onErr(int code, String msg) {
								showErrMsg(code, msg);
							}
						});
			}

			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.shopping_cart_btn:
			if (isLogin()) {
				Intent intent = new Intent(context, ShoppingCartActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.selected_specification_layout: // 规格
			// The flag becomes the dialog's fragment tag, which separates a plain spec choice from
			// an add-to-cart choice.
			showSelectSpecificationDialog("specification");
			break;
		case R.id.add_shopping_cart_txt: // 加入购物车
			if (isLogin()) {
				showSelectSpecificationDialog("shoppingcart");
			}

			break;

		default:
			break;
		}
	}

	private void showSelectSpecificationDialog(String flag) {
		// Does nothing until the detail response has matched a spec.
		if (mGoodsSpec != null) {
			SelectSpecificationDialog ssd = new SelectSpecificationDialog();
			ssd.setProductID(mGoodsSpec.getProductID());
			ssd.setName(mGoodsSpec.getGoodsName());
			ssd.setImage(mGoodsSpec.getThumbnail());
			ssd.setPrice(mGoodsSpec.getGoodsPrice());
			ssd.setStock(mGoodsSpec.getGoodsStock());
			// The full spec list goes to the dialog only when the current product has spec
			// attributes.
			if (mGoodsSpec.getProductSpec().size() != 0) {
				ssd.setGoodsSpecs(mGoodsSpecs);
			}
			ssd.setNum(goodsNum);
			ssd.setListener(new ResponseListener<Map<String, Object>>() {

				@Override
				public void response(Map<String, Object> data) {
					// The dialog always returns the quantity under "num"; "selectGoods" is null
					// when no other spec was chosen.
					goodsNum = (Integer) data.get("num");
					GoodsSpecs selectGoods = (GoodsSpecs) data
							.get("selectGoods");

					if (selectGoods != null) {
						// Later favorite and buy-now calls use this id, so they target the selected product.
						goodsID = selectGoods.getProductID();
						mData.setProductID(goodsID);
						List<ProductSpec> productSpec = selectGoods
								.getProductSpec();
						String spec = "";
						// Builds "name: value / " for each attribute; Color Red and Size L with
						// quantity 2 give "Color: Red / Size: L / 2件".
						for (int i = 0; i < productSpec.size(); i++) {
							spec += productSpec.get(i).getName() + ": "
									+ productSpec.get(i).getValue() + " / ";
						}
						lastGoodsSpec = spec;
						selectedSpecification.setText(lastGoodsSpec + goodsNum
								+ "件");

						String name = selectGoods.getGoodsName();
						goodsName.setText(name);
						String price = selectGoods.getGoodsPrice();
						goodsPrice.setText("￥" + price);
						String stock = selectGoods.getGoodsStock();
						inventory.setText("库存: " + stock + "件");
						String marketPric = selectGoods.getMarketPrice();
						goodsOriginalPrice.setText("原价: ￥" + marketPric);
					} else {
						// No new spec was chosen, so only the quantity part of the label changes.
						selectedSpecification.setText(lastGoodsSpec + goodsNum
								+ "件");
					}
				}
			});
			ssd.show(getFragmentManager(), flag);
		}
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case MSG_GET_DATAS: // 获取商品信息
			// Builds the image pager from the detail's picture URLs.
			goods_img_urls.addAll(mData.getPictures());
			setGoodsImage();
			goodsName.setText(mData.getGoodsName());
			goodsPrice.setText("￥" + mData.getShopPrice());
			goodsOriginalPrice.setText("原价: ￥" + mData.getMarketPrice());
			inventory.setText("库存: " + mData.getStackNum() + "件");
			if (mData.getGoodsDesc() != null) {
				String desc = mData.getGoodsDesc();
				// loadData with a null encoding; the MIME string names UTF-8.
				goodsDescription.loadData(desc, "text/html; charset=UTF-8",
						null);
			} else {
				goodsDescription.loadData("暂无商品描述",
						"text/html; charset=UTF-8", null);
			}
			
			// Takes the favorite state from the server's collected flag so the first tap knows
			// whether to add or delete.
			if (mData.isCollected()) {
				favorite.setChecked(true);
				isFavorite = true;
			} else {
				favorite.setChecked(false);
				isFavorite = false;
			}

			// Uses the first spec whose product id equals the detail's product id; that spec
			// becomes mGoodsSpec and gives the initial spec label.
			for (int i = 0; i < mGoodsSpecs.size(); i++) {
				if (mGoodsSpecs.get(i).getProductID()
						.equals(mData.getProductID())) {
					mGoodsSpec = mGoodsSpecs.get(i);
					String specsValues = "";
					for (int j = 0; j < mGoodsSpecs.get(i).getProductSpec()
							.size(); j++) {
						specsValues += mGoodsSpecs.get(i).getProductSpec()
								.get(j).getName()
								+ ": "
								+ mGoodsSpecs.get(i).getProductSpec().get(j)
										.getValue() + " / ";
					}

					lastGoodsSpec = specsValues;

					specsValues += goodsNum + "件";

					selectedSpecification.setText(specsValues);

					break;
				}

			}

			// 商品是否下架
			if (mData.getMarketable() != null
					&& mData.getMarketable().equals("false")) {
				showMessage("该商品已下架!");
				addshoppingcart_tv.setEnabled(false);
				addshoppingcart_tv.setBackgroundResource(R.color.grgray);
				orderconfirm_tv.setEnabled(false);
				orderconfirm_tv.setBackgroundResource(R.color.grgray);
			}

			break;
		case ADD_TO_CART: // 加入购物车

			Intent intent1 = new Intent(context, ShoppingCartActivity.class);
			startActivity(intent1);

			break;
		case ADD_FAVORITE: // 添加收藏
			favorite.setChecked(true);
			T.showShort(context, "添加收藏成功");
			break;
		case DELETE_FAVORITE: // 取消收藏
			favorite.setChecked(false);
			T.showShort(context, "取消收藏成功");
			break;
		case ORDER_CONFIRM: // 立即兑换

			Intent intent2 = new Intent(context, OrderConfirmActivity.class);
			intent2.putExtra("flag", "quality");
			startActivity(intent2);

			break;

		case GETLISTSUCCESS:
			@SuppressWarnings("unchecked")
			List<GoodsInShoppingCart> datas = (List<GoodsInShoppingCart>) msg.obj;
			int total_num = 0;
			// Adds up the quantities of all cart lines, not the number of lines.
			for (int i = 0; i < datas.size(); i++) {
				total_num = total_num + datas.get(i).getQuantity();
			}
			// Badge rules: 0 hides it, 1 to 99 shows the number, and 100 or more shows dots; for
			// example, quantities 60 and 45 give 105, which shows dots.
			if (total_num == 0) {
				((TextView) findViewById(R.id.shopping_cart_num_txt))
						.setVisibility(View.GONE);
			} else if (total_num < 100) {
				((TextView) findViewById(R.id.shopping_cart_num_txt))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.shopping_cart_num_txt))
						.setText(total_num + "");
			} else {
				((TextView) findViewById(R.id.shopping_cart_num_txt))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.shopping_cart_num_txt))
						.setText("•••");
			}
			break;

		default:
			break;
		}
	}

	// 获取购物车列表
	private void getShoppingCartList() {
		// The result goes back through GETLISTSUCCESS with the list in msg.obj; on error the badge
		// is left unchanged.
		ShoppingCartNet mShoppingCartNet = new ShoppingCartNet();
		mShoppingCartNet.getShoppingCartList(new CallBack<List<GoodsInShoppingCart>>() {

			@Override
			public void onSucces(List<GoodsInShoppingCart> data) {
				Message msg = new Message();
				msg.what = GETLISTSUCCESS;
				msg.obj = data;
				hander.sendMessage(msg);
			}

			@Override
			public void onErr(int code, String msg) {

			}
		});
	}
}
