/*
 * Drives the account screens under Robolectric as a user would, clicking views and typing, then
 * checks both the screens and the user held by a backend that all tests share. Each test registers
 * or makes its own fresh mobile, so tests do not see each other's users. Static state such as
 * HttpConn.cookies and MyApplication's login fields carries from test to test and is reset where a
 * test depends on it. The helpers at the end fill the register form, play the album and crop flow,
 * and name the screen a click opened.
 */
package com.ly.cardsystem;

import static com.ly.cardsystem.Screens.message;
import static com.ly.cardsystem.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evsavik.cp.R;
import com.ly.cardsystem.net.Constants;
import com.ly.cardsystem.net.HttpConn;
import com.ly.cardsystem.utils.IMGCrop;
import com.ly.cardsystem.utils.SPUtils;
import com.ly.cardsystem.weight.MyApplication;

import backend.Backend;

/** The account jobs through their screens: register, log in, forgotten password, user centre, profile, trade password. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * Runs once before any test in the class; the backend it sets up is kept for all of them.
	 */
	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/** Register with an avatar picked from the album and cropped, read the agreement, then the success screen's ways on. */
	@Test
	public void registerWithAvatarThenSuccessScreen() {
		if (HttpConn.cookies != null) {
			// cookies is static, so a session left by an earlier test would otherwise carry into
			// this one.
			HttpConn.cookies.clear(); // a phone with no session yet
		}
		String mobile = Accounts.newMobile();
		Activity screen = Screens.shown(Robolectric.buildActivity(RegisterActivity.class)).get();
		pickPicture(screen, R.id.roundImageView);
		// The avatar upload finishes before the form is sent, so its toast is awaited first.
		Screens.until(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));

		screen.findViewById(R.id.xieyi).performClick();
		Activity agreement = Screens.next(screen);
		// The agreement screen is checked through the address its WebView last loaded.
		assertEquals(Constants.REGISTERXIEYI, shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webView))
				.getLastLoadedUrl());

		Accounts.type(screen, R.id.register_phone, mobile);
		screen.findViewById(R.id.personDetail_button_4).performClick();
		// The SMS code is read from the backend once the request has reached it.
		Screens.until(() -> Backend.smsCode(mobile) != null);
		fill(screen, Backend.smsCode(mobile), Accounts.PASSWORD, Accounts.PASSWORD);
		screen.findViewById(R.id.register).performClick();
		Screens.until(screen::isFinishing);
		// An image path under /upload/ shows that the picked avatar reached the server and was
		// saved on the new user.
		assertTrue(Backend.userByMobile(mobile).image.contains("/upload/"));
		assertEquals(mobile, MyApplication.loginUser.getMobile());
		// Read with a String default, so an empty result means no password key is stored.
		assertEquals("", SPUtils.get(screen, "password", "")); // kept in memory only

		Activity success = Screens.next(screen);
		assertTrue(success instanceof RegisterSuccesActivity);
		// Each button on the success screen is checked by the activity its click starts.
		assertEquals(QualityGoodsActivity.class, opened(success, R.id.shopping));
		assertEquals(SogoActivity.class, opened(success, R.id.sogo));
		assertEquals(MainActivity.class, opened(success, R.id.back_btn));
	}

	/** The register form's rules: an empty mobile asks for no code, mismatched passwords and a wrong code make no user. */
	@Test
	public void registerRejectsEmptyMobileMismatchedPasswordsAndWrongCode() {
		Activity screen = Screens.shown(Robolectric.buildActivity(RegisterActivity.class)).get();
		screen.findViewById(R.id.personDetail_button_4).performClick();
		// An empty mobile is refused before any code is requested.
		Screens.until(() -> "手机格式不正确".equals(message()));

		String mobile = Accounts.newMobile();
		Accounts.type(screen, R.id.register_phone, mobile);
		screen.findViewById(R.id.personDetail_button_4).performClick();
		Screens.until(() -> Backend.smsCode(mobile) != null);
		String code = Backend.smsCode(mobile);
		// The confirmation differs from the password by one trailing character.
		fill(screen, code, Accounts.PASSWORD, Accounts.PASSWORD + "x");
		screen.findViewById(R.id.register).performClick();
		Screens.until(() -> "重复密码不一致".equals(message()));

		// Chooses a code that must differ from the real one: a real "1111" gives "2222", and any
		// other gives "1111".
		fill(screen, code.equals("1111") ? "2222" : "1111", Accounts.PASSWORD, Accounts.PASSWORD);
		screen.findViewById(R.id.register).performClick();
		Screens.until(() -> "验证码错误".equals(message()));
		// After all three refusals, no user exists for the mobile and the form is still open.
		assertNull(Backend.userByMobile(mobile));
		assertFalse(screen.isFinishing());
	}

	/** Log in keeps the mobile, and in memory only the password, for next time and stores the logged-in user; a wrong password does not. */
	@Test
	public void loginKeepsPasswordAndWrongPasswordIsRefused() {
		String mobile = Accounts.register();
		// Clears the in-memory login that register left, so the test starts logged out.
		MyApplication.password = null;
		MyApplication.loginUser = null;

		Activity wrong = Accounts.login(mobile, "wrong-pass");
		Screens.until(() -> "用户名或密码错误".equals(message()));
		assertFalse(wrong.isFinishing());
		// A refused log-in leaves loginUser null.
		assertNull(MyApplication.loginUser);

		Activity login = Accounts.login(mobile, Accounts.PASSWORD);
		Screens.until(login::isFinishing);
		assertEquals(mobile, MyApplication.loginUser.getMobile());
		// A fresh log-in screen must come prefilled with the mobile and the in-memory password.
		Activity again = Screens.shown(Robolectric.buildActivity(LoginActivity.class)).get();
		assertEquals(mobile, text(again, R.id.mobile));
		assertEquals(Accounts.PASSWORD, text(again, R.id.password));
		assertEquals("", SPUtils.get(again, "password", ""));
	}

	/** Forgotten password: code, new password twice; the old password no longer logs in, the new one does. */
	@Test
	public void forgotPasswordSetsANewOne() {
		String mobile = Accounts.register();
		Activity screen = Screens.shown(Robolectric.buildActivity(ForgetPWDActivity.class)).get();
		Accounts.type(screen, R.id.mobile, mobile);
		screen.findViewById(R.id.code_button).performClick();
		// The countdown text on the button shows the code request went out before the code is read
		// from the backend.
		Screens.until(() -> text(screen, R.id.code_button).endsWith("秒后重试"));
		Accounts.type(screen, R.id.code, Backend.smsCode(mobile));
		Accounts.type(screen, R.id.password, "newpass99");
		Accounts.type(screen, R.id.new_password, "newpass99");
		screen.findViewById(R.id.reset).performClick();
		Screens.until(screen::isFinishing);

		Accounts.login(mobile, Accounts.PASSWORD);
		// The old password must now be refused, and only the new one accepted.
		Screens.until(() -> "用户名或密码错误".equals(message()));
		Activity login = Accounts.login(mobile, "newpass99");
		Screens.until(login::isFinishing);
	}

	/** The user centre shows the user, its menu opens each screen, and log out ends the session. */
	@Test
	public void userCentreShowsUserOpensMenuAndLogsOut() {
		String mobile = Accounts.register();
		Activity centre = Screens.shown(Robolectric.buildActivity(UserCenterActivity.class)).get();
		assertTrue(text(centre, R.id.register_time).startsWith("注册时间:"));
		assertTrue(text(centre, R.id.version_txt).endsWith("1.0"));
		// A user with no nickname shows an empty name.
		assertEquals(MyApplication.loginUser.getUsername() == null ? "" : MyApplication.loginUser.getUsername(),
				text(centre, R.id.name));
		// screens and buttons are parallel lists: buttons[i] must open screens.get(i), so a new
		// menu entry goes into both at the same index.
		List<Class<?>> screens = Arrays.asList(PersonDetailActivity.class, CellectActivity.class,
				OrderFormQueryActivity.class, BankManagerActivity.class, WithdrawalApplicationActivity.class,
				MyFriendsActivity.class, RewardActivity.class, TransactionActivity.class, SogoActivity.class,
				GeneralizeActivity.class, WebViewActivity.class);
		int[] buttons = { R.id.userCenter_btn_1, R.id.userCenter_btn_collect, R.id.userCenter_btn_3,
				R.id.userCenter_btn_4, R.id.userCenter_btn_5, R.id.userCenter_btn_6, R.id.userCenter_btn_7,
				R.id.userCenter_btn_8, R.id.userCenter_btn_9, R.id.userCenter_btn_10, R.id.help };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(screens.get(i), opened(centre, buttons[i]));
		}

		// Log out asks for confirmation, and commit on that dialog ends the session.
		centre.findViewById(R.id.userCenter_btn_11).performClick();
		Screens.until(() -> "确认退出登录?".equals(message()));
		ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
		Screens.until(centre::isFinishing);
		assertNull(MyApplication.loginUser);
		assertNull(MyApplication.password);
		// The mobile stays in preferences after log out, so the next log-in screen can offer it.
		assertEquals(mobile, SPUtils.get(centre, "mobile", ""));
	}

	/** Edit profile: nickname, avatar and login password reach the server; a lost session opens the log-in screen. */
	@Test
	public void editProfileThenExpiredSessionOpensLogin() {
		String mobile = Accounts.register();
		Activity screen = Screens.shown(Robolectric.buildActivity(PersonDetailActivity.class)).get();
		assertEquals(mobile, text(screen, R.id.detail_mobile));
		screen.findViewById(R.id.detail_nickname).performClick();
		Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.et)).setText("小明");
		edit.findViewById(R.id.commit).performClick();
		// The nickname shows on the screen straight after the dialog is confirmed, with no wait.
		assertEquals("小明", text(screen, R.id.detail_nickname));
		pickPicture(screen, R.id.detail_portrait);
		Screens.until(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		Accounts.type(screen, R.id.new_login_pwd, "changed77");
		// The save button finishes the screen; the checks below then read the user on the server.
		screen.findViewById(R.id.personDetail_button_6).performClick();
		Screens.until(screen::isFinishing);
		Backend.User user = Backend.userByMobile(mobile);
		assertEquals("小明", user.username);
		assertEquals("changed77", user.password);
		// MyApplication.password follows the change, so a later silent log-in uses the new
		// password.
		assertEquals("changed77", MyApplication.password);
		assertEquals(user.image, MyApplication.loginUser.getImage());
		assertTrue(user.image.contains("/upload/"));

		HttpConn.cookies.clear(); // the server's session is gone
		// With no session, asking for a trade-password code must lead to the log-in screen.
		Activity trade = Screens.shown(Robolectric.buildActivity(PayForPWDactivity.class)).get();
		trade.findViewById(R.id.code_button).performClick();
		// A one-element array lets the lambda store the screen it finds, since lambdas capture
		// only effectively final locals.
		Activity[] login = new Activity[1];
		Screens.until(() -> (login[0] = Screens.next(trade)) != null);
		assertTrue(login[0] instanceof LoginActivity);
	}

	/** Trade password: set with an SMS code, then changed with the old one. */
	@Test
	public void setThenChangeTradePassword() {
		String mobile = Accounts.register();
		Activity set = Screens.shown(Robolectric.buildActivity(PayForPWDactivity.class)).get();
		// With no trade password yet, the old-password row is hidden and an SMS code is used.
		assertFalse(set.findViewById(R.id.old_layout).isShown());
		set.findViewById(R.id.code_button).performClick();
		Screens.until(() -> text(set, R.id.code_button).endsWith("秒后重试"));
		Accounts.type(set, R.id.my_code, Backend.smsCode(mobile));
		Accounts.type(set, R.id.payforpwd_et2, "123456");
		Accounts.type(set, R.id.payforpwd_et3, "123456");
		set.findViewById(R.id.commit).performClick();
		Screens.until(set::isFinishing);
		assertEquals("123456", Backend.userByMobile(mobile).tradePassword);

		Accounts.loginAs(mobile); // refreshes the user
		Activity change = Screens.shown(Robolectric.buildActivity(PayForPWDactivity.class)).get();
		// Once a trade password is set, the code row is hidden and the old password is asked for.
		assertFalse(change.findViewById(R.id.code_layout).isShown());
		Accounts.type(change, R.id.payforpwd_et1, "123456");
		Accounts.type(change, R.id.payforpwd_et2, "654321");
		Accounts.type(change, R.id.payforpwd_et3, "654321");
		change.findViewById(R.id.commit).performClick();
		Screens.until(change::isFinishing);
		assertEquals("654321", Backend.userByMobile(mobile).tradePassword);
	}

	/**
	 * Fills the rest of the register form and always ticks the agreement box, so any refusal comes
	 * from the code or the passwords.
	 */
	private static void fill(Activity screen, String code, String password, String again) {
		Accounts.type(screen, R.id.personDetail_editText_3, code);
		Accounts.type(screen, R.id.register_passwword, password);
		Accounts.type(screen, R.id.register_confirm_pwd, again);
		((CheckBox) screen.findViewById(R.id.agree_cb)).setChecked(true);
	}

	/** Picks a picture from the album on the given view and plays the crop app, as a person would. */
	static void pickPicture(Activity screen, int view) {
		screen.findViewById(view).performClick();
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 1 of the picture dialog is taken to be the album, which the ACTION_PICK check below
		// confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Screens.until(() -> true);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File album = new File(screen.getFilesDir(), "album.png");
		// Answers the pick with a file Uri under the app's files directory.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Writes a 40 by 40 PNG where the crop was asked to save, as the crop app would, so the
		// screen finds a real image at IMGCrop.cropImageUri.
		try (FileOutputStream out = new FileOutputStream(IMGCrop.cropImageUri.getPath())) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			// Any failure to write the image fails the test.
			throw new AssertionError(e);
		}
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** The screen a click on the view opened. */
	static Class<?> opened(Activity screen, int view) {
		screen.findViewById(view).performClick();
		// getNextStartedActivity removes the oldest started intent from the queue, so each call
		// uses one up, and null means no activity was started.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull(next);
		try {
			// The component's class name is loaded so it can be compared with a class literal.
			return Class.forName(next.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
