/*
 * Registration screen that checks the phone, password, confirmation, SMS code and agreement box,
 * then signs the user up and logs them straight in. Each network callback posts a message code to
 * hander, and handlerMsg chains the next step: fetch an RSA key, register, fetch a second key, log
 * in. The mobile and password fields carry the trimmed input from register() to Login(). An
 * optional portrait is chosen through PictureWayDialog, cropped and uploaded, and its returned URL
 * is sent with the registration.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.cardsystem.bean.RSA;
import com.ly.cardsystem.dialog.PictureWayDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.Constants;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.BitmapUtils;
import com.ly.cardsystem.utils.CountDown;
import com.ly.cardsystem.utils.IMGCrop;
import com.ly.cardsystem.utils.RSAUtils;
import com.ly.cardsystem.utils.SPUtils;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RegisterActivity extends BaseActivity{
	/**
	 * Message codes for handlerMsg; each marks which step just succeeded and so which step runs
	 * next.
	 */
	private final int CODESECCESS = 0x9999;
	private final int RSASECCESS = 0x8888;
	private final int REGISTERSECCESS = 0x7777;
	private final int RSATOLOGIN = 0x6666;
	private String mobile = "";
	private String password = "";
	/**
	 * Stays null until a cropped portrait upload succeeds, so registering without a picture sends
	 * null.
	 */
	private String portraitUrl;
	/**
	 * Overwritten by every getRSA call; register() and Login() each read the key fetched just
	 * before them.
	 */
	private RSA rsa;
	private ImageLoader loader;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_register);
		((TextView) findViewById(R.id.title_tv)).setText("注册新用户");
		loader = ImageLoader.getInstance();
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
		case R.id.personDetail_button_4:
			getRegisterCode();
			break;
		case R.id.roundImageView:
			new PictureWayDialog().show(
					getFragmentManager(), null);
			break;
		case R.id.xieyi:
			Intent xieyiIntent = new Intent(context, WebViewActivity.class);
			xieyiIntent.putExtra("title", "注册协议");
			xieyiIntent.putExtra("data", Constants.REGISTERXIEYI);
			startActivity(xieyiIntent);
			break;
		case R.id.register:
			getRSA(RSASECCESS);
			break;
		default:
			break;
		}
	}

	/**
	 * The what argument decides the follow-up once the key arrives: RSASECCESS leads to
	 * register(), RSATOLOGIN to Login(). The dialog shown here stays up across the chained steps
	 * and is closed by dialogCancle in register() on bad input or in Login() on success.
	 */
	private void getRSA(final int what) {
		showDialog("正在提交...");
		NetConn.getRSAKey(new CallBack<RSA>() {
			@Override
			public void onSucces(RSA data) {
				rsa = data;
				hander.sendEmptyMessage(what);
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	// 注册
	private void register() {
		mobile = ((EditText) findViewById(R.id.register_phone)).getText().toString().trim();
		String verifyCode = ((EditText) findViewById(R.id.personDetail_editText_3))
				.getText().toString().trim();
		password = ((EditText) findViewById(R.id.register_passwword))
				.getText().toString().trim();
		String newPwd = ((EditText) findViewById(R.id.register_confirm_pwd))
				.getText().toString().trim();

		CheckBox cb = ((CheckBox) findViewById(R.id.agree_cb));

		// Checks run left to right and stop at the first failure, so a bad phone number means the
		// password is never checked.
		if (Testing.isMobileNO(mobile, context)
				&& Testing.isPwd(password, context)
				&& Testing.isCode(verifyCode, context)
				&& Testing.repeatPwd(password, newPwd, context)
				&& Testing.isCheckBoxChecked(cb, context)) {
			// Only the encrypted password goes to the server; the plain one stays in the password
			// field for the login step.
			String passwordRsa;
			passwordRsa = RSAUtils.encrypt(
					RSAUtils.getPublicKey(rsa.getModulus(), rsa.getExponent()),
					password);

			NetConn.register(mobile, passwordRsa, verifyCode, portraitUrl,
					new CallBack<String>() {
						@Override
						public void onSucces(String data) {
							showMessage(data);
							// The login that follows fetches a new key instead of reusing rsa.
							hander.sendEmptyMessage(REGISTERSECCESS);
						}
						
						@Override
						public void onErr(int code, String msg) {
							showErrMsg(code, msg);
						}
					});
		}else {
			// getRSA already showed the progress dialog, so it must be closed here when validation
			// fails.
			dialogCancle();
		}

	}
	
	//获取验证码
	private void getRegisterCode() {
		// The phone field is read twice, once to validate and once to send, both trimmed the same
		// way.
		if (Testing.isMobileNO(((EditText) findViewById(R.id.register_phone)).getText().toString().trim(), context)) {
			showDialog("验证码请求中...");
			NetConn.getRegisterCode(((EditText) findViewById(R.id.register_phone)).getText().toString().trim(),
					new CallBack<String>() {
						@Override
						public void onSucces(String data) {
							dialogCancle();
							showToast(data);
							hander.sendEmptyMessage(CODESECCESS);
						}
						@Override
						public void onErr(int code, String msg) {
							showErrMsg(code, msg);
						}
					});
		}
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case CODESECCESS:
			TextView timeTv = (TextView) findViewById(R.id.personDetail_button_4);
			// Starts a 60-second countdown on the code button once the server has accepted the
			// request.
			CountDown.startBtTime(60, context, timeTv);
			break;
		case RSASECCESS:
			register();
			break;
		case REGISTERSECCESS:
			getRSA(RSATOLOGIN);
			break;
		case RSATOLOGIN:
			Login();
		default:
			break;
		}
	}
	
	/**
	 * Encrypts the same password again with the key from the second getRSA call; on success it
	 * stores the mobile in preferences, keeps the password in MyApplication, opens the success
	 * screen and closes this one.
	 */
	private void Login() {
		String passwordRsa;
		passwordRsa = RSAUtils.encrypt(
				RSAUtils.getPublicKey(rsa.getModulus(), rsa.getExponent()),
				password);

		NetConn.login(mobile, passwordRsa, new CallBack<String>() {

			@Override
			public void onSucces(String data) {
				showToast(data);
				dialogCancle();
				startActivity(new Intent(context, RegisterSuccesActivity.class));
				SPUtils.put(context, "mobile", mobile);
				MyApplication.password = password;
				finish();// 销毁此Activity
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 0, 1 and 2 are camera, gallery and crop; the camera and gallery cases both
		// lead into IMGCrop.cropImageSquare, and case 2 handles the cropped file.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0: // 拍摄图片
				if (IMGCrop.imageUriFromCamera != null) {
					String imageFilePathFromCamera = BitmapUtils
							.getRealFilePath(context,
									IMGCrop.imageUriFromCamera);
					int degree;
					Bitmap bm;
					degree = BitmapUtils
							.readPictureDegree(imageFilePathFromCamera); // 获取图片应该旋转的角度
					// When the photo's stored rotation is non-zero, the image is turned upright
					// and saved over the same file before cropping, so the crop works on the
					// upright image.
					if (degree != 0) {
						Bitmap bitmap = BitmapFactory
								.decodeFile(imageFilePathFromCamera);
						bm = BitmapUtils.rotaingImageView(degree, bitmap);
						BitmapUtils.saveMyBitmap(imageFilePathFromCamera, bm); // 保存图片
					}
					IMGCrop.cropImageSquare(this, IMGCrop.imageUriFromCamera);
				}

				break;
			case 1: // 相册选择图片
				if (data != null) {
					if (data.getData() != null) {
						IMGCrop.cropImageSquare(this, data.getData());
					}
				}
				break;
			case 2: // 裁剪图片
				if (IMGCrop.cropImageUri != null) {
					String imageFilePathName = BitmapUtils.getRealFilePath(
							context, IMGCrop.cropImageUri);
					loader.displayImage("File://" + imageFilePathName,
							(ImageView) findViewById(R.id.roundImageView));
					// The cropped file is shown at once, while a copy sampled toward 300 by 300 is
					// encoded to a string and uploaded; portraitUrl is only set when that upload
					// succeeds.
					Bitmap bitmap = BitmapUtils
							.decodeSampledBitmapFromFile(imageFilePathName, 300, 300);// 压缩到特定大小

					String encodedFile = BitmapUtils.Bitmap2String(bitmap);
					NetConn.portraitUpload(2, encodedFile, "png", new CallBack<String>() {

						@Override
						public void onSucces(String data) {
							portraitUrl = data;
							showToast("图片上传成功!");
						}
						
						@Override
						public void onErr(int code, String msg) {
							showErrMsg(code, msg);
						}
					});

				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
