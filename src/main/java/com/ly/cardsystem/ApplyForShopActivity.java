/*
 * Form for applying to open a shop or, when started with flag "modify", for editing an existing
 * shop's name, description and logo. Image results come back to onActivityResult under request
 * codes 0 for camera and 1 for gallery. Either one is cropped through IMGCrop and returns under
 * code 2. The cropped file is shown, decoded at a reduced size, encoded as a string and uploaded,
 * and the URL the server returns becomes shopLogoUrlOnServer. submitShopApply checks the logo, the
 * name and the description, then sends an apply or a modify request depending on flag.
 */
package com.ly.cardsystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.cardsystem.dialog.PictureWayDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.ApplyForShopNet;
import com.ly.cardsystem.net.Constants;
import com.ly.cardsystem.utils.BitmapUtils;
import com.ly.cardsystem.utils.IMGCrop;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.RoundImageView;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ApplyForShopActivity extends BaseActivity {
	private ImageView delete_imv;
	private RoundImageView shop_imv;
	private EditText shop_name_et, shop_desc_et;
	/**
	 * shopLogoUrlOnServer is the only logo state that submit checks: it is set by a successful
	 * upload or by the modify intent, and cleared by the delete button.
	 */
	private String shopName, shopDescription, shopLogoUrlOnServer,flag;
	private ImageLoader loader;
	private ApplyForShopNet mApplyForShopNet;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_applyforshop);
		((TextView) findViewById(R.id.title_tv)).setText("商户申请");
		loader = ImageLoader.getInstance();
		mApplyForShopNet = new ApplyForShopNet();
		shop_name_et = (EditText) findViewById(R.id.shop_name_et);
		shop_desc_et = (EditText) findViewById(R.id.shop_description_et);
		shop_imv = (RoundImageView) findViewById(R.id.upload_shop_logo_img);
		delete_imv = (ImageView) findViewById(R.id.delete_bt);
		// flag picks the mode: "modify" prefills the form here, and submitShopApply sends "apply"
		// to submitApply.
		flag = getIntent().getStringExtra("flag");
        if (flag!=null&&flag.equals("modify")) {
        	//修改
        	((TextView) findViewById(R.id.title_tv)).setText("商户信息修改");
        	((Button) findViewById(R.id.shop_apply_submit_bt)).setText("确认修改");
        	shop_name_et.setText(getIntent().getStringExtra("name"));
        	shop_desc_et.setText(getIntent().getStringExtra("desc"));
        	// In modify mode the existing logo URL counts as already uploaded, so a submit passes
        	// the logo check without a new upload.
        	shopLogoUrlOnServer = getIntent().getStringExtra("image");
        	loader.displayImage(shopLogoUrlOnServer, shop_imv);
        	delete_imv.setVisibility(View.VISIBLE);
    		findViewById(R.id.guanli_layout).setVisibility(View.GONE);
		} 
	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.upload_shop_logo_img:
			PictureWayDialog dialog = new PictureWayDialog();
			dialog.show(getFragmentManager(), null);
			break;
		case R.id.delete_bt:
			shop_imv.setImageResource(R.drawable.upload);
			// An empty string makes the logo check in submitShopApply fail until a new logo is
			// uploaded.
			shopLogoUrlOnServer = "";
			delete_imv.setVisibility(View.GONE);
			break;
		case R.id.xieyi:
			Intent xieyiIntent = new Intent(context, WebViewActivity.class);
			xieyiIntent.putExtra("title", "商品禁售协议");
			xieyiIntent.putExtra("data", Constants.SHOPXIEYI); 
			startActivity(xieyiIntent);
			break;
		case R.id.shop_apply_submit_bt:
			submitShopApply();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private void submitShopApply() {
		// Values are trimmed, so input of only spaces becomes "" and is treated as missing.
		shopName = ((EditText) findViewById(R.id.shop_name_et)).getText()
				.toString().trim();
		shopDescription = ((EditText) findViewById(R.id.shop_description_et))
				.getText().toString().trim();
		// Checks run in order and only the first one that fails is shown; with no logo and no
		// name, only the logo prompt appears.
		if (shopLogoUrlOnServer == null || shopLogoUrlOnServer.equals("")) {
			showMessage("请上传店铺logo");
		} else if (shopName == null || shopName.equals("")) {
			showMessage("请填写店铺名称");
		} else if (shopDescription == null || shopDescription.equals("")) {
			showMessage("请填写店铺描述");
		} else if(flag.equals("apply")) {
			submitApply();	
		}else if(flag.equals("modify")) {
			modifyShop();
		}
	}
	
	private void submitApply(){
		CheckBox cb = (CheckBox) findViewById(R.id.agree_cb);
		// Only the apply path needs the agreement checkbox; modifyShop sends without it.
		if (Testing.isCheckBoxChecked(cb, context)) {
			mApplyForShopNet.submitApply(shopName, shopDescription, shopLogoUrlOnServer, new CallBack<String>() {
				
				@Override
				public void onSucces(String data) {
					// The server's message is shown in a dialog with no cancel button, and
					// confirming it closes this screen.
					final TestingDialog dialog = new TestingDialog();
					dialog.setCancleButton(false);
					dialog.setMessage(data);
					dialog.setListener(new TestingDialog.DialogListener() {
						
						@Override
						public void click() {
							ApplyForShopActivity.this.finish();
						}
					});
					dialog.show(getFragmentManager(), "");
				}
				
				@Override
				public void onErr(int code, String msg) {
					showErrMsg(code, msg);
				}
			});
		}
	}
	
	private void modifyShop(){
		mApplyForShopNet.modifyShop(shopName, shopDescription, shopLogoUrlOnServer, new CallBack<String>() {
			
			@Override
			public void onSucces(String data) {
				final TestingDialog dialog = new TestingDialog();
				dialog.setCancleButton(false);
				dialog.setMessage(data);
				dialog.setListener(new TestingDialog.DialogListener() {
					
					@Override
					public void click() {
						ApplyForShopActivity.this.finish();
					}
				});
				dialog.show(getFragmentManager(), "");
			}
			
			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			// Message 0 is sent after a logo upload succeeds, so the delete button appears only
			// once there is a logo URL.
			delete_imv.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String imageFilePathName;
		String imageFilePathFromCamera;
		Bitmap bm;
		// Results other than RESULT_OK are ignored entirely, including the call to super at the
		// end.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			default:
				break;
			case 0: // 如果是照相机
				// The camera result is read from the URI IMGCrop stored when it started the
				// capture, not from data.
				Uri mImageUriFromCamera = IMGCrop.imageUriFromCamera;
				if (mImageUriFromCamera != null) {// 返回相机的图片
					imageFilePathFromCamera = BitmapUtils.getRealFilePath(context,
							mImageUriFromCamera); // 图片的绝对路径
					int degree = BitmapUtils
							.readPictureDegree(imageFilePathFromCamera);
					// The rotated bitmap is saved back over the same file before cropping, so the
					// crop works on an upright image.
					if (degree != 0) {// 旋转照片角度，防止头像横着显示
						bm = BitmapFactory.decodeFile(imageFilePathFromCamera);
						bm = BitmapUtils.rotaingImageView(degree, bm);
						BitmapUtils.saveMyBitmap(imageFilePathFromCamera, bm);
					}
					IMGCrop.cropImageSquare(this, mImageUriFromCamera);// 裁剪照相图片
				}
				break;
			case 1:// 如果是本地相册;
				if (data != null && data.getData() != null) {// 选择结束,返回选中的图片，对图片进行裁剪
					IMGCrop.cropImageSquare(this, data.getData());
				}
				break;
			case 2: // 如果是裁剪图片
				if (IMGCrop.cropImageUri != null) {
					imageFilePathName = BitmapUtils.getRealFilePath(context,
							IMGCrop.cropImageUri); // 照片的绝对路径;
					// The local file is shown at once, before the upload finishes.
					loader.displayImage("File://" + imageFilePathName,
							(ImageView) findViewById(R.id.upload_shop_logo_img));
					// The bitmap is decoded with a 300 by 300 target size before it is encoded for
					// upload.
					bm = BitmapUtils.decodeSampledBitmapFromFile(
							imageFilePathName, 300, 300);
					String encodedFile = BitmapUtils.Bitmap2String(bm);
					// The URL is stored only on success; on error the preview shows the new image
					// while shopLogoUrlOnServer keeps its earlier value.
					mApplyForShopNet.shopLogoUpload(0, encodedFile, "png", new CallBack<String>() {
						
						@Override
						public void onSucces(String url) {
							shopLogoUrlOnServer = url;
							showToast("图片上传成功!");
							hander.sendEmptyMessage(0);
						}
						
						@Override
						public void onErr(int code, String msg) {
							showErrMsg(code, msg);
						}
					});
					
				}
				break;
			}
			// super is reached only for RESULT_OK results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
