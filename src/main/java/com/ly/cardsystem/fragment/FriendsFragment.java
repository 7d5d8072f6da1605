package com.ly.cardsystem.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.AddFriendsActivity;
import com.ly.cardsystem.BaseActivity;
import com.ly.cardsystem.FriendDetailActivity;
import com.ly.cardsystem.MainActivity;
import com.ly.cardsystem.MyNewFriends;
import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.ComparatorFriend;
import com.ly.cardsystem.bean.ContactsModel;
import com.ly.cardsystem.bean.FindFriends;
import com.ly.cardsystem.bean.UpdateBook;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.ContactsModelUtil;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 好友 tab of MainActivity: my friends, the new-friend requests (MyNewFriends) and adding friends
 * from the contacts (AddFriendsActivity). Clicks are set in code, because android:onClick would
 * reach MainActivity.clickButton.
 */
public class FriendsFragment extends BaseFragment implements View.OnClickListener {
	private static final int GETLISTSUCCESS = 0, CONTACTSREAD = 1;
	private List<FindFriends> datas;
	private CommonAdapter<FindFriends> adapter;
	private TextView numTv;
	/** Set once the new friends are opened: the badge then stays hidden, as in MainActivity. */
	private boolean numSeen;
	private ReceiveBroadCast receiveBroadCast;

	@Override
	protected void initViews() {
		v = inflater.inflate(R.layout.fragment_friends, null);
		numTv = (TextView) v.findViewById(R.id.new_friends_num);
		v.findViewById(R.id.new_friends_layout).setOnClickListener(this);
		v.findViewById(R.id.add_friends_layout).setOnClickListener(this);

		ListView listView = (ListView) v.findViewById(R.id.friends_listview);
		listView.setEmptyView(v.findViewById(R.id.friends_empty));
		datas = new ArrayList<FindFriends>();
		listView.setAdapter(adapter = new CommonAdapter<FindFriends>(context, datas,
				R.layout.content_friendsadd_listview) {
			@Override
			public void convert(ViewHolder helper, FindFriends item) {
				TextView nameTv = helper.getView(R.id.name);
				if (item.getNickName() == null || item.getNickName().equals("")) {
					nameTv.setVisibility(View.GONE);
				} else {
					nameTv.setVisibility(View.VISIBLE);
					nameTv.setText(item.getNickName());
				}
				helper.setText(R.id.mobile, item.getMobile());
				helper.getView(R.id.addfriend).setVisibility(View.GONE);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, FriendDetailActivity.class);
				intent.putExtra("friendUserID", Long.parseLong(datas.get(position).getFriendUserID()));
				context.startActivity(intent);
			}
		});

		// 登录刷新后重新加载 (MainActivity broadcasts after each login refresh)
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("community");
		context.registerReceiver(receiveBroadCast, filter);
		refresh();
		syncContacts();
	}

	/** 同步通讯录: the contacts added or changed since the last sync (the LitePal copy) go to the server. */
	private void syncContacts() {
		new Thread() {
			public void run() {
				List<UpdateBook> books = new ArrayList<UpdateBook>();
				try {
					for (Map.Entry<String, List<ContactsModel>> e : new ContactsModelUtil(context)
							.getDiffenceContacts().entrySet()) {
						for (ContactsModel cm : e.getValue()) {
							books.add(new UpdateBook(cm.getName(), cm.getPhone(), e.getKey()));
						}
					}
				} catch (RuntimeException e) {
					// Contacts unreadable: nothing to sync.
					e.printStackTrace();
				}
				if (!books.isEmpty()) {
					NetConn.uploadBooks(books, new CallBack<String>() {
						@Override
						public void onSucces(String data) {
						}

						@Override
						public void onErr(int code, String msg) {
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	private void refresh() {
		showNum();
		getFriends();
	}

	/** 新的朋友数量, as MainActivity last read it. */
	private void showNum() {
		String num = ((MainActivity) context).getNum();
		if (numSeen || num == null || num.equals("0")) {
			numTv.setVisibility(View.GONE);
		} else {
			numTv.setText(num);
			numTv.setVisibility(View.VISIBLE);
		}
	}

	private void getFriends() {
		NetConn.getFriendsList(1, new CallBack<List<FindFriends>>() {
			@Override
			public void onSucces(List<FindFriends> data) {
				List<FindFriends> list = new ArrayList<FindFriends>();
				if (data != null) {
					list.addAll(data);
					Collections.sort(list, new ComparatorFriend());
				}
				hander.sendMessage(hander.obtainMessage(GETLISTSUCCESS, list));
			}

			@Override
			public void onErr(int code, String msg) {
				((BaseActivity) context).showErrMsg(code, msg);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.new_friends_layout:
			numSeen = true;
			numTv.setVisibility(View.GONE);
			((MainActivity) context).setNumInvisible();
			context.startActivity(new Intent(context, MyNewFriends.class));
			break;
		case R.id.add_friends_layout:
			readFriendContacts();
			break;
		}
	}

	/**
	 * AddFriendsActivity drops the contacts in its "list" extra: those are the contacts whose
	 * number is already a friend's.
	 */
	private void readFriendContacts() {
		final List<String> mobiles = new ArrayList<String>();
		for (FindFriends ff : datas) {
			mobiles.add(ff.getMobile());
		}
		new Thread() {
			public void run() {
				ArrayList<ContactsModel> list = new ArrayList<ContactsModel>();
				try {
					for (ContactsModel cm : new ContactsModelUtil(context).getContacts()) {
						if (mobiles.contains(cm.getPhone())) {
							list.add(cm);
						}
					}
				} catch (RuntimeException e) {
					// Contacts unreadable: nothing to drop.
					e.printStackTrace();
				}
				hander.sendMessage(hander.obtainMessage(CONTACTSREAD, list));
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETLISTSUCCESS:
				datas.clear();
				datas.addAll((List<FindFriends>) msg.obj);
				adapter.notifyDataSetChanged();
				showNum();
				break;
			case CONTACTSREAD:
				if (getActivity() != null) {
					Intent intent = new Intent(context, AddFriendsActivity.class);
					intent.putExtra("list", (ArrayList<ContactsModel>) msg.obj);
					context.startActivity(intent);
				}
				break;
			}
		}
	};

	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (MyApplication.loginUser != null && !isHidden()) {
				refresh();
			}
		}
	}

	@Override
	public void onDestroy() {
		context.unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}
}
