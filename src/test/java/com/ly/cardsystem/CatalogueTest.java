/*
 * Drives the community market, the quality mall, goods details, the spec and cart dialogs, buy now
 * and favourites through their activities against the in-process Backend. Tests seed data through
 * the app's own net classes, which block via await, or through Backend directly. They then poll
 * the UI with Screens.until and assert on adapter data, view texts, toasts and started intents. A
 * nanoTime key in goods names keeps each test's goods apart from goods left in the shared backend
 * by other tests. The helpers find grid items, the visible dialog and spec labels by text.
 */
package com.ly.cardsystem;

import static com.ly.cardsystem.Screens.list;
import static com.ly.cardsystem.Screens.row;
import static com.ly.cardsystem.Screens.rows;
import static com.ly.cardsystem.Screens.text;
import static com.ly.cardsystem.ShopTest.confirm;
import static com.ly.cardsystem.ShopTest.startedOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.evsavik.cp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.bean.Goods;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.ApplyForShopNet;
import com.ly.cardsystem.net.FavoriteGoodsNet;
import com.ly.cardsystem.net.GoodsManagingNet;

import backend.Backend;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** The two markets, goods details, cart, buy now and favourites (issue 6, J12 to J24), through the screens. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	/**
	 * One backend serves the whole class, so users and goods from earlier tests remain; tests
	 * match on unique keys or fixed names instead of counts where that matters.
	 */
	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	@Test
	public void communityMarketSearchesPagesToTheLastPageAndFiltersByCategory() {
		// A key such as "K12345" prefixes every goods name of this seller, so the search below
		// matches only these 12 goods.
		String key = "K" + System.nanoTime() % 100000;
		// Asks for 11 nut goods plus the one charger, 12 goods in all.
		sellerWithGoods(key, 11);
		Accounts.register();
		Activity market = Screens.shown(Robolectric.buildActivity(CommunitySellActivity.class)).get();
		RecyclerView grid = (RecyclerView) market.findViewById(R.id.id_recyclerview);
		Screens.until(() -> grid.getAdapter().getItemCount() == 10);

		Accounts.type(market, R.id.search_bar_edittxt, key);
		market.findViewById(R.id.search_bar_txt).performClick();
		// Search results also arrive a page of 10 at a time.
		Screens.until(() -> grid.getAdapter().getItemCount() == 10);
		scrollToEnd(grid);
		// Scrolling to the end loads the second page, holding the remaining 2 of 12.
		Screens.until(() -> grid.getAdapter().getItemCount() == 12);
		// The last page loads nothing more.
		scrollToEnd(grid);
		// Runs the looper a full second so any further page load would have landed before the
		// count is checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(12, grid.getAdapter().getItemCount());

		// Filter: 数码 > 手机配件 > 充电器.
		market.findViewById(R.id.category_btn).performClick();
		Activity categories = Screens.next(market);
		ListView left = (ListView) categories.findViewById(R.id.category_left_list);
		ListView right = (ListView) categories.findViewById(R.id.category_right_List);
		// Three top categories on the left, and the right side must already show the first one's
		// groups before the clicks below.
		Screens.until(() -> left.getAdapter().getCount() == 3 && right.getAdapter().getCount() > 0);
		// 服饰, then 食品 before 服饰's groups arrive: they are kept for 服饰, not shown or kept under 食品.
		shadowOf(left).performItemClick(2);
		shadowOf(left).performItemClick(0);
		Screens.until(() -> right.getAdapter().getCount() == 4);
		// Selecting 食品 again shows its kept groups at once, with no wait.
		shadowOf(left).performItemClick(0);
		assertEquals("休闲零食", text(right.getAdapter().getView(0, null, right), R.id.category_right_item_title));
		shadowOf(left).performItemClick(1);
		// The category at index 1 has two groups; the second row holds the picture tiles used
		// next.
		Screens.until(() -> right.getAdapter().getCount() == 2);
		View tiles = right.getAdapter().getView(1, null, right);
		assertEquals("充电器", ((TextView) tiles.findViewById(R.id.category_item_with_picture_text_1)).getText());
		tiles.findViewById(R.id.category_item_with_picture_image_1).performClick();
		// Tapping a tile opens a new market screen filtered to that category.
		Activity filtered = Screens.next(categories);
		assertTrue(filtered instanceof CommunitySellActivity);
		RecyclerView fgrid = (RecyclerView) filtered.findViewById(R.id.id_recyclerview);
		Screens.until(() -> names(fgrid).contains(key + " 充电头"));
		// None of the seller's nut goods may appear under the charger filter.
		for (String name : names(fgrid))
			assertFalse(name, name.contains("松子"));
	}

	@Test
	public void communityGoodsDetailBuysNowVisitsTheShopAndShares() {
		String key = "D" + System.nanoTime() % 100000;
		// With n = 0 the seller has only the charger, so the search yields exactly one item.
		long seller = sellerWithGoods(key, 0);
		Accounts.register();
		Activity market = Screens.shown(Robolectric.buildActivity(CommunitySellActivity.class)).get();
		Accounts.type(market, R.id.search_bar_edittxt, key);
		market.findViewById(R.id.search_bar_txt).performClick();
		RecyclerView grid = (RecyclerView) market.findViewById(R.id.id_recyclerview);
		Screens.until(() -> names(grid).equals(Arrays.asList(key + " 充电头")));
		item(grid, 0).performClick();
		Activity detail = Screens.next(market);
		Screens.until(() -> (key + " 充电头").equals(text(detail, R.id.goods_name_txt)));
		// The price 29.9 set by sellerWithGoods is shown with two decimals.
		assertTrue(Screens.texts(detail).contains("￥29.90"));

		detail.findViewById(R.id.share_txt).performClick();
		assertEquals(key + " 充电头", OnekeyShare.lastShared.get("title"));
		// The shared link names the seller's own shop id, looked up through ShopTest.own.
		assertTrue(OnekeyShare.lastShared.get("url").endsWith("id=" + ShopTest.own(Backend.USERS.get(seller).mobile).id));

		detail.findViewById(R.id.shop_txt).performClick();
		Intent shop = startedOf(detail, FriendShopActivity.class);
		// The shop screen receives the seller's user id; 0 is only the default for a missing
		// extra.
		assertEquals(seller, shop.getLongExtra("friendUserID", 0));

		detail.findViewById(R.id.order_confirm_txt).performClick();
		// Buy now starts the order screen only after a backend answer, so poll before reading the
		// intent.
		Screens.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent buy = startedOf(detail, OrderConfirmActivity.class);
		// The flag tells the order screen which market the goods came from; the mall test below
		// expects "quality".
		assertEquals("community", buy.getStringExtra("flag"));
	}

	@Test
	public void qualityMallChoosesSpecAndQuantityAddsToCartAndBuysNow() {
		Accounts.register();
		ActivityController<QualityGoodsActivity> ctl = Screens.shown(Robolectric.buildActivity(QualityGoodsActivity.class));
		Activity mall = ctl.get();
		RecyclerView grid = (RecyclerView) mall.findViewById(R.id.id_recyclerview);
		// The mall's first load shows five goods.
		Screens.until(() -> grid.getAdapter().getItemCount() == 5);
		Accounts.type(mall, R.id.search_bar_edittxt, "衬衫");
		mall.findViewById(R.id.search_bar_txt).performClick();
		Screens.until(() -> names(grid).equals(Arrays.asList("纯棉衬衫")));
		item(grid, 0).performClick();
		Activity detail = Screens.next(mall);
		// The detail screen preselects size M and quantity 1 once the goods arrive.
		Screens.until(() -> "尺码: M / 1件".equals(text(detail, R.id.selected_specification_txt)));
		assertEquals("原价: ￥199.00", text(detail, R.id.goods_original_price_txt));

		detail.findViewById(R.id.selected_specification_layout).performClick();
		DialogFragment spec = dialog(detail);
		label(spec, "XL").performClick();
		spec.getView().findViewById(R.id.cart_single_product_num_add).performClick();
		spec.getView().findViewById(R.id.close).performClick();
		ShadowLooper.idleMainLooper();
		// Choosing XL and pressing plus once gives size XL and quantity 2; idling lets the
		// dialog's close reach the detail screen.
		assertEquals("尺码: XL / 2件", text(detail, R.id.selected_specification_txt));
		// The price is read after XL is chosen.
		assertEquals("￥139.00", text(detail, R.id.goods_price_txt));

		detail.findViewById(R.id.add_shopping_cart_txt).performClick();
		DialogFragment cart = dialog(detail);
		label(cart, "L").performClick();
		cart.getView().findViewById(R.id.submit_shopping_cart_txt).performClick();
		Screens.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertNotNull(startedOf(detail, ShoppingCartActivity.class));
		// Pausing and resuming the mall makes it reload its cart badge, which is then read.
		ctl.pause().resume();
		Screens.until(() -> "2".equals(text(mall, R.id.shopping_cart_num_txt)));

		detail.findViewById(R.id.order_confirm_txt).performClick();
		Screens.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals("quality", startedOf(detail, OrderConfirmActivity.class).getStringExtra("flag"));
	}

	@Test
	public void goodsWithoutSpecsShowsAndGoesToTheCart() {
		Accounts.register();
		Activity detail = qualityDetail("手工曲奇");
		// Goods without specs show only the quantity.
		Screens.until(() -> "1件".equals(text(detail, R.id.selected_specification_txt)));
		detail.findViewById(R.id.add_shopping_cart_txt).performClick();
		DialogFragment cart = dialog(detail);
		// With no specs, the cart dialog hides its spec list.
		assertEquals(View.GONE, cart.getView().findViewById(R.id.specification_listview).getVisibility());
		cart.getView().findViewById(R.id.submit_shopping_cart_txt).performClick();
		Screens.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertNotNull(startedOf(detail, ShoppingCartActivity.class));
	}

	@Test
	public void favouritesAreAddedRemovedAndManaged() throws InterruptedException {
		Accounts.register();
		Activity detail = qualityDetail("高山绿茶");
		Screens.until(() -> "高山绿茶".equals(text(detail, R.id.goods_name_txt)));
		View favourite = detail.findViewById(R.id.favorite_txt);
		favourite.performClick();
		// Each tap toggles the favourite, and the toast says which way it went.
		Screens.until(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		favourite.performClick();
		Screens.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		favourite.performClick();
		Screens.until(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		for (Backend.Goods g : Backend.GOODS.values())
			if (g.name.equals("手工曲奇") || g.name.equals("纯棉衬衫"))
				await(cb -> new FavoriteGoodsNet().addFavoriteGoods(String.valueOf(g.id), cb));

		Activity favourites = Screens.shown(Robolectric.buildActivity(CellectActivity.class)).get();
		ListView list = list(favourites, R.id.my_listview);
		Screens.until(() -> rows(list) == 3);
		// 高山绿茶, favourited before the other two, is listed last.
		View row = row(list, 2);
		assertEquals("高山绿茶", text(row, R.id.name));
		row.findViewById(R.id.goods_detail_layout).performClick();
		assertNotNull(startedOf(favourites, QualityGoodsDetailActivity.class));
		// Two deletions, the second confirmed once the first is answered but before the list redraws.
		row(list, 0).findViewById(R.id.delete_txt).performClick();
		row(list, 1).findViewById(R.id.delete_txt).performClick();
		ShadowLooper.idleMainLooper();
		List<View> oks = new ArrayList<View>();
		// Each delete tap opened its own confirm dialog; both commit buttons are collected before
		// either is pressed.
		for (Fragment f : favourites.getFragmentManager().getFragments())
			oks.add(f.getView().findViewById(R.id.commit));
		oks.get(0).performClick();
		// Waits up to 5 s for the first deletion to change the row count, without failing if it
		// never does.
		for (long end = System.currentTimeMillis() + 5000; rows(list) == 3 && System.currentTimeMillis() < end;)
			Thread.sleep(5);
		oks.get(1).performClick();
		// After both deletions only the first favourite remains.
		Screens.until(() -> rows(list) == 1);
		assertEquals("高山绿茶", text(row(list, 0), R.id.name));
		ShopTest.pullDown((PullToRefreshListView) favourites.findViewById(R.id.my_listview));
		// A pull to refresh reloads from the backend and must still find one row.
		Screens.until(() -> rows(list) == 1);
	}

	@Test
	public void buyNowAndFavouriteFollowTheChosenSpec() {
		Accounts.register();
		Activity detail = qualityDetail("每日坚果礼盒");
		// The default spec is 500g.
		Screens.until(() -> "规格: 500g / 1件".equals(text(detail, R.id.selected_specification_txt)));
		detail.findViewById(R.id.selected_specification_layout).performClick();
		DialogFragment spec = dialog(detail);
		label(spec, "1000g").performClick();
		spec.getView().findViewById(R.id.cart_single_product_num_add).performClick();
		spec.getView().findViewById(R.id.cart_single_product_num_add).performClick();
		spec.getView().findViewById(R.id.close).performClick();
		ShadowLooper.idleMainLooper();
		// 1000g with plus pressed twice gives quantity 3.
		assertEquals("规格: 1000g / 3件", text(detail, R.id.selected_specification_txt));

		detail.findViewById(R.id.order_confirm_txt).performClick();
		Screens.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Activity order = Screens.shown(
				Robolectric.buildActivity(OrderConfirmActivity.class, startedOf(detail, OrderConfirmActivity.class))).get();
		// The total is 3 × ￥109.00 = ￥327.00, the unit price and count asserted on the next line.
		Screens.until(() -> "￥327.00".equals(text(order, R.id.amount_in_total_txt)));
		assertTrue(Screens.texts(order).containsAll(Arrays.asList("每日坚果礼盒 1000g", "￥109.00", "x3")));

		View favourite = detail.findViewById(R.id.favorite_txt);
		favourite.performClick();
		Screens.until(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		Activity favourites = Screens.shown(Robolectric.buildActivity(CellectActivity.class)).get();
		Screens.until(() -> rows(favourites, R.id.my_listview) == 1);
		// The favourite added from the detail screen is the only one this new user has.
		assertEquals("每日坚果礼盒", text(row(favourites, R.id.my_listview, 0), R.id.name));
		favourite.performClick();
		Screens.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A freshly built favourites screen loads without the earlier one's state.
		Activity emptied = Screens.shown(Robolectric.buildActivity(CellectActivity.class)).get();
		assertEquals(0, rows(emptied, R.id.my_listview));
	}

	// ---- helpers ----

	private static Activity qualityDetail(String name) {
		// Only goods among the mall's loaded items can be found, since names reads the adapter's
		// current data.
		Activity mall = Screens.shown(Robolectric.buildActivity(QualityGoodsActivity.class)).get();
		RecyclerView grid = (RecyclerView) mall.findViewById(R.id.id_recyclerview);
		Screens.until(() -> names(grid).contains(name));
		item(grid, names(grid).indexOf(name)).performClick();
		return Screens.next(mall);
	}

	/**
	 * A seller whose shop has n goods "key 松子 i" under 坚果 and one "key 充电头" under 充电器, passed by the
	 * platform and put on sale through the app's own net calls; returns the seller's user id.
	 */
	private static long sellerWithGoods(String key, int n) {
		// Register leaves the seller logged in, so the net calls below act as the seller.
		String mobile = Accounts.register();
		await(cb -> new ApplyForShopNet().submitApply(key + "店", "小店", "logo", cb));
		GoodsManagingNet net = new GoodsManagingNet();
		List<String> photo = Arrays.asList(Backend.storeImage(new byte[] { 1 }, "png"));
		// Runs n + 1 times: indexes 0 to n−1 make nut goods priced 10, index n makes the charger
		// priced 29.9.
		for (int i = 0; i <= n; i++) {
			String name = i < n ? key + " 松子 " + i : key + " 充电头";
			String cat = i < n ? "101" : "201", price = i < n ? "10" : "29.9";
			// Each iteration declares its own name, cat and price, so the lambda can capture them.
			await(cb -> net.shopAddGoods(photo, name, cat, price, "5", "0", "<p>好</p>", cb));
		}
		// The goods are found by owner id, since the add calls return no ids.
		long id = Backend.userByMobile(mobile).id;
		// Iterates a copy, so the loop is unaffected if the backend calls below change
		// Backend.GOODS.
		for (Backend.Goods g : new ArrayList<Backend.Goods>(Backend.GOODS.values()))
			if (g.ownerId == id) {
				// Each goods is approved in the backend before it is put on sale through the app.
				Backend.reviewGoods(g.id, true);
				await(cb -> net.setGoodsMarketale(true, String.valueOf(g.id), cb));
			}
		return id;
	}

	private static void await(Consumer<CallBack<String>> call) {
		// Turns a callback call into a blocking one: either callback counts the latch down once.
		CountDownLatch done = new CountDownLatch(1);
		// A one-element array lets the anonymous callback pass the error message out.
		String[] err = new String[1];
		call.accept(new CallBack<String>() {
			@Override
			public void onSucces(String data) {
				done.countDown();
			}

			@Override
			public void onErr(int code, String msg) {
				err[0] = code + " " + msg;
				done.countDown();
			}
		});
		try {
			// Fails if neither callback arrives within 10 s.
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (err[0] != null)
			throw new AssertionError(err[0]);
	}

	private static void scrollToEnd(RecyclerView grid) {
		// Scrolls to the last loaded item; the idle below gives the scroll and any load-more time
		// to run.
		grid.smoothScrollToPosition(grid.getAdapter().getItemCount() - 1);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	private static List<String> names(RecyclerView grid) {
		List<String> names = new ArrayList<String>();
		// Both markets' grids use QualityGoodsAdapter. Reading its data list also counts items
		// that are not laid out.
		for (Object g : ((com.ly.cardsystem.adapter.QualityGoodsAdapter) grid.getAdapter()).getMyDatas())
			names.add(((Goods) g).getName());
		return names;
	}

	private static View item(RecyclerView grid, int position) {
		// Scrolls first so the item is bound; otherwise findViewHolderForAdapterPosition gives
		// null for an off-screen position.
		grid.scrollToPosition(position);
		ShadowLooper.idleMainLooper();
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The spec dialog the detail screen shows. */
	private static DialogFragment dialog(Activity screen) {
		DialogFragment[] found = new DialogFragment[1];
		Screens.until(() -> {
			// Keeps the last visible dialog fragment that has a view, and polls until one shows
			// up.
			for (Fragment f : screen.getFragmentManager().getFragments())
				if (f instanceof DialogFragment && f.getView() != null && f.isVisible())
					found[0] = (DialogFragment) f;
			return found[0] != null;
		});
		return found[0];
	}

	/** The spec label with the text, in the dialog's list. */
	private static View label(DialogFragment dialog, String value) {
		ListView list = (ListView) dialog.getView().findViewById(R.id.specification_listview);
		// Searches only laid-out rows, so a label in a row off screen is not found and fails the
		// test.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = find(list.getChildAt(i), value);
			if (v != null)
				return v;
		}
		throw new AssertionError("no label " + value);
	}

	private static View find(View v, String text) {
		// A depth-first search that returns the first TextView, in child order, whose full text
		// equals the given text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
