// Stand-in for the app's server, written from the app's calls: cart, addresses, orders, logistics.
// Order payment is billing: /payment/pay.jhtml answers "not paid"; only a test's markOrderPaid sets an order paid.
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.Backend.Product;
import backend.Backend.Req;
import backend.Backend.User;
import backend.OrderState.Address;
import backend.OrderState.Area;
import backend.OrderState.BuyNow;
import backend.OrderState.CartItem;
import backend.OrderState.Item;
import backend.OrderState.Order;
import backend.OrderState.Shipping;

public class OrderRoutes {
	static void register() {
		// ---- shop cart ----
		Backend.route("/mobile/member/shop_cart/add.jhtml", r -> {
			User u = r.user();
			Product p = product(r);
			int q = quantity(r);
			CartItem line = null;
			for (CartItem c : OrderState.CART.values())
				if (c.userId == u.id && c.product == p)
					line = c;
			if (line == null) {
				line = new CartItem();
				line.id = Backend.newId();
				line.userId = u.id;
				line.product = p;
				OrderState.CART.put(line.id, line);
			}
			if (line.quantity + q > p.stock)
				throw Backend.fail(1, "库存不足");
			line.quantity += q;
			return null;
		});
		Backend.route("/mobile/member/shop_cart/list.jhtml", r -> cart(r.user()));
		Backend.route("/mobile/member/shop_cart/edit.jhtml", r -> {
			CartItem c = cartItem(r);
			int q = quantity(r);
			if (q > c.product.stock)
				throw Backend.fail(1, "库存不足");
			c.quantity = q;
			return cart(r.user());
		});
		Backend.route("/mobile/member/shop_cart/delete.jhtml", r -> {
			OrderState.CART.remove(cartItem(r).id);
			return cart(r.user());
		});
		Backend.route("/mobile/member/shop_cart/choose.jhtml", r -> {
			boolean on = r.bool("ischoosed", true);
			if (r.bool("isSelectAll", false)) {
				for (CartItem c : cartOf(r.user()))
					c.selected = on;
			} else
				cartItem(r).selected = on;
			return cart(r.user());
		});
		Backend.route("/mobile/member/shop_cart/clear.jhtml", r -> {
			for (CartItem c : cartOf(r.user()))
				OrderState.CART.remove(c.id);
			return cart(r.user());
		});
		// ---- buy now ----
		Backend.route("/mobile/member/buy_cart/add.jhtml", r -> {
			BuyNow b = new BuyNow();
			b.product = product(r);
			b.quantity = quantity(r);
			if (b.quantity > b.product.stock)
				throw Backend.fail(1, "库存不足");
			OrderState.BUY_NOW.put(r.user().id, b);
			return null;
		});
		// ---- orders (buyer) ----
		Backend.route("/mobile/member/shop/order/build.jhtml", r -> build(r.user(), buyNowLines(r.user())));
		Backend.route("/mobile/member/shop/order/cart_build.jhtml", r -> build(r.user(), selectedLines(r.user())));
		Backend.route("/mobile/member/shop/order/submit.jhtml", r -> {
			User u = r.user();
			Order o = submit(u, buyNowLines(u), receiver(r));
			OrderState.BUY_NOW.remove(u.id);
			return detail(o);
		});
		Backend.route("/mobile/member/shop/order/cart_submit.jhtml", r -> {
			User u = r.user();
			Order o = submit(u, selectedLines(u), receiver(r));
			for (CartItem c : cartOf(u))
				if (c.selected)
					OrderState.CART.remove(c.id);
			return detail(o);
		});
		Backend.route("/mobile/member/shop/order/list.jhtml", r -> {
			User u = r.user();
			List<Order> mine = new ArrayList<>();
			for (Order o : OrderState.ORDERS.values())
				if (o.buyerId == u.id && !o.deletedByBuyer)
					mine.add(o);
			Collections.reverse(mine);
			return Backend.page(mine, r.current(), OrderRoutes::row);
		});
		Backend.route("/mobile/member/shop/order/view.jhtml", r -> detail(buyerOrder(r)));
		Backend.route("/mobile/member/shop/order/comfirm.jhtml", r -> {
			Order o = buyerOrder(r);
			if (!o.orderStatus.equals("newOrder") || !o.shipStatus.equals("shipped"))
				throw Backend.fail(1, "订单未发货，不能确认收货");
			o.orderStatus = "received";
			o.receiveDate = System.currentTimeMillis();
			MoneyRoutes.orderReceived(o);
			return null;
		});
		Backend.route("/mobile/member/shop/order/cancel.jhtml", r -> {
			Order o = buyerOrder(r);
			if (!o.orderStatus.equals("newOrder") || !o.paymentStatus.equals("unpaid"))
				throw Backend.fail(1, "订单已付款，不能取消");
			cancel(o, r.str("cancelReason"));
			return null;
		});
		Backend.route("/mobile/member/shop/order/delete.jhtml", r -> {
			Order o = buyerOrder(r);
			finishedOrFail(o);
			o.deletedByBuyer = true;
			return null;
		});
		// ---- orders (seller) ----
		Backend.route("/mobile/member/seller/order/list.jhtml", r -> {
			User u = r.user();
			int type = r.integer("sellerOrderType", 0);
			List<Order> mine = new ArrayList<>();
			for (Order o : OrderState.ORDERS.values())
				if (o.soldBy(u.id) && !o.deletedBySeller && ofType(o, type))
					mine.add(o);
			Collections.reverse(mine);
			return Backend.page(mine, r.current(), OrderRoutes::sellerRow);
		});
		Backend.route("/mobile/member/seller/order/view.jhtml", r -> detail(sellerOrder(r, r.need("sn"))));
		Backend.route("/mobile/member/seller/order/cancel.jhtml", r -> {
			Order o = sellerOrder(r, r.need("sn"));
			if (!o.orderStatus.equals("newOrder") || o.shipStatus.equals("shipped"))
				throw Backend.fail(1, "订单已发货，不能取消");
			cancel(o, r.str("cancelReason"));
			return null;
		});
		Backend.route("/mobile/member/seller/order/delete.jhtml", r -> {
			Order o = sellerOrder(r, r.need("sn"));
			finishedOrFail(o);
			o.deletedBySeller = true;
			return null;
		});
		// ---- logistics ----
		Backend.route("/mobile/member/shipping/save.jhtml", r -> {
			Order o = sellerOrderById(r, r.lng("orderId"));
			if (!o.orderStatus.equals("newOrder") || !o.paymentStatus.equals("paid"))
				throw Backend.fail(1, "订单未付款，不能发货");
			if (o.shipStatus.equals("shipped"))
				throw Backend.fail(1, "订单已发货");
			Shipping s = new Shipping();
			s.id = Backend.newId();
			s.orderId = o.id;
			fill(s, r);
			OrderState.SHIPPINGS.put(s.id, s);
			o.shipStatus = "shipped";
			o.shipDate = s.date;
			return null;
		});
		Backend.route("/mobile/member/shipping/update.jhtml", r -> {
			// "orderId" carries the shipping record's own id here.
			Shipping s = OrderState.SHIPPINGS.get(r.lng("orderId"));
			if (s == null)
				throw Backend.fail(1, "物流信息不存在");
			Order o = sellerOrderById(r, s.orderId);
			if (!o.orderStatus.equals("newOrder"))
				throw Backend.fail(1, "订单已结束，不能修改物流");
			fill(s, r);
			return null;
		});
		Backend.route("/mobile/member/shipping/find.jhtml", r -> {
			Order o = OrderState.ORDERS.get(r.lng("orderId"));
			User u = r.user();
			if (o == null || (o.buyerId != u.id && !o.soldBy(u.id)))
				throw Backend.fail(1, "订单不存在");
			Shipping s = shippingOf(o);
			if (s == null)
				return null;
			JsonObject j = new JsonObject();
			j.addProperty("id", String.valueOf(s.id));
			j.addProperty("corp", s.corp);
			j.addProperty("code", s.code);
			j.addProperty("no", s.no);
			return j;
		});
		// Courier tracking: answered from the shipping record the seller entered and the order's progress.
		Backend.route("/mobile/member/service/findExpress.jhtml", r -> {
			String com = r.str("com"), no = r.str("no");
			Shipping s = null;
			for (Shipping x : OrderState.SHIPPINGS.values())
				if (x.code != null && x.code.equals(com) && x.no != null && x.no.equals(no))
					s = x;
			if (s == null)
				return null;
			Order o = OrderState.ORDERS.get(s.orderId);
			JsonArray a = new JsonArray();
			a.add(event(s.date, s.corp + " 已揽收，运单号 " + s.no));
			a.add(event(s.date, "快件已发往 " + o.areaName));
			if (o.orderStatus.equals("received"))
				a.add(event(o.receiveDate, "快件已签收，签收人：" + o.consignee));
			return a;
		});
		// ---- addresses ----
		Backend.route("/mobile/member/receiver/list.jhtml", r -> {
			JsonArray a = new JsonArray();
			for (Address x : addressesOf(r.user()))
				a.add(address(x));
			return a;
		});
		Backend.route("/mobile/member/receiver/add.jhtml", r -> {
			Address a = new Address();
			a.id = Backend.newId();
			a.userId = r.user().id;
			fill(a, r);
			OrderState.ADDRESSES.put(a.id, a);
			return null;
		});
		Backend.route("/mobile/member/receiver/update.jhtml", r -> {
			fill(addressOf(r), r);
			return null;
		});
		Backend.route("/mobile/member/receiver/delete.jhtml", r -> {
			OrderState.ADDRESSES.remove(addressOf(r).id);
			return null;
		});
		Backend.route("/mobile/common/area.jhtml", r -> {
			String p = first(r, "parentId", "id", "areaId");
			long parent = p == null || p.isEmpty() ? 0 : number(p);
			JsonArray a = new JsonArray();
			for (Area x : OrderState.AREAS)
				if (x.parentId == parent) {
					JsonObject j = new JsonObject();
					j.addProperty("id", String.valueOf(x.id));
					j.addProperty("name", x.name);
					a.add(j);
				}
			return a;
		});
		// ---- the bank payment page (billing) ----
		Backend.route("/payment/pay.jhtml", r -> {
			Order o = bySn(r.str("oid"));
			String msg = o == null ? "订单不存在"
					: !o.paymentStatus.equals("unpaid") ? "订单已支付"
							: "订单 " + o.sn + "，金额 ￥" + Backend.amount(o.total()) + "：支付未完成，本环境不接入网银支付。";
			return Backend.Raw.html("订单支付", "<p>" + msg + "</p><p><a href=\"http://www.baidu.com/\">返回</a></p>");
		});
		Backend.orderStats = new Backend.OrderStats() {
			public int pendingForSeller(User s) {
				int n = 0;
				for (Order o : OrderState.ORDERS.values())
					if (o.soldBy(s.id) && ofType(o, 2))
						n++;
				return n;
			}

			public BigDecimal turnoverToday(User s) {
				BigDecimal t = BigDecimal.ZERO;
				for (Order o : OrderState.ORDERS.values())
					if (o.soldBy(s.id) && o.paymentStatus.equals("paid") && !o.orderStatus.equals("cancelled")
							&& o.payDate >= today())
						t = t.add(o.total());
				return t;
			}

			public int ordersToday(User s) {
				int n = 0;
				for (Order o : OrderState.ORDERS.values())
					if (o.soldBy(s.id) && o.createDate >= today())
						n++;
				return n;
			}
		};
	}

	/** Test accessor (only tests call it): the bank has paid the order. */
	public static void markOrderPaid(String orderSn) {
		synchronized (Backend.LOCK) {
			Order o = bySn(orderSn);
			if (o == null || !o.orderStatus.equals("newOrder") || !o.paymentStatus.equals("unpaid"))
				throw new IllegalStateException("no unpaid order " + orderSn);
			o.paymentStatus = "paid";
			o.payDate = System.currentTimeMillis();
			o.payMethod = "网银";
		}
	}

	// ---- helpers ----
	static Product product(Req r) {
		long pid = number(r.need("productId"));
		Product p = Backend.PRODUCTS.get(pid);
		if (p == null && Backend.GOODS.containsKey(pid) && !Backend.GOODS.get(pid).products.isEmpty())
			p = Backend.GOODS.get(pid).product();
		if (p == null)
			throw Backend.fail(1, "商品不存在");
		if (!p.goods.marketable)
			throw Backend.fail(1, "商品已下架");
		return p;
	}

	static int quantity(Req r) {
		int q = r.integer("quantity", 1);
		if (q < 1)
			throw Backend.fail(1, "数量错误");
		return q;
	}

	static List<CartItem> cartOf(User u) {
		List<CartItem> l = new ArrayList<>();
		for (CartItem c : OrderState.CART.values())
			if (c.userId == u.id)
				l.add(c);
		return l;
	}

	static CartItem cartItem(Req r) {
		String id = r.need("cartItemId");
		for (CartItem c : cartOf(r.user()))
			if (String.valueOf(c.id).equals(id))
				return c;
		throw Backend.fail(1, "购物车中没有该商品");
	}

	static JsonArray cart(User u) {
		JsonArray a = new JsonArray();
		for (CartItem c : cartOf(u)) {
			JsonObject j = new JsonObject();
			j.addProperty("cartItemId", String.valueOf(c.id));
			j.addProperty("productId", String.valueOf(c.product.id));
			j.addProperty("productName", productName(c.product));
			j.addProperty("picture", thumbnail(c.product));
			j.addProperty("price", Backend.amount(c.product.price));
			j.addProperty("quantity", c.quantity);
			j.addProperty("selected", c.selected);
			j.addProperty("isSelected", c.selected);
			j.add("ownSpecs", specs(c.product.specs));
			a.add(j);
		}
		return a;
	}

	static String productName(Product p) {
		return p.name != null ? p.name : p.goods.name;
	}

	static String thumbnail(Product p) {
		return p.thumbnail != null ? p.thumbnail : p.goods.thumbnail();
	}

	static JsonArray specs(List<String[]> specs) {
		JsonArray a = new JsonArray();
		for (String[] s : specs) {
			JsonObject j = new JsonObject();
			j.addProperty("name", s[0]);
			j.addProperty("value", s[1]);
			a.add(j);
		}
		return a;
	}

	/** Lines to order as {product, quantity}. */
	static List<Object[]> buyNowLines(User u) {
		BuyNow b = OrderState.BUY_NOW.get(u.id);
		if (b == null)
			throw Backend.fail(1, "没有要结算的商品");
		List<Object[]> l = new ArrayList<>();
		l.add(new Object[] { b.product, b.quantity });
		return l;
	}

	static List<Object[]> selectedLines(User u) {
		List<Object[]> l = new ArrayList<>();
		for (CartItem c : cartOf(u))
			if (c.selected)
				l.add(new Object[] { c.product, c.quantity });
		if (l.isEmpty())
			throw Backend.fail(1, "请选择要结算的商品");
		return l;
	}

	/** Order lines and freight (once per goods) from {product, quantity} lines. */
	static Order draft(List<Object[]> lines) {
		Order o = new Order();
		List<Long> goodsSeen = new ArrayList<>();
		o.platform = true;
		for (Object[] l : lines) {
			Product p = (Product) l[0];
			Item i = new Item();
			i.goodsId = p.goods.id;
			i.productId = p.id;
			i.sellerId = p.goods.ownerId;
			i.name = productName(p);
			i.thumbnail = thumbnail(p);
			i.price = p.price;
			i.quantity = (Integer) l[1];
			i.specs.addAll(p.specs);
			o.items.add(i);
			o.platform &= p.goods.platform;
			if (!goodsSeen.contains(p.goods.id) && p.goods.freight != null) {
				goodsSeen.add(p.goods.id);
				o.freight = o.freight.add(p.goods.freight);
			}
		}
		o.retailerName = ((Product) lines.get(0)[0]).goods.shopName();
		return o;
	}

	static JsonObject build(User u, List<Object[]> lines) {
		Order o = draft(lines);
		JsonObject mo = new JsonObject();
		mo.add("orderItems", items(o));
		mo.addProperty("shippingFee", Backend.amount(o.freight));
		mo.addProperty("totalAmount", Backend.amount(o.total()));
		JsonObject d = new JsonObject();
		d.add("mobileOrder", mo);
		JsonArray rs = new JsonArray();
		for (Address a : addressesOf(u))
			rs.add(address(a));
		d.add("receivers", rs);
		return d;
	}

	static Address receiver(Req r) {
		String id = r.str("receiverId");
		for (Address a : addressesOf(r.user()))
			if (String.valueOf(a.id).equals(id))
				return a;
		throw Backend.fail(1, "请选择收货地址");
	}

	static Order submit(User u, List<Object[]> lines, Address a) {
		for (Object[] l : lines)
			if ((Integer) l[1] > ((Product) l[0]).stock)
				throw Backend.fail(1, productName((Product) l[0]) + " 库存不足");
		Order o = draft(lines);
		for (Object[] l : lines)
			stock((Product) l[0], -(Integer) l[1]);
		o.id = Backend.newId();
		o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
		o.buyerId = u.id;
		o.consignee = a.consignee;
		o.mobile = a.mobile;
		o.areaName = a.areaName;
		o.address = a.address;
		OrderState.ORDERS.put(o.id, o);
		return o;
	}

	static void stock(Product p, int delta) {
		p.stock += delta;
		p.goods.stock += delta;
	}

	static void cancel(Order o, String reason) {
		o.orderStatus = "cancelled";
		o.cancelReason = reason;
		for (Item i : o.items) {
			Product p = Backend.PRODUCTS.get(i.productId);
			if (p != null)
				stock(p, i.quantity);
		}
	}

	static void finishedOrFail(Order o) {
		if (o.orderStatus.equals("newOrder") && !o.expired())
			throw Backend.fail(1, "订单进行中，不能删除");
	}

	static Order bySn(String sn) {
		for (Order o : OrderState.ORDERS.values())
			if (o.sn.equals(sn))
				return o;
		return null;
	}

	static Order buyerOrder(Req r) {
		Order o = bySn(r.need("sn"));
		if (o == null || o.buyerId != r.user().id || o.deletedByBuyer)
			throw Backend.fail(1, "订单不存在");
		return o;
	}

	static Order sellerOrder(Req r, String sn) {
		Order o = bySn(sn);
		if (o == null || !o.soldBy(r.user().id) || o.deletedBySeller)
			throw Backend.fail(1, "订单不存在");
		return o;
	}

	static Order sellerOrderById(Req r, long id) {
		Order o = OrderState.ORDERS.get(id);
		if (o == null)
			throw Backend.fail(1, "订单不存在");
		return sellerOrder(r, o.sn);
	}

	/**
	 * Seller tabs (sellerOrderType): 0 all, 1 awaiting payment, 2 awaiting shipment, 3 shipped, 4 received,
	 * 5 cancelled or expired.
	 */
	static boolean ofType(Order o, int type) {
		boolean open = o.orderStatus.equals("newOrder") && !o.expired();
		switch (type) {
		case 1:
			return open && o.paymentStatus.equals("unpaid");
		case 2:
			return open && o.paymentStatus.equals("paid") && o.shipStatus.equals("unshipped");
		case 3:
			return open && o.shipStatus.equals("shipped");
		case 4:
			return o.orderStatus.equals("received");
		case 5:
			return o.orderStatus.equals("cancelled") || o.expired();
		default:
			return true;
		}
	}

	static Shipping shippingOf(Order o) {
		for (Shipping s : OrderState.SHIPPINGS.values())
			if (s.orderId == o.id)
				return s;
		return null;
	}

	static void fill(Shipping s, Req r) {
		s.corp = r.need("name");
		s.code = r.need("code");
		s.no = r.need("num");
		s.date = System.currentTimeMillis();
	}

	static JsonObject event(long time, String text) {
		JsonObject j = new JsonObject();
		j.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
		j.addProperty("context", text);
		return j;
	}

	static JsonArray items(Order o) {
		JsonArray a = new JsonArray();
		for (Item i : o.items) {
			JsonObject j = new JsonObject();
			j.addProperty("goodsID", String.valueOf(i.goodsId));
			j.addProperty("productID", String.valueOf(i.productId));
			j.addProperty("name", i.name);
			j.addProperty("thumbnail", i.thumbnail);
			j.addProperty("price", Backend.amount(i.price));
			j.addProperty("quantity", i.quantity);
			j.add("ownSpecs", specs(i.specs));
			a.add(j);
		}
		return a;
	}

	/** Fields common to the list rows. */
	static JsonObject common(Order o) {
		JsonObject j = new JsonObject();
		j.addProperty("orderSn", o.sn);
		j.add("orderItems", items(o));
		j.addProperty("totalAmount", Backend.amount(o.total()));
		j.addProperty("freight", Backend.amount(o.freight));
		j.addProperty("orderStatus", o.orderStatus);
		j.addProperty("paymentStatus", o.paymentStatus);
		j.addProperty("shipStatus", o.shipStatus);
		j.addProperty("expired", o.expired());
		j.addProperty("isExpired", o.expired());
		return j;
	}

	static JsonObject row(Order o) {
		JsonObject j = common(o);
		j.addProperty("retailerName", o.retailerName);
		j.addProperty("plateformOrder", o.platform);
		j.addProperty("isPlateformOrder", o.platform);
		return j;
	}

	static JsonObject sellerRow(Order o) {
		JsonObject j = common(o);
		User b = Backend.USERS.get(o.buyerId);
		j.addProperty("buyerName", b == null || b.username == null || b.username.isEmpty() ? o.consignee : b.username);
		j.addProperty("buyerPhone", b == null ? o.mobile : b.mobile);
		j.addProperty("createDate", o.createDate);
		j.addProperty("payMethod", o.payMethod);
		return j;
	}

	static JsonObject detail(Order o) {
		JsonObject j = row(o);
		j.addProperty("orderId", o.id);
		j.addProperty("shippingFee", Backend.amount(o.freight));
		j.addProperty("cancelReason", o.cancelReason);
		j.addProperty("consignee", o.consignee);
		j.addProperty("mobile", o.mobile);
		j.addProperty("areaName", o.areaName);
		j.addProperty("address", o.address);
		j.addProperty("createDate", o.createDate);
		j.addProperty("payDate", o.payDate);
		j.addProperty("shipDate", o.shipDate);
		j.addProperty("payMethod", o.payMethod);
		return j;
	}

	static List<Address> addressesOf(User u) {
		List<Address> l = new ArrayList<>();
		for (Address a : OrderState.ADDRESSES.values())
			if (a.userId == u.id)
				l.add(a);
		return l;
	}

	static Address addressOf(Req r) {
		String id = first(r, "receiverId", "id");
		for (Address a : addressesOf(r.user()))
			if (String.valueOf(a.id).equals(id))
				return a;
		throw Backend.fail(1, "地址不存在");
	}

	static void fill(Address a, Req r) {
		a.consignee = r.need("consignee");
		a.mobile = r.need("mobile");
		if (!a.mobile.matches("^1[3-9]\\d{9}$"))
			throw Backend.fail(1, "手机号码格式错误");
		a.address = r.need("address");
		a.areaId = r.need("areaId");
		String name = r.str("areaName");
		Area leaf = OrderState.area(number(a.areaId));
		if (leaf == null)
			throw Backend.fail(1, "请选择所在地区");
		if (name == null || name.isEmpty()) {
			name = "";
			for (Area x = leaf; x != null; x = OrderState.area(x.parentId))
				name = x.name + name;
		}
		a.areaName = name;
		a.zipCode = r.str("zipCode");
		a.isDefault = r.bool("isDefault", false);
		if (a.isDefault)
			for (Address x : OrderState.ADDRESSES.values())
				if (x.userId == a.userId && x != a)
					x.isDefault = false;
	}

	static JsonObject address(Address a) {
		JsonObject j = new JsonObject();
		j.addProperty("receiverId", String.valueOf(a.id));
		j.addProperty("consignee", a.consignee);
		j.addProperty("mobile", a.mobile);
		j.addProperty("areaId", a.areaId);
		j.addProperty("areaName", a.areaName);
		j.addProperty("address", a.address);
		j.addProperty("zipCode", a.zipCode);
		j.addProperty("isDefault", a.isDefault);
		return j;
	}

	static String first(Req r, String... keys) {
		for (String k : keys)
			if (r.str(k) != null)
				return r.str(k);
		return null;
	}

	/** A numeric id, or -1 when the text is not a number. */
	static long number(String s) {
		try {
			return (long) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
