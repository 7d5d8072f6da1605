/*
 * Lets the user pick one Area from a list and passes the pick back through a ResponseListener. The
 * caller fills the list with setAreaList and sets the listener before the dialog builds its views.
 * initViews then binds a CommonAdapter over that list. A tap on a row sends the chosen item to the
 * listener and closes the dialog.
 */
package com.ly.cardsystem.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.Area;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;

public class AddressAreaDialog extends BaseDialogFragment {
	
	private ResponseListener<Area> listner;
	private List<Area> datas;
	private ListView mListView;
	private CommonAdapter<Area> adapter;
	private long parentId;
	

	/**
	 * Message 1 refreshes the list adapter, and message 2 passes the message object's text to
	 * Testing.showdialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Testing.showdialog(msg.obj.toString(), context);
				break;
			}
		};
	};

	@Override
	protected void initViews() {
		v = inflater.inflate(R.layout.dialog_bankshow, null);
		((TextView) v.findViewById(R.id.title_tv)).setText("请选择地区");
		mListView = (ListView) v.findViewById(R.id.list);
		// The adapter holds the same list instance as datas, so setAreaList must run before
		// initViews. Each row shows the area's name in R.id.tv.
		mListView
				.setAdapter(adapter = new CommonAdapter<Area>(context, datas, R.layout.content_text) {
					@Override
					public void convert(ViewHolder helper, Area item) {
						helper.setText(R.id.tv, item.getName());
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes datas directly because the adapter shows that list in
				// order. setListner must have been called before any tap.
				listner.response(datas.get(position));
				dismiss();
			}
		});
	}

	public void setAreaList(List<Area> areas){
		// Copies into a fresh list, so later changes to the caller's list do not reach the dialog.
		datas= new ArrayList<>();
		datas.addAll(areas);
	}
	public void setListner(ResponseListener<Area> listner) {
		this.listner = listner;
	}

	
}
