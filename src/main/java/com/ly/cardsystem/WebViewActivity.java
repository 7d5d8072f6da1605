/*
 * Builds the title and a JavaScript-enabled WebView in initViews. The system back key steps back
 * through the page history and closes the screen only when no earlier page is left.
 */
package com.ly.cardsystem;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evsavik.cp.R;

/**
 * Shows a web page (help, agreements, partner/agent sign-up): extra "title" is the title, extra
 * "data" the URL, loaded with GET.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen.
		webView.setWebViewClient(new WebViewClient());
		// With no "data" extra the page stays blank and nothing is loaded.
		String url = getIntent().getStringExtra("data");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void initDatas() {
	}

	@Override
	public void handlerMsg(Message msg) {
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key leaves only once the WebView has no earlier page, whereas the back_btn case
		// in clickButton calls finish at once and skips the history.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
