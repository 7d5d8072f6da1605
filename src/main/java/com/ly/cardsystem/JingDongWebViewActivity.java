/*
 * Opens a WebView that POSTs the `data` extra to either the real-name endpoint or the pay
 * endpoint, chosen by the `isReal` extra. Page navigation is watched by `MyWEbViewClient`, which
 * closes the screen, or opens the order query screen, when certain URLs come up.
 * `MyWebChromeClient` confirms script alerts without showing them, and `DemoJavaScriptInterface`
 * is registered as "demo" so page scripts can call back into the activity.
 */
package com.ly.cardsystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.net.Constants;
import com.evsavik.cp.R;

import org.apache.http.util.EncodingUtils;

public class JingDongWebViewActivity extends Activity {

	private WebView webView;

	private boolean isReal;
	private String data;

	private CustomProgressDialog dialog;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_realname);
		webView = (WebView) findViewById(R.id.webView);

		Intent intent = getIntent();
		// `isReal` chooses both the title here and the endpoint in `init`; it defaults to false,
		// meaning payment.
		isReal = intent.getBooleanExtra("isReal", false);
		if (isReal) {
			((TextView) findViewById(R.id.title_tv)).setText("实名认证");
		} else {
			((TextView) findViewById(R.id.title_tv)).setText("支付");
		}
		data = intent.getStringExtra("data");

		init();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void init() {

		webView.setWebViewClient(new MyWEbViewClient());
		webView.setWebViewClient(new MyWEbViewClient());
		// 获得WebSettings 的实例对象
		WebSettings webSettings = webView.getSettings();

		// Passwords and form input typed into the page are not stored by the WebView.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		// 使 JavaScript 能够有效
		webSettings.setJavaScriptEnabled(true);
		// 使缩放工具能够有效
		webSettings.setSupportZoom(true);

		dialog = new CustomProgressDialog(this, "加载中...");

		webView.setWebChromeClient(new MyWebChromeClient());
		// Registered under "demo"; `clickOnAndroid` responds by running the page's wave()
		// function.
		webView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");

		// The request body comes from `data` via EncodingUtils.getBytes with the given charset
		// name, sent as a POST rather than a GET.
		if (isReal) {
			webView.postUrl(Constants.REALNAME,
					EncodingUtils.getBytes(data, "base64"));
		} else {
			webView.postUrl(Constants.PAY, EncodingUtils.getBytes(data, "base64"));
		}
	}

	public void clickButton(View v) {
		finish();
	}

	final class DemoJavaScriptInterface {

		DemoJavaScriptInterface() {
		}

		public void clickOnAndroid() {
			// `mHandler` was created with the activity, so the script call runs on the thread that
			// owns `webView`.
			mHandler.post(new Runnable() {
				public void run() {
					webView.loadUrl("javascript:wave()");
				}
			});
		}
	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			// Confirming and returning true ends the alert without showing any dialog, so the page
			// continues at once.
			result.confirm();
			return true;
		}
	}

	public class MyWEbViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// One URL marker closes the screen; another opens the order query screen and then
			// closes; in both cases the return value still comes from the superclass.
			if (url.contains("http://www.baidu.com")) {
				finish();
			} else if (url.contains("http://www.youku.com")) {
				startActivity(new Intent(JingDongWebViewActivity.this,
						OrderFormQueryActivity.class));
				finish();
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Closes the progress dialog after every finished page, if one was created.
			if (dialog != null) {
				dialog.cancel();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}

}
