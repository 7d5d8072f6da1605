/*
 * Drives the cart, order confirmation, buyer and seller order lists, logistics and address
 * screens. Setup data goes through the app's own network classes, run synchronously through call,
 * plus a few Backend and OrderRoutes accessors that publish goods or mark orders paid. Register
 * and loginAs switch the current user between seller and buyer, and later calls act as that user.
 * Screens are built with Robolectric; results of pickers started for a result are delivered by
 * hand. Dialogs are found as DialogFragments by a text they show, and seller tabs by their
 * ViewPager fragment tag.
 */
package com.ly.cardsystem;

import static com.ly.cardsystem.Screens.list;
import static com.ly.cardsystem.Screens.row;
import static com.ly.cardsystem.Screens.rows;
import static com.ly.cardsystem.Screens.text;
import static com.ly.cardsystem.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.evsavik.cp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.bean.Address;
import com.ly.cardsystem.bean.OrderDetail;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.AddressManagerNet;
import com.ly.cardsystem.net.ApplyForShopNet;
import com.ly.cardsystem.net.GoodsManagingNet;
import com.ly.cardsystem.net.GoodsOrderNet;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.net.QualityGoodsDetailsNet;
import com.ly.cardsystem.net.SellerOrderNet;

import backend.Backend;
import backend.OrderRoutes;

/** Cart, order confirmation, buyer and seller orders, logistics and addresses, driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Runs once for the class; each test registers fresh users so orders and carts do not mix.
	 */
	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	// ---- jobs 1-5: the cart ----
	@Test
	public void cartChangesQuantitySelectsRemovesAndChecksOut() {
		Accounts.register();
		// These are product ids, not goods ids, because the cart call takes the product.
		String nuts = platformProduct("每日坚果礼盒"), tea = platformProduct("高山绿茶");
		this.<String>call(cb -> new QualityGoodsDetailsNet().goodsAddToShopCart(nuts, 1, cb));
		// Two of the second product and one of the first give the checkout count 3.
		this.<String>call(cb -> new QualityGoodsDetailsNet().goodsAddToShopCart(tea, 2, cb));

		Activity cart = Screens.shown(Robolectric.buildActivity(ShoppingCartActivity.class)).get();
		ListView list = list(cart, R.id.shopping_cart_items_listview);
		Screens.until(() -> rows(list) == 2);
		assertTrue(Screens.texts(cart).contains("结算(3)"));
		// The totals fit a first row at 59.00 and a second at 88.00: 59 + 2 × 88 = 235.00.
		assertEquals("￥235.00", text(cart, R.id.total_price));

		// One more of the first row: 2 × 59 + 2 × 88 = 294.00 and a count of 4.
		row(list, 0).findViewById(R.id.cart_single_product_num_add).performClick();
		Screens.until(() -> text(cart, R.id.submit_order_txt).equals("结算(4)"));
		assertEquals("￥294.00", text(cart, R.id.total_price));

		row(list, 1).findViewById(R.id.select_goods_layout).performClick();
		// Unselecting the second row leaves only the first row's 2 in the count.
		Screens.until(() -> text(cart, R.id.submit_order_txt).equals("结算(2)"));
		cart.findViewById(R.id.select_all_layout).performClick();
		Screens.until(() -> text(cart, R.id.submit_order_txt).equals("结算(4)"));

		row(list, 1).findViewById(R.id.item_delete).performClick();
		confirm(cart, "确认删除该商品?");
		Screens.until(() -> rows(list) == 1);
		// Deleting the second row leaves 2 × 59 = 118.00.
		assertEquals("￥118.00", text(cart, R.id.total_price));

		cart.findViewById(R.id.submit_order_txt).performClick();
		Activity order = Screens.next(cart);
		assertTrue(order instanceof OrderConfirmActivity);
		Screens.until(() -> text(order, R.id.amount_in_total_txt).equals("￥118.00"));
		// The confirmation carries the remaining row with its quantity of 2.
		assertTrue(Screens.texts(order).contains("x2"));
	}

	// ---- jobs 22-25: addresses ----
	@Test
	public void addressesAreAddedWithTheAreaPickerEditedAndDeleted() {
		Accounts.register();
		Activity person = Screens.shown(Robolectric.buildActivity(PersonDetailActivity.class)).get();
		// The seventh button on the personal screen opens the address book, empty for a new user.
		person.findViewById(R.id.personDetail_button_7).performClick();
		Activity book = Screens.next(person);
		Screens.until(() -> book.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

		book.findViewById(R.id.add_new_address_btn).performClick();
		// Adding starts the form for a result; the form is built from that same intent.
		Intent add = shadowOf(book).getNextStartedActivityForResult().intent;
		Activity form = Screens.shown(Robolectric.buildActivity(AddressDetailActivity.class, add)).get();
		Accounts.type(form, R.id.address_name, "李四");
		// Ten digits, refused as a phone number when saving.
		Accounts.type(form, R.id.address_phone, "1381234567");
		Accounts.type(form, R.id.address_detail, "文三路 90 号,3 幢");
		form.findViewById(R.id.address_area).performClick();
		for (String area : new String[] { "浙江省", "杭州市", "西湖区" })
			pick(form, "请选择地区", area);
		Screens.until(() -> text(form, R.id.address_area_tv).equals("浙江省杭州市西湖区"));
		form.findViewById(R.id.set_default).performClick();
		form.findViewById(R.id.save_address_bt).performClick();
		dialog(form, "手机号码格式错误");
		Accounts.type(form, R.id.address_phone, "13812345678");
		form.findViewById(R.id.save_address_bt).performClick();
		Screens.until(form::isFinishing);
		// Hands the form's result to the book, which then reloads its list.
		shadowOf(book).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		ListView list = (ListView) book.findViewById(R.id.address_listview);
		Screens.until(() -> list.getCount() == 1);
		View row = row(list, 0);
		// The row joins area and street into one line.
		assertTrue(texts(row).containsAll(java.util.Arrays.asList("李四", "13812345678", "浙江省杭州市西湖区文三路 90 号,3 幢")));
		assertEquals(View.VISIBLE, row.findViewById(R.id.default_txt).getVisibility());

		row.findViewById(R.id.edit_button).performClick();
		Intent edit = shadowOf(book).getNextStartedActivityForResult().intent;
		Activity form2 = Screens.shown(Robolectric.buildActivity(AddressDetailActivity.class, edit)).get();
		assertEquals("李四", text(form2, R.id.address_name));
		assertEquals("文三路 90 号,3 幢", text(form2, R.id.address_detail));
		Accounts.type(form2, R.id.address_detail, "文二路 1 号");
		// A three-digit phone is refused on edit as well.
		Accounts.type(form2, R.id.address_phone, "138");
		form2.findViewById(R.id.save_address_bt).performClick();
		dialog(form2, "手机号码格式错误");
		Accounts.type(form2, R.id.address_phone, "13812345678");
		form2.findViewById(R.id.save_address_bt).performClick();
		Screens.until(form2::isFinishing);
		shadowOf(book).receiveResult(edit, shadowOf(form2).getResultCode(), shadowOf(form2).getResultIntent());
		Screens.until(() -> rows(list) == 1 && texts(row(list, 0)).contains("浙江省杭州市西湖区文二路 1 号"));
		// Editing keeps the address as the default.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.default_txt).getVisibility());

		row(list, 0).findViewById(R.id.delete_button).performClick();
		confirm(book, "确认删除该地址?");
		Screens.until(() -> list.getCount() == 0);
		assertEquals(View.VISIBLE, book.findViewById(R.id.empty_layout).getVisibility());
	}

	// ---- jobs 6-8: order confirmation ----
	@Test
	public void buyNowPicksAddressAndGoesToPaymentWithTheCard() {
		// The seller publishes goods at 25.00 with 5.00 freight, so one costs 25 + 5 = 30.00.
		// Registering again makes the buyer current.
		String goods = publish(Accounts.register(), "手工皂", "25.00", "5.00");
		Accounts.register();
		card();
		// A non-default address is not filled in, so the order shows the empty-address row.
		address(false);
		Intent detail = new Intent().putExtra("goodsID", goods);
		Activity shop = Screens.shown(Robolectric.buildActivity(CommunityGoodsDetailActivity.class, detail)).get();
		Screens.until(() -> Screens.texts(shop).contains("手工皂"));
		shop.findViewById(R.id.order_confirm_txt).performClick();
		Activity[] screen = new Activity[1];
		// The order screen may start after the detail loads, so the wait retries Screens.next and
		// keeps the screen through the array.
		Screens.until(() -> (screen[0] = Screens.next(shop)) != null);
		Activity order = screen[0];
		Screens.until(() -> text(order, R.id.amount_in_total_txt).equals("￥30.00"));
		assertEquals("含运费: ￥5.00", text(order, R.id.express_fee));
		assertEquals(View.VISIBLE, order.findViewById(R.id.buyer_empty_layout).getVisibility());

		order.findViewById(R.id.submit_order_txt).performClick();
		confirm(order, "付款后,资金直接进入卖家账户.如需退款换货,请与卖家联系,示例商城不介入交易纠纷处理.");
		// Without an address, submitting after the notice asks for one.
		dialog(order, "请您填写收货地址");

		order.findViewById(R.id.buyer_empty_layout).performClick();
		Intent choose = shadowOf(order).getNextStartedActivityForResult().intent;
		Activity book = Screens.shown(Robolectric.buildActivity(AddressManagerActivity.class, choose)).get();
		ListView list = (ListView) book.findViewById(R.id.address_listview);
		Screens.until(() -> list.getCount() == 1);
		// In picking mode a row click returns the address and finishes the book.
		row(list, 0).findViewById(R.id.receiver_info_layout).performClick();
		assertTrue(book.isFinishing());
		shadowOf(order).receiveResult(choose, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("收货人: 王五", text(order, R.id.buyer_name_txt));

		order.findViewById(R.id.submit_order_txt).performClick();
		confirm(order, "付款后,资金直接进入卖家账户.如需退款换货,请与卖家联系,示例商城不介入交易纠纷处理.");
		// The payment dialog names the card added by card(), whose number ends in 0123.
		View pay = dialog(order, "工商银行储蓄卡(尾号0123)付款").getView();
		assertTrue(texts(pay).contains("￥30.00"));
		pay.findViewById(R.id.pay_confirm).performClick();
		Screens.until(order::isFinishing);
		Intent web = shadowOf(order).getNextStartedActivity();
		assertEquals(JingDongWebViewActivity.class.getName(), web.getComponent().getClassName());
		// Takes the order sn out of the web page's data extra, oid=<sn>&bid=<digits>.
		String sn = web.getStringExtra("data").replaceAll("^oid=(\\w+)&bid=\\d+$", "$1");
		OrderDetail placed = this.<OrderDetail>call(cb -> new GoodsOrderNet().getOrderDetail(sn, cb));
		assertEquals("newOrder", placed.getOrderStatus());
		// The order stays new with no pay date, since the page does not complete the payment.
		assertEquals(0, placed.getPayDate());
		assertEquals("王五", placed.getConsignee());
	}

	// ---- jobs 9-15: the buyer's orders ----
	@Test
	public void buyerListsTracksPaysCancelsConfirmsAndDeletesOrders() {
		String seller = Accounts.register();
		String goods = publish(seller, "竹编篮", "40.00", "0");
		String buyer = Accounts.register();
		card();
		String receiver = address(true);
		// Two orders; only the second is marked paid, and the seller then saves its logistics as
		// shipped.
		String unpaid = buyNow(goods, receiver), sent = buyNow(goods, receiver);
		OrderRoutes.markOrderPaid(sent);
		Accounts.loginAs(seller);
		OrderDetail d = this.<OrderDetail>call(cb -> new SellerOrderNet().getOrderDetail(sent, cb));
		this.<String>call(cb -> NetConn.saveLogistics(d.getOrderId() + "", "顺丰速运", "shunfeng", "SF1001", cb));
		Accounts.loginAs(buyer);

		Activity orders = Screens.shown(Robolectric.buildActivity(OrderFormQueryActivity.class)).get();
		ListView list = list(orders, R.id.my_listview);
		Screens.until(() -> rows(list) == 2);
		// Newest first: the shipped order is row 0 and the unpaid one row 1.
		assertTrue(texts(row(list, 0)).containsAll(java.util.Arrays.asList("订单号: " + sent, "已发货", "合计: ￥40.00 (含运费:￥0.00)")));
		assertTrue(texts(row(list, 1)).contains("待付款"));

		row(list, 0).findViewById(R.id.order_info_layout).performClick();
		Activity detail = Screens.next(orders);
		// Waits on the detail's private field fl, read by reflection, being set.
		Screens.until(() -> org.robolectric.util.ReflectionHelpers.getField(detail, "fl") != null);
		assertTrue(Screens.texts(detail).containsAll(java.util.Arrays.asList("订单号: " + sent, "交易进行中", "收货人: 王五")));
		detail.findViewById(R.id.logistics_layout).performClick();
		List<String> track = texts(dialog(detail, "快递详情").getView());
		// The logistics dialog shows the carrier and number saved above, and the address area.
		assertTrue(track.contains("顺丰速运 已揽收，运单号 SF1001"));
		assertTrue(track.contains("快件已发往 四川省成都市武侯区"));

		row(list, 1).findViewById(R.id.pay_layout).performClick();
		// The list's confirmation text is not the one on the order confirmation screen; the test
		// matches each screen's own text.
		confirm(orders, "付款后,资金直接进入卖家账户.如需退款换货,请与卖家联系,随意富不介入交易纠纷处理.");
		View pay = dialog(orders, "￥40.00").getView();
		pay.findViewById(R.id.bank_card_select_layout).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(orders).getNextStartedActivityForResult();
		Activity bank = Screens.shown(Robolectric.buildActivity(BankManagerActivity.class, pick.intent)).get();
		ListView cards = (ListView) bank.findViewById(R.id.bank_listview);
		Screens.until(() -> cards.getCount() == 1);
		row(cards, 0).performClick();
		// The chosen card comes back to the order list, which passes it to the open payment
		// dialog.
		shadowOf(orders).receiveResult(pick.intent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
		Screens.until(() -> texts(pay).contains("工商银行储蓄卡(尾号0123)付款"));
		pay.findViewById(R.id.pay_confirm).performClick();
		Intent web = shadowOf(orders).getNextStartedActivity();
		// Paying starts the web page for the unpaid order's sn.
		assertTrue(web.getStringExtra("data").startsWith("oid=" + unpaid + "&bid="));

		row(list, 1).findViewById(R.id.cancel_layout).performClick();
		confirm(orders, "确认取消订单?");
		Screens.until(() -> texts(row(list, 1)).contains("交易取消"));
		// A cancelled order offers deletion.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.delete_layout).getVisibility());

		row(list, 0).findViewById(R.id.confirm_layout).performClick();
		confirm(orders, "确认收货?");
		Screens.until(() -> texts(row(list, 0)).contains("交易完成"));

		row(list, 1).findViewById(R.id.delete_layout).performClick();
		confirm(orders, "确认删除订单?");
		Screens.until(() -> rows(list) == 1);
		// The backend agrees: one order is left for the buyer.
		List<?> left = (List<?>) this.<java.util.Map<String, Object>>call(cb -> new GoodsOrderNet().getOrderList(1, cb)).get("orderLists");
		assertEquals(1, left.size());
	}

	// ---- jobs 16-21: the seller's orders ----
	@Test
	public void sellerListsShipsChangesLogisticsCancelsAndDeletesOrders() {
		String seller = Accounts.register();
		// 30.00 plus 6.00 freight gives the 36.00 total checked in the detail.
		String goods = publish(seller, "陶瓷杯", "30.00", "6.00");
		String buyer = Accounts.register();
		String receiver = address(true);
		String toShip = buyNow(goods, receiver), toCancel = buyNow(goods, receiver);
		OrderRoutes.markOrderPaid(toShip);
		Accounts.loginAs(seller);

		Activity sogo = Screens.shown(Robolectric.buildActivity(SogoActivity.class)).get();
		sogo.findViewById(R.id.sogo_button4).performClick();
		// Building the manager from the intent SogoActivity started keeps its extras; the
		// controller is kept so pause and resume can make the lists reload.
		org.robolectric.android.controller.ActivityController<OrderManagerActivity> back = Screens.shown(Robolectric
				.buildActivity(OrderManagerActivity.class, shadowOf(sogo).getNextStartedActivity()));
		Activity manager = back.get();
		// Tabs: 0 all orders, 1 unpaid, 2 to ship, 3 shipped.
		Screens.until(() -> rows(tab(manager, 0)) == 2);
		Screens.until(() -> rows(tab(manager, 1)) == 1);
		assertTrue(texts(row(tab(manager, 1), 0)).containsAll(java.util.Arrays.asList("订单号: " + toCancel, "待付款")));

		ListView toSend = tab(manager, 2);
		Screens.until(() -> rows(toSend) == 1);
		row(toSend, 0).findViewById(R.id.order_detail_layout).performClick();
		Activity detail = Screens.next(manager);
		Screens.until(() -> Screens.texts(detail).contains("订单号: " + toShip));
		assertTrue(Screens.texts(detail).contains("合计: ￥36.00 (含运费:￥6.00)"));

		row(toSend, 0).findViewById(R.id.send_goods_layout).performClick();
		Activity ship = Screens.next(manager);
		Screens.until(() -> text(ship, R.id.sn_tv).equals("订单号:" + toShip));
		ship.findViewById(R.id.logistis_tv).performClick();
		// Shipping needs a carrier picked from the dialog and a waybill number; button 6 submits.
		pick(ship, "请选择物流公司", "圆通速递");
		Accounts.type(ship, R.id.process_et2, "YT123");
		ship.findViewById(R.id.personDetail_button_6).performClick();
		dialog(ship, "添加成功");
		// Pausing and resuming the manager reloads its tabs, so the shipped order moves to tab 3.
		back.pause().resume();
		ListView sent = tab(manager, 3);
		Screens.until(() -> rows(sent) == 1 && texts(row(sent, 0)).contains("已发货"));

		row(sent, 0).findViewById(R.id.modify_logistics_layout).performClick();
		Activity modify = Screens.next(manager);
		// The modify screen starts with the saved number and carrier.
		Screens.until(() -> text(modify, R.id.process_et2).equals("YT123"));
		assertEquals("圆通速递", text(modify, R.id.logistis_tv));
		Accounts.type(modify, R.id.process_et2, "YT999");
		modify.findViewById(R.id.personDetail_button_6).performClick();
		dialog(modify, "修改成功");
		back.pause().resume();
		long orderId = this.<OrderDetail>call(cb -> new SellerOrderNet().getOrderDetail(toShip, cb)).getOrderId();
		// The backend holds the changed number.
		assertEquals("YT999", this.<com.ly.cardsystem.bean.FindLogistics>call(cb -> NetConn.findLogistics(orderId + "", cb)).getNo());

		ListView unpaid = tab(manager, 1);
		Screens.until(() -> rows(unpaid) == 1);
		row(unpaid, 0).findViewById(R.id.cancel_order_layout).performClick();
		View reason = dialog(manager, "商品缺货").getView();
		// The cancel dialog needs a reason picked before confirm.
		reason.findViewById(R.id.quehuo_layout).performClick();
		reason.findViewById(R.id.confirm_btn).performClick();
		Screens.until(() -> rows(tab(manager, 1)) == 0);
		assertEquals("商品缺货", this.<OrderDetail>call(cb -> new SellerOrderNet().getOrderDetail(toCancel, cb)).getCancelReason());

		tab(manager, 3);
		ListView all = tab(manager, 0);
		Screens.until(() -> rows(all) == 2 && texts(row(all, 0)).contains("交易取消"));
		row(all, 0).findViewById(R.id.delete_order_layout).performClick();
		// The delete dialog stays open while a new order arrives and the list reloads to 3 rows.
		DialogFragment ask = dialog(manager, "确认删除订单?");
		Accounts.loginAs(buyer); // a new order comes in and the list reloads before the seller confirms
		String fresh = buyNow(goods, receiver);
		Accounts.loginAs(seller);
		back.pause().resume();
		Screens.until(() -> rows(all) == 3);
		ask.getView().findViewById(R.id.commit).performClick();
		Screens.until(() -> rows(all) == 2);
		// Confirming deletes the cancelled order the dialog was opened for, not whatever row now
		// sits at its position; the new order stays at row 0.
		assertTrue(texts(row(all, 0)).contains("订单号: " + fresh));
		assertEquals(2, ((List<?>) this.<java.util.Map<String, Object>>call(cb -> new SellerOrderNet().getSellerOrderList(1, 0, cb)).get("orderLists")).size());
	}

	// ---- rules the jobs rest on ----
	@Test
	public void cartQuantityStaysAtLeastOne() {
		Accounts.register();
		String tea = platformProduct("高山绿茶");
		this.<String>call(cb -> new QualityGoodsDetailsNet().goodsAddToShopCart(tea, 1, cb));
		Activity cart = Screens.shown(Robolectric.buildActivity(ShoppingCartActivity.class)).get();
		ListView list = list(cart, R.id.shopping_cart_items_listview);
		Screens.until(() -> rows(list) == 1);
		View minus = row(list, 0).findViewById(R.id.cart_single_product_num_reduce);
		// At a quantity of 1 the minus button is disabled, but performClick still calls its
		// listener, which refuses with a dialog.
		assertFalse(minus.isEnabled());
		minus.performClick();
		dialog(cart, "数量错误");
		assertEquals(1, this.<List<com.ly.cardsystem.bean.GoodsInShoppingCart>>call(
				cb -> new com.ly.cardsystem.net.ShoppingCartNet().getShoppingCartList(cb)).get(0).getQuantity());
	}

	@Test
	public void openOrdersCannotBeDeletedNorShippedWithoutCarrier() {
		String seller = Accounts.register();
		String goods = publish(seller, "木梳", "12.00", "0");
		Accounts.register();
		String receiver = address(true);
		String open = buyNow(goods, receiver), paid = buyNow(goods, receiver);
		OrderRoutes.markOrderPaid(paid);

		Activity orders = Screens.shown(Robolectric.buildActivity(OrderFormQueryActivity.class)).get();
		ListView list = list(orders, R.id.my_listview);
		Screens.until(() -> rows(list) == 2);
		View row = row(list, 1);
		assertTrue(texts(row).contains("订单号: " + open));
		// An unpaid order hides its delete button, and a forced click plus confirmation deletes
		// nothing; both orders remain.
		assertEquals(View.GONE, row.findViewById(R.id.delete_layout).getVisibility());
		row.findViewById(R.id.delete_layout).performClick();
		confirm(orders, "确认删除订单?");
		assertEquals(2, ((List<?>) this.<java.util.Map<String, Object>>call(cb -> new GoodsOrderNet().getOrderList(1, cb)).get("orderLists")).size());

		Accounts.loginAs(seller);
		// The ship screen is opened directly with the extras it reads: flag, ordersn and
		// payMethod.
		Intent send = new Intent().putExtra("flag", "send").putExtra("ordersn", paid).putExtra("payMethod", "网银");
		Activity ship = Screens.shown(Robolectric.buildActivity(OrderProcessActivity.class, send)).get();
		Screens.until(() -> text(ship, R.id.sn_tv).equals("订单号:" + paid));
		Accounts.type(ship, R.id.process_et2, "ZT1");
		ship.findViewById(R.id.personDetail_button_6).performClick();
		// Submitting a waybill without a carrier is refused, and no logistics record is saved.
		dialog(ship, "请选择物流公司");
		long orderId = this.<OrderDetail>call(cb -> new SellerOrderNet().getOrderDetail(paid, cb)).getOrderId();
		assertEquals(null, this.<com.ly.cardsystem.bean.FindLogistics>call(cb -> NetConn.findLogistics(orderId + "", cb)));
	}

	// ---- list loads that fail: the network drops the request ----
	@Test
	public void failedListLoadsStopTheSpinnerAndKeepTheNextPage() {
		String seller = Accounts.register();
		String goods = publish(seller, "竹筷", "8.00", "0");
		Accounts.register();
		String receiver = address(true);
		// Eleven orders make one more than the first page of 10.
		for (int i = 0; i < 11; i++)
			buyNow(goods, receiver);
		this.<String>call(cb -> new QualityGoodsDetailsNet().goodsAddToShopCart(platformProduct("高山绿茶"), 1, cb));

		Activity cart = Screens.shown(Robolectric.buildActivity(ShoppingCartActivity.class)).get();
		ListView items = list(cart, R.id.shopping_cart_items_listview);
		Screens.until(() -> rows(items) == 1);
		// offline returns what the pull returns; a failed refresh of the cart must not be left
		// spinning.
		assertFalse(Screens.offline(() -> Screens.pull(items, 10)).isRefreshing());

		Activity orders = Screens.shown(Robolectric.buildActivity(OrderFormQueryActivity.class)).get();
		ListView mine = list(orders, R.id.my_listview);
		Screens.until(() -> rows(mine) == 10);
		Screens.offline(() -> Screens.pull(mine, -10));
		// A failed pull-up does not use up the page: pulled again online, the 11th order arrives.
		Screens.pull(mine, -10);
		Screens.until(() -> rows(mine) == 11);

		Accounts.loginAs(seller);
		Activity manager = Screens.shown(Robolectric.buildActivity(OrderManagerActivity.class)).get();
		ListView sold = tab(manager, 0);
		Screens.until(() -> rows(sold) == 10);
		Screens.offline(() -> Screens.pull(sold, -10));
		Screens.pull(sold, -10);
		Screens.until(() -> rows(sold) == 11);
	}

	// ---- helpers ----

	/**
	 * The logged-in user opens a shop and publishes goods through the app's own calls; the platform's review
	 * (the stand-in's test accessor) passes them and the seller puts them on sale. Returns the goods id.
	 */
	String publish(String seller, String name, String price, String freight) {
		// Reuses a picture of some existing goods as the shop and goods image.
		String img = Backend.GOODS.values().iterator().next().thumbnail();
		this.<String>call(cb -> new ApplyForShopNet().submitApply(seller + "的店", "手工小店", img, cb));
		// Adds the goods with the given price and freight; "101" and "20" are passed as given.
		this.<String>call(cb -> new GoodsManagingNet().shopAddGoods(java.util.Collections.singletonList(img), name, "101",
				price, "20", freight, "<p>" + name + "</p>", cb));
		String id = null;
		// Finds the new goods by owner and name; if none matches, id stays null and parseLong
		// throws.
		for (Backend.Goods g : Backend.GOODS.values())
			if (g.ownerId == Backend.userByMobile(seller).id && g.name.equals(name))
				id = String.valueOf(g.id);
		// Passes the platform review on the backend before the seller puts the goods on sale.
		Backend.reviewGoods(Long.parseLong(id), true);
		String goods = id;
		this.<String>call(cb -> new GoodsManagingNet().setGoodsMarketale(true, goods, cb));
		return goods;
	}

	/** A default bank card for the logged-in user, added through the app's own call. */
	void card() {
		// A deposit card whose number ends in 0123, which is why payment dialogs name that ending.
		this.<String>call(cb -> NetConn.addBank("110101199001011234", "王五", "工商银行", "ICBC", "6222021234567890123",
				"depositCard", "true", "false", "P", cb));
	}

	/** An address for the logged-in user, added through the app's own call; returns its receiverId. */
	String address(boolean isDefault) {
		this.<String>call(cb -> new AddressManagerNet().newReceiverAddress("王五", "13912345678", "天府大道 100 号", "",
				"四川省成都市武侯区", "1000602", isDefault, cb));
		List<Address> l = this.<List<Address>>call(cb -> new AddressManagerNet().getReceiverAddressList(cb));
		// Takes the last address in the list as the one just added.
		return l.get(l.size() - 1).getReceiverId();
	}

	/** Picks the row with the text in the list dialog with the title. */
	static void pick(Activity a, String title, String item) {
		ListView l = (ListView) dialog(a, title).getView().findViewById(R.id.list);
		for (int i = 0; i < l.getCount(); i++)
			if (texts(l.getAdapter().getView(i, null, l)).contains(item)) {
				// Passes a null view, so the click goes by position only; an item that is missing
				// throws the AssertionError below.
				l.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError(item);
	}

	/** Runs one of the app's network calls and returns what it answers. */
	<T> T call(Consumer<CallBack<T>> request) {
		// The callback completes the future, so call blocks until the answer comes or 10 seconds
		// pass.
		CompletableFuture<T> f = new CompletableFuture<T>();
		request.accept(new CallBack<T>() {
			public void onSucces(T data) {
				f.complete(data);
			}

			public void onErr(int code, String msg) {
				// An error answer fails the test with its code and message.
				f.completeExceptionally(new AssertionError(code + " " + msg));
			}
		});
		try {
			return f.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			// Timeouts and wrapped errors all surface as AssertionError.
			throw new AssertionError(e);
		}
	}

	static String platformProduct(String name) {
		for (Backend.Goods g : Backend.GOODS.values())
			if (g.platform && g.name.equals(name))
				return String.valueOf(g.product().id);
		throw new AssertionError(name);
	}

	/** Buys one of the goods at once through the app's own calls; returns the order sn. */
	String buyNow(String goods, String receiver) {
		// Adds one to the buy-now cart, then submits an order to the receiver from it.
		this.<String>call(cb -> new QualityGoodsDetailsNet().goodsAddToCart(goods, 1, cb));
		return this.<OrderDetail>call(cb -> new GoodsOrderNet().submitOrder(receiver, cb)).getOrderSn();
	}

	/** Shows the seller's order tab and returns its list. */
	static ListView tab(Activity manager, int pos) {
		((ViewPager) manager.findViewById(R.id.viewpager)).setCurrentItem(pos, false);
		Fragment[] f = new Fragment[1];
		Screens.until(() -> {
			// The pager's fragments are found by the tag "android:switcher:<pager id>:<position>";
			// the wait lasts until that fragment has a view.
			android.support.v4.app.Fragment t = ((FragmentActivity) manager).getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos);
			return t != null && t.getView() != null;
		});
		return ((PullToRefreshListView) ((FragmentActivity) manager).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos).getView()
				.findViewById(R.id.transaction_listview)).getRefreshableView();
	}

	/** The open dialog that shows the text. */
	static DialogFragment dialog(Activity a, String text) {
		DialogFragment[] found = new DialogFragment[1];
		Screens.until(() -> {
			// Only DialogFragments with a view count, and a text must equal the given one exactly,
			// unlike MoneyTest's substring match. If several match, the last one wins.
			for (Fragment f : a.getFragmentManager().getFragments())
				if (f instanceof DialogFragment && f.getView() != null && texts(f.getView()).contains(text))
					found[0] = (DialogFragment) f;
			return found[0] != null;
		});
		return found[0];
	}

	/** Presses the confirm button of the dialog that shows the text. */
	static void confirm(Activity a, String text) {
		// Clicks the dialog's commit button.
		dialog(a, text).getView().findViewById(R.id.commit).performClick();
	}
}
