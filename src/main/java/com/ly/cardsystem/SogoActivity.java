/*
 * Merchant hub that shows the user's real-name and shop-application status, a goods count badge
 * and today's shop figures. Its buttons lead to shop application or editing, bank-card binding or
 * real-name verification, goods and order management, and the payment password screen. Network
 * replies come back on callbacks and go to handlerMsg as message 235 for the goods count and 0 for
 * shop info, while login refresh results use LoginRefer's codes. findWithdrawCard reads
 * MyApplication.loginUser to set the status views and, when the user has a withdraw card, stores
 * it in bCards, which decides what the real-name button opens.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.cardsystem.bean.BankCards;
import com.ly.cardsystem.bean.ShopInfo;
import com.ly.cardsystem.dialog.RealNameDialog;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.ApplyForShopNet;
import com.ly.cardsystem.net.LoginRefer;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SogoActivity extends BaseActivity {

    private ImageLoader loader;
    private TextView goodsTv;

    /**
     * False until the end of the first initDatas, so the login refresh runs only on later calls.
     */
    private boolean isRefer;

    @Override
    protected void initViews() {
	setContentView(R.layout.activity_sogo);
	loader = ImageLoader.getInstance();
	((TextView) findViewById(R.id.title_tv)).setText("我是商户");
	// These views must be bound before findWithdrawCard runs at the end of this method.
	realLayout = (LinearLayout) findViewById(R.id.sogo_button1);
	realImg = (ImageView) findViewById(R.id.sogo_img_1);
	realTv = (TextView) findViewById(R.id.sogo_tv_1);

	shopLayout = (LinearLayout) findViewById(R.id.sogo_button2);
	shopImg = (ImageView) findViewById(R.id.sogo_img_2);
	shangpuImg = (ImageView) findViewById(R.id.roundimageview);
	shopTv = (TextView) findViewById(R.id.sogo_tv_2);

	goodsTv = (TextView) findViewById(R.id.goods_num);

	findWithdrawCard();
    }

    @Override
    protected void initDatas() {
	if (isRefer) {
	    showDialog("正在更新信息...");
	    LoginRefer.referLogin(context, hander);
	}
	// MyApplication.isVisible is set true when order management is opened; after that the badge is
	// hidden and no count is requested.
	if (!MyApplication.isVisible) {
	    initNum();
	} else {
	    goodsTv.setVisibility(View.GONE);
	}
	isRefer = true;
	getShopInfo();// 获取店铺信息
    }

    private void initNum() {
	// Success posts the count as message 235; errors are ignored and the badge keeps its current
	// state.
	NetConn.getGoodsNum(new CallBack<String>() {

	    @Override
	    public void onSucces(String data) {
		Message msg = new Message();
		msg.what = 235;
		msg.obj = data;
		hander.sendMessage(msg);
	    }

	    @Override
	    public void onErr(int code, String msg) {
	    }
	});
    }

    @Override
    public void clickButton(View v) {
	switch (v.getId()) {
	case R.id.back_btn:
	    finish();
	    break;
	case R.id.shop_info_layout:
	    if (mShopInfo != null) {
		Intent intent_modify = new Intent(context,
			ApplyForShopActivity.class);
		intent_modify.putExtra("flag", "modify");
		intent_modify.putExtra("name", mShopInfo.getShopName());
		intent_modify.putExtra("image", mShopInfo.getShopImg());
		intent_modify.putExtra("desc", mShopInfo.getShopDesc());
		startActivity(intent_modify);
	    } else {
		showMessage("暂无店铺信息");
	    }
	    break;
	case R.id.sogo_button2:
	    Intent intent_apply = new Intent(context, ApplyForShopActivity.class);
	    intent_apply.putExtra("flag", "apply");
	    startActivity(intent_apply);
	    break;
	case R.id.sogo_button1:
	    // bCards is set only after the withdraw-card fetch succeeds; until then this opens card
	    // binding with isReal set.
	    if (bCards != null) {
		showRealDialog();
	    } else {
		Intent realNameIntent = new Intent(context,
			BindingBankCardActivity.class);
		realNameIntent.putExtra("isReal", true);
		startActivity(realNameIntent);
	    }
	    break;
	case R.id.sogo_button3:
	    // Needs a logged-in user, and compares the flag as the string "false".
	    if (MyApplication.loginUser.getIsAuthenticated().equals("false")) {
		Testing.showdialog("请先实名认证", context);
	    } else {
		startActivity(new Intent(context, GoodsManagingActivity.class));
	    }
	    break;
	case R.id.sogo_button4:
	    MyApplication.isVisible = true;
	    startActivity(new Intent(context, OrderManagerActivity.class));
	    break;
	case R.id.sogo_button5:
	    startActivity(new Intent(context, PayForPWDactivity.class));
	    break;
	default:
	    break;
	}
    }

    private void showRealDialog() {
	RealNameDialog rd = new RealNameDialog();
	// Shows the card's last four digits, e.g. "123456789" gives "6789"; the number needs at least
	// four characters.
	rd.setListenr(bCards.getBankName(), bCards.getCardNumber().substring(
		bCards.getCardNumber().length() - 4),
		new TestingDialog.DialogListener() {

		    @Override
		    public void click() {

			Intent intent = new Intent(context,
				JingDongWebViewActivity.class);
			// Builds a query string with the user id and the full card number, passed as the
			// "data" extra.
			String param = "uid="
				+ MyApplication.loginUser.getUserId() + "&num="
				+ bCards.getCardNumber();
			intent.putExtra("data", param);
			intent.putExtra("isReal", true);
			startActivity(intent);
		    }
		});
	rd.show(getFragmentManager(), "");
    }

    @Override
    public void handlerMsg(Message msg) {
	switch (msg.what) {
	case LoginRefer.LOGINSUCESS:
	    dialogCancle();
	    // After a successful login refresh the status views and withdraw card are reloaded from
	    // the new user data.
	    findWithdrawCard();
	    break;
	case LoginRefer.LOGINERR:
	    dialogCancle();
	    showToast("刷新数据失败,请重新登录");
	    showLoginDialog();
	    break;
	case 235:
	    String goodsNum = msg.obj.toString();
	    // A count of "0" hides the badge; any other value is shown as text.
	    if (goodsNum == null || goodsNum.equals("0")) {
		goodsTv.setVisibility(View.GONE);
	    } else {
		goodsTv.setText(goodsNum);
		goodsTv.setVisibility(View.VISIBLE);
	    }
	    break;
	case 0:
	    // Posted by getShopInfo only after mShopInfo has been set.
	    showShopInfo();
	    break;
	default:
	    break;
	}
    }

    private void findWithdrawCard() {
	// Does nothing without a logged-in user; each status view changes only when its condition
	// holds and is never reset here.
	if (MyApplication.loginUser != null) {
	    if (MyApplication.loginUser.getIsAuthenticated().equals("true")) {
		realLayout.setClickable(false);
		realImg.setBackgroundResource(R.drawable.circle_cancle_bg);
		realTv.setText("已认证");
		realTv.setTextColor(getResources()
			.getColor(R.color.button_stroke));
	    }
	    // A non-null retailer name marks the shop as applied and makes the apply button
	    // unclickable.
	    if (MyApplication.loginUser.getRetailerName() != null) {
		shopLayout.setClickable(false);
		shopImg.setBackgroundResource(R.drawable.circle_cancle_bg);
		shopImg.setImageResource(R.drawable.sogo_2_select);
		shopTv.setTextColor(getResources().getColor(R.color.button_stroke));
		shopTv.setText("已申请");
	    }
	    if (MyApplication.loginUser.getHasWithdrawCard().equals("true")) {
		// 获取提现卡数据
		NetConn.selectBankByIsWithdrawCard("true",
			new CallBack<List<BankCards>>() {

			    @Override
			    public void onSucces(List<BankCards> data) {
				// Uses the first returned card; an empty or null list leaves bCards unchanged.
				if (data != null && data.size() > 0) {
				    bCards = data.get(0);
				}
			    }

			    @Override
			    public void onErr(int code, String msg) {
				showErrMsg(code, msg);
			    }
			});
	    }
	}
    }

    private BankCards bCards;
    private LinearLayout shopLayout;
    private ImageView shopImg;
    private TextView shopTv;
    private LinearLayout realLayout;
    private ImageView realImg;
    private TextView realTv;
    private ShopInfo mShopInfo;
    private ImageView shangpuImg;

    private void getShopInfo() {
	ApplyForShopNet net = new ApplyForShopNet();
	// Errors are ignored, so mShopInfo stays null and the shop info click then shows "暂无店铺信息".
	net.getShopInfo(new CallBack<ShopInfo>() {

	    @Override
	    public void onSucces(ShopInfo data) {
		mShopInfo = data;
		hander.sendEmptyMessage(0);
	    }

	    @Override
	    public void onErr(int code, String msg) {
	    }
	});
    }

    private void showShopInfo() {
	// Runs from message 0, so mShopInfo is non-null here; the image loads into the round image
	// view.
	loader.displayImage(mShopInfo.getShopImg(), shangpuImg);
	((TextView) findViewById(R.id.shopName)).setText(mShopInfo
		.getShopName());
	((TextView) findViewById(R.id.shopDesc)).setText(mShopInfo.getShopDesc());
	((TextView) findViewById(R.id.turnover)).setText("￥"
		+ mShopInfo.getTurnoverOfToday());
	((TextView) findViewById(R.id.visitor)).setText(mShopInfo
		.getVisitorOfToday());
	((TextView) findViewById(R.id.order)).setText(mShopInfo
		.getOrderOfToday());
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }
}
