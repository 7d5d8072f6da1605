/*
 * Drives the seller's shop flows through the app's own screens under Robolectric, with the
 * in-process Backend answering the app and checked directly for the shop and goods it stores. Each
 * test builds a screen, clicks or types into its views, and waits with Screens.until for replies
 * that come later. Robolectric only records the activities a screen starts, so the test reads
 * those intents and builds the next activity itself. Dialogs are read and answered through the
 * screen's fragment manager, and the goods lists are found by walking the pager's view tree.
 * openShop and own expect the logged-in user that Accounts.register leaves.
 */
package com.ly.cardsystem;

import static com.ly.cardsystem.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.evsavik.cp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.utils.IMGCrop;

import backend.Backend;

/** The seller's shop (issue 6, J1 to J11), driven through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Runs once before all tests of the class, so whatever Backend state is set up here is shared
	 * by every test in it.
	 */
	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	@Test
	public void howToScreensFromHomePage() {
		Activity main = Screens.shown(Robolectric.buildActivity(MainActivity.class)).get();
		main.findViewById(R.id.introduction_apply_shop_img).performClick();
		// Each entry is clicked and its started screen taken before the next click, so
		// Screens.next sees only that click's screen.
		Activity shop = Screens.next(main);
		assertTrue(shop instanceof IntroductionApplyShopActivity);
		assertTrue(Screens.texts(shop).contains("如何开店"));
		main.findViewById(R.id.introduction_community_sell_img).performClick();
		Activity sell = Screens.next(main);
		assertTrue(sell instanceof IntroductionCommunitySellActivity);
		assertTrue(Screens.texts(sell).contains("如何做买卖"));
	}

	@Test
	public void iWantToSellAppliesForAShopThenOpensAndEditsIt() {
		String mobile = Accounts.register();
		Activity main = Screens.shown(Robolectric.buildActivity(MainActivity.class)).get();
		main.findViewById(R.id.i_want_to_sell_layout).performClick();
		// Waits for the first recorded start, then runs a second of main-looper time so that any
		// start queued after it is recorded too.
		Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		List<Intent> both = new ArrayList<Intent>();
		// Inserting at the front reverses the order, so index 0 holds the last start. The merchant
		// page is asserted to have started after the apply screen, which sits at index 1.
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;)
			both.add(0, i);
		assertEquals(SogoActivity.class.getName(), both.get(0).getComponent().getClassName());
		Intent applyIntent = both.get(1);
		assertEquals("apply", applyIntent.getStringExtra("flag"));
		Activity apply = open(applyIntent);

		// With nothing filled in, the submit stops at the logo check, and that dialog is dismissed
		// before the form is filled.
		apply.findViewById(R.id.shop_apply_submit_bt).performClick();
		Screens.until(() -> dialogText(apply).contains("请上传店铺logo"));
		dismissDialogs(apply);
		pickPicture(apply, R.id.upload_shop_logo_img);
		// The delete button on the logo turning visible is the sign this test waits on before
		// typing.
		Screens.until(() -> apply.findViewById(R.id.delete_bt).getVisibility() == View.VISIBLE);
		Accounts.type(apply, R.id.shop_name_et, "小林杂货");
		Accounts.type(apply, R.id.shop_description_et, "日用小物");
		((android.widget.CheckBox) apply.findViewById(R.id.agree_cb)).setChecked(true);
		apply.findViewById(R.id.shop_apply_submit_bt).performClick();
		Screens.until(() -> dialogText(apply).contains("店铺申请成功！"));
		confirm(apply);
		assertTrue(apply.isFinishing());
		// The test keeps this object and reads it again after the edit below without fetching it
		// anew, so it relies on Backend changing it in place.
		Backend.Shop shop = Backend.userByMobile(mobile).shop();
		assertEquals("小林杂货", shop.name);
		assertNotNull(shop.img);

		// With a shop, the same entry leads to the merchant page only, which shows the shop.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		// The loop above empties the recorded starts, so startedOf below sees only what this
		// second click starts.
		main.findViewById(R.id.i_want_to_sell_layout).performClick();
		Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Activity sogo = open(startedOf(main, SogoActivity.class));
		assertNull(startedOf(main, ApplyForShopActivity.class));
		Screens.until(() -> Screens.texts(sogo).contains("小林杂货"));

		// The modify screen opens filled with the shop's current values, which are checked here on
		// the name field.
		sogo.findViewById(R.id.shop_info_layout).performClick();
		Activity modify = Screens.next(sogo);
		assertEquals("小林杂货", ((TextView) modify.findViewById(R.id.shop_name_et)).getText().toString());
		Accounts.type(modify, R.id.shop_name_et, "小林百货");
		modify.findViewById(R.id.shop_apply_submit_bt).performClick();
		Screens.until(() -> dialogText(modify).contains("店铺信息修改成功！"));
		assertEquals("小林百货", shop.name);
		// The description was not retyped on the modify screen, so it keeps its value from the
		// apply step.
		assertEquals("日用小物", shop.desc);
	}

	@Test
	public void sellerPublishesEditsPutsOnAndOffSaleAndDeletesGoods() {
		String mobile = Accounts.register();
		openShop();
		// The controller is kept so that pause().resume() can be driven on the manage screen
		// later. After each one, the test waits for the tabs to show new counts.
		ActivityController<GoodsManagingActivity> ctl = Screens.shown(Robolectric.buildActivity(GoodsManagingActivity.class));
		Activity manage = ctl.get();
		manage.findViewById(R.id.add_goods_bt).performClick();
		Activity release = Screens.next(manage);

		// A missing field stops the publish before any call.
		release(release, R.id.release_goods_bt);
		Screens.until(() -> dialogText(release).contains("请上传商品图片"));
		dismissDialogs(release);
		// The first picture goes through old_button. Because pickPicture resets toasts, the upload
		// toast waited on is this pick's.
		pickPicture(release, R.id.old_button);
		Screens.until(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		// A second picture; the last one shown is deleted while it uploads.
		pickPicture(release, R.id.new_button_add);
		ViewPager pager = (ViewPager) release.findViewById(R.id.viewpager);
		// Moving to the last page makes the delete act on the second picture. That leaves one
		// page, as the count below checks.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		release.findViewById(R.id.new_button_delete).performClick();
		Screens.until(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, pager.getAdapter().getCount());
		Accounts.type(release, R.id.goods_title_et, "松子");
		release(release, R.id.release_goods_bt);
		Screens.until(() -> dialogText(release).contains("请选择商品所属分类"));
		dismissDialogs(release);

		// The two-level picker hands the choice back to the open publish screen.
		release.findViewById(R.id.goods_category_txt).performClick();
		// Level one of the category picker. Each list is loaded later, so the test waits for its
		// three rows before clicking row 0.
		Activity l1 = Screens.next(release);
		ListView list1 = (ListView) l1.findViewById(R.id.category_listview);
		Screens.until(() -> list1.getAdapter().getCount() == 3);
		shadowOf(list1).performItemClick(0);
		Activity l2 = Screens.next(l1);
		ListView list2 = (ListView) l2.findViewById(R.id.category_listview);
		Screens.until(() -> list2.getAdapter().getCount() == 3);
		shadowOf(list2).performItemClick(0);
		// The second level starts the publish screen again with CLEAR_TOP, which goes back to the
		// open instance. Robolectric only records that, so the test checks the intent and then
		// reads the chosen category on the release screen it already holds.
		Intent back = shadowOf(l2).getNextStartedActivity();
		assertEquals(ReleaseGoodsActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Screens.until(() -> "坚果".equals(text(release, R.id.goods_category_txt)));

		Accounts.type(release, R.id.goods_price_et, "0.5");
		Accounts.type(release, R.id.goods_stock_et, "8");
		release(release, R.id.release_goods_bt);
		// The price check refuses 0.5 with its below-1 message, and 12.5 is typed next to pass it.
		Screens.until(() -> dialogText(release).contains("不能发布价格低于1元的商品"));
		dismissDialogs(release);
		Accounts.type(release, R.id.goods_price_et, "12.5");
		release.findViewById(R.id.goods_description_et).performClick();
		Activity editor = Screens.next(release);
		Accounts.type(editor, R.id.myet, "东北红松子");
		editor.findViewById(R.id.save).performClick();
		// Robolectric does not carry one activity's result to another, so the editor's result is
		// handed over by hand. receiveResult matches the pending request by intent, so an intent
		// naming the same class is enough.
		shadowOf(release).receiveResult(new Intent(release, EditContentActivity.class), shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		release(release, R.id.release_goods_bt);
		Screens.until(() -> dialogText(release).contains("商品发布成功！请等待审核..."));
		confirm(release);
		assertTrue(release.isFinishing());
		// own returns the first goods of this user in Backend. The account is new, so this publish
		// is its only one.
		Backend.Goods goods = own(mobile);
		// A new item waits for review and is not on sale. 101 is the id Backend stored for the
		// category picked above.
		assertEquals("unchecked", goods.checkStatus);
		assertFalse(goods.marketable);
		assertEquals(101, goods.categoryId);
		assertEquals(1, goods.photos.size());
		assertTrue(goods.brief.contains("东北红松子"));

		// The warehouse lists it under review, with the tab counts.
		ctl.pause().resume();
		// The tab titles carry their counts, here 1 in the warehouse and 0 on sale.
		Screens.until(() -> "仓库中(1)".equals(text(manage, R.id.radiobutton_2)));
		assertEquals("出售中(0)", text(manage, R.id.radiobutton_1));
		// row(manage, 1, 0) is the first warehouse row, built through that tab's adapter.
		View row = row(manage, 1, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.shenhezhong).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.put_on).getVisibility());

		// Edit from the warehouse row.
		row.findViewById(R.id.edit).performClick();
		Activity edit = Screens.next(manage);
		// The price comes back with two decimals, 12.5 shown as 12.50, and the picked category is
		// restored.
		assertEquals("12.50", text(edit, R.id.goods_price_et));
		assertEquals("坚果", text(edit, R.id.goods_category_txt));
		Accounts.type(edit, R.id.goods_price_et, "15");
		release(edit, R.id.save_bt);
		Screens.until(() -> dialogText(edit).contains("商品修改成功！请等待审核..."));
		// Backend.amount formats the stored price the same way, 15 as 15.00.
		assertEquals("15.00", Backend.amount(goods.price));

		// Once the platform passed it, the seller puts it on sale, takes it off, and deletes it.
		Backend.reviewGoods(goods.id, true);
		ctl.pause().resume();
		Screens.until(() -> row(manage, 1, 0).findViewById(R.id.put_on).getVisibility() == View.VISIBLE);
		row(manage, 1, 0).findViewById(R.id.put_on).performClick();
		// Putting on sale asks first, and confirm presses OK on that dialog.
		confirm(manage);
		Screens.until(() -> goods.marketable);
		ctl.pause().resume();
		// Waits until both the tab title and the on-sale list show the item, since they may update
		// at different times.
		Screens.until(() -> "出售中(1)".equals(text(manage, R.id.radiobutton_1)) && count(manage, 0) == 1);
		// A pull-down refresh must leave the on-sale list at one row once its reply is in.
		pullDown(tab(manage, 0));
		Screens.until(() -> count(manage, 0) == 1);
		row(manage, 0, 0).findViewById(R.id.put_off).performClick();
		confirm(manage);
		Screens.until(() -> "仓库中(1)".equals(text(manage, R.id.radiobutton_2)));
		assertFalse(goods.marketable);
		ctl.pause().resume();
		Screens.until(() -> count(manage, 1) == 1);
		pullDown(tab(manage, 1));
		Screens.until(() -> count(manage, 1) == 1);
		row(manage, 1, 0).findViewById(R.id.delete).performClick();
		confirm(manage);
		Screens.until(() -> "仓库中(0)".equals(text(manage, R.id.radiobutton_2)));
		// Deleting removes the goods from Backend itself, and the latest toast is the delete
		// success.
		assertFalse(Backend.GOODS.containsKey(goods.id));
		assertEquals("删除商品成功!", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers shared with CatalogueTest ----

	/** Applies for a shop on the apply screen for the logged-in user. */
	static void openShop() {
		Activity apply = Screens.shown(Robolectric
				.buildActivity(ApplyForShopActivity.class, new Intent().putExtra("flag", "apply"))).get();
		pickPicture(apply, R.id.upload_shop_logo_img);
		Screens.until(() -> apply.findViewById(R.id.delete_bt).getVisibility() == View.VISIBLE);
		// The name ends in nanoTime mod 10000, for example 4821 from a time ending in ...04821, so
		// shops opened by different tests usually differ.
		Accounts.type(apply, R.id.shop_name_et, "铺子" + System.nanoTime() % 10000);
		Accounts.type(apply, R.id.shop_description_et, "小店");
		((android.widget.CheckBox) apply.findViewById(R.id.agree_cb)).setChecked(true);
		apply.findViewById(R.id.shop_apply_submit_bt).performClick();
		// Returns with the success dialog still open, because OK is not pressed here.
		Screens.until(() -> dialogText(apply).contains("店铺申请成功！"));
	}

	/**
	 * Walks all goods for the first one whose owner is this user's id, and returns null when none
	 * is found. If there are several, the one returned depends on the order in which GOODS yields
	 * its values.
	 */
	static Backend.Goods own(String mobile) {
		long id = Backend.userByMobile(mobile).id;
		for (Backend.Goods g : Backend.GOODS.values())
			if (g.ownerId == id)
				return g;
		return null;
	}

	/** Clicks a debounced publish button once its wait is over. */
	static void release(Activity screen, int button) {
		// Advances the main looper's clock four seconds before the click, so a click soon after an
		// earlier one is not ignored.
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
		screen.findViewById(button).performClick();
	}

	/** Picks a picture from the album for the view, as the picker, the crop and the user would answer. */
	static void pickPicture(Activity screen, int view) {
		// Resetting toasts lets callers wait for the upload toast of this pick only.
		ShadowToast.reset();
		screen.findViewById(view).performClick();
		ShadowLooper.idleMainLooper();
		// The click opens a chooser, and item 1 is taken as the album choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		File picture = new File(screen.getCacheDir(), "album" + System.nanoTime() + ".png");
		// The album request is answered with a freshly written 40x40 PNG file in the cache
		// directory.
		png(picture);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The app then asks for a crop. The crop output at IMGCrop.cropImageUri is written here as
		// a crop tool would write it, and the OK result carries no data.
		png(new File(IMGCrop.cropImageUri.getPath()));
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
		// Drains any other recorded starts, so later next or startedOf calls do not see them.
		while (shadowOf(screen).getNextStartedActivity() != null)
			;
	}

	private static void png(File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			// Any write failure becomes an AssertionError, so the test stops at once.
			throw new AssertionError(e);
		}
	}

	/** Of the screens this one started since last asked, the one of the given type, or null. */
	static Intent startedOf(Activity screen, Class<?> type) {
		// Drains every recorded start and keeps the last one of the type. Starts of other types
		// are dropped, and a second call returns null until something new starts.
		Intent found = null, i;
		while ((i = shadowOf(screen).getNextStartedActivity()) != null)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
				found = i;
		return found;
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) {
		try {
			// Builds the activity class named by the intent with that same intent, so its extras,
			// such as flag=apply, reach the screen.
			return Screens.shown(Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the dialogs the screen shows. */
	static String dialogText(Activity screen) {
		StringBuilder sb = new StringBuilder();
		// Only dialog fragments that have a view are counted. Texts are joined one per line, so
		// callers test with contains, and the result is empty when no dialog is shown.
		for (Fragment f : screen.getFragmentManager().getFragments())
			if (f instanceof DialogFragment && f.getView() != null)
				for (String text : Screens.texts(f.getView()))
					sb.append(text).append('\n');
		return sb.toString();
	}

	/** Presses OK on the screen's message dialog. */
	static void confirm(Activity screen) {
		// With several dialogs that have a commit button, the last one in the manager's list is
		// pressed, and the looper then runs the work the click posted.
		Screens.until(() -> last(screen) != null);
		last(screen).getView().findViewById(R.id.commit).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static DialogFragment last(Activity screen) {
		DialogFragment last = null;
		for (Fragment f : screen.getFragmentManager().getFragments())
			if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(R.id.commit) != null)
				last = (DialogFragment) f;
		return last;
	}

	static void dismissDialogs(Activity screen) {
		for (Fragment f : screen.getFragmentManager().getFragments())
			if (f instanceof DialogFragment)
				((DialogFragment) f).dismiss();
		// Idling carries out the dismissals before the caller's next step.
		ShadowLooper.idleMainLooper();
	}

	/** The list of a paged goods tab (0 on sale, 1 warehouse) and its adapter. */
	private static Adapter adapter(Activity manage, int page) {
		List<PullToRefreshListView> lists = new ArrayList<PullToRefreshListView>();
		find(manage.findViewById(R.id.viewpager), lists);
		Adapter a = lists.get(page).getRefreshableView().getAdapter();
		// A list with header views wraps its adapter in a HeaderViewListAdapter. Unwrapping it
		// gives the app's adapter, so counts leave out headers and position 0 is the first goods
		// row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(Activity manage, int page) {
		return adapter(manage, page).getCount();
	}

	/** A row of the tab's list as the list draws it. */
	static View row(Activity manage, int page, int position) {
		List<PullToRefreshListView> lists = new ArrayList<PullToRefreshListView>();
		find(manage.findViewById(R.id.viewpager), lists);
		// With null as the view to reuse, the row is built from the adapter's current data on each
		// call, which is why callers fetch it again after each reload.
		return adapter(manage, page).getView(position, null, lists.get(page).getRefreshableView());
	}

	private static PullToRefreshListView tab(Activity manage, int page) {
		List<PullToRefreshListView> lists = new ArrayList<PullToRefreshListView>();
		find(manage.findViewById(R.id.viewpager), lists);
		return lists.get(page);
	}

	/**
	 * Pulls the list down from its top as a finger does. The list has then heard of any change to its rows, as
	 * its next layout, due before the reply, requires.
	 */
	static void pullDown(PullToRefreshListView list) {
		Screens.pull(list.getRefreshableView(), 30);
		assertTrue(list.isRefreshing());
		assertEquals(list.getRefreshableView().getAdapter().getCount(), list.getRefreshableView().getCount());
	}

	/**
	 * A depth-first walk in child order. It does not look inside a PullToRefreshListView once
	 * found, and a view that is not a group ends its branch.
	 */
	private static void find(View v, List<PullToRefreshListView> out) {
		if (v instanceof PullToRefreshListView)
			out.add((PullToRefreshListView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), out);
	}
}
