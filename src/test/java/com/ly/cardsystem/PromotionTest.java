/*
 * Drives the promotion screen, the team screen and a goods detail screen against the backend
 * started before each test. In the first test, A opens the promotion screen and shares it until
 * the shared URL is shortened. signUpThrough then registers B over plain HTTP through that link,
 * and C through B's spread-code link. The team screen is then expected to list one member on each
 * of the first two levels. The second test builds a shop with one goods item and checks the title
 * and URL it shares.
 */
package com.ly.cardsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evsavik.cp.R;

import backend.Backend;
import backend.Fixtures;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Promotion (social jobs 10, 11) and the team it builds (9). The SMS button is not pressed: Robolectric's
 * SmsManager on SDK 35 has no SMS service to send through.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	/**
	 * Runs before each test so that both the app's requests and the direct HTTP calls in
	 * signUpThrough reach a running backend.
	 */
	@Before
	public void setUp() {
		Screens.backend();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void promoteByQrSmsAndShareThenSeeTheTeamByLevel() throws Exception {
		String a = Accounts.register();
		Activity spread = Screens.shown(Robolectric.buildActivity(GeneralizeActivity.class)).get();
		assertTrue(((ImageView) spread.findViewById(R.id.codeimageview)).getDrawable() != null);
		// The share carries the link as dwz.cn shortened it.
		Screens.until(() -> {
			// The click is repeated on every poll, so the check reads a share made once the
			// shortened link has arrived.
			spread.findViewById(R.id.share).performClick();
			return OnekeyShare.lastShared.get("url").startsWith("http://dwz.cn/");
		});
		String link = OnekeyShare.lastShared.get("url");
		// B signs up through the link, C through B's; A's team shows them by level.
		String b = signUpThrough(link);
		// C's link is built from B's spread code, so C sits one level below B and two levels below
		// A.
		signUpThrough(Backend.BASE + "/spread/register/index.jhtml?spreadCode=" + Backend.userByMobile(b).spreadCode);
		Activity team = Screens.shown(Robolectric.buildActivity(MyFriendsActivity.class)).get();
		// The private datas list holds one page view per level tab; reflection reaches the page
		// that each radio button shows.
		java.lang.reflect.Field pages = MyFriendsActivity.class.getDeclaredField("datas");
		pages.setAccessible(true);
		GridView[] grids = new GridView[3];
		for (int i = 0; i < 3; i++) {
			team.findViewById(new int[] { R.id.radiobutton_1, R.id.radiobutton_2, R.id.radiobutton_3 }[i]).performClick();
			View page = ((java.util.List<View>) pages.get(team)).get(i);
			GridView grid = grids[i] = (GridView) page.findViewById(R.id.friends_gridview);
			// A page counts as loaded when its grid has items or its empty layout shows, since
			// either answer ends the wait.
			Screens.until(() -> grid.getAdapter().getCount() > 0 || page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
		}
		// B is A's only first-level member, C the only second-level one, and the third level is
		// empty.
		assertEquals(1, grids[0].getAdapter().getCount());
		assertEquals(1, grids[1].getAdapter().getCount());
		assertEquals(0, grids[2].getAdapter().getCount());
	}

	@Test
	public void shareAGoods() {
		String a = Accounts.register();
		Fixtures.shopWithGoods(a, "阿姨小铺", "手工围巾");
		// Finds the goods whose owner is A; get() throws if the fixture created none.
		long id = Backend.GOODS.values().stream().filter(g -> g.ownerId == Backend.userByMobile(a).id).findFirst().get().id;
		Activity detail = Screens.shown(Robolectric.buildActivity(CommunityGoodsDetailActivity.class,
				new Intent().putExtra("goodsID", String.valueOf(id)))).get();
		Screens.until(() -> Screens.texts(detail).contains("手工围巾"));
		detail.findViewById(R.id.share_txt).performClick();
		assertEquals("手工围巾", OnekeyShare.lastShared.get("title"));
		assertEquals(Backend.BASE + "/common/share/view.jhtml?id=" + id, OnekeyShare.lastShared.get("url"));
	}

	/** Someone opens the promotion link in a browser and registers on its page; returns their mobile. */
	static String signUpThrough(String link) throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
		if (page.getResponseCode() == 302) // as a browser, follow the short link from http to https
			page = (HttpURLConnection) new URL(page.getHeaderField("Location")).openConnection();
		assertEquals(200, page.getResponseCode());
		// The page's final URL (after any redirect) is the target of both form posts below.
		String at = page.getURL().toString();
		String mobile = Accounts.newMobile();
		// The first post asks for a verification code; Backend.smsCode reads it back for the
		// register post.
		post(at, "action=code&mobile=" + mobile);
		post(at, "action=register&mobile=" + mobile + "&password=" + Accounts.PASSWORD + "&verifyCode="
				+ Backend.smsCode(mobile));
		return mobile;
	}

	/**
	 * Sends the form as the request body (setDoOutput makes it a POST) and returns the whole
	 * response decoded as UTF-8. HttpURLConnection throws from getInputStream on an error status,
	 * so a failing post fails the test.
	 */
	static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(body);
		}
		return body.toString("UTF-8");
	}
}
