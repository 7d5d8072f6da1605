/*
 * Checks the main screen: silent log-in from the kept mobile and password, the friend and cart
 * badges, bottom-tab switching, a partner's home page with balances, banners and buttons, log-out,
 * and the update offer. One backend serves the whole class. Tests register users through Accounts,
 * change Backend users or releases directly, then read views and the intents the main screen
 * starts. The helpers next and opened click a view and take the intent it started, returning the
 * intent or its target class.
 */
package com.ly.cardsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.evsavik.cp.R;
import com.ly.cardsystem.fragment.FriendsFragment;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.Constants;
import com.ly.cardsystem.net.HttpConn;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.SPUtils;
import com.ly.cardsystem.weight.MyApplication;
import com.ly.cardsystem.zxing.CaptureActivity;

import backend.Backend;

/** The main screen: silent log-in with badges, bottom tabs, update check, and the home page's rows and buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/** Returning to the main screen logs in again with the kept password and shows the new-friend badge; the tabs switch. */
	@Test
	public void silentLoginShowsFriendBadgeAndTabsSwitch() {
		String me = Accounts.register();
		// Registering logs in the second user, so the request below goes from that user to me.
		Accounts.register(); // a second user asks to be my friend
		boolean[] sent = new boolean[1];
		NetConn.addFriends(me, new CallBack<String>() {
			public void onSucces(String data) {
				sent[0] = true;
			}

			public void onErr(int code, String msg) {
			}
		});
		Screens.until(() -> sent[0]);
		// Leaves only the kept mobile and password, with no logged-in user or cookies, so the main
		// screen must log in by itself.
		SPUtils.put(RuntimeEnvironment.getApplication(), "mobile", me);
		MyApplication.password = Accounts.PASSWORD;
		MyApplication.loginUser = null;
		HttpConn.cookies.clear();

		Activity main = Screens.shown(Robolectric.buildActivity(MainActivity.class)).get();
		TextView badge = (TextView) main.findViewById(R.id.friend_num);
		Screens.until(() -> badge.isShown() && badge.getText().toString().equals("1"));
		assertEquals(me, MyApplication.loginUser.getMobile());
		// No goods are in the cart, so its badge stays hidden.
		assertTrue(!main.findViewById(R.id.goods_num).isShown());

		main.findViewById(R.id.rb2).performClick();
		Screens.until(() -> friends(main) != null && friends(main).isVisible());
		assertEquals(UserCenterActivity.class, AccountScreensTest.opened(main, R.id.rb4));
		assertEquals(SogoActivity.class, AccountScreensTest.opened(main, R.id.rb3));
		main.findViewById(R.id.rb1).performClick();
		// Back on the first tab, the friends fragment is hidden.
		Screens.until(() -> !friends(main).isVisible());
	}

	/** A partner's home page: mall goods row, balances, the partner/agent banners, scan, collect and promote. */
	@Test
	public void partnerHomePage() {
		String mobile = Accounts.register();
		Backend.User user = Backend.userByMobile(mobile);
		user.userType = "partner";
		user.saleAmount = new BigDecimal("12.50");
		user.feeSplittingAmount = new BigDecimal("2.25");
		user.saleAmountWithdraw = new BigDecimal("3");
		ActivityController<MainActivity> home = Screens.shown(Robolectric.buildActivity(MainActivity.class));
		Activity main = home.get();
		TextView balance = (TextView) main.findViewById(R.id.balance_txt);
		// The balance is 12.50 + 2.25 = 14.75. The withdrawn 3 is shown below as 3.00.
		Screens.until(() -> balance.getText().toString().equals("14.75"));
		assertEquals("3.00", ((TextView) main.findViewById(R.id.balance_withdraw_txt)).getText().toString());
		assertTrue(main.findViewById(R.id.gathering_btn).isShown());

		RecyclerView mall = (RecyclerView) main.findViewById(R.id.mall_recyclerview);
		// Waits until the mall row has more than two items, the partner banner exists and position
		// 1 is bound, since both are clicked next.
		Screens.until(() -> mall.getAdapter().getItemCount() > 2 && mall.findViewById(R.id.shop_1) != null
				&& mall.findViewHolderForAdapterPosition(1) != null);
		assertEquals(QualityGoodsDetailActivity.class, opened(main, mall.findViewHolderForAdapterPosition(1).itemView));
		Intent partner = next(main, mall.findViewById(R.id.shop_1));
		// The partner and agent banners open the shop page for this user's id with their own type.
		assertEquals(Constants.SHOPURL + "?type=partner&uid=" + user.id, partner.getStringExtra("data"));
		assertEquals(Constants.SHOPURL + "?type=agent&uid=" + user.id,
				next(main, mall.findViewById(R.id.shop_2)).getStringExtra("data"));

		Intent scan = next(main, main.findViewById(R.id.scan_btn));
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Feeds the scanner's answer back; the main screen opens the scanned text as a link.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://example.com/pay"));
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/pay", view.getDataString());
		assertEquals(CreditCardActivity.class, opened(main, main.findViewById(R.id.gathering_btn)));
		assertEquals(GeneralizeActivity.class, opened(main, main.findViewById(R.id.spread_btn)));

		main.findViewById(R.id.rb4).performClick();
		Activity centre = Screens.next(main);
		centre.findViewById(R.id.userCenter_btn_11).performClick();
		Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Confirms log-out in the dialog that the user-centre button shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
		Screens.until(centre::isFinishing);
		// Resuming makes the home page reload: with no user, balances read 0.00 and the collect
		// button hides.
		home.pause().resume(); // back on the home page, logged out
		Screens.until(() -> balance.getText().toString().equals("0.00"));
		assertTrue(!main.findViewById(R.id.gathering_btn).isShown());
	}

	/** A newer release on the server is offered when the main screen opens; accepting opens its download link. */
	@Test
	public void updateCheckOffersNewerRelease() {
		// A release newer than the app makes the main screen offer an update when it opens.
		Backend.release("1.1", "修复了一些问题");
		try {
			Activity main = Screens.shown(Robolectric.buildActivity(MainActivity.class)).get();
			Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("修复了一些问题", shadowOf(notice).getMessage().toString());
			notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent[] started = new Intent[1];
			// The array lets the lambda hand out the intent it takes off the queue.
			Screens.until(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
			Intent download = started[0];
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertTrue(download.getDataString().startsWith(Constants.SERVER));
		} finally {
			// Restores the old release even on failure, so later tests on the shared backend get
			// no update dialog.
			Backend.release("1.0", "当前版本");
		}
	}

	private static Fragment friends(Activity main) {
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f instanceof FriendsFragment) {
				return f;
			}
		}
		return null;
	}

	private static Intent next(Activity main, View view) {
		view.performClick();
		// Takes the intent off the queue; null if the click started nothing, which makes opened
		// throw.
		return shadowOf(main).getNextStartedActivity();
	}

	private static Class<?> opened(Activity main, View view) throws AssertionError {
		try {
			// Turns the started intent's component into its class, so tests compare activity
			// classes.
			return Class.forName(next(main, view).getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
