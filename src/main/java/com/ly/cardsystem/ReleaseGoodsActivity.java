/*
 * Screen for creating or editing a goods listing: it collects up to five pictures, a title, a
 * category, a price, stock, a shipping fee and a rich-text description, then sends them through
 * GoodsManagingNet as either an add or an update. A picture passes from a picker dialog, through a
 * camera or gallery result and a crop step, to an upload. Each uploaded picture's server URL goes
 * into goodsUrlsOnServer, a matching page view goes into datas and a dot goes into itemViews, so
 * the three lists stay aligned by index. The category arrives through a "release" broadcast that
 * sets categoryId. A successful request is posted to the handler, which shows a dialog whose
 * button closes the screen.
 */
package com.ly.cardsystem;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.cardsystem.adapter.ViewPagerAdapter;
import com.ly.cardsystem.dialog.PictureWayDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.GoodsManagingNet;
import com.ly.cardsystem.utils.BitmapUtils;
import com.ly.cardsystem.utils.HTMLDecoder;
import com.ly.cardsystem.utils.IMGCrop;
import com.ly.cardsystem.utils.ScreenUtils;
import com.ly.cardsystem.utils.T;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReleaseGoodsActivity extends BaseActivity {
	private ViewPagerAdapter adapter;

	/**
	 * Indicator dots under the pager, one per picture, kept in the same order as datas and
	 * goodsUrlsOnServer.
	 */
	private List<View> itemViews = new ArrayList<View>();

	/**
	 * Page views that back the pager adapter; showPictures appends to it and the delete button
	 * removes from it.
	 */
	private List<View> datas;

	private ViewPager mViewPager;

	private ImageLoader loader;

	private LinearLayout bottomLayout;

	private static final int SUCCESS = 0;

	private RelativeLayout layout;

	/**
	 * Server URLs of the pictures in display order. In edit mode it starts with the intent's
	 * "photos" list, and while it is empty releaseGoods refuses to send.
	 */
	private List<String> goodsUrlsOnServer = new ArrayList<String>();

	private GoodsManagingNet mGoodsManagingNet;

	/**
	 * 0 means add and 1 means edit, set from the "flag" extra; releaseGoods uses it to choose
	 * shopAddGoods or shopUpdateGoods.
	 */
	private int flag = 0;

	private String goodsID;

	private String categoryId;

	/**
	 * Uptimes of the last two release or save taps, used to refuse a tap that comes too soon after
	 * the previous one.
	 */
	private long[] clickTimes = new long[2];

	private ReceiveBroadCast receiveBroadCast;

	/**
	 * Index of the selected pager page; the delete button removes the entry at this index from
	 * every list.
	 */
	private int position = 0;

	/**
	 * Number of pictures shown: showPictures increments it, delete decrements it, and the add
	 * button stops at 5.
	 */
	private int conut = 0;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_releasegoods);

		// Registered here and unregistered in onDestroy; the receiver delivers the chosen
		// category.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("release");
		this.registerReceiver(receiveBroadCast, intentFilter);

		layout = (RelativeLayout) findViewById(R.id.layout);
		// The picture area is as wide as the screen and 10/16 of that tall, with the integer
		// division done first: a width of 1080 gives 1080/16 = 67, then 67*10 = 670 pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ScreenUtils.getScreenWidth(context), ScreenUtils
						.getScreenWidth(context) / 16 * 10);
		layout.setLayoutParams(lp);

		datas = new ArrayList<View>();
		loader = ImageLoader.getInstance();
		mGoodsManagingNet = new GoodsManagingNet();
		adapter = new ViewPagerAdapter(datas);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				position = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// No dots exist before the first picture is added, so there is nothing to
				// highlight.
				if (itemViews.size() == 0) {
					return;
				}
				// All dots are reset to normal first, so only the dot at the scrolled position
				// ends up marked as selected.
				setItemViewsBg();
				itemViews.get(arg0).setBackgroundResource(
						R.drawable.viewpage_bottom_circle_selected);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		// "add" only sets the title, while "edit" also stores the IDs, swaps the button bar and
		// fills every field from the intent extras.
		if (getIntent().getStringExtra("flag").equals("add")) {
			((TextView) findViewById(R.id.title_tv)).setText("发布商品");
		} else if (getIntent().getStringExtra("flag").equals("edit")) {
			flag = 1;
			goodsID = getIntent().getStringExtra("goodsID");
			categoryId = getIntent().getStringExtra("categoryID");
			((TextView) findViewById(R.id.title_tv)).setText("编辑商品");
			((LinearLayout) findViewById(R.id.release_goods_layout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.modify_release_layout))
					.setVisibility(View.VISIBLE);
			goodsUrlsOnServer.addAll(getIntent().getStringArrayListExtra(
					"photos"));
			// Each stored URL goes through showPictures, so pages and dots line up with
			// goodsUrlsOnServer from the start.
			for (int i = 0; i < goodsUrlsOnServer.size(); i++) {
				showPictures(goodsUrlsOnServer.get(i));
			}
			conut = goodsUrlsOnServer.size();
			((EditText) findViewById(R.id.goods_title_et)).setText(getIntent()
					.getStringExtra("name"));
			((TextView) findViewById(R.id.goods_category_txt))
					.setText(getIntent().getStringExtra("categoryName"));
			((EditText) findViewById(R.id.goods_price_et)).setText(getIntent()
					.getStringExtra("price"));
			((EditText) findViewById(R.id.goods_stock_et)).setText(getIntent()
					.getStringExtra("stock"));
			((EditText) findViewById(R.id.shipping_fee_et)).setText(getIntent()
					.getStringExtra("freight"));
			((EditText) findViewById(R.id.goods_description_et))
					.setText(Html.fromHtml(getIntent().getStringExtra("brief")));
		}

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
		case R.id.old_button:
			// old_button is the placeholder shown while there are no pictures; the picker dialog
			// leads to request codes 0 or 1 in onActivityResult.
			findIMG();
			break;
		case R.id.new_button_add:
			// Caps the listing at five pictures; the sixth tap only shows a message.
			if (conut < 5) {
				findIMG();
			} else {
				T.showShort(context, "商品图片最多上传5张");
			}
			break;
		case R.id.new_button_delete:
			// The same index is removed from all four structures so that dots, pages and URLs stay
			// aligned.
			itemViews.remove(position);
			bottomLayout.removeViewAt(position);
			datas.remove(position);
			goodsUrlsOnServer.remove(position);
			conut--;
			adapter.notifyDataSetChanged();

			// When the last picture is removed, the pager area is hidden and the placeholder
			// button comes back.
			if (conut == 0) {
				bottomLayout.removeAllViews();
				layout.setVisibility(View.GONE);
				findViewById(R.id.old_button).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.goods_category_txt:
			startActivity(new Intent(context, SelectCategoryL1.class));
			break;
		case R.id.goods_description_et:
			// The description is edited in another screen: the current text goes out as HTML under
			// "sp", and the reply comes back under request code 10086.
			Spannable spannable = ((EditText) findViewById(R.id.goods_description_et))
					.getText();
			Intent intent = new Intent(context, EditContentActivity.class);
			intent.putExtra("sp", Html.toHtml(spannable));
			startActivityForResult(intent, 10086);
			break;
		case R.id.release_goods_bt:
			// Shifts the two-slot window and stores this tap. For example, a previous tap at 10000
			// ms and this tap at 11500 ms give 1500 < 3000, so only the toast shows. A refused tap
			// still records its time, so repeated taps stay refused until a 3-second gap.
			System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
			clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
			if (clickTimes[clickTimes.length - 1] - clickTimes[0] < 3000) {
				Toast.makeText(this, "商品发布中，请稍后...", Toast.LENGTH_SHORT).show();
			} else {
				releaseGoods();
			}
			break;
		case R.id.cancel_bt:
			finish();
			break;
		case R.id.save_bt:
			// Same tap window as the release button, but with 2000 ms, for the save button of edit
			// mode.
			System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
			clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
			if (clickTimes[clickTimes.length - 1] - clickTimes[0] < 2000) {
				Toast.makeText(this, "商品发布中，请稍后...", Toast.LENGTH_SHORT).show();
			} else {
				releaseGoods();
			}
			break;
		default:
			break;
		}
	}

	private void releaseGoods() {
		String title = ((EditText) findViewById(R.id.goods_title_et)).getText()
				.toString().trim();
		String price = ((EditText) findViewById(R.id.goods_price_et)).getText()
				.toString().trim();
		String stock = ((EditText) findViewById(R.id.goods_stock_et)).getText()
				.toString().trim();
		String shippingFee = ((EditText) findViewById(R.id.shipping_fee_et))
				.getText().toString().trim();
		Spannable sb = ((EditText) findViewById(R.id.goods_description_et))
				.getText();
		// The styled description is converted to HTML and passed through HTMLDecoder.decode before
		// it is checked and sent.
		String description = HTMLDecoder.decode(Html.toHtml(sb));

		// Checks run in order; the first one that fails shows its message and returns before any
		// request is made.
		if (goodsUrlsOnServer.size() == 0) {
			showMessage("请上传商品图片");
			return;
		}
		if (title == null || title.equals("")) {
			showMessage("请填写商品标题");
			return;
		}
		if (categoryId == null || categoryId.equals("")) {
			showMessage("请选择商品所属分类");
			return;
		}
		if (price == null || price.equals("")) {
			showMessage("请填写商品价格");
			return;
		}
		// Prices below 1 are rejected, so "0.5" fails while "1" passes.
		if (Float.parseFloat(price) < 1) {
			showMessage("不能发布价格低于1元的商品");
			return;
		}
		if (stock == null || stock.equals("")) {
			showMessage("请填写库存量");
			return;
		}

		// An empty shipping fee is sent as "0" instead of being rejected.
		if (shippingFee == null || shippingFee.equals("")) {
			shippingFee = "0";

		}
		if (description == null || description.equals("")) {
			showMessage("请填商品描述");
			return;
		}
		if (flag == 0) {
			mGoodsManagingNet.shopAddGoods(goodsUrlsOnServer, title,
					categoryId, price, stock, shippingFee, description,
					new CallBack<String>() {

						@Override
						public void onSucces(String data) {
							// The result is posted to hander with the SUCCESS tag, so the dialog
							// is built in handlerMsg.
							Message msg = new Message();
							msg.what = SUCCESS;
							msg.obj = data;
							hander.sendMessage(msg);
						}

						@Override
						public void onErr(int errCode, String failureMes) {
							showErrMsg(errCode, failureMes);

						}
					});
		} else if (flag == 1) {
			// The update request also carries goodsID, taken from the edit-mode extras.
			mGoodsManagingNet.shopUpdateGoods(goodsUrlsOnServer, title,
					categoryId, price, stock, shippingFee, description,
					goodsID, new CallBack<String>() {

						@Override
						public void onSucces(String data) {
							Message msg = new Message();
							msg.what = SUCCESS;
							msg.obj = data;
							hander.sendMessage(msg);
						}

						@Override
						public void onErr(int errCode, String failureMes) {
							showErrMsg(errCode, failureMes);

						}
					});
		}
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case SUCCESS:
			String data = (String) msg.obj;
			// Shows the server's reply text in a dialog without a cancel button; its button
			// finishes the activity.
			TestingDialog dialog = new TestingDialog();
			dialog.setCancleButton(false);
			dialog.setMessage(data);
			dialog.setListener(new TestingDialog.DialogListener() {

				@Override
				public void click() {
					finish();
				}
			});
			dialog.show(getFragmentManager(), "");
			break;
		default:
			break;
		}
	}

	private void findIMG() {
		new PictureWayDialog().show(getFragmentManager(), null);
	}

	/**
	 * 这里覆写 {@link BaseActivity} 的 {@link com.ly.cardsystem.BaseActivity#onActivityResult} 方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super.onActivityResult is called only for those.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Camera result: if the photo file reports a nonzero rotation degree, the file is
			// rewritten with the bitmap rotated by that degree before the crop starts.
			case 0:
				if (null != IMGCrop.imageUriFromCamera) {
					String imageFilePathFromCamera = BitmapUtils
							.getRealFilePath(context,
									IMGCrop.imageUriFromCamera);

					int degree = BitmapUtils
							.readPictureDegree(imageFilePathFromCamera);
					if (degree != 0) {
						Bitmap bm = BitmapUtils.rotaingImageView(degree,
								BitmapFactory
										.decodeFile(imageFilePathFromCamera));
						BitmapUtils.saveMyBitmap(imageFilePathFromCamera, bm);
					}

					IMGCrop.cropImage(this, IMGCrop.imageUriFromCamera);
				}
				break;

			// Gallery result: the chosen URI goes straight to the crop step.
			case 1:
				if (data != null) {
					if (data.getData() != null) {
						IMGCrop.cropImage(this, data.getData());
					}
				}
				break;

			case 2:
				if (null != IMGCrop.cropImageUri) {
					String imageFilePathName = BitmapUtils.getRealFilePath(
							context, IMGCrop.cropImageUri);
					final String uri = "File://" + imageFilePathName;
					Bitmap bm = BitmapUtils.decodeSampledBitmapFromFile(
							imageFilePathName, 500, 500);
					String encodedFile = BitmapUtils.Bitmap2String(bm);
					mGoodsManagingNet.shopLogoUpload(1, encodedFile, "png",
							new CallBack<String>() {

								// The picture is shown once its URL is known, so pictures and URLs
								// stay in the same order, and a failed upload shows none.
								@Override
								public void onSucces(final String data) {
									runOnUiThread(new Runnable() {
										public void run() {
											showPictures(uri);
											goodsUrlsOnServer.add(data);
										}
									});
									showToast("图片上传成功!");
								}

								@Override
								public void onErr(int errCode, String failureMes) {
									showErrMsg(errCode, failureMes);

								}
							});
				}
				break;
			// Reply from EditContentActivity: the returned HTML under "sp" replaces the
			// description text.
			case 10086:
				if (data != null) {
					String sp = data.getStringExtra("sp");
					((EditText) findViewById(R.id.goods_description_et))
							.setText(Html.fromHtml(sp));
				}
				break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showPictures(String uri) {
		// Each picture gets a new ImageView that ImageLoader fills from the given URI, which is
		// either a server URL or a local file.
		ImageView pageIMG = new ImageView(context);
		loader.displayImage(uri, pageIMG);

		findViewById(R.id.old_button).setVisibility(View.GONE);
		datas.add(pageIMG);
		adapter.notifyDataSetChanged();
		layout.setVisibility(View.VISIBLE);
		// 画点
		TextView tv = new TextView(context);
		// The dot is a 20 by 20 view with 5-pixel side margins, appended in the same order as the
		// page.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		params.leftMargin = 5;
		params.rightMargin = 5;
		tv.setLayoutParams(params);
		bottomLayout.addView(tv);
		itemViews.add(tv);
		conut++;
		// All dots are reset to normal; the selected dot is marked again on the next scroll.
		setItemViewsBg();
	}

	/** 将所有的视图全部设置为未选中 */

	protected void setItemViewsBg() {
		for (View view : itemViews) {
			view.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initViews.
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

	/**
	 * Handles "release" broadcasts: the "id" extra becomes categoryId, which releaseGoods
	 * requires, and the "name" extra is shown in the category field.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			categoryId = intent.getStringExtra("id");
			((TextView) findViewById(R.id.goods_category_txt))
					.setText(intent.getStringExtra("name"));
		}

	}
}
