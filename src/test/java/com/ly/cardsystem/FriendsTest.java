/*
 * Exercises the friends tab: syncing the address book, sending and accepting friend requests, the
 * request badge, the friends list, a friend's profile and shop. The nested Contacts provider
 * serves ROWS to any query on ContactsContract.AUTHORITY, so tests set the phone's contacts just
 * by editing that list. setUp gives each test a backend through Screens.backend, an empty address
 * book and the provider. Each test registers users, switching who is logged in with
 * Accounts.loginAs, and polls the screens with Screens.until.
 */
package com.ly.cardsystem;

import static com.ly.cardsystem.Screens.message;
import static com.ly.cardsystem.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.evsavik.cp.R;

import backend.Backend;
import backend.Fixtures;

/** The friends tab (social jobs 1-5, 7, 8): contacts, requests, the badge, the list, a friend's profile and shop. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/** The phone's address book, as the contacts provider serves it (name, number). */
	public static class Contacts extends ContentProvider {
		/**
		 * Static and shared by every test; setUp clears it so no test sees another's contacts.
		 */
		static final List<String[]> ROWS = new ArrayList<String[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores projection, selection and sort: every query gets all rows, with name and
			// number columns.
			MatrixCursor c = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			for (String[] row : ROWS) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		Screens.backend();
		Contacts.ROWS.clear();
		// Registers the provider afresh for each test under the contacts authority, where the
		// app's queries go.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void addAcceptListAndVisitAFriend() {
		String b = Accounts.register();
		String a = Accounts.register();
		Fixtures.shopWithGoods(a, "阿姨小铺", "手工围巾");
		Contacts.ROWS.add(new String[] { "Bob", b });
		// A number written with a country code and dashes; the sync below must still store both
		// contacts.
		Contacts.ROWS.add(new String[] { "Zoe", "+86 138-0000-0001" });

		// A opens the friends tab (the address book is synced) and adds B from the contacts.
		Activity mainA = friendsTab();
		// Opening the tab is what syncs the address book to the backend.
		Screens.until(() -> Fixtures.addressBook(a).size() == 2);
		assertEquals("Bob", Fixtures.addressBook(a).get(b));
		mainA.findViewById(R.id.add_friends_layout).performClick();
		Screens.until(() -> shadowOf(mainA).peekNextStartedActivity() != null);
		Activity add = Screens.next(mainA);
		ListView contacts = (ListView) add.findViewById(R.id.listview);
		Screens.until(() -> contacts.getChildCount() == 2);
		assertEquals("Bob", text(contacts.getChildAt(0), R.id.name));
		contacts.getChildAt(0).findViewById(R.id.addfriend).performClick();
		// Answers arrive as messages, read through Screens.message.
		Screens.until(() -> "发送成功".equals(message()));
		// A renamed contact is synced as a change, the others are not sent again.
		Contacts.ROWS.set(0, new String[] { "Bobby", b });
		friendsTab();
		Screens.until(() -> "Bobby".equals(Fixtures.addressBook(a).get(b)));
		// The change replaces Bob's name and adds no entry.
		assertEquals(2, Fixtures.addressBook(a).size());
		// Renamed back, it is a change again.
		Contacts.ROWS.set(0, new String[] { "Bob", b });
		friendsTab();
		Screens.until(() -> "Bob".equals(Fixtures.addressBook(a).get(b)));

		// B sees the waiting request on the badge and accepts it.
		Accounts.loginAs(b);
		Activity main = friendsTab();
		TextView badge = (TextView) main.findViewById(R.id.friend_num);
		Screens.until(() -> badge.getVisibility() == View.VISIBLE);
		// The badge counts the one request from A.
		assertEquals("1", badge.getText().toString());
		main.findViewById(R.id.new_friends_layout).performClick();
		Activity requests = Screens.next(main);
		ListView rows = (ListView) requests.findViewById(R.id.listview);
		Screens.until(() -> rows.getChildCount() == 1);
		assertEquals(a, text(rows.getChildAt(0), R.id.mobile));
		rows.getChildAt(0).findViewById(R.id.addfriend).performClick();
		Screens.until(() -> "添加成功".equals(message()));
		// Accepting turns the row's button text to 已添加.
		assertEquals("已添加", text(rows.getChildAt(0), R.id.addfriend));

		// Now A is in B's friends list; A's profile opens A's shop.
		Activity tab = friendsTab();
		ListView friends = (ListView) tab.findViewById(R.id.friends_listview);
		Screens.until(() -> friends.getChildCount() == 1);
		assertEquals(a, text(friends.getChildAt(0), R.id.mobile));
		// Position 0 is the single friend row.
		friends.performItemClick(friends.getChildAt(0), 0, 0);
		Activity profile = Screens.next(tab);
		Screens.until(() -> a.equals(text(profile, R.id.mobile)));
		assertTrue(text(profile, R.id.registertime).startsWith("注册时间: "));
		profile.findViewById(R.id.entershop).performClick();
		Activity shop = Screens.next(profile);
		Screens.until(() -> Screens.texts(shop).contains("手工围巾"));
		assertEquals("阿姨小铺", text(shop, R.id.title_tv));
	}

	@Test
	public void acceptingTwiceIsRefusedAndANoShopFriendCannotBeEntered() {
		String b = Accounts.register();
		String a = Accounts.register();
		Contacts.ROWS.add(new String[] { "Bob", b });
		Activity main = friendsTab();
		main.findViewById(R.id.add_friends_layout).performClick();
		Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		ListView contacts = (ListView) Screens.next(main).findViewById(R.id.listview);
		Screens.until(() -> contacts.getChildCount() == 1);
		contacts.getChildAt(0).findViewById(R.id.addfriend).performClick();
		Screens.until(() -> "发送成功".equals(message()));

		Accounts.loginAs(b);
		Activity requests = Screens.shown(Robolectric.buildActivity(MyNewFriends.class)).get();
		ListView rows = (ListView) requests.findViewById(R.id.listview);
		Screens.until(() -> rows.getChildCount() == 1);
		View accept = rows.getChildAt(0).findViewById(R.id.addfriend);
		accept.performClick();
		Screens.until(() -> "添加成功".equals(message()));
		// Accepting makes the button unclickable, but performClick still runs its listener, so the
		// second tap reaches the backend.
		assertFalse(accept.isClickable());
		accept.performClick();
		// The second accept is refused because the request is gone, and the waiting count stays 0.
		Screens.until(() -> "好友请求不存在".equals(message()));
		assertEquals("0", Fixtures.waitingRequests(b));

		// Back on the list, nothing waits any more.
		Activity again = Screens.shown(Robolectric.buildActivity(MyNewFriends.class)).get();
		Screens.until(() -> again.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

		// A has no shop: the profile greys the shop button out.
		Activity profile = Screens.shown(Robolectric.buildActivity(FriendDetailActivity.class,
				new android.content.Intent().putExtra("friendUserID", Backend.userByMobile(a).id))).get();
		Screens.until(() -> a.equals(text(profile, R.id.mobile)));
		assertFalse(profile.findViewById(R.id.entershop).isClickable());
	}

	@Test
	public void aFriendsShopLetsGoOfItsReceiverAndSaysWhenOffline() {
		String a = Accounts.register();
		Fixtures.shopWithGoods(a, "阿姨小铺", "手工围巾");
		Accounts.register();
		Intent visit = new Intent().putExtra("friendUserID", Backend.userByMobile(a).id);
		ActivityController<FriendShopActivity> shop = Screens.shown(Robolectric.buildActivity(FriendShopActivity.class, visit));
		Screens.until(() -> Screens.texts(shop.get()).contains("手工围巾"));
		shop.pause().stop().destroy();
		// Destroying the shop screen must unregister its receiver for the "fenlei" action.
		assertFalse(shadowOf(shop.get().getApplication()).hasReceiverForIntent(new Intent("fenlei")));
		// Offline, the shop says so instead of loading forever.
		Screens.offline(() -> Screens.shown(Robolectric.buildActivity(FriendShopActivity.class, visit)));
		Screens.until(() -> "无网络连接".equals(message()));
	}

	@Test
	public void anEmptyAddressBookIsSaid() {
		Accounts.register();
		Activity add = Screens.shown(Robolectric.buildActivity(AddFriendsActivity.class,
				new android.content.Intent().putExtra("list", new ArrayList<Object>()))).get();
		Screens.until(() -> "您通讯录中没有联系人".equals(message()));
		assertEquals(0, ((ListView) add.findViewById(R.id.listview)).getChildCount());
	}

	static Activity friendsTab() {
		// Builds a new MainActivity on each call; that is what makes the address book sync again.
		Activity main = Screens.shown(Robolectric.buildActivity(MainActivity.class)).get();
		main.findViewById(R.id.rb2).performClick();
		// The friends list appears only once the second tab's fragment is in place.
		Screens.until(() -> main.findViewById(R.id.friends_listview) != null);
		return main;
	}
}
