/*
 * Lists pending friend requests and lets the user accept them. getDatas fetches the list, keeps
 * the entries whose status is "waitForChecking", sorts them with ComparatorFriend and posts
 * message 0. handlerMsg then switches the empty view and refreshes the adapter. Accepting calls
 * agreeAddFriends; on success the button is marked as added and the friend id is stored in agreed.
 * convert checks agreed, so rows redrawn later keep that state.
 */
package com.ly.cardsystem;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.ComparatorFriend;
import com.ly.cardsystem.bean.FindFriends;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyNewFriends extends BaseActivity {
	private ListView mListView;
	/** 等待验证的好友 */
	private List<FindFriends> waitForCheckedDatas;
	private CommonAdapter<FindFriends> adapter;
	/** 已接受的好友请求 (friendID), so a reused row still shows them as added */
	private Set<Long> agreed = new HashSet<Long>();

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_friendsadd);
		((TextView) findViewById(R.id.title_tv)).setText("新朋友");
		findViewById(R.id.search_layout).setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.listview);
		waitForCheckedDatas = new ArrayList<FindFriends>();
		// Rows are recycled, so convert resets every visible property of the row rather than
		// relying on what an earlier item left there.
		mListView.setAdapter(adapter = new CommonAdapter<FindFriends>(context,
				waitForCheckedDatas, R.layout.content_friendsadd_listview) {
			@Override
			public void convert(ViewHolder helper, final FindFriends item) {
				// 昵称
				TextView nameTv = helper.getView(R.id.name);
				if (item.getNickName().equals("")) {
					nameTv.setVisibility(View.GONE);
				} else {
					// 复用的条目可能已被隐藏
					nameTv.setVisibility(View.VISIBLE);
					nameTv.setText(item.getNickName());
				}
				// 手机号
				helper.setText(R.id.mobile, item.getMobile());
				TextView addButton = helper.getView(R.id.addfriend);
				// The label, colour and background are reset first, so a recycled row that showed
				// "已添加" for another item starts out as an accept button again.
				addButton.setText("接受");
				addButton.setTextColor(getResources().getColor(R.color.white));
				addButton
						.setBackgroundResource(R.drawable.address_bottomcancelbutton_bg);
				addButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agreeAdd((TextView) v, item.getFriendID());
					}
				});
				// This check comes after setOnClickListener, because setting a listener makes the
				// view clickable again and would undo setClickable(false).
				if (agreed.contains(item.getFriendID())) {
					addButton.setText("已添加");
					addButton.setClickable(false);
				}
			}
		});
		getDatas();
	}

	/** 同意加好友 */
	protected void agreeAdd(final TextView v, final long id) {
		/** 同意好友的好友id */
		NetConn.agreeAddFriends(id, new CallBack<String>() {

			@Override
			public void onSucces(final String data) {
				// The view changes go through runOnUiThread because they touch widgets from a
				// network callback. The id is added to agreed so the row still reads as added
				// after scrolling recycles it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Testing.showdialog(data, context);
						v.setText("已添加");
						v.setClickable(false);
						agreed.add(id);
					}
				});
			}

			@Override
			public void onErr(int code, final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Testing.showdialog(msg, context);
					}
				});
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
		}
	}

	@Override
	public void handlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			// An empty list shows the empty layout; otherwise that layout is made INVISIBLE, so it
			// still takes its space.
			if (waitForCheckedDatas.size() == 0) {
				findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.empty_layout).setVisibility(View.INVISIBLE);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/** 获取待查询的好友 */
	private void getDatas() {
		NetConn.getUnFriendsList(0, new CallBack<List<FindFriends>>() {
			@Override
			public void onSucces(List<FindFriends> data) {
				// Null data skips filtering but still posts message 0, so the empty layout
				// appears. Matching entries are appended to the existing list rather than
				// replacing it.
				if (data != null) {
					for (FindFriends ff : data) {
						if (ff.getFriendStatus().equals("waitForChecking")) {
							waitForCheckedDatas.add(ff);
						}
					}
					// 排序
					Collections.sort(waitForCheckedDatas,
							new ComparatorFriend());
				}
				hander.sendEmptyMessage(0);
			}

			@Override
			public void onErr(int code, String msg) {
				// On error, message 0 is not sent, so neither the empty layout nor the adapter is
				// touched.
				showErrMsg(code, msg);
			}
		});
	}
}
