/*
 * Success screen opened after registration and login, offering ways on to the main, sogo and
 * shopping screens.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evsavik.cp.R;

public class RegisterSuccesActivity extends BaseActivity{

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_register_success);
		((TextView) findViewById(R.id.title_tv)).setText("注册成功");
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
			startActivity(new Intent(context, MainActivity.class));
			break;
		case R.id.sogo:
			startActivity(new Intent(context, SogoActivity.class));
			break;
		case R.id.shopping://继续购物
			startActivity(new Intent(context, QualityGoodsActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override	
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(context, MainActivity.class));
	}
	
}
