/*
 * Puts test state straight into the backend's static maps, so the social tests need not drive
 * other screens. Every method holds Backend.LOCK for its whole body. Each one expects the mobile
 * to belong to a registered user, because userByMobile gives null for an unknown one and the field
 * access that follows then fails.
 */
package backend;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

/** State the social tests need from other areas' jobs (a shop on the market, rewards and trades), set in the stand-in. */
public final class Fixtures {

	private Fixtures() {
	}

	/** Gives the user a shop with one goods item on the market. */
	public static void shopWithGoods(String mobile, String shopName, String goodsName) {
		synchronized (Backend.LOCK) {
			Backend.User u = Backend.userByMobile(mobile);
			Backend.Shop s = new Backend.Shop();
			s.ownerId = u.id;
			s.name = shopName;
			// Shops are keyed by owner id, so a second call for the same user replaces its shop,
			// while its earlier goods stay in GOODS.
			Backend.SHOPS.put(u.id, s);
			Backend.Goods g = new Backend.Goods();
			g.id = Backend.newId();
			g.ownerId = u.id;
			g.name = goodsName;
			g.marketable = true;
			Backend.Product p = new Backend.Product();
			p.id = Backend.newId();
			p.goods = g;
			p.name = goodsName;
			// One product at a fixed price and market price of 25.00, with a stock of 3.
			p.price = p.marketPrice = new BigDecimal("25.00");
			p.stock = 3;
			g.products.add(p);
			Backend.GOODS.put(g.id, g);
			Backend.PRODUCTS.put(p.id, p);
		}
	}

	/** A reward to the upline from a received order of the buyer, at the given time, with its ledger line. */
	public static void reward(String upline, String buyer, String goodsName, String amount, long time) {
		synchronized (Backend.LOCK) {
			Backend.User up = Backend.userByMobile(upline);
			MoneyState.Reward w = new MoneyState.Reward();
			w.id = Backend.newId();
			w.userId = up.id;
			w.fromName = buyer;
			w.goodsName = goodsName;
			w.quantity = 1;
			w.time = w.orderTime = time;
			w.amount = new BigDecimal(amount);
			// The split is amount times REWARD_RATE. It is added to the upline's reward balance
			// before the ledger line records that new balance.
			w.feeSplitting = w.amount.multiply(MoneyState.REWARD_RATE);
			MoneyState.REWARDS.put(w.id, w);
			up.feeSplittingAmount = up.feeSplittingAmount.add(w.feeSplitting);
			MoneyRoutes.trade(up, "feeSplitting", w.feeSplitting, up.feeSplittingAmount);
			// The last TRADES entry is taken as the line that trade just added, and its date is
			// moved to the given time.
			MoneyState.TRADES.get(MoneyState.TRADES.size() - 1).date = time;
		}
	}

	/** A paid-out line (a reward withdrawal) in the user's ledger, at the given time. */
	public static void payout(String mobile, String amount, long time) {
		synchronized (Backend.LOCK) {
			Backend.User u = Backend.userByMobile(mobile);
			// The withdrawal line records the current balance and leaves feeSplittingAmount
			// unchanged.
			MoneyRoutes.trade(u, "feeSplittingWithdraw", new BigDecimal(amount), u.feeSplittingAmount);
			MoneyState.TRADES.get(MoneyState.TRADES.size() - 1).date = time;
		}
	}

	/** The address book the user's app uploaded: mobile -> name. */
	public static Map<String, String> addressBook(String mobile) {
		synchronized (Backend.LOCK) {
			Map<String, String> book = AccountRoutes.BOOKS.get(Backend.userByMobile(mobile).id);
			// Returns a copy so callers can read it after the lock is released; a user with no
			// uploaded book gets an empty map.
			return book == null ? Collections.<String, String>emptyMap() : new java.util.HashMap<String, String>(book);
		}
	}

	public static String waitingRequests(String mobile) {
		synchronized (Backend.LOCK) {
			// The number of pending requests is returned as text.
			return String.valueOf(AccountRoutes.pending(Backend.userByMobile(mobile)).size());
		}
	}
}
