/*
 * Lists the banks for one card category and reports the tapped one as a LocalBank. initViews reads
 * the category from the fragment tag as an int. initData then copies the matching static map from
 * bankAll into datas before the adapter is built over that list. A tap passes the item at that
 * position to the listener and closes the dialog.
 */
package com.ly.cardsystem.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.LocalBank;
import com.ly.cardsystem.bean.bankAll;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BankShowDialog extends BaseDialogFragment {

	private ResponseListener<LocalBank> listner;
	private int type = -1; // 银行卡列表的类型
	private List<LocalBank> datas;
	private ListView mListView;
	private CommonAdapter<LocalBank> adapter;

	@Override
	protected void initViews() {
		v = inflater.inflate(R.layout.dialog_bankshow, null);
		((TextView) v.findViewById(R.id.title_tv)).setText("请选择银行卡");
		mListView = (ListView) v.findViewById(R.id.list);
		// The tag must be a numeric string; a non-numeric tag makes parseInt throw
		// NumberFormatException.
		type = Integer.parseInt(getTag());
		datas = new ArrayList<>();
		initData();
		mListView
				.setAdapter(adapter = new CommonAdapter<LocalBank>(context, datas, R.layout.content_text) {
					@Override
					public void convert(ViewHolder helper, LocalBank item) {
						helper.setText(R.id.tv, item.getName());
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listner.response(datas.get(position));
				dismiss();
			}
		});
	}

	private void initData() {
		Map<String, String> map;
		// Tag 0 selects depositCardBank and 1 selects creditCardBank. Any other number, for
		// example 5, falls to withdrawCardBank.
		switch (type) {
		case 0:
			map = bankAll.depositCardBank;
			break;
		case 1:
			map = bankAll.creditCardBank;
			break;
		default:
			map = bankAll.withdrawCardBank;
			break;
		}
		// Each map entry becomes one LocalBank built from its key and value. The row order follows
		// the map's key iteration order.
		for (String key : map.keySet()) {
			datas.add(new LocalBank(key, map.get(key)));
		}
	}

	public void setListner(ResponseListener<LocalBank> listner) {
		this.listner = listner;
	}

	
}
