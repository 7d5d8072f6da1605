/*
 * Drives the merchant centre, rewards and transactions screens against the backend package's
 * records. Each test registers a user, seeds shops, rewards or payouts through Fixtures or the
 * Backend objects, and builds a screen with Robolectric. It then polls with Screens.until, because
 * the screens load their data asynchronously. Web pages are driven by handing a URL straight to
 * the WebView's client, and screens they start are read from the shadow's next started intent. The
 * helpers choose and page reach the date popup and the private tab pages of the transactions
 * screen.
 */
package com.ly.cardsystem;

import static com.ly.cardsystem.Screens.list;
import static com.ly.cardsystem.Screens.row;
import static com.ly.cardsystem.Screens.rows;
import static com.ly.cardsystem.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evsavik.cp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.net.Constants;

import backend.Backend;
import backend.Fixtures;

/** The merchant centre and its web pages (social jobs 12-15), rewards (16, 17) and transactions (18). */
@RunWith(RobolectricTestRunner.class)
public class MerchantAndMoneyTest {

	/**
	 * Runs before every test, not once per class, so each test here starts from the state
	 * Screens.backend sets up.
	 */
	@Before
	public void setUp() {
		Screens.backend();
	}

	@Test
	public void merchantCentreAndItsPages() {
		String a = Accounts.register();
		Fixtures.shopWithGoods(a, "阿姨小铺", "手工围巾");
		Activity sogo = Screens.shown(Robolectric.buildActivity(SogoActivity.class)).get();
		// The shop name arrives after the load finishes, so later asserts on this screen wait on
		// it first.
		Screens.until(() -> "阿姨小铺".equals(text(sogo, R.id.shopName)));
		assertEquals("￥0.00", text(sogo, R.id.turnover));
		// A shop with no goods on sale hides its goods counter.
		assertEquals(View.GONE, sogo.findViewById(R.id.goods_num).getVisibility());
		sogo.findViewById(R.id.shop_info_layout).performClick();
		// The shop-info row opens the shop form in modify mode, carrying the current name in the
		// intent.
		Intent modify = shadowOf(sogo).getNextStartedActivity();
		assertEquals("modify", modify.getStringExtra("flag"));
		assertEquals("阿姨小铺", modify.getStringExtra("name"));

		// Real name without a withdrawal card: bind one first, for the check.
		sogo.findViewById(R.id.sogo_button1).performClick();
		// The fresh user has no withdrawal card, so the real-name button leads to card binding
		// with isReal set.
		Intent bind = shadowOf(sogo).getNextStartedActivity();
		assertEquals(BindingBankCardActivity.class.getName(), bind.getComponent().getClassName());
		assertTrue(bind.getBooleanExtra("isReal", false));

		// The billing pages: the check and an order payment post to the stand-in, which leaves both unpaid.
		long uid = Backend.userByMobile(a).id;
		// The data extra uid=<id>&num=<card> with isReal true makes the billing page the real-name
		// check; without isReal the page is the order payment.
		Activity check = Screens.shown(Robolectric.buildActivity(JingDongWebViewActivity.class, new Intent()
				.putExtra("isReal", true).putExtra("data", "uid=" + uid + "&num=6222020000000000"))).get();
		assertEquals("实名认证", text(check, R.id.title_tv));
		// The page's return link (the stand-in answers "not done") closes the screen.
		WebView page = (WebView) check.findViewById(R.id.webView);
		// Calls the page's own URL handling directly, as if the page had navigated to its return
		// link.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.baidu.com/");
		assertTrue(check.isFinishing());
		Activity pay = Screens.shown(Robolectric.buildActivity(JingDongWebViewActivity.class, new Intent().putExtra("data", "oid=1&bid=2"))).get();
		assertEquals("支付", text(pay, R.id.title_tv));
		page = (WebView) pay.findViewById(R.id.webView);
		// After payment, the return link opens the buyer's order list rather than just closing.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.youku.com/");
		assertEquals(OrderFormQueryActivity.class.getName(),
				shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// Neither page marks the user as authenticated.
		assertFalse(Backend.userByMobile(a).authenticated);

		// Help from the user centre opens in WebViewActivity.
		Activity centre = Screens.shown(Robolectric.buildActivity(UserCenterActivity.class)).get();
		centre.findViewById(R.id.help).performClick();
		Activity help = Screens.next(centre);
		assertEquals("帮助", text(help, R.id.title_tv));
		assertEquals(Constants.HELP, shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void rewardsByDateAndOneRewardsDetail() {
		String a = Accounts.register();
		for (int i = 0; i < 8; i++)
			Fixtures.reward(a, "小王", "手工围巾", "100.00", System.currentTimeMillis());
		Fixtures.reward(a, "小李", "茶叶", "300.00", System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
		// Moves the registration 60 days earlier, so the 40-day-old reward lies after the
		// registration time.
		Backend.userByMobile(a).registerTime -= 60L * 24 * 3600 * 1000;
		Accounts.loginAs(a);
		Activity rewards = Screens.shown(Robolectric.buildActivity(RewardActivity.class)).get();
		ListView list = list(rewards, R.id.my_listview);
		Screens.until(() -> rows(list) == 9);
		// The asserted total equals one hundredth of the nine sales: (8 × 100.00 + 300.00) / 100 =
		// 11.00.
		assertEquals("11.00", text(rewards, R.id.tatol));
		// Choosing this week reloads the list; the 40-day-old reward drops out, leaving the eight
		// 小王 rows.
		choose(rewards, "本周");
		list.scrollListBy(200); // scrolled before the answer comes
		Screens.until(() -> rows(list) == 8);
		View row = row(list, 0);
		assertEquals("小王", text(row, R.id.tv1));
		row.performClick();
		// A row opens its detail screen, which fetches the goods name asynchronously.
		Activity detail = Screens.next(rewards);
		Screens.until(() -> text(detail, R.id.tv5).contains("手工围巾"));
	}

	@Test
	public void transactionsByTabAndARangeWithNone() {
		String a = Accounts.register();
		Fixtures.reward(a, "小王", "手工围巾", "100.00", System.currentTimeMillis());
		Accounts.loginAs(a);
		Activity trades = Screens.shown(Robolectric.buildActivity(TransactionActivity.class)).get();
		// Tab pages come from the screen's private list in tab order: 0 all, 1 income, 2 paid out.
		View all = page(trades, 0);
		ListView list = list(all, R.id.transaction_listview);
		Screens.until(() -> rows(list) == 1);
		// One 100.00 sale shows as +1.00, the same one-hundredth ratio as the rewards total.
		assertEquals("+1.00", text(row(list, 0), R.id.amount));
		// Paid out: nothing, for the whole time and for this week.
		trades.findViewById(R.id.radiobutton_3).performClick();
		// radiobutton_3 is the third tab, so its page is index 2 of the list.
		View out = page(trades, 2);
		Screens.until(() -> out.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
		choose(trades, "本周");
		Screens.until(() -> out.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
		// The date button takes the chosen label as its text.
		assertEquals("本周", ((TextView) trades.findViewById(R.id.datechoice_button)).getText().toString());
		// The empty layout is shown with zero rows, not over stale ones.
		assertEquals(0, rows(list(out, R.id.transaction_listview)));
	}

	@Test
	public void eachTradesTabTakesANewRangeAndAPullUpThatFailedOffline() {
		String a = Accounts.register();
		// Eleven rewards and eleven payouts give 22 entries in the all tab and 11 in each of the
		// other two, one more than a first page of 10.
		for (int i = 0; i < 11; i++) {
			Fixtures.reward(a, "小王", "手工围巾", "100.00", System.currentTimeMillis());
			Fixtures.payout(a, "1.00", System.currentTimeMillis());
		}
		Accounts.loginAs(a);
		Activity trades = Screens.shown(Robolectric.buildActivity(TransactionActivity.class)).get();
		int[] tabs = { R.id.radiobutton_1, R.id.radiobutton_2, R.id.radiobutton_3 };
		for (int i = 0; i < 3; i++) {
			trades.findViewById(tabs[i]).performClick();
			PullToRefreshListView pull = (PullToRefreshListView) page(trades, i).findViewById(R.id.transaction_listview);
			ListView list = pull.getRefreshableView();
			Screens.until(() -> rows(list) == 10);
			// A new range empties the list; scrolled while it waits, the list shows no rows that are gone.
			choose(trades, "本周");
			list.scrollListBy(200);
			// After the new range the list refills to a full first page of 10.
			Screens.until(() -> rows(list) == 10);
			// Pulled up offline at the end, the pull ends; pulled up again online, page 2 comes.
			Screens.offline(() -> Screens.pull(list, -10));
			// Waits both for the no-network message and for the refresh to end, so a pull left
			// spinning fails the test.
			Screens.until(() -> "无网络连接".equals(Screens.message()) && !pull.isRefreshing());
			Screens.pull(list, -10);
			// The second page adds the rest: the all tab has 22 entries, so 10 + 10 = 20; the
			// other tabs have 11, so 10 + 1 = 11.
			int twoPages = i == 0 ? 20 : 11;
			Screens.until(() -> rows(list) == twoPages);
		}
	}

	/** Picks a choice of the date button's list. */
	static void choose(Activity screen, String choice) {
		// Clicking the date button opens a popup window; its content view's children are the
		// choices.
		screen.findViewById(R.id.datechoice_button).performClick();
		ViewGroup items = (ViewGroup) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			// Every child is cast to TextView, and each match is clicked. The loop does not stop
			// at the first match.
			if (choice.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
	}

	@SuppressWarnings("unchecked")
	static View page(Activity trades, int i) {
		try {
			java.lang.reflect.Field f = TransactionActivity.class.getDeclaredField("datas");
			f.setAccessible(true);
			return ((java.util.List<View>) f.get(trades)).get(i);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
