/*
 * Shows the user's withdrawal orders in a pull-to-refresh list and opens the detail screen for a
 * tapped row. initDatas empties the shared datas list and requests page current through
 * NetConn.withdrawList. The success callback posts the result as message 999 through hander, and
 * handlerMsg appends it, refreshes the adapter, sets the pull mode and toggles the empty
 * placeholder. convert draws each row from datas and compares its date with the row before it to
 * decide whether a month header shows.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.Withdrawal;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.DateUtils;
import com.evsavik.cp.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WithdrawalApplicationListActivity extends BaseActivity{
	private PullToRefreshListView mListView; 
	/**
	 * Page number passed to NetConn.withdrawList; it starts at 1.
	 */
	private int current = 1;
	/**
	 * Backing list shared with the adapter: initDatas clears it and handlerMsg appends to it, so
	 * rows always mirror its contents.
	 */
	private List<Withdrawal> datas;
	private CommonAdapter<Withdrawal> adapter;
	
	private Calendar cd =  Calendar.getInstance() ;
	/**
	 * Month-day pattern for the row time, e.g. a March 7 date prints as "03-07".
	 */
	private SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd"); 
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_withdrawallist);
		((TextView)findViewById(R.id.title_tv)).setText("提现订单");
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		datas = new ArrayList<Withdrawal>();
		mListView.setAdapter(adapter = new CommonAdapter<Withdrawal>(context, datas, R.layout.content_withdrawallist) {
		

			@Override
			public void convert(ViewHolder helper, final Withdrawal item) {
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, WithdrawalDetailActivity.class);
						intent.putExtra("item", item);
						startActivity(intent);
					}
				});
				// Stays null for the first row; otherwise it holds the previous row's date, which
				// DateUtils.isVisible compares with this row's date to decide whether the month
				// header is hidden.
				Date date1 = null;
				if(helper.getPosition()>0)
					date1 = new Date(Long.parseLong(datas.get(helper.getPosition()-1).getCreateDate()));   //如果不是首行，继续跟前一行对比
				
				// createDate is read as an epoch-millisecond string, so a non-numeric value throws
				// NumberFormatException here.
				Date date = new Date(Long.parseLong(item.getCreateDate()));
				
				helper.setText(R.id.week, DateUtils.getWeekOfDate(date));
				helper.setText(R.id.time, sdf3.format(date));
				
				try{
					// The icon asset is chosen by lower-cased bank code, e.g. code "ABC" opens
					// "banks/abc.jpg"; if the file is missing, the IOException is printed and the
					// icon view keeps whatever it showed before.
					InputStream abpath= getAssets().open("banks/" + item.getBankCode().toLowerCase() + ".jpg");
					Bitmap bitmap=BitmapFactory.decodeStream(abpath);
					abpath.close();
					helper.setImageBitmap(R.id.bank_icon, bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				DecimalFormat decimalFormat=new DecimalFormat("0.00");
				// Amount string is shown with two decimals and a minus sign, e.g. "12.5" becomes
				// "-12.50".
				String balance_s=decimalFormat.format(Double.parseDouble(item.getAmount()));
				helper.setText(R.id.amount, "-"+balance_s);
				// Only the last four characters of the card number are shown; a card string
				// shorter than four characters makes substring throw.
				helper.setText(R.id.content, "提现到 " + item.getBankName() + "*** *** ***" + item.getBankCard().substring(item.getBankCard().length()-4) );
				helper.setText(R.id.sort_key_tv, DateUtils.getMonthOfDate(date));
				// A reused row keeps the header state of its earlier month, so it is set either way.
				helper.getView(R.id.sort_key_tv).setVisibility(DateUtils.isVisible(date1, date) ? View.GONE : View.VISIBLE);
				
			}

		});
		
	}
	
	@Override
	protected void initDatas() {
		// Clearing before the request makes a reload replace the list instead of appending a
		// second copy.
		datas.clear();
		NetConn.withdrawList (current, new CallBack<List<Withdrawal>>() {

			@Override
			public void onSucces(List<Withdrawal> data) {
				// The result is not applied here but passed through hander, so datas and the
				// adapter are changed only inside handlerMsg.
				Message msg = new Message();
				msg.what = 999;
				msg.obj = data;
				hander.sendMessage(msg);
				
			}

			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);				
			}
		});
		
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
		switch (msg.what) {
		case 999:
			// Ends the refresh animation whether or not data came back.
			mListView.onRefreshComplete();
			List<Withdrawal> list = (List<Withdrawal>)msg.obj;
			// A null result allows only pull-from-top refresh; a non-null one allows pulling from
			// both ends.
			if(list==null){
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				datas.addAll(list);
				adapter.notifyDataSetChanged();
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// The placeholder depends on the accumulated list, so an empty reply after earlier
			// data still keeps the placeholder hidden.
			if(datas.size()==0){
				findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);				
			}else{
				findViewById(R.id.empty_layout).setVisibility(View.INVISIBLE);
			}
			break;
		}
		
	}
}
