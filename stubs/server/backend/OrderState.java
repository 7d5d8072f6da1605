// Stand-in for the app's server, written from the app's calls: the in-memory state behind OrderRoutes
// (carts, addresses, the area tree, orders, shipping records).
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderState {
	/** An unpaid order expires this long after it was placed. */
	static final long EXPIRE_MS = 24L * 3600 * 1000;

	/** One shop_cart line. */
	static class CartItem {
		long id, userId;
		Backend.Product product;
		int quantity;
		boolean selected = true;
	}

	/** The "buy now" line (buy_cart): one per user. */
	static class BuyNow {
		Backend.Product product;
		int quantity;
	}

	static class Address {
		long id, userId;
		String consignee, mobile, areaId, areaName, address, zipCode;
		boolean isDefault;
	}

	static class Area {
		final long id, parentId;
		final String name;

		Area(long id, long parentId, String name) {
			this.id = id;
			this.parentId = parentId;
			this.name = name;
		}
	}

	/** One order line: a snapshot of the product when ordered. */
	static class Item {
		long goodsId, productId, sellerId;
		String name, thumbnail;
		BigDecimal price;
		int quantity;
		List<String[]> specs = new ArrayList<>();
	}

	static class Order {
		long id, buyerId;
		String sn, retailerName;
		boolean platform;
		List<Item> items = new ArrayList<>();
		BigDecimal freight = BigDecimal.ZERO;
		/** newOrder | cancelled | received */
		String orderStatus = "newOrder";
		/** unpaid | paid */
		String paymentStatus = "unpaid";
		/** unshipped | shipped */
		String shipStatus = "unshipped";
		String cancelReason, payMethod;
		String consignee, mobile, areaName, address;
		long createDate = System.currentTimeMillis(), payDate, shipDate, receiveDate;
		boolean deletedByBuyer, deletedBySeller;

		BigDecimal goodsAmount() {
			BigDecimal s = BigDecimal.ZERO;
			for (Item i : items)
				s = s.add(i.price.multiply(BigDecimal.valueOf(i.quantity)));
			return s;
		}

		BigDecimal total() {
			return goodsAmount().add(freight);
		}

		boolean expired() {
			return orderStatus.equals("newOrder") && paymentStatus.equals("unpaid")
					&& System.currentTimeMillis() - createDate > EXPIRE_MS;
		}

		boolean soldBy(long userId) {
			for (Item i : items)
				if (i.sellerId == userId)
					return true;
			return false;
		}
	}

	/** A shipping record entered by the seller. */
	static class Shipping {
		long id, orderId;
		String corp, code, no;
		long date;
	}

	static final Map<Long, CartItem> CART = new LinkedHashMap<>();
	static final Map<Long, BuyNow> BUY_NOW = new LinkedHashMap<>();
	static final Map<Long, Address> ADDRESSES = new LinkedHashMap<>();
	static final Map<Long, Order> ORDERS = new LinkedHashMap<>();
	static final Map<Long, Shipping> SHIPPINGS = new LinkedHashMap<>();
	static final List<Area> AREAS = new ArrayList<>();

	static {
		// A small area tree: province, city, district (ids 1xx, 1xxxx, 1xxxxxx).
		String[][] tree = { { "北京市", "北京市", "东城区", "西城区", "朝阳区", "海淀区" },
				{ "上海市", "上海市", "黄浦区", "徐汇区", "浦东新区" },
				{ "广东省", "广州市", "天河区", "越秀区", "海珠区" }, { "广东省", "深圳市", "福田区", "南山区", "宝安区" },
				{ "浙江省", "杭州市", "西湖区", "上城区", "滨江区" }, { "四川省", "成都市", "锦江区", "武侯区", "青羊区" } };
		Map<String, Long> provinces = new LinkedHashMap<>();
		long city = 10000;
		for (String[] row : tree) {
			Long p = provinces.get(row[0]);
			if (p == null) {
				provinces.put(row[0], p = 100L + provinces.size() + 1);
				AREAS.add(new Area(p, 0, row[0]));
			}
			AREAS.add(new Area(++city, p, row[1]));
			for (int i = 2; i < row.length; i++)
				AREAS.add(new Area(city * 100 + i - 1, city, row[i]));
		}
	}

	static Area area(long id) {
		for (Area a : AREAS)
			if (a.id == id)
				return a;
		return null;
	}
}
