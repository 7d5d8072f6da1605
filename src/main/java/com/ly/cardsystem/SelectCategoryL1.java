/*
 * Lets the user pick a top-level product category. The list is fetched from CategoryNet while the
 * views are set up, and the success callback appends it to the list the adapter already holds. The
 * callback then posts message 0 so that handlerMsg refreshes the ListView. Tapping a row opens
 * SelectCategoryL2 with that category's id and name as extras.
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

public class SelectCategoryL1 extends BaseActivity {
	private CategoryNet mCategoryNet = new CategoryNet();
	private List<Category> mL1CategoryList;
	private ListView mListView;
	private CommonAdapter<Category> adapter;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_select_categories);
		((TextView) findViewById(R.id.title_tv)).setText("商品类目");
		// The adapter keeps this same list object, so results must be added to it rather than
		// assigned to a new list, or the ListView would not see them.
		mL1CategoryList = new ArrayList<Category>();
		mListView = (ListView) findViewById(R.id.category_listview);
		adapter = new CommonAdapter<Category>(context, mL1CategoryList,
				R.layout.content_select_categories_listview) {
			@Override
			public void convert(ViewHolder helper, Category item) {
				((TextView) helper.getView(R.id.category_name_txt))
						.setText(item.getCategoryIName());
			}
		};
		mListView.setAdapter(adapter);
		mCategoryNet.fetchCategoryFirstData(new CallBack<List<Category>>() {

			@Override
			public void onSucces(List<Category> data) {
				// Appends without clearing, so each successful delivery adds its categories after
				// those already shown.
				mL1CategoryList.addAll(data);
				hander.sendEmptyMessage(0);
			}

			@Override
			public void onErr(int code, String msg) {

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, SelectCategoryL2.class);
				// The extras "id" and "name" are the keys SelectCategoryL2 reads for its request
				// and its title.
				intent.putExtra("id", mL1CategoryList.get(position)
						.getCategoryID());
				intent.putExtra("name", mL1CategoryList.get(position)
						.getCategoryIName());
				startActivity(intent);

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
