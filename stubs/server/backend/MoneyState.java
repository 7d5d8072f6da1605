// Stand-in for the app's server, written from the app's calls: the in-memory state behind MoneyRoutes
// (bank cards, WeChat collections and refunds, withdrawals, the trade ledger, rewards).
package backend;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

class MoneyState {
	static class Card {
		long id, userId;
		String idCard, name, bankName, bankCode, cardNumber, cardType, accountType;
		boolean isDefault, isWithdraw;
	}

	/** A WeChat collection (PayForOrder): unpaid until a test marks it paid. */
	static class Collection {
		String sn, authCode;
		long payeeId, createDate = System.currentTimeMillis(), payDate;
		BigDecimal amount;
		/** unpaid | paid | returned | cancelled */
		String status = "unpaid";
		boolean refunded;
	}

	/** A refund of a collection (RefundForOrder); its sn is the collection's. */
	static class Refund {
		String sn;
		long userId, createDate = System.currentTimeMillis();
		BigDecimal amount;
		/** unreturned | returned */
		String status = "unreturned";
	}

	static class Withdrawal {
		long id, userId, createDate = System.currentTimeMillis(), processingDate, payDate;
		/** saleAmount | feeSplitting */
		String withdrawType, toTheAccountType;
		BigDecimal amount, fee = BigDecimal.ZERO;
		/** unprocessed | thirdParty | success | fail */
		String status = "unprocessed";
		String bankCode, bankName, bankCard, uName;
	}

	/** A ledger line. */
	static class Trade {
		long userId, date = System.currentTimeMillis();
		/** sale | feeSplitting | saleWithdraw | feeSplittingWithdraw | paymentFee */
		String type;
		BigDecimal amount, balance;

		boolean in() {
			return type.equals("sale") || type.equals("feeSplitting");
		}
	}

	/** A fee-splitting reward paid to the upline of a buyer. */
	static class Reward {
		long id, userId, fromUserId, time = System.currentTimeMillis(), orderTime;
		String fromName, goodsName;
		int quantity;
		/** The order's goods amount and the reward. */
		BigDecimal amount, feeSplitting;
	}

	static final Map<Long, Card> CARDS = new LinkedHashMap<>();
	static final Map<String, Collection> COLLECTIONS = new LinkedHashMap<>();
	static final Map<String, Refund> REFUNDS = new LinkedHashMap<>();
	static final Map<Long, Withdrawal> WITHDRAWALS = new LinkedHashMap<>();
	static final java.util.List<Trade> TRADES = new java.util.ArrayList<>();
	static final Map<Long, Reward> REWARDS = new LinkedHashMap<>();

	/** The upline's share of a received order's goods amount. */
	static final BigDecimal REWARD_RATE = new BigDecimal("0.01");

	/** Card number prefixes (BIN) → {bank name, bank code, card type}; the stand-in's own small table. */
	static final String[][] BINS = { { "622202", "工商银行", "ICBC", "depositCard" },
			{ "622208", "工商银行", "ICBC", "depositCard" }, { "621700", "建设银行", "CCB", "depositCard" },
			{ "436742", "建设银行", "CCB", "depositCard" }, { "622848", "农业银行", "ABC", "depositCard" },
			{ "621661", "中国银行", "BOC", "depositCard" }, { "621799", "邮储银行", "PSBC", "depositCard" },
			{ "622588", "招商银行", "CMB", "depositCard" }, { "622575", "招商银行", "CMB", "creditCard" },
			{ "622262", "交通银行", "BCM", "depositCard" }, { "622690", "中信银行", "CITIC", "creditCard" },
			{ "622622", "民生银行", "CMBC", "creditCard" }, { "625912", "兴业银行", "CIB", "creditCard" } };
}
