/*
 * Builds a referral promotion screen. Setup renders a QR code for the promotion link carrying the
 * logged-in user's spread code, writes that code and the app logo to external storage as image
 * files, and asks NetConn to shorten the link in the background. Until the short link arrives, the
 * SMS and share paths fall back to the long link. Clicks send the link by SMS, open one-key
 * sharing, or save the QR image after a dialog confirmation.
 */
package com.ly.cardsystem;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.zxing.WriterException;
import com.ly.cardsystem.dialog.SavePictureDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.Constants;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.BitmapUtils;
import com.ly.cardsystem.utils.SDCardUtils;
import com.ly.cardsystem.utils.ScreenUtils;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.MyApplication;
import com.ly.cardsystem.zxing.BitmapUtil;
import com.evsavik.cp.R;

import java.util.List;

/**
 * 商家推广
 */
public class GeneralizeActivity extends BaseActivity {

	/**
	 * Short link from longUrl2Short; null until that callback succeeds, and showShare fills it
	 * with the long link if it is still empty.
	 */
	private String url;
	private Bitmap bitmap; // 二维码图片
	private final String PICPATH = SDCardUtils.getSDCardPath()+"/share.png"; // 二维码图片路径
	private final String APPLOGOPATH = SDCardUtils.getSDCardPath()+"app_logo.png"; // logo图标路径
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_generalize);
		((TextView) findViewById(R.id.title_tv)).setText("立刻推广");
		((TextView) findViewById(R.id.title_tv)).setText("立刻推广");
		createCode(); // 生成二维码
		// The short link arrives later through the callback, so clicks made before then use the
		// long link; on error url is left unchanged.
		NetConn.longUrl2Short(Constants.GENERALIZE + "?spreadCode=" + MyApplication.loginUser.getSpreadCode(), new CallBack<String>() {
			@Override
			public void onSucces(String data) {
				url = data;
			}
			@Override
			public void onErr(int errCode, String errInfo) {			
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
		case R.id.sendsms:
			String mobile = ((EditText) findViewById(R.id.mobile)).getText().toString().trim();
			if (Testing.isMobileNO(mobile, context)) {
				sendSMS(mobile);
			}
			break;
		case R.id.share:
			showShare();
			break;
		case R.id.codeimageview:
			// 保存二维码
			new SavePictureDialog().setListener(new TestingDialog.DialogListener() {
				@Override
				public void click() {
					if (bitmap != null) {
						// Overwrites PICPATH with the current bitmap, unlike createCode, which
						// writes it only when the file is absent.
						BitmapUtils.saveMyBitmap(PICPATH, bitmap);
						Testing.showdialog("保存成功", context);
					}
				}
			}).show(getFragmentManager(), "");
			break;
		default:
			break;
		}
	}

	// 短信分享
	private void sendSMS(String phone) {
		// A null or empty url means no short link is available yet, so the full link with the
		// spread code is sent instead.
		if(url==null || url.equals("")){
			// 短信
			sendSMS(phone, "注册成为随意社区一员\n"	+ Constants.GENERALIZE + "?spreadCode=" + MyApplication.loginUser.getSpreadCode());
		}else{
			// 短信
			sendSMS(phone, "注册成为随意社区一员\n"	+ url);
		}
	}

	// 生成二维码
	private void createCode() {
		try {
			// The QR side is half the screen width, e.g. a 1080 px wide screen gives a 540 px
			// code.
			bitmap = BitmapUtil.createQRCode(
					Constants.GENERALIZE + "?spreadCode=" + MyApplication.loginUser.getSpreadCode(),
					ScreenUtils.getScreenWidth(context) / 2);
			// 分享用的图标
			Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
			// Both files are written only when absent, so an existing file at either path is kept
			// as it is.
			if(!BitmapUtils.isFileExist(APPLOGOPATH)){
				BitmapUtils.saveMyBitmap(APPLOGOPATH, logo);
			}
			if(!BitmapUtils.isFileExist(PICPATH)){
				BitmapUtils.saveMyBitmap(PICPATH, bitmap);
			}
			((ImageView) findViewById(R.id.codeimageview)).setImageBitmap(bitmap); // 显示二维码
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handlerMsg(Message msg) {
	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// 一键分享
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// The fallback is stored in the field, so later SMS sends also use this long link.
		if(url==null || url.equals("")){
			url	= Constants.GENERALIZE + "?spreadCode=" + MyApplication.loginUser.getSpreadCode();
		}
		// title标题
		oks.setTitle("注册成为随意社区一员");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText("随意购、随意付， 在朋友之间做买卖，还可以在随意商城买到好东西。");
		// imagePath是图片的本地路径
		oks.setImagePath(APPLOGOPATH);
		// url是分享的链接
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite("随意富");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(this);
	}
	
	public void sendSMS(String phoneNumber, String message) {
		String SENT = "sms_sent";
		String DELIVERED = "sms_delivered";
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), PendingIntent.FLAG_IMMUTABLE);
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits text longer than one SMS into parts, and each part is sent
		// separately with the same sent and delivered intents.
		List<String> divideContents = smsManager.divideMessage(message);
		for (String text : divideContents) {
			smsManager.sendTextMessage(phoneNumber, null, text, sentPI, deliveredPI);
		}
		// Shown right after the parts are queued, without waiting for the sent or delivered
		// broadcasts.
		Testing.showdialog("发送成功", context);
	}

}
