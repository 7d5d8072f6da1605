/*
 * Lets the user pick a second-level category under the one chosen in SelectCategoryL1, whose id
 * and name arrive as extras. The id drives CategoryNet.fetchCategoryOtherData, and the success
 * callback flattens the returned map into the list backing the adapter. It then posts message 0 so
 * that handlerMsg refreshes the ListView. Tapping a row broadcasts the choice and returns to
 * ReleaseGoodsActivity.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.Category;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.CategoryNet;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectCategoryL2 extends BaseActivity {
	private CategoryNet mCategoryNet = new CategoryNet();
	private List<Category> mL2CategoryList;
	private ListView mListView;
	private CommonAdapter<Category> adapter;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_select_categories);
		// getExtras() returns null for an intent started without extras, so this screen expects to
		// be opened from SelectCategoryL1 with both keys set.
		String id = getIntent().getExtras().getString("id");
		String name = getIntent().getExtras().getString("name");
		((TextView) findViewById(R.id.title_tv)).setText(name);
		mL2CategoryList = new ArrayList<Category>();
		mListView = (ListView) findViewById(R.id.category_listview);
		adapter = new CommonAdapter<Category>(context, mL2CategoryList,
				R.layout.content_select_categories_listview) {
			@Override
			public void convert(ViewHolder helper, Category item) {
				((TextView) helper.getView(R.id.category_name_txt))
						.setText(item.getCategoryIName());
			}
		};

		mListView.setAdapter(adapter);
		mCategoryNet.fetchCategoryOtherData(id,
				new CallBack<Map<String, List<Category>>>() {

					@Override
					public void onSucces(Map<String, List<Category>> data) {
						// The map's keys are dropped and its lists are appended in the map's
						// iteration order; for example, two lists of 3 and 2 categories give 5
						// rows.
						for (List<Category> categorylist : data.values()) {
							mL2CategoryList.addAll(categorylist);
						}
						hander.sendEmptyMessage(0);

					}

					// Errors are ignored, leaving the list empty with only the title shown.
					@Override
					public void onErr(int code, String msg) {

					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen id and name travel only in this "release" broadcast.
				Intent intent=new Intent();
				intent.putExtra("id", mL2CategoryList.get(position)
						.getCategoryID());
				intent.putExtra("name", mL2CategoryList.get(position)
						.getCategoryIName());
				intent.setAction("release");
				// The broadcast is sent before the open ReleaseGoodsActivity is brought back to
				// the top, which closes both pickers.
				sendBroadcast(intent);
				
				Intent intent2=new Intent(context,ReleaseGoodsActivity.class);
				// With both flags, an existing ReleaseGoodsActivity in the task receives this
				// intent instead of a new instance being created on top of it.
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent2);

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
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

}
