/*
 * Edits the logged-in user's nickname, login password and portrait. initViews fills the screen
 * from loginUser. The nickname is edited in EditDialog, and a new portrait comes back through
 * onActivityResult. Camera (0) and gallery (1) results go to a square crop (2), and the cropped
 * image is uploaded; the returned URL is kept in portraitUrl. Saving sends nickname and portrait
 * directly, or first fetches an RSA key when a new password was typed and sends it encrypted from
 * RSASUCESS. SETINFO copies the saved values into MyApplication and closes the screen.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.cardsystem.bean.RSA;
import com.ly.cardsystem.dialog.EditDialog;
import com.ly.cardsystem.dialog.PictureWayDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.Response;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.BitmapUtils;
import com.ly.cardsystem.utils.IMGCrop;
import com.ly.cardsystem.utils.ImageLoaderUtils;
import com.ly.cardsystem.utils.RSAUtils;
import com.ly.cardsystem.utils.T;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人详情页面
 */

public class PersonDetailActivity extends BaseActivity {
	private TextView  nickTv;
	private EditText newPassword_et;
	/**
	 * portraitUrl stays null until an upload succeeds. A save made before then carries no new
	 * portrait, and SETINFO leaves the stored image alone.
	 */
	private String nickname,newPassword,portraitUrl;
	/**
	 * Message codes for handlerMsg. The key fetch reports 0 or 1, and both setUserInfo paths
	 * report 3 or 4.
	 */
	private static final int RSASUCESS=0;
	private static final int RSAERR=1;
	private static final int SETINFO=3;
	private static final int SETINFOERR=4;
	private RSA rsa;
	private ImageLoader loader;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_reset_persondetail);
		loader=ImageLoader.getInstance();
		((TextView)findViewById(R.id.title_tv)).setText("修改资料");
		nickTv=(TextView) findViewById(R.id.detail_nickname);
		newPassword_et=(EditText) findViewById(R.id.new_login_pwd);
			// Without a logged-in user the fields keep their layout defaults.
			if(isLogin()){					
				nickname=MyApplication.loginUser.getUsername();
				nickTv.setText(nickname);
				((TextView)findViewById(R.id.detail_mobile)).setText(MyApplication.loginUser.getMobile());
				loader.displayImage(MyApplication.loginUser.getImage(), (ImageView)findViewById(R.id.roundimageview),ImageLoaderUtils.getOptionsForBg());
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
		case R.id.personDetail_button_2:
			startActivity(new Intent(context, PayForPWDactivity.class));
			break;
		case R.id.personDetail_button_6:
			setUserInfo();
			break;
		case R.id.detail_portrait:
			new PictureWayDialog().show(getFragmentManager(), null);
			break;
		case R.id.detail_nickname:
			EditDialog ed=new EditDialog();
			ed.setListener(new Response() {
				
				@Override
				public void response(String result) {
					nickTv.setText(result);					
				}
			});
			ed.show(getFragmentManager(), "昵称");
			break;
		case R.id.personDetail_button_7:
			startActivity(new Intent(context,AddressManagerActivity.class));
			break;
		}
	}
	
	private void setUserInfo(){	
		// The nickname is read from the TextView, so it is the dialog's result or the unchanged
		// name.
		nickname=nickTv.getText().toString();
		newPassword=newPassword_et.getText().toString().trim();
		// A blank password means no password change. A password that fails Testing.isPwd sends
		// nothing at all.
		if(!newPassword.equals("")){
			if(Testing.isPwd(newPassword, context)){
				NetConn.getRSAKey(new CallBack<RSA>() {

					@Override
					public void onSucces(RSA data) {
						rsa=data;
						hander.sendEmptyMessage(RSASUCESS);
					}

					@Override
					public void onErr(int code, String data) {
						// The error text is dropped; RSAERR only shows a fixed message.
						hander.sendEmptyMessage(RSAERR);
					}
				});
			}				
		}else
		NetConn.setUserInfo(portraitUrl, nickname, null, new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				hander.sendEmptyMessage(SETINFO);
			}

			@Override
			public void onErr(int code, String data) {
				Message msg=new Message();
				msg.what=SETINFOERR;
				msg.obj=data;
				hander.sendMessage(msg);
			}
		});
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case RSASUCESS:
			// The trimmed new password is encrypted with the key just fetched.
			String newPasswordRsa=RSAUtils.encrypt(RSAUtils.getPublicKey(rsa.getModulus(), rsa.getExponent()), newPassword);
			NetConn.setUserInfo(portraitUrl, nickname, newPasswordRsa, new CallBack<String>() {

				@Override
				public void onSucces(String data) {
					hander.sendEmptyMessage(SETINFO);
				}

				@Override
				public void onErr(int code, String data) {
					Message msg=new Message();
					msg.what=SETINFOERR;
					msg.obj=data;
					hander.sendMessage(msg);
				}
			});
			break;
		case RSAERR:
			T.showShort(context, "密码加密失败，请稍后重试");
			break;
		case SETINFO:
			T.showShort(context, "修改成功");
			// The local copy is updated only after the server reports success.
			MyApplication.loginUser.setUsername(nickname);
			// The silent log-in uses the new password from now on.
			if(!newPassword.equals(""))
				MyApplication.password=newPassword;
			if(portraitUrl!=null){
				MyApplication.loginUser.setImage(portraitUrl);
			}
			finish();
			break;
		case SETINFOERR:
			TestingDialog dialog=new TestingDialog();
			// This dialog does not close the screen, so the user can edit and save again.
			dialog.setMessage((String) msg.obj);
			dialog.show(getFragmentManager(), "");
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Cancelled or failed picks are ignored, and in that case super is not called either.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The camera writes to the URI IMGCrop stored before launch. A non-zero rotation
				// is applied to the file before cropping, so the crop sees an upright image.
				if (IMGCrop.imageUriFromCamera != null) {
					String imageFilePathFromCamera = BitmapUtils
							.getRealFilePath(context, IMGCrop.imageUriFromCamera);
					int degree = BitmapUtils.readPictureDegree(imageFilePathFromCamera);
					if (degree != 0) {
						Bitmap bm=BitmapUtils.rotaingImageView(degree, BitmapFactory.decodeFile(imageFilePathFromCamera));
						BitmapUtils.saveMyBitmap(imageFilePathFromCamera, bm);						
					}
					IMGCrop.cropImageSquare(this, IMGCrop.imageUriFromCamera);
				}
				break;
			case 1:
				// The gallery returns the picked image's URI in the result intent.
				if (data != null && data.getData() != null) {
					IMGCrop.cropImageSquare(this, data.getData());
				}
				break;
			case 2:
				// The cropped file is shown at once. It is then decoded at a reduced size bounded
				// by 300×300, encoded to a string and uploaded as png.
				if (IMGCrop.cropImageUri != null) {
					String imageFilePathName = BitmapUtils.getRealFilePath(context, IMGCrop.cropImageUri);
					
					loader.displayImage("File://"+imageFilePathName, (ImageView) findViewById(R.id.roundimageview));					
					Bitmap bm=BitmapUtils.decodeSampledBitmapFromFile(imageFilePathName, 300, 300);
					String encodedFile=BitmapUtils.Bitmap2String(bm);
					NetConn.portraitUpload(2, encodedFile, "png", new CallBack<String>() {

						@Override
						public void onSucces(String url) {
							// Only a successful upload sets portraitUrl for the next save.
							portraitUrl=url;
							showToast("图片上传成功!");
							}

						@Override
						public void onErr(int code, String msg) {
							showErrMsg(code, msg);
						}
					});
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
