// Stand-in for the app's server, written from the app's calls: shop, catalogue, goods, favourites, categories.
// Starts with a small platform catalogue (quality goods) and category tree.
package backend;

import static backend.Backend.fail;
import static backend.Backend.route;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Backend.Goods;
import backend.Backend.Product;
import backend.Backend.Req;
import backend.Backend.Shop;
import backend.Backend.User;

class ShopRoutes {
	/** Category: level 1 has parent 0; level 3 has a level-1 parent and a group title (level 2). */
	static class Cat {
		long id, parent;
		String name, photo, group;
	}

	static final Map<Long, Cat> CATS = new LinkedHashMap<>();
	/** Favourite goods ids by user id. */
	static final Map<Long, Set<Long>> FAVS = new HashMap<>();
	/** Day of each shop's visitor count. */
	static final Map<Long, LocalDate> VISIT_DAY = new HashMap<>();

	static void register() {
		seed();
		// ---- seller side ----
		route("/mobile/member/shop/get_info.jhtml", r -> {
			User u = r.user();
			Shop s = myShop(u);
			if (!LocalDate.now().equals(VISIT_DAY.get(u.id)))
				s.visitorsToday = 0;
			JsonObject o = new JsonObject();
			o.addProperty("shopName", s.name);
			o.addProperty("shopImg", s.img);
			o.addProperty("shopDesc", s.desc);
			o.addProperty("turnoverOfToday", Backend.amount(Backend.orderStats.turnoverToday(u)));
			o.addProperty("visitorOfToday", String.valueOf(s.visitorsToday));
			o.addProperty("orderOfToday", String.valueOf(Backend.orderStats.ordersToday(u)));
			return o;
		});
		route("/mobile/member/shop/apply.jhtml", r -> {
			User u = r.user();
			if (u.shop() != null)
				throw fail(1, "您已经开通了店铺");
			Shop s = new Shop();
			s.ownerId = u.id;
			s.name = r.need("shopName");
			s.desc = r.str("shopDesc");
			s.img = r.str("shopImg");
			Backend.SHOPS.put(u.id, s);
			if (u.userType.equals("registered") || u.userType.equals("unmerchant"))
				u.userType = "merchant";
			return "店铺申请成功";
		});
		route("/mobile/member/shop/update_info.jhtml", r -> {
			Shop s = myShop(r.user());
			if (r.str("shopName") != null && !r.str("shopName").isEmpty())
				s.name = r.str("shopName");
			if (r.str("shopDesc") != null)
				s.desc = r.str("shopDesc");
			if (r.str("shopImg") != null)
				s.img = r.str("shopImg");
			return "店铺信息修改成功";
		});
		route("/mobile/member/shop/list.jhtml", r -> {
			User u = r.user();
			boolean on = r.bool("marketable", true);
			List<Goods> l = new ArrayList<>();
			int onCount = 0, offCount = 0;
			for (Goods g : Backend.GOODS.values())
				if (g.ownerId == u.id && !g.platform) {
					if (g.marketable)
						onCount++;
					else
						offCount++;
					if (g.marketable == on)
						l.add(0, g);
				}
			JsonObject m = new JsonObject();
			m.addProperty("marketedAmount", onCount);
			m.addProperty("notMarktedAmount", offCount);
			r.top.add("marketedAmount", m);
			return Backend.page(l, r.current(), ShopRoutes::stockItem);
		});
		route("/mobile/member/shop/add_goods.jhtml", r -> {
			User u = r.user();
			myShop(u);
			Goods g = new Goods();
			g.id = Backend.newId();
			g.ownerId = u.id;
			Product p = new Product();
			p.id = Backend.newId();
			p.goods = g;
			g.products.add(p);
			edit(g, r);
			Backend.GOODS.put(g.id, g);
			Backend.PRODUCTS.put(p.id, p);
			return null;
		});
		route("/mobile/member/shop/update_goods.jhtml", r -> {
			edit(own(r), r);
			return null;
		});
		route("/mobile/member/shop/set_market.jhtml", r -> {
			Goods g = own(r);
			boolean on = r.bool("marketable", false);
			if (on && !g.checkStatus.equals("pass"))
				throw fail(1, "商品未通过审核，不能上架");
			g.marketable = on;
			g.modifyDate = System.currentTimeMillis();
			return null;
		});
		route("/mobile/member/shop/del_goods.jhtml", r -> {
			Goods g = own(r);
			Backend.GOODS.remove(g.id);
			for (Product p : g.products)
				Backend.PRODUCTS.remove(p.id);
			for (Set<Long> s : FAVS.values())
				s.remove(g.id);
			return null;
		});
		route("/mobile/member/seller/order/count.jhtml", r -> Backend.orderStats.pendingForSeller(r.user()));

		// ---- catalogue ----
		route("/mobile/qualitygoods/list.jhtml", r -> Backend.page(search(r, true, false), r.current(), ShopRoutes::goodsItem));
		route("/mobile/qualitygoods/list_category.jhtml",
				r -> Backend.page(search(r, true, true), r.current(), ShopRoutes::goodsItem));
		route("/mobile/qualitygoods/detail.jhtml", r -> detail(r, true));
		route("/mobile/member/product/list.jhtml", r -> Backend.page(search(r, false, false), r.current(), ShopRoutes::goodsItem));
		route("/mobile/member/product/list_category.jhtml",
				r -> Backend.page(search(r, false, true), r.current(), ShopRoutes::goodsItem));
		route("/mobile/member/product/detail.jhtml", r -> detail(r, false));

		route("/mobile/member/favorite/add.jhtml", r -> {
			User u = r.user();
			favs(u).add(favourite(r).id);
			return null;
		});
		route("/mobile/member/favorite/delete.jhtml", r -> {
			favs(r.user()).remove(favourite(r).id);
			return null;
		});
		route("/mobile/member/favorite/list.jhtml", r -> {
			List<Goods> l = new ArrayList<>();
			for (long id : favs(r.user()))
				if (Backend.GOODS.containsKey(id))
					l.add(0, Backend.GOODS.get(id));
			return Backend.page(l, r.current(), ShopRoutes::goodsItem);
		});

		route("/mobile/category/first.jhtml", r -> {
			// The first category comes with its groups, which the category browser shows at once.
			JsonArray a = new JsonArray();
			for (Cat c : CATS.values())
				if (c.parent == 0) {
					JsonObject o = cat(c);
					o.add("secondCategory", a.size() == 0 ? groups(c.id) : null);
					a.add(o);
				}
			return a;
		});
		route("/mobile/category/specify.jhtml", r -> {
			long id = r.lng("categoryID");
			if (!CATS.containsKey(id))
				throw fail(1, "分类不存在");
			return groups(id);
		});
	}

	/** {group title: [category]} under a first-level category. */
	static JsonObject groups(long id) {
		JsonObject groups = new JsonObject();
		for (Cat c : CATS.values())
			if (c.parent == id) {
				if (!groups.has(c.group))
					groups.add(c.group, new JsonArray());
				groups.getAsJsonArray(c.group).add(cat(c));
			}
		return groups;
	}

	static Shop myShop(User u) {
		Shop s = u.shop();
		if (s == null)
			throw fail(1, "没有找到相关店铺信息");
		return s;
	}

	static Set<Long> favs(User u) {
		return FAVS.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
	}

	static Goods goods(Req r) {
		Goods g = Backend.GOODS.get(r.lng("goodsID"));
		if (g == null)
			throw fail(1, "商品不存在");
		return g;
	}

	/** The goods that a favourite call names by goodsID: a goods id, or one of its products' ids (sent once a spec is chosen). */
	static Goods favourite(Req r) {
		Product p = Backend.PRODUCTS.get(r.lng("goodsID"));
		return p != null ? p.goods : goods(r);
	}

	/** The caller's own goods named by goodsID. */
	static Goods own(Req r) {
		Goods g = goods(r);
		if (g.ownerId != r.user().id)
			throw fail(1, "商品不存在");
		return g;
	}

	/** Applies the publish form; the goods then waits for review, off sale. */
	static void edit(Goods g, Req r) {
		String name = r.need("goodsTitle").trim();
		Cat c = CATS.get(r.lng("categoryID"));
		if (c == null)
			throw fail(1, "请选择商品分类");
		BigDecimal price = r.money("goodsPrice"), freight = r.str("shippingFee") == null
				|| r.str("shippingFee").isEmpty() ? BigDecimal.ZERO : r.money("shippingFee");
		if (price.signum() <= 0 || freight.signum() < 0)
			throw fail(1, "价格不正确");
		long stock;
		try {
			stock = Long.parseLong(r.need("stockNumber").trim());
		} catch (NumberFormatException e) {
			throw fail(1, "库存不正确");
		}
		List<String> photos = new ArrayList<>();
		JsonElement imgs = r.json.get("imgs");
		if (imgs != null && imgs.isJsonArray())
			for (JsonElement e : imgs.getAsJsonArray())
				if (e.isJsonObject() && e.getAsJsonObject().has("img"))
					photos.add(e.getAsJsonObject().get("img").getAsString());
		if (photos.isEmpty())
			throw fail(1, "请上传商品图片");
		g.name = name;
		g.categoryId = c.id;
		g.categoryName = c.name;
		g.price = price;
		g.marketPrice = price;
		g.freight = freight;
		g.stock = stock;
		g.brief = r.str("goodsDesc");
		g.photos = photos;
		g.checkStatus = "unchecked";
		g.marketable = false;
		g.modifyDate = System.currentTimeMillis();
		Product p = g.product();
		p.name = name;
		p.price = price;
		p.marketPrice = price;
		p.stock = stock;
		p.thumbnail = g.thumbnail();
	}

	static boolean onMarket(Goods g) {
		return g.marketable && g.checkStatus.equals("pass");
	}

	/** Goods on the market, filtered by json searchKey {keywords} or {categoryID} when searched. */
	static List<Goods> search(Req r, boolean platform, boolean searched) {
		String kw = null;
		long cat = -1;
		JsonElement sk = r.json.get("searchKey");
		if (searched && (sk == null || !sk.isJsonObject()))
			throw fail(1, "搜索条件格式错误");
		if (searched) {
			JsonObject o = sk.getAsJsonObject();
			if (o.has("keywords") && !o.get("keywords").isJsonNull())
				kw = o.get("keywords").getAsString().trim().toLowerCase();
			if (o.has("categoryID") && !o.get("categoryID").isJsonNull())
				try {
					cat = (long) Double.parseDouble(o.get("categoryID").getAsString());
				} catch (NumberFormatException e) {
					throw fail(1, "分类不存在");
				}
		}
		List<Goods> l = new ArrayList<>();
		for (Goods g : Backend.GOODS.values()) {
			if (g.platform != platform || !onMarket(g))
				continue;
			if (kw != null && !kw.isEmpty() && !g.name.toLowerCase().contains(kw)
					&& !g.shopName().toLowerCase().contains(kw))
				continue;
			Cat c = CATS.get(g.categoryId);
			if (cat >= 0 && g.categoryId != cat && (c == null || c.parent != cat))
				continue;
			l.add(0, g);
		}
		return l;
	}

	/** Quality (QualityGoodsDetail) or community (GoodsDetail) details, with siblingSpecs. */
	static JsonObject detail(Req r, boolean platform) {
		Goods g = goods(r);
		if (g.platform != platform)
			throw fail(1, "商品不存在");
		User u = r.userOrNull();
		boolean mine = u != null && u.id == g.ownerId;
		Product p = g.product();
		boolean collected = u != null && favs(u).contains(g.id);
		JsonObject o = new JsonObject();
		o.addProperty("goodsID", String.valueOf(g.id));
		o.addProperty("goodsName", g.name);
		o.addProperty("shopPrice", Backend.amount(p.price));
		o.addProperty("stackNum", p.stock);
		o.addProperty("goodsDesc", g.brief);
		o.addProperty("isCollected", collected);
		o.addProperty("collected", collected);
		o.addProperty("marketPrice", Backend.amount(p.marketPrice));
		o.addProperty("productID", String.valueOf(p.id));
		o.addProperty("marketable", String.valueOf(onMarket(g)));
		o.add("pictures", Backend.GSON.toJsonTree(g.photos));
		o.addProperty("thumbnail", g.thumbnail());
		JsonArray specs = new JsonArray();
		for (Product q : g.products) {
			JsonObject s = new JsonObject();
			s.addProperty("productID", String.valueOf(q.id));
			s.addProperty("goodsName", q.name);
			s.addProperty("thumbnail", q.thumbnail);
			s.addProperty("goodsPrice", Backend.amount(q.price));
			s.addProperty("goodsStock", String.valueOf(q.stock));
			s.addProperty("marketPrice", Backend.amount(q.marketPrice));
			JsonArray ps = new JsonArray();
			for (String[] kv : q.specs) {
				JsonObject e = new JsonObject();
				e.addProperty("name", kv[0]);
				e.addProperty("value", kv[1]);
				ps.add(e);
			}
			s.add("productSpec", ps);
			specs.add(s);
		}
		o.add("siblingSpecs", specs);
		if (!platform) {
			o.addProperty("shopName", g.shopName());
			o.addProperty("friendUserID", g.ownerId);
			Shop s = Backend.SHOPS.get(g.ownerId);
			if (s != null && !mine) {
				if (!LocalDate.now().equals(VISIT_DAY.put(g.ownerId, LocalDate.now())))
					s.visitorsToday = 0;
				s.visitorsToday++;
			}
		}
		return o;
	}

	/** Goods list item. */
	static JsonObject goodsItem(Goods g) {
		JsonObject o = new JsonObject();
		o.addProperty("goodsID", String.valueOf(g.id));
		o.addProperty("name", g.name);
		o.addProperty("thumbnail", g.thumbnail());
		o.addProperty("currentPrice", Backend.amount(g.product().price));
		BigDecimal mp = g.product().marketPrice;
		o.addProperty("marketPrice", Backend.amount(mp == null || mp.signum() == 0 ? g.product().price : mp));
		long stock = 0;
		for (Product p : g.products)
			stock += p.stock;
		o.addProperty("stock", String.valueOf(stock));
		o.addProperty("shopName", g.shopName());
		o.addProperty("platformGoods", g.platform);
		o.addProperty("isPlatformGoods", g.platform);
		return o;
	}

	/** GoodsInStock item (seller's list); all Strings. */
	static JsonObject stockItem(Goods g) {
		JsonObject o = new JsonObject();
		o.addProperty("goodsID", String.valueOf(g.id));
		o.addProperty("name", g.name);
		o.addProperty("thumbnail", g.thumbnail());
		o.addProperty("currentPrice", Backend.amount(g.price));
		o.addProperty("stock", String.valueOf(g.product().stock));
		o.addProperty("freight", Backend.amount(g.freight));
		o.addProperty("modifyDate", g.modifyDate);
		o.addProperty("checkStatus", g.checkStatus);
		o.add("photos", Backend.GSON.toJsonTree(g.photos));
		o.addProperty("categoryID", String.valueOf(g.categoryId));
		o.addProperty("categoryName", g.categoryName);
		o.addProperty("brief", g.brief);
		return o;
	}

	static JsonObject cat(Cat c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(c.id));
		o.addProperty("name", c.name);
		o.addProperty("photo", c.photo);
		return o;
	}

	// ---- starting catalogue ----
	static Cat addCat(long id, long parent, String group, String name, int rgb) {
		Cat c = new Cat();
		c.id = id;
		c.parent = parent;
		c.group = group;
		c.name = name;
		c.photo = placeholder(rgb);
		CATS.put(id, c);
		return c;
	}

	/** A plain one-colour picture, stored like an upload. */
	static String placeholder(int rgb) {
		try {
			System.setProperty("java.awt.headless", "true");
			BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D gr = img.createGraphics();
			gr.setColor(new Color(rgb));
			gr.fillRect(0, 0, 120, 120);
			gr.dispose();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bo);
			return Backend.storeImage(bo.toByteArray(), "png");
		} catch (Exception | Error e) {
			return null;
		}
	}

	/** A platform goods item; one product per value, with the spec name=value (none when specName is null). */
	static void addQuality(long cat, String name, String desc, int rgb, String specName, String[] values,
			String[] prices, String marketPrice, long stock) {
		Goods g = new Goods();
		g.id = Backend.newId();
		g.platform = true;
		g.name = name;
		g.categoryId = cat;
		g.categoryName = CATS.get(cat).name;
		g.brief = "<p>" + desc + "</p>";
		g.photos.add(placeholder(rgb));
		g.marketable = true;
		g.price = new BigDecimal(prices[0]);
		g.marketPrice = new BigDecimal(marketPrice);
		g.stock = stock * values.length;
		for (int i = 0; i < values.length; i++) {
			Product p = new Product();
			p.id = Backend.newId();
			p.goods = g;
			p.name = specName == null ? name : name + " " + values[i];
			p.thumbnail = g.thumbnail();
			p.price = new BigDecimal(prices[i]);
			p.marketPrice = g.marketPrice;
			p.stock = stock;
			if (specName != null)
				p.specs.add(new String[] { specName, values[i] });
			g.products.add(p);
			Backend.PRODUCTS.put(p.id, p);
		}
		Backend.GOODS.put(g.id, g);
	}

	static void seed() {
		if (!CATS.isEmpty())
			return;
		addCat(1, 0, null, "食品", 0xE57373);
		addCat(101, 1, "休闲零食", "坚果", 0xEF9A9A);
		addCat(102, 1, "休闲零食", "饼干", 0xFFCDD2);
		addCat(103, 1, "饮料", "茶饮", 0xF8BBD0);
		addCat(2, 0, null, "数码", 0x64B5F6);
		addCat(201, 2, "手机配件", "充电器", 0x90CAF9);
		addCat(202, 2, "手机配件", "数据线", 0xBBDEFB);
		addCat(3, 0, null, "服饰", 0x81C784);
		addCat(301, 3, "女装", "连衣裙", 0xA5D6A7);
		addCat(302, 3, "男装", "衬衫", 0xC8E6C9);
		addQuality(101, "每日坚果礼盒", "混合坚果，独立小包装。", 0xD4A373, "规格", new String[] { "500g", "1000g" },
				new String[] { "59.00", "109.00" }, "129.00", 200);
		addQuality(103, "高山绿茶", "明前采摘，清香回甘。", 0x6A994E, "规格", new String[] { "250g" }, new String[] { "88.00" },
				"120.00", 100);
		addQuality(201, "快充充电器", "20W 快充，多重保护。", 0x457B9D, "颜色", new String[] { "白色", "黑色" },
				new String[] { "39.90", "39.90" }, "69.00", 300);
		addQuality(102, "手工曲奇", "黄油现烤，一盒一种口味。", 0xE9C46A, null, new String[] { "" },
				new String[] { "25.00" }, "32.00", 80);
		addQuality(302, "纯棉衬衫", "100% 纯棉，修身版型。", 0x8ECAE6, "尺码", new String[] { "M", "L", "XL" },
				new String[] { "129.00", "129.00", "139.00" }, "199.00", 50);
	}
}
