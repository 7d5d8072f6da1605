/*
 * Shows three friend lists as pages of a ViewPager, kept in step with a three-button RadioGroup.
 * Each page object builds its own root view, and these views are handed to ViewPagerAdapter in
 * page order. Checking a button moves the pager and recolours the labels. Swiping the pager checks
 * the matching button and reloads that page's data, so the two listeners drive each other.
 * onResume reloads all three pages.
 */
package com.ly.cardsystem;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.cardsystem.adapter.ViewPagerAdapter;
import com.ly.cardsystem.view.FriendViewPageFirst;
import com.ly.cardsystem.view.FriendViewPageSecond;
import com.ly.cardsystem.view.FriendViewPageThird;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsActivity extends BaseActivity {
	/** 新的崩友 */
	private FriendViewPageFirst page1;
	/** 崩友 */
	private FriendViewPageSecond page2;
	/** 不是崩友 */
	private FriendViewPageThird page3;

	/** 用于循环绑定viewpager */
	private List<View> datas;
	private ViewPagerAdapter adapter;
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;

	private RadioButton radioButton1, radioButton2, radioButton3;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_myfriends);
		((TextView) findViewById(R.id.title_tv)).setText("我的伙伴");
		// viewPager
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioButton1 = (RadioButton) findViewById(R.id.radiobutton_1);
		radioButton2 = (RadioButton) findViewById(R.id.radiobutton_2);
		radioButton3 = (RadioButton) findViewById(R.id.radiobutton_3);
		// 设置view
		page1 = new FriendViewPageFirst(context);
		page2 = new FriendViewPageSecond(context);
		page3 = new FriendViewPageThird(context);
		// 数据源
		datas = new ArrayList<View>();
		// The order of this list fixes the pager positions: index 0 is page1 and radiobutton_1,
		// and so on, and the switch statements in both listeners depend on it.
		datas.add(page1.getRootView());
		datas.add(page2.getRootView());
		datas.add(page3.getRootView());
		// 设置适配器
		adapter = new ViewPagerAdapter(datas);
		mViewPager.setAdapter(adapter);

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radiobutton_1:
							mViewPager.setCurrentItem(0);
							break;
						case R.id.radiobutton_2:
							mViewPager.setCurrentItem(1);
							break;
						case R.id.radiobutton_3:
							mViewPager.setCurrentItem(2);
							break;
						}
						// 设置文字颜色
						checkedRadioIcon(checkedId);
					}
				});
		// Checking the first button runs onCheckedChanged, which moves the pager to item 0 and
		// highlights the first label. The pager listener is not yet registered at this point, so
		// no page data is loaded here; onResume does that.
		mRadioGroup.check(R.id.radiobutton_1);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// Checking the group fires onCheckedChanged, which calls setCurrentItem with
					// the position already selected and recolours the labels to match the swipe.
					mRadioGroup.check(R.id.radiobutton_1);
					page1.initData();
					break;
				case 1:
					mRadioGroup.check(R.id.radiobutton_2);
					page2.initData();
					break;
				case 2:
					mRadioGroup.check(R.id.radiobutton_3);
					page3.initData();
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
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
		}
	}

	@Override
	public void handlerMsg(Message msg) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every page is reloaded on each return to the foreground as well as on first display, not
		// only the page currently shown.
		page1.initData();
		page2.initData();
		page3.initData();
	}

	/**
	 * Colours the checked button with main_color and the other two black, so exactly one label is
	 * highlighted.
	 */
	private void checkedRadioIcon(int checkedId) {
		switch (checkedId) {
		case R.id.radiobutton_1:
			radioHide(radioButton1, 1);
			radioHide(radioButton2, 0);
			radioHide(radioButton3, 0);
			break;
		case R.id.radiobutton_2:
			radioHide(radioButton1, 0);
			radioHide(radioButton2, 1);
			radioHide(radioButton3, 0);
			break;
		case R.id.radiobutton_3:
			radioHide(radioButton1, 0);
			radioHide(radioButton2, 0);
			radioHide(radioButton3, 1);
			break;
		}
	}

	/**
	 * A type of 1 means highlighted and 0 means normal; any other value leaves the colour
	 * unchanged.
	 */
	private void radioHide(RadioButton radioButton, int type) {
		switch (type) {
		case 0:
			radioButton.setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			radioButton.setTextColor(getResources()
					.getColor(R.color.main_color));
			break;
		}
	}
}
