/*
 * Shows either a four-page swipeable intro or, once the stored "is_first" flag is true, a welcome
 * image that hands over to MainActivity after 2000 ms. The intro builds one image page and one
 * indicator dot for each entry in ImgRes. A scroll listener recolours the dots and shows the enter
 * button only on the fourth page. Pressing that button opens MainActivity and saves "is_first" as
 * true, so later launches take the welcome-image path.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.cardsystem.adapter.ViewPagerAdapter;
import com.ly.cardsystem.utils.SPUtils;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashActivity extends BaseActivity {
	private ViewPager mPager;
	private List<View> data;
	private ImageView mImageView;
	private LinearLayout bottomLayout;
	private Button enterBtn;
	private Random mRandom;
	
	/**
	 * Indicator dots in page order, one per intro page; only addData fills it, so it stays empty
	 * on the welcome-image path.
	 */
	private List<View> itemViews = new ArrayList<View>();

	private int[] ImgRes = { R.drawable.splash1,
							 R.drawable.splash2,
							 R.drawable.splash3,
							 R.drawable.splash4};

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_splash);
		// A missing preference defaults to false, so a fresh install shows the intro; only the
		// enter button sets the key to true.
		boolean is_first = (Boolean) SPUtils.get(context, "is_first", false);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mImageView = (ImageView) findViewById(R.id.iv);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		enterBtn = (Button) findViewById(R.id.enterBtn);
		mRandom = new Random();
		
		if (!is_first) {
			mImageView.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			data = new ArrayList<View>();
			addData();
			mPager.setAdapter(new ViewPagerAdapter(data));
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					// Returns early while no dots exist, so get(position) below cannot run on an
					// empty list.
					if (itemViews.size() == 0) return;
					// Every dot is reset to the normal drawable first, so only the dot for
					// position ends up selected.
					setItemViewsBg();
					
					
					// During a drag, position is the index of the first page on screen, so the
					// highlight follows that page.
					itemViews.get(position).setBackgroundResource(R.drawable.viewpage_bottom_circle_selected);
					// the enter button only shows on the last page
					if(mPager.getCurrentItem() == 3){
						enterBtn.setVisibility(View.VISIBLE);
					}
					else{
						enterBtn.setVisibility(View.GONE);
					}
					
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			
		} else {
			mPager.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setBackgroundResource(R.drawable.welcome_icon);
			
			// finish() removes the splash from the back stack, so Back from MainActivity does not
			// return here.
			hander.postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(context, MainActivity.class));
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}, 2000);
		}

	}
	/**
	 * For each drawable in ImgRes this adds a full-page ImageView to data and a 30x30 px dot with
	 * 5 px side margins to bottomLayout. The dots get no background until the first scroll
	 * callback calls setItemViewsBg.
	 */
	private void addData(){
		for(int i = 0;i < ImgRes.length;i++){
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(ImgRes[i]);
			data.add(iv);
			
			TextView tv = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
			params.leftMargin = 5;
			params.rightMargin = 5;
			tv.setLayoutParams(params);
			
			bottomLayout.addView(tv);
			itemViews.add(tv);
		}
		
	}
	
	@Override
	protected void initDatas() {
	}

	@Override
	public void handlerMsg(Message msg) {
		
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.enterBtn:
			startActivity(new Intent(context, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// Marks the intro as seen, so the next launch takes the welcome-image branch.
			SPUtils.put(context, "is_first", true);
			break;
		default:
			break;
		}
	}
	
	
	protected void setItemViewsBg(){
		for (View view : itemViews) {
			view.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
		}
	}

}
