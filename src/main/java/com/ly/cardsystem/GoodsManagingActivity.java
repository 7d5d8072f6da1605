/*
 * Shows goods in two ViewPager pages, on sale and in the warehouse, switched either by a radio
 * group or by swiping. Both page views share one Handler and report their counts through it, and
 * the radio labels show those counts. Radio checks and page selection each drive the other, and
 * isLoad records which page is current so the loop settles. The bottom bar shows only on the first
 * page. Both pages reload on resume and again each time a page is selected.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.cardsystem.adapter.ViewPagerAdapter;
import com.ly.cardsystem.view.GoodsManagingViewPageFirst;
import com.ly.cardsystem.view.GoodsManagingViewPageSecond;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 */
public class GoodsManagingActivity extends BaseActivity {

	private Button add_goods; // 添加商品按钮
	private LinearLayout bottom; // 底部布局
	private GoodsManagingViewPageFirst page1;
	private GoodsManagingViewPageSecond page2;
	private ViewPager mViewPager; // viewPager控件
	private RadioGroup mRadioGroup; // 存放各个radioButton的容器
	private RadioButton radioButton1, radioButton2;
	private List<View> datas; // 数据源
	private ViewPagerAdapter adapter; // 适配器
	/**
	 * True while the first page is current; it stops the radio listener from calling
	 * setCurrentItem for the page already shown.
	 */
	private boolean isLoad = true;
	protected int numOn = 0,numOff = 0;
	/**
	 * what 1 and 2 set the on-sale and warehouse counts from arg1. 3 moves one item to the
	 * warehouse and 4 moves one back. 5 and 6 drop one item from on sale or the warehouse.
	 */
	private Handler hander = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				numOn = msg.arg1;
				radioButton1.setText("出售中("+numOn+")");
				break;
			case 2:
				numOff = msg.arg1;
				radioButton2.setText("仓库中("+numOff+")");
				break;
			case 3:
				numOn--;
				numOff++;
				radioButton1.setText("出售中("+numOn+")");
				radioButton2.setText("仓库中("+numOff+")");
				break;
			case 4:
				numOn++;
				numOff--;
				radioButton1.setText("出售中("+numOn+")");
				radioButton2.setText("仓库中("+numOff+")");
				break;
			case 5:
				numOn--;
				radioButton1.setText("出售中("+numOn+")");
				break;
			case 6:
				numOff--;
				radioButton2.setText("仓库中("+numOff+")");
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_goods_managing);
		((TextView) findViewById(R.id.title_tv)).setText("商品管理");
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioButton1 = (RadioButton) findViewById(R.id.radiobutton_1);
		radioButton2 = (RadioButton) findViewById(R.id.radiobutton_2);
		page1 = new GoodsManagingViewPageFirst(context,hander);
		page2 = new GoodsManagingViewPageSecond(context,hander);
		bottom = (LinearLayout) findViewById(R.id.bottom);

		datas = new ArrayList<View>();
		datas.add(page1.getRootView());
		datas.add(page2.getRootView());
		adapter = new ViewPagerAdapter(datas);
		mViewPager.setAdapter(adapter);
		/**
		 * 设置监听器
		 */
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radiobutton_1:
					if (!isLoad) {
						mViewPager.setCurrentItem(0);
						bottom.setVisibility(View.VISIBLE);
						isLoad = true;
					}
					break;
				case R.id.radiobutton_2:
					if (isLoad) {
						mViewPager.setCurrentItem(1);
						bottom.setVisibility(View.GONE);
						isLoad = false;
					}
					break;

				default:
					break;
				}
				// Colors are updated on every check event, even when isLoad skips the page change.
				checkedRadioIcon(checkedId);
			}
		});
		// isLoad starts true, so this initial check skips setCurrentItem and only colors the
		// buttons.
		mRadioGroup.check(R.id.radiobutton_1); // 默认选中第一个radioButton
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					bottom.setVisibility(View.VISIBLE);
					// Every page selection reloads that page, including selections triggered by a
					// tab click.
					page1.initData();
					mRadioGroup.check(R.id.radiobutton_1);
					break;
				case 1:
					bottom.setVisibility(View.GONE);
					page2.initData();
					mRadioGroup.check(R.id.radiobutton_2);
					break;
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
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
		case R.id.add_goods_bt:
			Intent intent = new Intent(context, ReleaseGoodsActivity.class);
			// The "add" flag asks ReleaseGoodsActivity to create a new item.
			intent.putExtra("flag", "add");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void handlerMsg(Message msg) {

	}

	/**
	 * 选中后改变radioButton颜色
	 */
	private void checkedRadioIcon(int checkedId) {
		switch (checkedId) {
		case R.id.radiobutton_1:
			radioHide(radioButton1, 1);
			radioHide(radioButton2, 0);
			break;
		case R.id.radiobutton_2:
			radioHide(radioButton1, 0);
			radioHide(radioButton2, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both lists reload whenever the screen returns to the front, e.g. after
		// ReleaseGoodsActivity closes.
		page1.initData();
		page2.initData();
	}

	/**
	 * type 1 applies the highlight color and 0 applies black; any other value leaves the color
	 * unchanged.
	 */
	private void radioHide(RadioButton radioButton, int type) {
		switch (type) {
		case 0:
			radioButton.setTextColor(this.getResources().getColor(
					R.color.black));
			break;
		case 1:
			radioButton.setTextColor(this.getResources().getColor(
					R.color.main_color));
			break;
		default:
			break;
		}
	}

}
