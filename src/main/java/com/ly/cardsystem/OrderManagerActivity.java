/*
 * Builds a row of text tabs over a ViewPager of order-list fragments and keeps the two in step.
 * Tapping a tab sets the pager's current item, and the pager's page-selected callback recolours
 * the tabs, so both paths end in selectTab. TABS fixes both the tab count and the adapter's page
 * count, and each page's fragment is built from its index. The first tab is coloured by hand at
 * the end of onCreate, because no page change has happened by then.
 */
package com.ly.cardsystem;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavik.cp.R;
import com.ly.cardsystem.fragment.OrderManagerItemFragment;

/**
 * The shop's (seller's) orders, one tab each; the tab index is the sellerOrderType the list asks
 * for: 0 all, 1 unpaid, 2 paid and not shipped, 3 shipped, 4 received. A support FragmentActivity,
 * because OrderManagerItemFragment is a support Fragment.
 */
public class OrderManagerActivity extends FragmentActivity {

	private static final String[] TABS = { "全部", "待付款", "待发货", "已发货", "已完成" };

	private ViewPager mViewPager;
	/**
	 * Filled in tab order by the loop in onCreate; selectTab walks every slot, so the array must
	 * be complete before its first call.
	 */
	private TextView[] mTabViews = new TextView[TABS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermanager);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		LinearLayout tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
		for (int i = 0; i < TABS.length; i++) {
			// Copy of i for the anonymous listener, which needs a final variable; each tab then
			// jumps to its own page.
			final int pos = i;
			TextView tab = new TextView(this);
			tab.setText(TABS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(pos);
				}
			});
			// A width of 0 with weight 1 gives each tab an equal share of the row.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			mTabViews[i] = tab;
		}
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return new OrderManagerItemFragment(position);
			}

			@Override
			public int getCount() {
				return TABS.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabViews.length; i++) {
			// Only the tab at position gets main_color and all others go dark grey, so for
			// positions 0 to 4 exactly one tab is highlighted.
			mTabViews[i].setTextColor(i == position ? getResources().getColor(R.color.main_color) : Color.DKGRAY);
		}
	}
}
