/*
 * Runs the home screen: it builds the view, registers a receiver for the "community" broadcast,
 * and loads quality goods and shop flags over the network. Network callbacks refill the lists that
 * the adapters share and post message codes to the Handler, which refreshes the adapters, inserts
 * the header and toggles views. Each "community" broadcast reads the global login state, and
 * either loads the balance and community goods or resets the screen to its logged-out look. Clicks
 * open activities, and several are allowed only after the host activity's isLogin check. The
 * receiver is registered in initViews and must be unregistered in onDestroy.
 */
package com.ly.cardsystem.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.cardsystem.ApplyForShopActivity;
import com.ly.cardsystem.BaseActivity;
import com.ly.cardsystem.CommunityGoodsDetailActivity;
import com.ly.cardsystem.CommunitySellActivity;
import com.ly.cardsystem.CreditCardActivity;
import com.ly.cardsystem.GeneralizeActivity;
import com.ly.cardsystem.IntroductionApplyShopActivity;
import com.ly.cardsystem.IntroductionCommunitySellActivity;
import com.ly.cardsystem.LoginActivity;
import com.ly.cardsystem.QualityGoodsActivity;
import com.ly.cardsystem.QualityGoodsDetailActivity;
import com.ly.cardsystem.RegisterActivity;
import com.ly.cardsystem.SogoActivity;
import com.ly.cardsystem.WebViewActivity;
import com.ly.cardsystem.adapter.HomePageAdapter;
import com.ly.cardsystem.bean.Goods;
import com.ly.cardsystem.bean.ShopInfo;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.Response;
import com.ly.cardsystem.net.ApplyForShopNet;
import com.ly.cardsystem.net.CommunitySellNet;
import com.ly.cardsystem.net.Constants;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.net.QualityGoodsNet;
import com.ly.cardsystem.utils.CustomerPopWindows;
import com.ly.cardsystem.weight.MyApplication;
import com.ly.cardsystem.weight.RoundImageView;
import com.ly.cardsystem.zxing.CaptureActivity;
import com.evsavik.cp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment that handles clicks for its own buttons and for the header images inflated later,
 * because both kinds of view register this instance as their listener.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * @Fields spread : 推广
	 */
	private TextView scan, gathering, spread;
	/**
	 * These lists are the same instances the adapters wrap, so callbacks clear and refill them in
	 * place instead of handing new lists to the adapters.
	 */
	private List<Goods> mMallData, mCommunityData;
	/**
	 * @Fields mallGoodsView : 商城商品
	 * @Fields communityGoodsView : 社区出售商品
	 */
	private RecyclerView mallGoodsView, communityGoodsView;
	private HomePageAdapter mMallDataAdapter, mCommunityDataAdapter;
	/**
	 * One network helper per request type, created with the fragment and reused for every call.
	 */
	private ApplyForShopNet mApplyForShopNet = new ApplyForShopNet();
	private CommunitySellNet mCommunitySellNet = new CommunitySellNet();
	private QualityGoodsNet mQualityGoodsNet = new QualityGoodsNet();
	/**
	 * @Fields ISHEADER : 标示是否是头部
	 */
	private static final int CommunitySellDataLogout = 0, CommunitySellDataLogin = 1, QualityGoodsData = 2, ISHEADER = 3;

	/**
	 * @Fields introductionView : 介绍
	 * @Fields introApplyshop : 申请店铺
	 * @Fields introCommunitySell : 社区出售
	 */
	private LinearLayout introductionView;
	private ImageView introApplyshop, introCommunitySell;
	/**
	 * @Fields communitySellMore : 社区出售更多
	 */
	private FrameLayout communitySellMore, mallGoodsMore, iWantToSell;
	private RoundImageView portrait;

	/**
	 * Set only when the shop-flag request returns a non-empty list, and replaced on each such
	 * message.
	 */
	private View headerView;
	/**
	 * Kept in a field so onDestroy can unregister the same instance.
	 */
	private ReceiveBroadCast receiveBroadCast;

	@Override
	protected void initViews() {

		// Inflated with no parent, and kept in the inherited field v that the Handler and receiver
		// later search for views.
		v = inflater.inflate(R.layout.fragment_homepage, null);

		/**
		 * 注册广播
		 */
		receiveBroadCast = new ReceiveBroadCast();
		// Only the "community" action is listened for, and that broadcast is the only thing that
		// switches the screen between logged-in and logged-out states.
		IntentFilter filter = new IntentFilter();
		filter.addAction("community");
		context.registerReceiver(receiveBroadCast, filter);

		portrait = (RoundImageView) v.findViewById(R.id.portrait_btn);
		portrait.setOnClickListener(this);
		scan = (TextView) v.findViewById(R.id.scan_btn);
		scan.setOnClickListener(this);
		gathering = (TextView) v.findViewById(R.id.gathering_btn);
		gathering.setOnClickListener(this);
		spread = (TextView) v.findViewById(R.id.spread_btn);
		spread.setOnClickListener(this);
		communitySellMore = (FrameLayout) v.findViewById(R.id.community_sell_layout);
		communitySellMore.setOnClickListener(this);
		mallGoodsMore = (FrameLayout) v.findViewById(R.id.quality_goods_layout);
		mallGoodsMore.setOnClickListener(this);
		iWantToSell = (FrameLayout) v.findViewById(R.id.i_want_to_sell_layout);
		iWantToSell.setOnClickListener(this);

		// The lists must exist before initData runs, because its success callback writes into
		// mMallData.
		mMallData = new ArrayList<Goods>();
		mCommunityData = new ArrayList<Goods>();
		initData();
		mallGoodsView = (RecyclerView) v.findViewById(R.id.mall_recyclerview);
		communityGoodsView = (RecyclerView) v.findViewById(R.id.community_recyclerview);
		// Each RecyclerView gets its own LayoutManager, because one manager cannot be attached to
		// two RecyclerViews.
		LinearLayoutManager layout1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		LinearLayoutManager layout2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		mallGoodsView.setLayoutManager(layout1);
		communityGoodsView.setLayoutManager(layout2);
		// 创建适配器
		mMallDataAdapter = new HomePageAdapter(context, mMallData);
		mCommunityDataAdapter = new HomePageAdapter(context, mCommunityData);
		mallGoodsView.setAdapter(mMallDataAdapter);
		communityGoodsView.setAdapter(mCommunityDataAdapter);
		introductionView = (LinearLayout) v.findViewById(R.id.introduction_layout);
		introApplyshop = (ImageView) v.findViewById(R.id.introduction_apply_shop_img);
		introApplyshop.setOnClickListener(this);
		introCommunitySell = (ImageView) v.findViewById(R.id.introduction_community_sell_img);
		introCommunitySell.setOnClickListener(this);
		// Must run after the adapters are created, since it sets listeners on them.
		initEvent();

		// 网络加载商家标示
		NetConn.getShopIs(new CallBack<List<String>>() {

			@Override
			public void onSucces(List<String> data) {
				Message msg = new Message();
				msg.what = ISHEADER;
				msg.obj = data;
				hander.sendMessage(msg);
			}

			@Override
			public void onErr(int code, String msg) {
			}
		});
	}

	/**
	 * Item clicks look up the Goods at the clicked position in the adapter's own data and open the
	 * matching detail screen with its goodsID.
	 */
	private void initEvent() {
		mCommunityDataAdapter.setOnItemClickLitener(new HomePageAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(context, CommunityGoodsDetailActivity.class);
				intent.putExtra("goodsID", mCommunityDataAdapter.getMyDatas().get(position).getGoodsID());
				startActivity(intent);
			}
		});

		mMallDataAdapter.setOnItemClickLitener(new HomePageAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(context, QualityGoodsDetailActivity.class);
				intent.putExtra("goodsID", mMallDataAdapter.getMyDatas().get(position).getGoodsID());
				startActivity(intent);
			}
		});

	}

	/**
	 * Loads only the quality goods. Community goods are loaded when a "community" broadcast
	 * arrives with a logged-in user.
	 */
	protected void initData() {
		initQualityGoods();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// shop_1 and shop_2 live in headerView. The URL suffix gets a uid only when logged in,
		// e.g. user id 42 gives SHOPURL + "?type=partner&uid=42", and logged out gives just
		// "?type=partner".
		case R.id.shop_1:
			Intent hehuoIntent = new Intent(context, WebViewActivity.class);
			hehuoIntent.putExtra("title", "成为合伙人");
			String end = "?type=partner";
			if (MyApplication.loginUser != null) {
				end += "&uid=" + MyApplication.loginUser.getUserId();
			}
			hehuoIntent.putExtra("data", Constants.SHOPURL + end);
			startActivity(hehuoIntent);
			break;
		case R.id.shop_2:
			Intent teyueIntent = new Intent(context, WebViewActivity.class);
			teyueIntent.putExtra("title", "成为特约商户");
			String end2 = "?type=agent";
			if (MyApplication.loginUser != null) {
				end2 += "&uid=" + MyApplication.loginUser.getUserId();
			}
			teyueIntent.putExtra("data", Constants.SHOPURL + end2);
			startActivity(teyueIntent);
			break;
		// The popup's response is matched against the exact item strings, so item labels and the
		// comparisons below must change together.
		case R.id.portrait_btn:
			List<String> items = new ArrayList<String>();
			items.add("登陆");
			items.add("注册");
			new CustomerPopWindows(context, 120, items, v, new Response() {

				@Override
				public void response(String result) {
					if (result.equals("登陆")) {
						startActivity(new Intent(context, LoginActivity.class));
					} else if (result.equals("注册")) {
						startActivity(new Intent(context, RegisterActivity.class));
					}
				}
			});

			break;
		case R.id.scan_btn:
			// 扫描二维码
			if (((BaseActivity) context).isLogin())
				startActivityForResult(new Intent(context, CaptureActivity.class), 1);
			break;
		case R.id.gathering_btn:
			// 收款
			if (((BaseActivity) context).isLogin())
				startActivity(new Intent(context, CreditCardActivity.class));
			break;
		case R.id.spread_btn:
			// 推广
			if (((BaseActivity) context).isLogin())
				startActivity(new Intent(context, GeneralizeActivity.class));
			break;
		case R.id.community_sell_layout:
			// 我要买

			if (((BaseActivity) context).isLogin())
				startActivity(new Intent(context, CommunitySellActivity.class));
			break;
		case R.id.introduction_apply_shop_img:
			// 申请店铺
			startActivity(new Intent(context, IntroductionApplyShopActivity.class));
			break;
		case R.id.introduction_community_sell_img:
			// 社区出售
			startActivity(new Intent(context, IntroductionCommunitySellActivity.class));
			break;
		case R.id.quality_goods_layout:
			// 品质精选更多
			startActivity(new Intent(context, QualityGoodsActivity.class));
			break;
		case R.id.i_want_to_sell_layout:
			// 我想卖
			if (((BaseActivity) context).isLogin())
				checkIfOpenShop();
			break;
		default:
			break;
		}
	}

	/**
	 * Success opens SogoActivity. An error opens activities only when its message equals the exact
	 * no-shop text: SogoActivity first, then ApplyForShopActivity with flag "apply" on top. Any
	 * other error is ignored.
	 */
	private void checkIfOpenShop() {
		mApplyForShopNet.getShopInfo(new CallBack<ShopInfo>() {

			@Override
			public void onSucces(ShopInfo data) {
				startActivity(new Intent(context, SogoActivity.class));
			}

			@Override
			public void onErr(int code, String msg) {
				if (msg.equals("没有找到相关店铺信息")) {
					startActivity(new Intent(context, SogoActivity.class));
					startActivity(new Intent(context, ApplyForShopActivity.class).putExtra("flag", "apply"));
				}

			}
		});
	}

	/**
	 * 加载社区出售商品（已登录时）
	 */
	private void initComunitySell() {
		// Always requests page 1. The dialog inherited from the base fragment is cancelled, if
		// present, before the list is replaced.
		mCommunitySellNet.getCommunitySellGoodsList(1, new CallBack<Map<String, Object>>() {

			@Override
			public void onSucces(Map<String, Object> data) {
				if (dialog != null) {
					dialog.cancel();
				}
				mCommunityData.clear();
				// Expects the map's "goodsLists" entry to be a List of Goods. The list is replaced
				// rather than appended, so repeated broadcasts do not duplicate items.
				mCommunityData.addAll((List<Goods>) data.get("goodsLists"));
				hander.sendEmptyMessage(CommunitySellDataLogin);
			}

			@Override
			public void onErr(int code, String msg) {
			}
		});
	}

	private void initQualityGoods() {
		mQualityGoodsNet.getQualityGoodsList(1, new CallBack<Map<String, Object>>() {

			@Override
			public void onSucces(Map<String, Object> data) {
				mMallData.clear();
				mMallData.addAll((List<Goods>) data.get("goodsLists"));
				hander.sendEmptyMessage(QualityGoodsData);
			}

			@Override
			public void onErr(int code, String msg) {
			}
		});
	}

	/**
	 * Receives the codes CommunitySellDataLogout, CommunitySellDataLogin, QualityGoodsData and
	 * ISHEADER from the callbacks and the receiver, and is the only place that notifies adapters
	 * or changes view visibility after loading.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommunitySellDataLogin:// 在登录下刷新数据
				mCommunityDataAdapter.notifyDataSetChanged();
				// An empty community list shows the introduction images in place of the goods row.
				if (mCommunityData.size() == 0) {
					introductionView.setVisibility(View.VISIBLE);
					communityGoodsView.setVisibility(View.GONE);
				} else {
					introductionView.setVisibility(View.GONE);
					communityGoodsView.setVisibility(View.VISIBLE);
				}
				break;
			// Logging out clears the community data, shows the introduction and resets both
			// balance texts to "0.00".
			case CommunitySellDataLogout:// 在未登录下刷新数据
				mCommunityData.clear();
				mCommunityDataAdapter.notifyDataSetChanged();
				communityGoodsView.setVisibility(View.GONE);
				introductionView.setVisibility(View.VISIBLE);
				((TextView) v.findViewById(R.id.balance_txt)).setText("0.00");
				((TextView) v.findViewById(R.id.balance_withdraw_txt)).setText("0.00");
				break;
			case QualityGoodsData:
				mMallDataAdapter.notifyDataSetChanged();
				break;
			case ISHEADER:
				@SuppressWarnings("unchecked")
				List<String> data = (List<String>) msg.obj;
				// A null or empty flag list adds no header. Each "partner" or "agent" string shows
				// its image, and other strings are ignored.
				if (data != null && data.size() > 0) {
					headerView = LayoutInflater.from(context).inflate(R.layout.content_home_headerview, null);
					ImageView iv1 = (ImageView) headerView.findViewById(R.id.shop_1);
					ImageView iv2 = (ImageView) headerView.findViewById(R.id.shop_2);
					iv1.setOnClickListener(HomePageFragment.this);
					iv2.setOnClickListener(HomePageFragment.this);
					for (String string : data) {
						if (string.equals("partner")) {
							iv1.setVisibility(View.VISIBLE);
						} else if (string.equals("agent")) {
							iv2.setVisibility(View.VISIBLE);
						}
					}
					// The header goes into the mall adapter only, so shop_1 and shop_2 appear
					// inside the quality goods row.
					mMallDataAdapter.setHeaderView(headerView);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 用户余额
	 */
	public void initBalance() {
		// Requires a logged-in user. Each amount is parsed from a string and added to its pair,
		// e.g. "12.5" + "3" gives 15.5, shown as "15.50". A non-numeric string makes
		// Float.parseFloat throw.
		float balance = Float.parseFloat(MyApplication.loginUser.getSaleAmount())
				+ Float.parseFloat(MyApplication.loginUser.getFeeSplittingAmount());
		float balance_withdraw = Float.parseFloat(MyApplication.loginUser.getSaleAmountWithdraw())
				+ Float.parseFloat(MyApplication.loginUser.getFeeSplittingAmountWithdraw());
		DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
		String balance_s = decimalFormat.format(balance);
		String balance_withdraw_s = decimalFormat.format(balance_withdraw);
		((TextView) v.findViewById(R.id.balance_txt)).setText(balance_s);
		((TextView) v.findViewById(R.id.balance_withdraw_txt)).setText(balance_withdraw_s);
	}

	@Override
	public void onDestroy() {
		// Unregisters before calling super, pairing with the registration in initViews.
		context.unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

	/**
	 * 扫码结果的回调方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with data for request code 1 is handled. The scanned text is parsed as
		// a Uri and opened with ACTION_VIEW.
		if (data != null && resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				Uri uri = Uri.parse(data.getStringExtra("result"));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reacts to the "community" broadcast by reading MyApplication.loginUser at that moment rather
	 * than any data in the intent.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MyApplication.loginUser != null) {
				// The gathering button is shown only for user type "partner" and hidden for every
				// other type and when logged out.
				if (MyApplication.loginUser.getUserType().equals("partner")) {
					v.findViewById(R.id.gathering_btn).setVisibility(View.VISIBLE);
				} else {
					v.findViewById(R.id.gathering_btn).setVisibility(View.GONE);
				}
				// Refreshes the balance right away, then starts the community request, whose
				// result arrives later through the Handler.
				initBalance();
				initComunitySell();
			} else {
				v.findViewById(R.id.gathering_btn).setVisibility(View.GONE);
				introductionView.setVisibility(View.VISIBLE);
				// The logged-out reset goes through the Handler, which also clears the community
				// list and the balances.
				hander.sendEmptyMessage(CommunitySellDataLogout);
			}

		}

	}

}
