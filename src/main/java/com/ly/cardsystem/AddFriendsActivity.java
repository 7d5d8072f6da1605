package com.ly.cardsystem;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.ContactsModel;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.ContactsModelUtil;
import com.ly.cardsystem.utils.PinYin;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists phone contacts that are not in the "list" extra, sorted by pinyin and filterable by name
 * or phone.
 */
public class AddFriendsActivity extends BaseActivity {

	private ListView mListView;

	private List<ContactsModel> datas;
	private List<ContactsModel> copyDatas;
	private CommonAdapter<ContactsModel> adapter;
	private ContactsModelUtil util;
	private final int FINDSUCCESS = 2457;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_friendsadd);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("添加朋友");
		util = new ContactsModelUtil(context);
		mListView = (ListView)findViewById(R.id.listview);
		datas = new ArrayList<ContactsModel>();
		copyDatas = new ArrayList<ContactsModel>();
		adapter = new CommonAdapter<ContactsModel>(context, datas, R.layout.content_friendsadd_listview) {
			@Override
			public void convert(ViewHolder helper, final ContactsModel item) {
				helper.setText(R.id.name, item.getName());
				helper.setText(R.id.mobile, item.getPhone());
				helper.getView(R.id.addfriend).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addFriend(item.getPhone());
					}
				});
			}
		};
		
		mListView.setAdapter(adapter);
		EditText ed = (EditText) findViewById(R.id.searchEt);
		ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty query restores the full contact list.
				if(s.length()==0){
					datas.clear();
					datas.addAll(copyDatas);
					adapter.notifyDataSetChanged();
					return;
				}
				// Queries typed before the contacts finish loading are ignored.
				if(copyDatas.size() == 0){
					return;
				}

				datas.clear();
				for (ContactsModel ff:copyDatas) {
					// This is a substring match on either name or phone, and it is case-sensitive.
					if(ff.getName().contains(s)||ff.getPhone().contains(s)){
						datas.add(ff);
					}
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	protected void initDatas() {
		new Thread(){
			public void run() {
				List<ContactsModel> data = util.getContacts();
				// An empty address book is reported as null (the message below).
				boolean none = data.isEmpty();
				List<ContactsModel> oldLists = (List<ContactsModel>)getIntent().getSerializableExtra("list");
				// Contacts already in the "list" extra are dropped, using ContactsModel equality.
				data.removeAll(oldLists);
				// Sorted by the pinyin of the name, ignoring case.
				Collections.sort(data, new Comparator<ContactsModel>() {
					@Override
					public int compare(ContactsModel lhs, ContactsModel rhs) {
						String str1 = PinYin.getPinYin(lhs.getName());
						String str2 = PinYin.getPinYin(rhs.getName());
						return str1.compareToIgnoreCase(str2);
					}
				});
				Message msg = new Message();
				msg.what = FINDSUCCESS;
				msg.obj = none ? null : data;
				// Contacts are read and sorted off the UI thread, and the result is handed to
				// handlerMsg.
				hander.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void clickButton(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.clear_btn:
			((EditText) findViewById(R.id.searchEt)).setText("");
			break;
		}
	}
	
	private void addFriend(String mobile){
		NetConn.addFriends(mobile, new CallBack<String>() {
			@Override
			public void onSucces(String data) {
				showMessage(data);
			}
			@Override
			public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	@Override
	public void handlerMsg(Message msg) {
		switch(msg.what){
		case FINDSUCCESS:
			if(msg.obj == null){
				Testing.showdialog("您通讯录中没有联系人", context);
			}else{
				datas.clear();
				datas.addAll((List<ContactsModel>) msg.obj);
				// copyDatas keeps the unfiltered list. datas is the filtered view the adapter
				// shows.
				copyDatas.clear();
				copyDatas.addAll(datas);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
