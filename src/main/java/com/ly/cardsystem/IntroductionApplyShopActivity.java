/*
 * Static help screen: it loads the shared introduction layout, sets its title and a detail image,
 * and the back button closes it; it loads no data and handles no messages.
 */
package com.ly.cardsystem;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavik.cp.R;

public class IntroductionApplyShopActivity extends BaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_introduction);
		((TextView)findViewById(R.id.title_tv)).setText("如何开店");
		((ImageView)findViewById(R.id.introduction_img)).setImageResource(R.drawable.introduction_apply_shop_detail);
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

		default:
			break;
		}
	}

	@Override
	public void handlerMsg(Message msg) {

	}

}
