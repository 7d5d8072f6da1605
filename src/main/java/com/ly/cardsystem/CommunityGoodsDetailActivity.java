/*
 * Shows one goods item, whose ID comes from the "goodsID" intent extra, and lets the user favorite
 * it, share it, open its shop or buy it. Every network reply follows the same path: the callback
 * only stores state and posts a message code, and handlerMsg then updates the views. The detail
 * reply fills mData, and the image pages and dots are built from its picture URLs. isFavorite
 * holds the favorite state the server last confirmed, so it decides whether a tap adds or deletes.
 * Any request error goes to showErrMsg.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.cardsystem.adapter.ViewPagerAdapter;
import com.ly.cardsystem.bean.GoodsDetail;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.Constants;
import com.ly.cardsystem.net.FavoriteGoodsNet;
import com.ly.cardsystem.net.GoodsDetailsNet;
import com.ly.cardsystem.net.LoginRefer;
import com.ly.cardsystem.utils.ScreenUtils;
import com.ly.cardsystem.utils.ShareUtils;
import com.ly.cardsystem.utils.T;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommunityGoodsDetailActivity extends BaseActivity {

	private ViewPager goodsImageViewpager;
	private TextView goodsName, goodsPrice, storeName, inventory,
			goods_description, orderconfirm_tv;
	private CheckBox favorite;
	// 商品图片地址
	private List<String> goods_img_urls = new ArrayList<String>();
	/**
	 * Pages for the image pager. This list is handed to the adapter, so setGoodsImage appends here
	 * and then notifies the adapter.
	 */
	private List<View> goods_imgs = new ArrayList<View>();
	/**
	 * One dot per image page, at the same index as its page, so onPageSelected can match a dot to
	 * a position.
	 */
	private List<View> imgIndicators = new ArrayList<View>();
	private ViewPagerAdapter mViewPagerAdapter;
	// 运费
	private TextView freight;
	// 图片指示小圆圈
	private LinearLayout imgIndicatorsLayout;
	private ImageLoader loader;
	private String goodsID;
	/**
	 * Set from the detail reply's collected flag and flipped only by a successful add or delete.
	 */
	private boolean isFavorite = false;

	/**
	 * Starts as an empty detail object, so share and shop taps made before the reply arrives read
	 * its unset fields.
	 */
	private GoodsDetail mData = new GoodsDetail();
	private GoodsDetailsNet mGoodsDetailsNet = new GoodsDetailsNet();
	private FavoriteGoodsNet mFavoriteGoodsNet = new FavoriteGoodsNet();

	/**
	 * Message code for the detail reply. The other codes (2 to 4) are declared after clickButton
	 * and must stay distinct from this one and from the LoginRefer codes.
	 */
	private final int MSG_GET_DATAS = 1;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_community_goods_detail);
		((TextView) findViewById(R.id.title_tv)).setText("商品详细");
		goodsID = getIntent().getStringExtra("goodsID");

		// The callback only stores the data and posts MSG_GET_DATAS. Views are filled later in
		// handlerMsg, not here.
		mGoodsDetailsNet.getGoodsDetails(goodsID,
				new CallBack<GoodsDetail>() {

					@Override
					public void onSucces(GoodsDetail data) {
						mData = data;
						hander.sendEmptyMessage(MSG_GET_DATAS);
					}

					@Override
					public void onErr(int code, String msg) {
						showErrMsg(code, msg);
					}
				});

		loader = ImageLoader.getInstance();
		goodsImageViewpager = (ViewPager) findViewById(R.id.goods_img_viewpager);
		// The pager is full width with a 16:10 height. The division happens before the
		// multiplication, so a 1080 px screen gives 1080/16 = 67, then 67*10 = 670 px, not 675.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ScreenUtils.getScreenWidth(context),
				(ScreenUtils.getScreenWidth(context) / 16) * 10);
		goodsImageViewpager.setLayoutParams(lp);
		goodsName = (TextView) findViewById(R.id.goods_name_txt);
		goodsPrice = (TextView) findViewById(R.id.goods_price_txt);
		storeName = (TextView) findViewById(R.id.store_name_txt);
		inventory = (TextView) findViewById(R.id.inventory_txt);
		goods_description = (TextView) findViewById(R.id.goods_description_txt);
		favorite = (CheckBox) findViewById(R.id.favorite_txt);
		imgIndicatorsLayout = (LinearLayout) findViewById(R.id.bottom_dot_layout);
		mViewPagerAdapter = new ViewPagerAdapter(goods_imgs);
		goodsImageViewpager.setAdapter(mViewPagerAdapter);
		goodsImageViewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Exactly one dot gets the selected drawable, the one whose index equals
						// the shown page.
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
		orderconfirm_tv = (TextView) findViewById(R.id.order_confirm_txt);
	}

	/**
	 * Builds one centre-cropped ImageView page and one dot for each URL, in URL order. The image
	 * loader fills each view asynchronously.
	 */
	private void setGoodsImage() {
		for (String url : goods_img_urls) {
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loader.displayImage(url, img);
			goods_imgs.add(img);
			addImageIndicator();
		}
		// With an empty picture list there are no dots, and this guard avoids reading index 0.
		if (imgIndicators.size() > 0) {
			imgIndicators.get(0).setBackgroundResource(
					R.drawable.viewpage_bottom_circle_selected);
		}
		mViewPagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initDatas() {
		// Only when no user is logged in, the login refresh is started with this activity's
		// handler, so its outcome can come back as a message.
		if (MyApplication.loginUser == null) {
			LoginRefer.referLogin(context, hander);
		}
	}

	private void addImageIndicator() {
		ImageView imgIndicator = new ImageView(context);
		// The dot size and margins are plain pixel values, not dp.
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
		case R.id.favorite_txt:// 收藏
			// The request chosen depends on isFavorite. The flag and the checkbox change only on a
			// successful reply, so a failed request (its error shown) leaves them as they were.
			favorite.setChecked(isFavorite);
			// A click has already toggled the checkbox, and the reset just above undoes that. The
			// tick then changes only through the ADD_FAVORITE or DELETE_FAVORITE message.
			if (!isFavorite) {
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

			break;

		case R.id.share_txt:// 分享
			// The share link is SHARE_PREFIX followed by the goods ID, with the name, description
			// and thumbnail taken from the loaded detail.
			ShareUtils.showShare(context, mData.getGoodsName(), Constants.SHARE_PREFIX+""+ mData.getGoodsID(),
					mData.getGoodsDesc(), mData.getThumbnail());
			break;

		case R.id.shop_txt:// 去店铺
			Intent intent = new Intent(context, FriendShopActivity.class);
			intent.putExtra("friendUserID", mData.getFriendUserID());
			intent.putExtra("retailerName", mData.getShopName());
			startActivity(intent);
			break;

		case R.id.order_confirm_txt:// 直接购买
			// Adds one unit of the product ID, not the goods ID, to the cart. Only on success does
			// handlerMsg open order confirmation.
			mGoodsDetailsNet.goodsAddToCart(mData.getProductID(), 1,
					new CallBack<String>() {

						@Override
						public void onSucces(String data) {
							hander.sendEmptyMessage(ADD_TO_CART);
						}

						@Override
						public void onErr(int code, String msg) {
							showErrMsg(code, msg);
						}
					});
			break;
		
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}

	}

	private final int ADD_TO_CART = 2;
	private final int ADD_FAVORITE = 3;
	private final int DELETE_FAVORITE = 4;

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case MSG_GET_DATAS:// 获取详细信息回调
			// URLs are appended, so the pages match the pictures of the latest reply only while
			// this message arrives once.
			goods_img_urls.addAll(mData.getPictures());
			setGoodsImage();
			goodsName.setText(mData.getGoodsName());
			goodsPrice.setText("￥" + mData.getShopPrice());
			storeName.setText(mData.getShopName());
			inventory.setText("库存: " + mData.getStackNum() + "件");
			// A null description shows a fallback text. Otherwise the description is rendered as
			// HTML.
			if (mData.getGoodsDesc() != null) {
				goods_description.setText(Html.fromHtml(mData.getGoodsDesc()));
			} else {
				goods_description.setText("店主很懒,暂无信息!");
			}
			if (mData.isCollected()) {
				favorite.setChecked(true);
				isFavorite = true;
			} else {
				favorite.setChecked(false);
				isFavorite = false;
			}
			// Only the exact string "false" marks the item off sale and disables buying. A null
			// value or any other value leaves the button active.
			if (mData.getMarketable() != null
					&& mData.getMarketable().equals("false")) {
				showMessage("该商品已下架!");
				orderconfirm_tv.setEnabled(false);
				orderconfirm_tv.setBackgroundResource(R.color.grgray);
			}
			break;

		case ADD_TO_CART:// 提交购物车
			Intent intent = new Intent(context, OrderConfirmActivity.class);
			// The "community" flag is passed so OrderConfirmActivity can tell where the order came
			// from.
			intent.putExtra("flag", "community");
			startActivity(intent);
			break;

		case ADD_FAVORITE:// 添加收藏
			favorite.setChecked(true);
			T.showShort(context, "添加收藏成功");
			break;

		case DELETE_FAVORITE:// 取消收藏
			favorite.setChecked(false);
			T.showShort(context, "取消收藏成功");
			break;

		// 登录失效
		case LoginRefer.LOGINERR:
		// Both login failure codes show the same expired-login toast.
		case LoginRefer.RSAERR:
			T.showShort(context, "您的登录已过期，请重新登录。");
			break;

		default:
			break;
		}

	}

}
