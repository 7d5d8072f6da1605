// Stand-in for the app's server, written from the app's calls: money: bank cards, collections, payments, withdrawals, trades, rewards.
// Billing (WeChat collect/refund and their queries, /certification/pay) answers unpaid / not done; only a test's
// own call (markCollectionPaid, markRefundDone, markCertificationPaid) moves a payment on.
package backend;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.Backend.Req;
import backend.Backend.User;
import backend.MoneyState.Card;
import backend.MoneyState.Collection;
import backend.MoneyState.Refund;
import backend.MoneyState.Reward;
import backend.MoneyState.Trade;
import backend.MoneyState.Withdrawal;
import backend.OrderState.Item;
import backend.OrderState.Order;

public class MoneyRoutes {
	static void register() {
		// ---- bank cards ----
		Backend.route("/mobile/member/service/findBank.jhtml", r -> {
			String no = OrderRoutes.first(r, "bankCard", "card");
			JsonObject j = new JsonObject();
			String[] hit = null;
			for (String[] b : MoneyState.BINS)
				if (no != null && no.replace(" ", "").startsWith(b[0]))
					hit = b;
			j.addProperty("bank", hit == null ? null : hit[1]);
			j.addProperty("code", hit == null ? null : hit[2]);
			j.addProperty("type", hit == null ? null : hit[3]);
			return j;
		});
		Backend.route("/mobile/member/bankCard/add.jhtml", r -> {
			User u = r.user();
			Card c = new Card();
			c.cardNumber = r.need("bankCard").replace(" ", "");
			if (!c.cardNumber.matches("\\d{15,19}"))
				throw Backend.fail(1, "银行卡号格式错误");
			for (Card x : cardsOf(u))
				if (x.cardNumber.equals(c.cardNumber))
					throw Backend.fail(1, "该银行卡已添加");
			c.name = r.need("name");
			c.idCard = r.need("idCard");
			if (c.idCard.length() != 15 && c.idCard.length() != 18)
				throw Backend.fail(1, "身份证号格式错误");
			c.bankName = r.need("bank");
			c.bankCode = r.need("bankCode").toUpperCase();
			c.cardType = "creditCard".equals(r.str("cardType")) ? "creditCard" : "depositCard";
			c.accountType = "C".equals(r.str("accountType")) ? "C" : "P";
			c.isDefault = r.bool("isDefaultCard", false);
			c.isWithdraw = r.bool("isWithdrawCard", false);
			if (c.isWithdraw && c.cardType.equals("creditCard"))
				throw Backend.fail(1, "提现卡须为储蓄卡");
			c.id = Backend.newId();
			c.userId = u.id;
			MoneyState.CARDS.put(c.id, c);
			if (c.isDefault)
				makeDefault(u, c);
			if (c.isWithdraw)
				makeWithdraw(u, c);
			return null;
		});
		Backend.route("/mobile/member/bankCard/find.jhtml", r -> {
			User u = r.user();
			String filter = r.str("isWithdrawCard");
			List<Card> l = new ArrayList<>();
			for (Card c : cardsOf(u))
				if (r.str("id") != null ? String.valueOf(c.id).equals(r.str("id"))
						: !"true".equals(filter) || c.isWithdraw)
					l.add(c);
			JsonArray a = new JsonArray();
			for (Card c : l)
				a.add(card(c));
			JsonObject d = new JsonObject();
			d.add("content", a);
			return d;
		});
		Backend.route("/mobile/member/bankCard/updateIsDefault.jhtml", r -> {
			makeDefault(r.user(), cardOf(r));
			return null;
		});
		Backend.route("/mobile/member/bankCard/updateIsWithdrawCard.jhtml", r -> {
			Card c = cardOf(r);
			if (c.cardType.equals("creditCard"))
				throw Backend.fail(1, "提现卡须为储蓄卡");
			makeWithdraw(r.user(), c);
			return null;
		});
		Backend.route("/mobile/member/bankCard/delete.jhtml", r -> {
			Card c = cardOf(r);
			MoneyState.CARDS.remove(c.id);
			if (c.isWithdraw)
				r.user().hasWithdrawCard = false;
			return null;
		});
		// The real-name check is a paid bank verification: billing, answered "not done".
		Backend.route("/certification/pay.jhtml", r -> Backend.Raw.html("实名认证",
				"<p>实名认证未完成：本环境不接入银行认证支付。</p><p><a href=\"http://www.baidu.com/\">返回</a></p>"));
		// ---- WeChat collections (billing) ----
		Backend.route("/mobile/member/weixin/pay.jhtml", r -> {
			User u = r.user();
			String code = OrderRoutes.first(r, "num");
			if (code == null || code.isEmpty())
				throw Backend.fail(1, "请扫描付款码");
			Collection c = null;
			for (Collection x : MoneyState.COLLECTIONS.values())
				if (x.payeeId == u.id && code.equals(x.authCode))
					c = x;
			if (c == null) {
				BigDecimal m = r.money("money");
				if (m.signum() <= 0)
					throw Backend.fail(1, "金额错误");
				c = new Collection();
				c.sn = "WX" + new SimpleDateFormat("yyyyMMddHHmmss").format(c.createDate) + Backend.newId();
				c.authCode = code;
				c.payeeId = u.id;
				c.amount = m;
				MoneyState.COLLECTIONS.put(c.sn, c);
			}
			if (!c.status.equals("paid"))
				throw Backend.fail(2, "用户未支付（订单号 " + c.sn + "）");
			JsonObject j = new JsonObject();
			j.addProperty("out_trade_no", c.sn);
			j.addProperty("total_fee", c.amount.movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).toPlainString());
			j.addProperty("time_end", new SimpleDateFormat("yyyyMMddHHmmss").format(c.payDate));
			j.addProperty("body", "收款");
			JsonArray a = new JsonArray();
			a.add(j);
			JsonObject d = new JsonObject();
			d.add("content", a);
			return d;
		});
		Backend.route("/mobile/member/weixin/pay/order/find.jhtml", r -> {
			User u = r.user();
			String st = r.str("orderStatus");
			long[] span = span(r, "startTime", "stopTime", "yyyy-MM-dd HH:mm:ss", false);
			List<Collection> l = new ArrayList<>();
			for (Collection c : MoneyState.COLLECTIONS.values())
				if (c.payeeId == u.id && (st == null || st.isEmpty() || st.equals("all") || st.equals(c.status))
						&& c.createDate >= span[0] && c.createDate < span[1])
					l.add(c);
			Collections.reverse(l);
			return Backend.page(l, page(r), c -> {
				JsonObject j = new JsonObject();
				j.addProperty("sn", c.sn);
				j.addProperty("amount", Backend.amount(c.amount));
				j.addProperty("status", c.status);
				j.addProperty("createDate", String.valueOf(c.createDate));
				j.addProperty("operate", String.valueOf(c.status.equals("paid") && !c.refunded));
				return j;
			});
		});
		Backend.route("/mobile/member/weixin/pay/order/refund/find.jhtml", r -> {
			User u = r.user();
			String st = r.str("orderStatus");
			long[] span = span(r, "startTime", "stopTime", "yyyy-MM-dd HH:mm:ss", false);
			List<Refund> l = new ArrayList<>();
			for (Refund f : MoneyState.REFUNDS.values())
				if (f.userId == u.id && (st == null || st.isEmpty() || st.equals("all") || st.equals(f.status))
						&& f.createDate >= span[0] && f.createDate < span[1])
					l.add(f);
			Collections.reverse(l);
			return Backend.page(l, page(r), f -> {
				JsonObject j = new JsonObject();
				j.addProperty("sn", f.sn);
				j.addProperty("amount", Backend.amount(f.amount));
				j.addProperty("status", f.status);
				j.addProperty("createDate", String.valueOf(f.createDate));
				return j;
			});
		});
		Backend.route("/mobile/member/weixin/refund.jhtml", r -> {
			Collection c = MoneyState.COLLECTIONS.get(r.need("num"));
			if (c == null || c.payeeId != r.user().id)
				throw Backend.fail(1, "订单不存在");
			if (!c.status.equals("paid") || c.refunded)
				throw Backend.fail(1, "该订单不可退款");
			Refund f = new Refund();
			f.sn = c.sn;
			f.userId = c.payeeId;
			f.amount = c.amount;
			MoneyState.REFUNDS.put(f.sn, f);
			c.refunded = true;
			return null;
		});
		Backend.route("/weixin/pay/query.jhtml", r -> {
			Collection c = MoneyState.COLLECTIONS.get(r.need("num"));
			if (c == null)
				throw Backend.fail(1, "订单不存在");
			if (c.status.equals("unpaid"))
				throw Backend.fail(2, "用户未支付");
			return null;
		});
		Backend.route("/weixin/refund/query.jhtml", r -> {
			Refund f = MoneyState.REFUNDS.get(r.need("num"));
			if (f == null)
				throw Backend.fail(1, "退款单不存在");
			JsonObject j = new JsonObject();
			j.addProperty("out_trade_no", f.sn);
			j.addProperty("refund_status", f.status.equals("returned") ? "SUCCESS" : "PROCESSING");
			JsonArray a = new JsonArray();
			a.add(j);
			JsonObject d = new JsonObject();
			d.add("content", a);
			return d;
		});
		// ---- withdrawals ----
		Backend.route("/mobile/member/withdraw/save.jhtml", r -> {
			User u = r.user();
			boolean fee = "feeSplitting".equals(r.str("withdrawType"));
			Card card = null;
			for (Card c : cardsOf(u))
				if (c.isWithdraw)
					card = c;
			if (card == null)
				throw Backend.fail(1, "请先绑定提现银行卡");
			if (!u.hasTradePassword())
				throw Backend.fail(1, "请先设置交易密码");
			String pwd = r.rsa("pwd");
			BigDecimal m = r.money("amount");
			if (!pwd.equals(u.tradePassword))
				throw Backend.fail(1, "交易密码错误");
			if (m.compareTo(new BigDecimal(100)) < 0 || m.compareTo(new BigDecimal(10000)) > 0)
				throw Backend.fail(1, "提现金额须在100到10000元之间");
			if (m.compareTo(fee ? u.feeSplittingAmountWithdraw : u.saleAmountWithdraw) > 0)
				throw Backend.fail(1, "可提现余额不足");
			Withdrawal w = new Withdrawal();
			w.id = Backend.newId();
			w.userId = u.id;
			w.withdrawType = fee ? "feeSplitting" : "saleAmount";
			w.toTheAccountType = "today".equals(r.str("toTheAccountType")) ? "today" : "tomorrow";
			w.amount = m;
			w.bankCode = card.bankCode;
			w.bankName = card.bankName;
			w.bankCard = card.cardNumber;
			w.uName = card.name;
			MoneyState.WITHDRAWALS.put(w.id, w);
			if (fee) {
				u.feeSplittingAmount = u.feeSplittingAmount.subtract(m);
				u.feeSplittingAmountWithdraw = u.feeSplittingAmountWithdraw.subtract(m);
				trade(u, "feeSplittingWithdraw", m, u.feeSplittingAmount);
			} else {
				u.saleAmount = u.saleAmount.subtract(m);
				u.saleAmountWithdraw = u.saleAmountWithdraw.subtract(m);
				trade(u, "saleWithdraw", m, u.saleAmount);
			}
			return null;
		});
		Backend.route("/mobile/member/withdraw/find.jhtml", r -> {
			User u = r.user();
			List<Withdrawal> l = new ArrayList<>();
			for (Withdrawal w : MoneyState.WITHDRAWALS.values())
				if (w.userId == u.id)
					l.add(w);
			Collections.reverse(l);
			return Backend.page(l, page(r), w -> {
				JsonObject j = new JsonObject();
				j.addProperty("id", String.valueOf(w.id));
				j.addProperty("createDate", String.valueOf(w.createDate));
				j.addProperty("processingDate", String.valueOf(w.processingDate));
				j.addProperty("payDate", String.valueOf(w.payDate));
				j.addProperty("bankCode", w.bankCode);
				j.addProperty("bankName", w.bankName);
				j.addProperty("bankCard", w.bankCard);
				j.addProperty("amount", Backend.amount(w.amount));
				j.addProperty("fell", Backend.amount(w.fee));
				j.addProperty("status", w.status);
				j.addProperty("uName", w.uName);
				j.addProperty("withdrawType", w.withdrawType);
				j.addProperty("toTheAccountType", w.toTheAccountType);
				return j;
			});
		});
		// ---- trades ----
		Backend.route("/mobile/member/list_trade.jhtml", r -> {
			User u = r.user();
			String type = r.str("type");
			long[] span = r.str("start") != null ? span(r, "start", "end", "yyyy-MM-dd", true)
					: span(r, "startTime", "stopTime", "yyyy-MM-dd", true);
			List<Trade> l = new ArrayList<>();
			for (Trade t : MoneyState.TRADES)
				if (t.userId == u.id && t.date >= span[0] && t.date < span[1]
						&& ("trade_in".equals(type) ? t.in() : "trade_out".equals(type) ? !t.in() : true))
					l.add(t);
			Collections.reverse(l);
			return Backend.page(l, page(r), t -> {
				JsonObject j = new JsonObject();
				j.addProperty("tradeType", t.type);
				j.addProperty("tradeAmount", Backend.amount(t.amount));
				j.addProperty("tradeBalance", Backend.amount(t.balance));
				j.addProperty("tradeDate", String.valueOf(t.date));
				return j;
			});
		});
		// ---- rewards ----
		Backend.route("/mobile/member/myaward_list.jhtml", r -> {
			User u = r.user();
			long[] span = r.str("start") != null ? span(r, "start", "end", "yyyy-MM-dd", true)
					: span(r, "startTime", "stopTime", "yyyy-MM-dd", true);
			List<Reward> l = new ArrayList<>();
			for (Reward w : MoneyState.REWARDS.values())
				if (w.userId == u.id && w.time >= span[0] && w.time < span[1])
					l.add(w);
			Collections.reverse(l);
			BigDecimal withdrawn = BigDecimal.ZERO;
			for (Withdrawal w : MoneyState.WITHDRAWALS.values())
				if (w.userId == u.id && w.withdrawType.equals("feeSplitting") && !w.status.equals("fail"))
					withdrawn = withdrawn.add(w.amount);
			JsonObject d = new JsonObject();
			d.addProperty("feeSplittingBalance", Backend.amount(u.feeSplittingAmount));
			d.addProperty("hasWithdraw", Backend.amount(withdrawn));
			d.add("awardsInfoPage", Backend.page(l, page(r), w -> {
				JsonObject j = new JsonObject();
				j.addProperty("feeSplittingId", String.valueOf(w.id));
				j.addProperty("fromName", w.fromName);
				j.addProperty("amount", Backend.amount(w.amount));
				j.addProperty("feeSplitting", Backend.amount(w.feeSplitting));
				j.addProperty("time", String.valueOf(w.time));
				return j;
			}));
			return d;
		});
		Backend.route("/mobile/member/myaward_detail.jhtml", r -> {
			Reward w = MoneyState.REWARDS.get(OrderRoutes.number(r.need("feeSplittingId")));
			if (w == null || w.userId != r.user().id)
				return null;
			JsonObject j = new JsonObject();
			j.addProperty("awardsRecordId", String.valueOf(w.id));
			j.addProperty("awardType", "sale");
			j.addProperty("awardName", "商品销售");
			j.addProperty("tradeAmount", Backend.amount(w.feeSplitting));
			j.addProperty("comsumptionAmount", Backend.amount(w.amount));
			j.addProperty("goodsName", w.goodsName);
			j.addProperty("quantity", w.quantity);
			j.addProperty("orderTime", String.valueOf(w.orderTime));
			return j;
		});
	}

	/** A received order: credits each seller with the price of their goods and rewards the buyer's upline. */
	static void orderReceived(Order o) {
		java.util.Map<Long, BigDecimal> bySeller = new java.util.LinkedHashMap<>();
		int quantity = 0;
		for (Item i : o.items) {
			quantity += i.quantity;
			if (i.sellerId != 0)
				bySeller.merge(i.sellerId, i.price.multiply(BigDecimal.valueOf(i.quantity)), BigDecimal::add);
		}
		if (!bySeller.isEmpty()) {
			// The freight goes to the first seller.
			Long first = bySeller.keySet().iterator().next();
			bySeller.merge(first, o.freight, BigDecimal::add);
		}
		for (java.util.Map.Entry<Long, BigDecimal> e : bySeller.entrySet()) {
			User s = Backend.USERS.get(e.getKey());
			if (s == null)
				continue;
			s.saleAmount = s.saleAmount.add(e.getValue());
			s.saleAmountWithdraw = s.saleAmountWithdraw.add(e.getValue());
			trade(s, "sale", e.getValue(), s.saleAmount);
		}
		User buyer = Backend.USERS.get(o.buyerId);
		User up = buyer == null ? null : Backend.USERS.get(buyer.referrerId);
		BigDecimal reward = o.goodsAmount().multiply(MoneyState.REWARD_RATE).setScale(2, java.math.RoundingMode.DOWN);
		if (up == null || reward.signum() <= 0)
			return;
		Reward w = new Reward();
		w.id = Backend.newId();
		w.userId = up.id;
		w.fromUserId = buyer.id;
		w.fromName = buyer.username == null || buyer.username.isEmpty() ? buyer.mobile : buyer.username;
		w.goodsName = o.items.get(0).name + (o.items.size() > 1 ? " 等" : "");
		w.quantity = quantity;
		w.orderTime = o.createDate;
		w.amount = o.goodsAmount();
		w.feeSplitting = reward;
		MoneyState.REWARDS.put(w.id, w);
		up.feeSplittingAmount = up.feeSplittingAmount.add(reward);
		up.feeSplittingAmountWithdraw = up.feeSplittingAmountWithdraw.add(reward);
		trade(up, "feeSplitting", reward, up.feeSplittingAmount);
	}

	/** Test accessor (only tests call it): the customer has paid the WeChat collection. */
	public static void markCollectionPaid(String sn) {
		synchronized (Backend.LOCK) {
			Collection c = MoneyState.COLLECTIONS.get(sn);
			if (c == null || !c.status.equals("unpaid"))
				throw new IllegalStateException("no unpaid collection " + sn);
			c.status = "paid";
			c.payDate = System.currentTimeMillis();
		}
	}

	/** Test accessor (only tests call it): the refund of collection sn has been paid back. */
	public static void markRefundDone(String sn) {
		synchronized (Backend.LOCK) {
			Refund f = MoneyState.REFUNDS.get(sn);
			if (f == null || !f.status.equals("unreturned"))
				throw new IllegalStateException("no pending refund " + sn);
			f.status = "returned";
			MoneyState.COLLECTIONS.get(sn).status = "returned";
		}
	}

	/** Test accessor (only tests call it): the paid real-name check with this card went through. */
	public static void markCertificationPaid(long userId, String cardNumber) {
		synchronized (Backend.LOCK) {
			User u = Backend.USERS.get(userId);
			for (Card c : cardsOf(u))
				if (c.cardNumber.equals(cardNumber)) {
					u.authenticated = true;
					u.realName = c.name;
					u.idCard = c.idCard;
					return;
				}
			throw new IllegalStateException("no card " + cardNumber + " for user " + userId);
		}
	}

	/** Test accessor: the sn of the newest collection (paid or not) of this payee, or null. */
	public static String lastCollectionSn(long payeeId) {
		synchronized (Backend.LOCK) {
			String sn = null;
			for (Collection c : MoneyState.COLLECTIONS.values())
				if (c.payeeId == payeeId)
					sn = c.sn;
			return sn;
		}
	}

	// ---- helpers ----
	static List<Card> cardsOf(User u) {
		List<Card> l = new ArrayList<>();
		for (Card c : MoneyState.CARDS.values())
			if (u != null && c.userId == u.id)
				l.add(c);
		return l;
	}

	static Card cardOf(Req r) {
		Card c = MoneyState.CARDS.get(OrderRoutes.number(r.need("id")));
		if (c == null || c.userId != r.user().id)
			throw Backend.fail(1, "银行卡不存在");
		return c;
	}

	static void makeDefault(User u, Card c) {
		for (Card x : cardsOf(u))
			x.isDefault = x == c;
	}

	static void makeWithdraw(User u, Card c) {
		for (Card x : cardsOf(u))
			x.isWithdraw = x == c;
		u.hasWithdrawCard = true;
	}

	static JsonObject card(Card c) {
		JsonObject j = new JsonObject();
		j.addProperty("id", String.valueOf(c.id));
		j.addProperty("bankName", c.bankName);
		j.addProperty("bankCode", c.bankCode);
		j.addProperty("cardNumber", c.cardNumber);
		j.addProperty("cardType", c.cardType);
		j.addProperty("accountType", c.accountType);
		j.addProperty("name", c.name);
		j.addProperty("isDefaultCard", c.isDefault);
		j.addProperty("isWithdrawCard", String.valueOf(c.isWithdraw));
		return j;
	}

	static void trade(User u, String type, BigDecimal amount, BigDecimal balance) {
		Trade t = new Trade();
		t.userId = u.id;
		t.type = type;
		t.amount = amount;
		t.balance = balance;
		MoneyState.TRADES.add(t);
	}

	/** Page number: "current", or "index" from the older call forms. */
	static int page(Req r) {
		return Math.max(1, r.integer("current", r.integer("index", 1)));
	}

	/** [from, to) in ms from two date fields; an absent or empty field leaves that side open. */
	static long[] span(Req r, String from, String to, String format, boolean endExclusive) {
		long[] s = { Long.MIN_VALUE, Long.MAX_VALUE };
		try {
			SimpleDateFormat f = new SimpleDateFormat(format);
			String a = r.str(from), b = r.str(to);
			if (a != null && !a.isEmpty())
				s[0] = f.parse(a).getTime();
			if (b != null && !b.isEmpty())
				s[1] = f.parse(b).getTime() + (endExclusive ? 0 : 1000);
		} catch (ParseException e) {
			throw Backend.fail(1, "日期格式错误");
		}
		return s;
	}
}
