/*
 * Shows the details of one withdrawal order, which it receives as the serializable "item" extra.
 * All the work happens in initViews: amount and fee formatting, the bank icon from assets, a step
 * timeline chosen by the status string, the masked card number and the arrival type. initDatas and
 * handlerMsg do nothing, because the screen needs no other data.
 */
package com.ly.cardsystem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.cardsystem.bean.Withdrawal;
import com.evsavik.cp.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WithdrawalDetailActivity extends BaseActivity {
	/**
	 * Full date and time for the timeline entries, e.g. "2020-03-07 14:05".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_withdrawaldetail);
		((TextView)findViewById(R.id.title_tv)).setText("订单详情");
		// If the activity is started without an "item" extra, item is null and the first getter
		// below throws.
		Withdrawal item = (Withdrawal) getIntent().getSerializableExtra("item");
		
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		String balance_s=decimalFormat.format(Double.parseDouble(item.getAmount()));
		((TextView)findViewById(R.id.amount)).setText("-"+balance_s);
		// Fee comes from getFell and gets the same two-decimal format, e.g. "2" shows as
		// "服务费:2.00".
		String fell=decimalFormat.format(Double.parseDouble(item.getFell()));
		((TextView)findViewById(R.id.fell)).setText("服务费:"+fell);
		
		try{
			// Same asset lookup as the list rows, e.g. bank code "ABC" reads "banks/abc.jpg"; a
			// missing file only prints the exception.
			InputStream abpath= getAssets().open("banks/" + item.getBankCode().toLowerCase() + ".jpg");
			Bitmap bitmap=BitmapFactory.decodeStream(abpath);
			((ImageView)findViewById(R.id.iv)).setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		((TextView)findViewById(R.id.bankname)).setText(item.getBankName());
		
		
		// Steps light up cumulatively. "unprocessed" marks step 1. "thirdParty" marks steps 1 and
		// 2. "success" marks steps 1 to 3 with the pay time. "fail" marks steps 1 to 3 but
		// replaces the step 3 label with the failure text and leaves time_3 unset. Any other
		// status keeps the layout's defaults, and a null status throws.
		if (item.getStatus().equals("unprocessed")) { // 已申请,未处理
			((TextView)findViewById(R.id.status_1)).setTextColor(getResources().getColor(R.color.main_color));
			((TextView)findViewById(R.id.time_1)).setText(sdf.format(new Date(Long.parseLong(item.getCreateDate()))));
			((ImageView)findViewById(R.id.process_iv)).setImageResource(R.drawable.state_01);
		}else if(item.getStatus().equals("thirdParty")) { // 处理中
			((TextView)findViewById(R.id.status_1)).setTextColor(getResources().getColor(R.color.main_color));
			((TextView)findViewById(R.id.time_1)).setText(sdf.format(new Date(Long.parseLong(item.getCreateDate()))));
			((TextView)findViewById(R.id.status_2)).setTextColor(getResources().getColor(R.color.main_color));
			((TextView)findViewById(R.id.time_2)).setText(sdf.format(new Date(Long.parseLong(item.getProcessingDate()))));
			((ImageView)findViewById(R.id.process_iv)).setImageResource(R.drawable.state_02);
		}else if(item.getStatus().equals("success")) { // 成功
			((TextView)findViewById(R.id.status_1)).setTextColor(getResources().getColor(R.color.main_color));
			((TextView)findViewById(R.id.time_1)).setText(sdf.format(new Date(Long.parseLong(item.getCreateDate()))));
			((TextView)findViewById(R.id.status_2)).setTextColor(getResources().getColor(R.color.main_color));
			((TextView)findViewById(R.id.time_2)).setText(sdf.format(new Date(Long.parseLong(item.getProcessingDate()))));
			((TextView)findViewById(R.id.status_3)).setTextColor(getResources().getColor(R.color.main_color));
			((TextView)findViewById(R.id.time_3)).setText(sdf.format(new Date(Long.parseLong( item.getPayDate()))));
			((ImageView)findViewById(R.id.process_iv)).setImageResource(R.drawable.state_03);
		} else if (item.getStatus().equals("fail")) { // 失败
			((TextView)findViewById(R.id.status_1)).setTextColor(getResources().getColor(R.color.main_color));
			((TextView)findViewById(R.id.time_1)).setText(sdf.format(new Date(Long.parseLong(item.getCreateDate()))));
			((TextView)findViewById(R.id.status_2)).setTextColor(getResources().getColor(R.color.main_color));
			((TextView)findViewById(R.id.time_2)).setText(sdf.format(new Date(Long.parseLong(item.getProcessingDate()))));
			((TextView)findViewById(R.id.status_3)).setTextColor(getResources().getColor(R.color.main_color));
			((TextView)findViewById(R.id.status_3)).setText("提现失败");
			((ImageView)findViewById(R.id.process_iv)).setImageResource(R.drawable.state_04);
		}
		((TextView)findViewById(R.id.bankandname)).setText(item.getBankName()+"   "+item.getuName());
		((TextView)findViewById(R.id.bankcard)).setText( "*** *** ***" + item.getBankCard().substring(item.getBankCard().length()-4)+"(储蓄卡)");
		
		// Only the exact value "today" gives the immediate-arrival label; any other non-null value
		// shows the next-day label.
		if(item.getToTheAccountType().equals("today")) {
			((TextView)findViewById(R.id.accounttype)).setText("及时到账");
		}else {
			((TextView)findViewById(R.id.accounttype)).setText("次日到账");
		}
		((TextView)findViewById(R.id.money)).setText(balance_s);
	}

	
	
	
	/**
	 * Empty because every value on this screen comes from the intent extra.
	 */
	@Override
	protected void initDatas() {
		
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
	public void handlerMsg(Message msg) {
		
	}
}
