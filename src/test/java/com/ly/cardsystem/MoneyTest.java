/*
 * Exercises the money screens end to end. Each test registers a fresh user, opens screens with
 * open, types and clicks through them, and waits on dialogs by their text through await and
 * dialog. ShadowDialog.reset comes before any step whose answer could share text with an earlier
 * dialog, since dialog searches every dialog shown since the last reset. Collection and refund
 * states are moved forward on the backend through MoneyRoutes between steps. The scanner screen's
 * result is handed back to the collecting screen by hand with receiveResult.
 */
package com.ly.cardsystem;

import static com.ly.cardsystem.Screens.row;
import static com.ly.cardsystem.Screens.rows;
import static com.ly.cardsystem.Screens.text;
import static com.ly.cardsystem.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evsavik.cp.R;
import com.ly.cardsystem.dialog.PaymentConfirmDialog;
import com.ly.cardsystem.weight.MyApplication;
import com.ly.cardsystem.zxing.CaptureActivity;

import backend.Backend;
import backend.MoneyRoutes;

/** Bank cards, collecting payments, their history and refunds, and withdrawals, through the money screens. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	/**
	 * An 18-character ID number ending in the check letter X; typeCard puts it on every card form.
	 */
	static final String ID_CARD = "11010519491231002X";
	/**
	 * Card numbers of 16, 19, 17 and 16 digits. The lookup reports the last as a credit card and
	 * the others as deposit cards. The first and last both end in 7890, and the 17-digit one ends
	 * in 8901.
	 */
	static final String ICBC = "6222021234567890", CCB = "6217001234567890123", CCB17 = "62170012345678901", CMB_CREDIT = "6225751234567890";

	/**
	 * Runs once for the class, so the tests share one backend; each test registers its own user to
	 * keep the data apart.
	 */
	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	@Test
	public void addCardsBindWithdrawCardAndOpenRealNamePage() {
		String mobile = Accounts.register();
		BankManagerActivity bank = open(BankManagerActivity.class);
		// A new user has no cards, so the list shows its empty layout.
		Screens.until(() -> bank.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

		// add a deposit card: the lookup finds the bank and the card type, then the card is added
		bank.findViewById(R.id.add_bank).performClick();
		Activity add = Screens.next(bank);
		// fill runs the lookup, which fills the bank name and checks rb1 for a deposit card before
		// the card is added.
		fill(add, ICBC);
		assertEquals("工商银行", text(add, R.id.bank_name));
		assertTrue(((RadioButton) add.findViewById(R.id.rb1)).isChecked());
		add.findViewById(R.id.commit).performClick();
		// The add screen finishes once the backend accepts the card, then a success toast is
		// shown.
		Screens.until(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		addCard(CMB_CREDIT);

		// the merchant page's real-name button: with no withdrawal card, bind one, then the paid check page
		SogoActivity sogo = open(SogoActivity.class);
		sogo.findViewById(R.id.sogo_button1).performClick();
		Activity bind = Screens.next(sogo);
		assertTrue(bind instanceof BindingBankCardActivity);
		fill(bind, CCB17);
		bind.findViewById(R.id.commit).performClick();
		// The confirmation names the bank, the card type and the last four digits of CCB17, 8901.
		Dialog confirm = await("建设银行 储蓄卡 (尾号 8901) 付款");
		confirm.findViewById(R.id.commit).performClick();
		// Confirming opens the paid real-name page with data uid=<id>&num=<card>; the user stays
		// unauthenticated until that page succeeds.
		Activity page = Screens.next(bind);
		assertTrue(page instanceof JingDongWebViewActivity);
		assertEquals("实名认证", text(page, R.id.title_tv));
		assertEquals("uid=" + Backend.userByMobile(mobile).id + "&num=" + CCB17, page.getIntent().getStringExtra("data"));
		assertEquals("false", MyApplication.loginUser.getIsAuthenticated());

		BankManagerActivity list = open(BankManagerActivity.class);
		// Three cards are listed. The add-withdrawal-card button hides once a withdrawal card
		// exists.
		Screens.until(() -> rows(list, R.id.bank_listview) == 3
				&& list.findViewById(R.id.add_shoukuang).getVisibility() == View.GONE);
		// The rows read "尾号" plus the last four digits and the card type, with "(收款卡)" appended
		// for the withdrawal card; the first two both end in 7890.
		assertEquals("尾号  7890      储蓄卡", text(row(list, R.id.bank_listview, 0), R.id.bank_info));
		assertEquals("尾号  7890      信用卡", text(row(list, R.id.bank_listview, 1), R.id.bank_info));
		assertEquals("尾号  8901      储蓄卡(收款卡)", text(row(list, R.id.bank_listview, 2), R.id.bank_info));
		assertNotNull(((ImageView) row(list, R.id.bank_listview, 2).findViewById(R.id.bank_icon)).getDrawable());
	}

	@Test
	public void defaultWithdrawCardDeleteAndPickForPayment() {
		Accounts.register();
		addCard(ICBC);
		addCard(CMB_CREDIT);
		BankManagerActivity bank = open(BankManagerActivity.class);
		Screens.until(() -> rows(bank, R.id.bank_listview) == 2);

		// make the credit card the default
		radio(bank, 1).setChecked(true);
		await("是否修改该卡为默认卡?").findViewById(R.id.commit).performClick();
		await("修改成功");
		// Only one card is the default: after the reload row 1 is checked and row 0 is not.
		Screens.until(() -> rows(bank, R.id.bank_listview) == 2 && radio(bank, 1).isChecked()
				&& !radio(bank, 0).isChecked());

		// make the deposit card the withdrawal card
		View edit = row(bank, R.id.bank_listview, 0).findViewById(R.id.edit);
		// The edit button shows on a deposit card that is not yet the withdrawal card.
		assertEquals(View.VISIBLE, edit.getVisibility());
		// Clears the earlier "修改成功" dialog, so the next await waits for the new one.
		ShadowDialog.reset();
		edit.performClick();
		await("修改成功");
		Screens.until(() -> rows(bank, R.id.bank_listview) == 2
				&& text(row(bank, R.id.bank_listview, 0), R.id.bank_info).endsWith("(收款卡)"));
		// Once the card is the withdrawal card, its edit button hides.
		assertEquals(View.GONE, row(bank, R.id.bank_listview, 0).findViewById(R.id.edit).getVisibility());

		// pick the card that pays an order: the card list hands the card back to the payment dialog
		Activity host = Screens.shown(Robolectric.buildActivity(Activity.class)).get();
		PaymentConfirmDialog pay = new PaymentConfirmDialog();
		// The amount goes in the tag argument of show.
		pay.show(host.getFragmentManager(), "35.00");
		Screens.until(() -> pay.getView() != null);
		pay.getView().findViewById(R.id.bank_card_select_layout).performClick();
		// Tapping the card row starts the card list for a result; the shadow holds that request.
		ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
		BankManagerActivity chooser = Screens.shown(Robolectric.buildActivity(BankManagerActivity.class, asked.intent)).get();
		Screens.until(() -> rows(chooser, R.id.bank_listview) == 2);
		// In picking mode a row click sets the result and finishes the list instead of opening
		// anything.
		row(chooser, R.id.bank_listview, 0).performClick();
		assertTrue(chooser.isFinishing());
		// Robolectric does not carry results between separately built activities, so the picker's
		// result is delivered to the host by hand.
		shadowOf(host).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// The dialog shows the bank, the type and the last four digits of the picked card.
		assertEquals("工商银行储蓄卡(尾号7890)付款", text(pay.getView(), R.id.bank_card_tv));

		// delete the withdrawal card
		ShadowDialog.reset();
		row(bank, R.id.bank_listview, 0).findViewById(R.id.delete_button).performClick();
		await("确认删除该银行卡?").findViewById(R.id.commit).performClick();
		await("删除成功");
		// Deleting the only withdrawal card shows the add-withdrawal-card button again.
		Screens.until(() -> rows(bank, R.id.bank_listview) == 1
				&& bank.findViewById(R.id.add_shoukuang).getVisibility() == View.VISIBLE);
		// The logged-in user's cached flag follows the deletion.
		assertEquals("false", MyApplication.loginUser.getHasWithdrawCard());
		// The remaining card is a credit card, which offers no edit to become the withdrawal card.
		assertEquals(View.GONE, row(bank, R.id.bank_listview, 0).findViewById(R.id.edit).getVisibility());
		// The deletion did not raise a default-card prompt, because the dialogs were reset before
		// it.
		assertNull(dialog("是否修改该卡为默认卡?"));
		BankManagerActivity again = open(BankManagerActivity.class);
		Screens.until(() -> rows(again, R.id.bank_listview) == 1);
		assertEquals("尾号  7890      信用卡", text(row(again, R.id.bank_listview, 0), R.id.bank_info));
	}

	@Test
	public void collectPaymentThenPrintReceipt() {
		Accounts.register();
		CreditCardActivity collect = open(CreditCardActivity.class);

		// the payer has not paid yet: the collection is refused
		String sn = scan(collect, "12.50", "130000000000000001");
		// An unpaid payer code gets a refusal dialog that carries the collection's sn.
		assertNotNull(dialog("用户未支付（订单号 " + sn));

		// once paid, the same payer code gives the receipt, which is printed
		MoneyRoutes.markCollectionPaid(sn);
		// Scanning the same payer code again uses the same collection, so the newest sn still
		// equals the first one.
		assertEquals(sn, scan(collect, "12.50", "130000000000000001"));
		Dialog receipt = dialog("支付成功,是否打印?");
		String text = String.join("\n", texts(receipt.getWindow().getDecorView()));
		// The receipt shows the amount without its trailing zero: 12.50 becomes 12.5.
		assertTrue(text, text.contains(sn) && text.contains("金额:12.5"));
		receipt.findViewById(R.id.commit).performClick();
		await("打印成功");
		// Printing refreshes the list; the one row shows the paid status and the amount as typed.
		Screens.until(() -> rows(collect, R.id.my_listview) == 1
				&& "已支付".equals(text(row(collect, R.id.my_listview, 0), R.id.tv4)));
		assertEquals("12.50", text(row(collect, R.id.my_listview, 0), R.id.tv3));

		// the terminal's built-in scanner: the code it reads is charged as well
		CopyOfCreditCard2Activity terminal = open(CopyOfCreditCard2Activity.class);
		ShadowDialog.reset();
		Accounts.type(terminal, R.id.money, "8.00");
		terminal.findViewById(R.id.commit).performClick();
		byte[] code = "130000000000000009".getBytes();
		// The terminal's scanner reaches the screen as a broadcast: the code bytes go under
		// "barocode" with their count under "length".
		terminal.sendBroadcast(new Intent("scan.rcv.message").putExtra("barocode", code).putExtra("length", code.length));
		await("用户未支付");
	}

	@Test
	public void historyFilterDetailRequeryAndRefund() {
		Accounts.register();
		CreditCardActivity collect = open(CreditCardActivity.class);
		// Two collections, of which only the second is marked paid.
		String unpaid = scan(collect, "3.00", "130000000000000002");
		String paid = scan(collect, "20.00", "130000000000000003");
		MoneyRoutes.markCollectionPaid(paid);

		collect.findViewById(R.id.datechoice_button).performClick();
		HistoryCreditCardActivity history = (HistoryCreditCardActivity) Screens.next(collect);
		Screens.until(() -> rows(history, R.id.my_listview) == 2);
		// in pay mode the status header opens no refund filter
		tap(history.findViewById(R.id.title4));
		Screens.until(() -> true);
		// No popup window was opened, so no refund filter was offered.
		assertNull(shadowOf(history.getApplication()).getLatestPopupWindow());

		// an unpaid collection: its re-query says so
		View unpaidRow = row(history, R.id.my_listview, 1);
		assertEquals(unpaid, text(unpaidRow, R.id.tv2));
		unpaidRow.performClick();
		Activity unpaidDetail = Screens.next(history);
		assertEquals("交易状态:   未支付", text(unpaidDetail, R.id.tv1));
		ShadowDialog.reset();
		unpaidDetail.findViewById(R.id.update_btn).performClick();
		await("用户未支付");

		// the slide-in menu: paid collections only
		history.findViewById(R.id.datechoice_button).performClick();
		((RadioButton) history.findViewById(R.id.sliding2)).setChecked(true);
		history.findViewById(R.id.sliding6).performClick();
		Screens.until(() -> rows(history, R.id.my_listview) == 1);
		assertEquals(paid, text(row(history, R.id.my_listview, 0), R.id.tv2));

		// one collection: re-query, then refund
		row(history, R.id.my_listview, 0).performClick();
		Activity detail = Screens.next(history);
		assertEquals("交易状态:   已支付", text(detail, R.id.tv1));
		detail.findViewById(R.id.update_btn).performClick();
		await("更新成功");
		detail.findViewById(R.id.refund_btn).performClick();
		await("退款成功");
		// After the refund, the detail's refund button turns into the not-refundable label.
		Screens.until(() -> "不可退款".equals(text(detail, R.id.refund_btn)));

		// refund records and one refund's status
		history.findViewById(R.id.datechoice_button).performClick();
		((RadioButton) history.findViewById(R.id.sliding5)).setChecked(true);
		history.findViewById(R.id.sliding6).performClick();
		Screens.until(() -> rows(history, R.id.my_listview) == 1
				&& "未退款".equals(text(row(history, R.id.my_listview, 0), R.id.tv4)));
		assertEquals("退款状态", text(history, R.id.title4));
		row(history, R.id.my_listview, 0).performClick();
		Activity refund = Screens.next(history);
		assertTrue(refund instanceof RefundCardOrderDetail);
		ShadowDialog.reset();
		refund.findViewById(R.id.update_btn).performClick();
		// A refund the backend has not finished re-queries as in progress; markRefundDone moves it
		// on for the next query.
		await("处理中");
		MoneyRoutes.markRefundDone(paid);
		ShadowDialog.reset();
		refund.findViewById(R.id.update_btn).performClick();
		await("退款成功");
	}

	@Test
	public void withdrawWithTradePasswordThenSeeIt() {
		String mobile = Accounts.register();
		// The withdrawal card is bound, and 300.00 of sales and trade password 654321 are set.
		WithdrawalApplicationActivity apply = withdrawalScreen(mobile);

		withdraw(apply, "150", "654321");
		await("提现成功");
		// The balance drops by the amount: 300.00 − 150 = 150.00.
		Screens.until(() -> "可提现金额:150.00".equals(text(apply, R.id.withdrawl_tv)));

		apply.findViewById(R.id.detail).performClick();
		Activity list = Screens.next(apply);
		Screens.until(() -> rows(list, R.id.list) == 1);
		View row = row(list, R.id.list, 0);
		assertEquals("-150.00", text(row, R.id.amount));
		// The row masks the card number down to its last four digits, 8901.
		assertEquals("提现到 建设银行*** *** ***8901", text(row, R.id.content));
		row.performClick();
		Activity detail = Screens.next(list);
		assertEquals("-150.00", text(detail, R.id.amount));
		// The detail shows the bank and the holder name that typeCard entered.
		assertEquals("建设银行   张三", text(detail, R.id.bankandname));
		assertEquals("次日到账", text(detail, R.id.accounttype));
	}

	@Test
	public void withdrawalOverBalanceOrWithWrongTradePasswordIsRefused() {
		String mobile = Accounts.register();
		WithdrawalApplicationActivity apply = withdrawalScreen(mobile);
		// A lone dot is not an amount, 500 exceeds the 300.00 balance, and 111111 is not the trade
		// password.
		withdraw(apply, ".", "654321");
		await("金额不正确");
		ShadowDialog.reset();
		withdraw(apply, "500", "654321");
		await("你可提现余额不足");
		ShadowDialog.reset();
		withdraw(apply, "200", "111111");
		await("交易密码错误");
		apply.findViewById(R.id.detail).performClick();
		Activity list = Screens.next(apply);
		// None of the refused attempts left a withdrawal record.
		Screens.until(() -> list.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void unknownCardNeedsABankAndWrongLengthsAreRefused() {
		Accounts.register();
		// no bank found for the number: the bank must be chosen from the list
		// (and an old 15-digit ID number is taken)
		Activity add = open(AddBankCardActivity.class);
		// No bank matches this number, so the lookup still moves the button to "提交" but leaves the
		// bank unset.
		typeCard(add, "9999991234567890");
		// A 15-digit ID number replaces the 18-character one.
		Accounts.type(add, R.id.bank_2, "110105491231002");
		add.findViewById(R.id.commit).performClick();
		Screens.until(() -> "提交".equals(text(add, R.id.commit)));
		add.findViewById(R.id.commit).performClick();
		await("请选择银行");
		add.findViewById(R.id.bank_name).performClick();
		Dialog banks = await("请选择银行卡");
		ListView choices = (ListView) banks.findViewById(R.id.list);
		String chosen = text(row(choices, 0), R.id.tv);
		// Choosing a bank from the dialog copies its name onto the form; the second commit then
		// adds the card.
		choices.performItemClick(row(choices, 0), 0, 0);
		assertEquals(chosen, text(add, R.id.bank_name));
		add.findViewById(R.id.commit).performClick();
		Screens.until(add::isFinishing);

		// the card number's length: 15-19 digits to add a card, 16-19 for the withdrawal card
		Activity short14 = open(AddBankCardActivity.class);
		// 14 digits is below the 15-digit minimum for an added card.
		typeCard(short14, "62220212345678");
		short14.findViewById(R.id.commit).performClick();
		await("银行卡号不正确");
		// an ID number with a letter O for a zero is refused
		ShadowDialog.reset();
		Accounts.type(short14, R.id.bank_2, "11010519491231O02X");
		short14.findViewById(R.id.commit).performClick();
		await("身份证号码不正确");
		Activity bind = open(BindingBankCardActivity.class);
		ShadowDialog.reset();
		// 15 digits is below the withdrawal card's 16-digit minimum. The lookup does not run, so
		// the button keeps "下一步".
		typeCard(bind, "622700123456789");
		bind.findViewById(R.id.commit).performClick();
		await("银行卡号不正确");
		assertEquals("下一步", text(bind, R.id.commit));
		// and the withdrawal card cannot be a credit card
		ShadowDialog.reset();
		typeCard(bind, CMB_CREDIT);
		bind.findViewById(R.id.commit).performClick();
		await("收款卡只能是储蓄卡/借记卡");
		// a 19-digit debit card is taken
		fill(bind, CCB);

		BankManagerActivity list = open(BankManagerActivity.class);
		Screens.until(() -> rows(list, R.id.bank_listview) == 1);
		assertEquals(chosen, text(row(list, R.id.bank_listview, 0), R.id.bank_name));
	}

	// ---- helpers ----

	static <T extends Activity> T open(Class<T> type) {
		// Builds the activity and brings it on screen through Screens.shown, then returns the
		// instance.
		return Screens.shown(Robolectric.buildActivity(type)).get();
	}

	/** Types the amount, taps collect, hands the scanner's code back and waits for the answer; returns the collection's sn. */
	static String scan(CreditCardActivity collect, String amount, String code) {
		// Clears old dialogs, because the wait below matches either answer by its text.
		ShadowDialog.reset();
		Accounts.type(collect, R.id.money, amount);
		collect.findViewById(R.id.commit).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(collect).getNextStartedActivityForResult();
		// The collect button starts the scanner for result with request code 999.
		assertEquals(999, asked.requestCode);
		Activity scanner = Screens.shown(Robolectric.buildActivity(CaptureActivity.class, asked.intent)).get();
		// The scanner's content root holds a form whose second child is the code field and third
		// the button that returns it; the test depends on that child order.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText(code);
		form.getChildAt(2).performClick();
		// The scanner's result is delivered to the collect screen by hand, which then asks the
		// backend.
		shadowOf(collect).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		Screens.until(() -> dialog("用户未支付") != null || dialog("支付成功") != null);
		// The sn is read from the backend as the logged-in user's newest collection, not from the
		// screen.
		return MoneyRoutes.lastCollectionSn(Backend.userByMobile(MyApplication.loginUser.getMobile()).id);
	}

	static void withdraw(Activity apply, String amount, String pwd) {
		Accounts.type(apply, R.id.money, amount);
		Accounts.type(apply, R.id.transa_pwd, pwd);
		apply.findViewById(R.id.commit).performClick();
	}

	/**
	 * Binds a CCB withdrawal card from the card list's button, gives the user 300.00 of sales (as received orders
	 * would) and a trade password, and opens the withdrawal screen.
	 */
	static WithdrawalApplicationActivity withdrawalScreen(String mobile) {
		BankManagerActivity bank = open(BankManagerActivity.class);
		// The list's add-withdrawal-card button is used because a new user has none.
		bank.findViewById(R.id.add_shoukuang).performClick();
		Activity bind = Screens.next(bank);
		fill(bind, CCB17);
		bind.findViewById(R.id.commit).performClick();
		Screens.until(bind::isFinishing);
		Backend.User u = Backend.userByMobile(mobile);
		// Sets the sale and withdrawable amounts to the same 300.00 directly on the backend
		// record.
		u.saleAmount = u.saleAmountWithdraw = new BigDecimal("300.00");
		u.tradePassword = "654321";
		WithdrawalApplicationActivity apply = open(WithdrawalApplicationActivity.class);
		// Returns only once the screen shows the 300.00 balance, so callers start from a loaded
		// screen.
		Screens.until(() -> "可提现金额:300.00".equals(text(apply, R.id.withdrawl_tv)));
		return apply;
	}

	/** Adds a card on the add-card screen (its bank found by the lookup). */
	static void addCard(String number) {
		Activity add = open(AddBankCardActivity.class);
		fill(add, number);
		add.findViewById(R.id.commit).performClick();
		// Waits for the add screen to finish, so the card exists before the caller goes on.
		Screens.until(add::isFinishing);
	}

	/** Fills name, ID and card number and runs the lookup (the first "下一步"). */
	static void fill(Activity screen, String number) {
		typeCard(screen, number);
		screen.findViewById(R.id.commit).performClick();
		// The button reads "提交" once the lookup has answered, so a second click submits.
		Screens.until(() -> "提交".equals(text(screen, R.id.commit)));
	}

	static void typeCard(Activity screen, String number) {
		// bank_1 is the holder name, bank_2 the ID number and bank_4 the card number.
		Accounts.type(screen, R.id.bank_1, "张三");
		Accounts.type(screen, R.id.bank_2, ID_CARD);
		Accounts.type(screen, R.id.bank_4, number);
	}

	/** A finger's tap on the view, which reaches its click only while the view is clickable. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and point (1, 1) make a tap that goes through the
		// view's own touch handling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static RadioButton radio(Activity bank, int i) {
		return (RadioButton) row(bank, R.id.bank_listview, i).findViewById(R.id.radiobutton);
	}

	/** A showing dialog with this text (or a text containing it), or null. */
	static Dialog dialog(String text) {
		// Looks from the newest dialog back and skips closed ones, matching the text as a
		// substring of all the dialog's texts joined by newlines.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && String.join("\n", texts(d.getWindow().getDecorView())).contains(text)) {
				return d;
			}
		}
		return null;
	}

	static Dialog await(String text) {
		// Waits for the dialog, then searches once more to return it.
		Screens.until(() -> dialog(text) != null);
		return dialog(text);
	}
}
