// Stand-in for the app's server, written from the app's calls: account, session, profile, friends, team.
package backend;

import static backend.Backend.fail;
import static backend.Backend.route;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Backend.Req;
import backend.Backend.User;

class AccountRoutes {
	/** A friend request; confirmed once accepted. */
	static class Friendship {
		long id, from, to;
		/** waitForChecking | confirmed */
		String status = "waitForChecking";

		long other(long me) {
			return from == me ? to : from;
		}
	}

	static final Map<Long, Friendship> FRIENDS = new LinkedHashMap<>();
	/** Uploaded address books by user id: mobile -> name, merged from each upload's added and updated entries. */
	static final Map<Long, Map<String, String>> BOOKS = new HashMap<>();

	static void register() {
		route("/mobile/common/public_key.jhtml", r -> Backend.publicKey());

		route("/mobile/register/get_sms_code.jhtml", r -> {
			String m = mobile(r);
			if (Backend.userByMobile(m) != null)
				throw fail(1, "该手机号已注册");
			Backend.newSmsCode("register", m);
			return null;
		});
		route("/mobile/register/set_password.jhtml", r -> {
			String m = mobile(r);
			String pwd = password(r, "passWord");
			if (Backend.userByMobile(m) != null)
				throw fail(1, "该手机号已注册");
			Backend.checkSmsCode("register", m, r.str("verifyCode"));
			createUser(m, pwd, r.str("portrait"), 0);
			return null;
		});
		route("/mobile/login/index.jhtml", r -> {
			User u = Backend.userByMobile(r.need("mobile"));
			String pwd = r.rsa("passWord");
			if (u == null || !u.password.equals(pwd))
				throw fail(1, "用户名或密码错误");
			r.login(u);
			r.top.add("userInfo", Backend.GSON.toJsonTree(loginUser(u)));
			return null;
		});
		route("/mobile/member/get_userinfo.jhtml", r -> loginUser(r.user()));
		route("/mobile/logout.jhtml", r -> {
			r.logout();
			return null;
		});
		route("/mobile/password/get_sms_code.jhtml", r -> {
			String m = mobile(r);
			if (Backend.userByMobile(m) == null)
				throw fail(1, "该手机号未注册");
			Backend.newSmsCode("reset", m);
			return null;
		});
		route("/mobile/password/reset_password.jhtml", r -> {
			User u = Backend.userByMobile(r.need("mobile"));
			String pwd = password(r, "passWord");
			if (u == null)
				throw fail(1, "该手机号未注册");
			Backend.checkSmsCode("reset", u.mobile, r.str("verifyCode"));
			u.password = pwd;
			return null;
		});
		route("/mobile/member/set_userinfo.jhtml", r -> {
			User u = r.user();
			String pwd = r.str("password") == null ? null : password(r, "password");
			if (r.str("portrait") != null)
				u.image = r.str("portrait");
			if (r.str("userName") != null)
				u.username = r.str("userName");
			if (pwd != null)
				u.password = pwd;
			return null;
		});
		route("/mobile/member/common_img_upload.jhtml", r -> {
			if (r.integer("fileType", 0) != 2)
				r.user();
			byte[] img = r.files.get("file");
			if (img == null) {
				try {
					img = Base64.getMimeDecoder().decode(r.need("file"));
				} catch (IllegalArgumentException e) {
					throw fail(1, "图片格式错误");
				}
			}
			if (img.length == 0)
				throw fail(1, "图片为空");
			String ext = r.str("extension");
			return Backend.storeImage(img, ext == null ? "jpg" : ext.replaceAll("[^A-Za-z0-9]", ""));
		});
		route("/mobile/member/get_trade_sms_code.jhtml", r -> {
			Backend.newSmsCode("trade", r.user().mobile);
			return null;
		});
		route("/mobile/member/set_trade_password.jhtml", r -> {
			User u = r.user();
			String pwd = r.rsa("passWord");
			Backend.checkSmsCode("trade", u.mobile, r.str("verifyCode"));
			u.tradePassword = pwd;
			return null;
		});
		route("/mobile/member/modify_trade_password.jhtml", r -> {
			User u = r.user();
			String pwd = r.rsa("passWord"), old = r.rsa("oldPassWord");
			if (!u.hasTradePassword())
				throw fail(1, "尚未设置交易密码");
			if (!u.tradePassword.equals(old))
				throw fail(1, "原交易密码错误");
			u.tradePassword = pwd;
			return null;
		});
		route("/mobile/member/upload_address_book.jhtml", r -> {
			Map<String, String> book = BOOKS.computeIfAbsent(r.user().id, k -> new LinkedHashMap<>());
			JsonElement list = r.json.get("addressBooks");
			if (list == null || !list.isJsonArray())
				throw fail(1, "通讯录为空");
			for (JsonElement e : list.getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				if (o.has("mobile") && !o.get("mobile").isJsonNull())
					book.put(o.get("mobile").getAsString(), o.has("name") && !o.get("name").isJsonNull() ? o.get("name").getAsString() : "");
			}
			return null;
		});

		// ---- friends ----
		route("/mobile/member/friends/add.jhtml", r -> {
			User me = r.user();
			User u = Backend.userByMobile(r.need("mobile"));
			if (u == null)
				throw fail(1, "该用户还未注册");
			if (u.id == me.id)
				throw fail(1, "不能添加自己为好友");
			Friendship f = between(me.id, u.id);
			if (f != null)
				throw fail(1, f.status.equals("confirmed") ? "对方已经是您的好友" : "好友请求已发送，请等待验证");
			f = new Friendship();
			f.id = Backend.newId();
			f.from = me.id;
			f.to = u.id;
			FRIENDS.put(f.id, f);
			return null;
		});
		route("/mobile/member/friends/accept.jhtml", r -> {
			incoming(r).status = "confirmed";
			return null;
		});
		route("/mobile/member/friends/reject.jhtml", r -> {
			FRIENDS.remove(incoming(r).id);
			return null;
		});
		route("/mobile/member/friends/count_unconfirmed.jhtml", r -> pending(r.user()).size());
		route("/mobile/member/friends/list_unconfirmed.jhtml", r -> {
			User me = r.user();
			List<Friendship> l = pending(me);
			return l.isEmpty() ? null : Backend.page(l, r.current(), f -> findFriends(f, me));
		});
		route("/mobile/member/friends/list_confirmed.jhtml", r -> {
			User me = r.user();
			List<Friendship> l = new ArrayList<>();
			for (Friendship f : FRIENDS.values())
				if (f.status.equals("confirmed") && (f.from == me.id || f.to == me.id))
					l.add(f);
			return l.isEmpty() ? null : Backend.page(l, r.current(), f -> findFriends(f, me));
		});
		route("/mobile/member/friends/find.jhtml", r -> {
			User me = r.user();
			User u = Backend.userByMobile(r.need("mobile"));
			if (u == null)
				throw fail(1, "该用户还未注册");
			Friendship f = between(me.id, u.id);
			if (f == null) {
				f = new Friendship();
				f.from = me.id;
				f.to = u.id;
				f.status = "none";
			}
			return findFriends(f, me);
		});
		route("/mobile/member/friends/get_friend_info.jhtml", r -> {
			r.user();
			User u = Backend.USERS.get(r.lng("friendUserID"));
			if (u == null)
				throw fail(1, "该用户不存在");
			JsonObject o = new JsonObject();
			o.addProperty("image", u.image);
			o.addProperty("username", u.username);
			o.addProperty("isAuthenticated", u.authenticated);
			o.addProperty("realName", u.realName);
			o.addProperty("registerTime", u.registerTime);
			o.addProperty("mobile", u.mobile);
			o.addProperty("retailerName", u.shop() == null ? null : u.shop().name);
			return o;
		});
		route("/mobile/member/friends/friend_goods_list.jhtml", r -> {
			r.user();
			long owner = r.lng("friendUserID");
			List<Backend.Goods> l = new ArrayList<>();
			for (Backend.Goods g : Backend.GOODS.values())
				if (g.ownerId == owner && ShopRoutes.onMarket(g))
					l.add(g);
			return Backend.page(l, r.current(), ShopRoutes::goodsItem);
		});
		route("/mobile/member/get_juniors.jhtml", r -> {
			User me = r.user();
			int level = Math.max(0, Math.min(2, r.integer("gradeIndex", 0)));
			List<User> l = new ArrayList<>();
			for (User u : Backend.USERS.values()) {
				User up = u;
				for (int i = 0; i <= level && up != null; i++)
					up = up.referrerId == 0 ? null : Backend.USERS.get(up.referrerId);
				if (up == me)
					l.add(u);
			}
			return Backend.page(l, r.current(), AccountRoutes::loginUser);
		});
	}

	static String mobile(Req r) {
		String m = r.need("mobile");
		if (!m.matches("^1[3-9]\\d{9}$"))
			throw fail(1, "手机号格式不正确");
		return m;
	}

	static String password(Req r, String key) {
		String p = r.rsa(key);
		if (p.length() < 6 || p.length() > 20)
			throw fail(1, "密码长度应为6-20位");
		return p;
	}

	/** Creates a user; referrer is the upline's id or 0. Also used by the referral page. */
	static User createUser(String mobile, String password, String portrait, long referrer) {
		User u = new User();
		u.id = Backend.newId();
		u.mobile = mobile;
		u.password = password;
		u.image = portrait;
		u.referrerId = referrer;
		do {
			u.spreadCode = Long.toString(100000 + Backend.RND.nextInt(900000));
		} while (bySpreadCode(u.spreadCode) != null);
		Backend.USERS.put(u.id, u);
		return u;
	}

	static User bySpreadCode(String code) {
		for (User u : Backend.USERS.values())
			if (u.spreadCode.equals(code))
				return u;
		return null;
	}

	static Friendship between(long a, long b) {
		for (Friendship f : FRIENDS.values())
			if (f.from == a && f.to == b || f.from == b && f.to == a)
				return f;
		return null;
	}

	static List<Friendship> pending(User me) {
		List<Friendship> l = new ArrayList<>();
		for (Friendship f : FRIENDS.values())
			if (f.to == me.id && f.status.equals("waitForChecking"))
				l.add(f);
		return l;
	}

	/** The request addressed to the caller with json friendId. */
	static Friendship incoming(Req r) {
		Friendship f = FRIENDS.get(r.lng("friendId"));
		if (f == null || f.to != r.user().id || !f.status.equals("waitForChecking"))
			throw fail(1, "好友请求不存在");
		return f;
	}

	/** FindFriends item, seen from me. */
	static JsonObject findFriends(Friendship f, User me) {
		User u = Backend.USERS.get(f.other(me.id));
		JsonObject o = new JsonObject();
		o.addProperty("friendID", f.id);
		o.addProperty("friendUserID", String.valueOf(u.id));
		o.addProperty("userID", u.id);
		o.addProperty("nickName", u.username == null ? "" : u.username);
		o.addProperty("userName", u.username == null ? "" : u.username);
		o.addProperty("mobile", u.mobile);
		o.addProperty("userMobile", u.mobile);
		o.addProperty("portrait", u.image);
		o.addProperty("headImg", u.image);
		o.addProperty("friendStatus", f.status);
		return o;
	}

	/** The LoginUser bean. */
	static JsonObject loginUser(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", u.id);
		o.addProperty("username", u.username);
		o.addProperty("mobile", u.mobile);
		o.addProperty("image", u.image);
		o.addProperty("registerTime", u.registerTime);
		o.addProperty("userType", u.userType);
		o.addProperty("isAuthenticated", String.valueOf(u.authenticated));
		o.addProperty("realName", u.realName);
		o.addProperty("idCard", u.idCard);
		o.addProperty("hasWithdrawCard", String.valueOf(u.hasWithdrawCard));
		o.addProperty("retailerName", u.shop() == null ? null : u.shop().name);
		o.addProperty("saleAmount", Backend.amount(u.saleAmount));
		o.addProperty("saleAmountWithdraw", Backend.amount(u.saleAmountWithdraw));
		o.addProperty("feeSplittingAmount", Backend.amount(u.feeSplittingAmount));
		o.addProperty("feeSplittingAmountWithdraw", Backend.amount(u.feeSplittingAmountWithdraw));
		o.addProperty("spreadCode", u.spreadCode);
		o.addProperty("hasTradePassword", u.hasTradePassword());
		return o;
	}
}
