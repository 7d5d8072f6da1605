// Stand-in for the app's server and for the URL shortener (dwz.cn), written from the app's calls: help and
// agreement pages, partner pages, referral registration page, update info, share view, short URLs.
package backend;

import static backend.Backend.fail;
import static backend.Backend.route;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.Backend.Goods;
import backend.Backend.Raw;
import backend.Backend.User;

class OtherRoutes {
	/** Short code -> long URL. */
	static final Map<String, String> SHORT = new HashMap<>();
	/** Programmes open for application, as GETSHOPIS lists them. */
	static final String[] PROGRAMMES = { "partner", "agent" };
	/** The latest app release, as the update check reads it (set by Backend.release). */
	static String version = "1.0", des = "当前版本";

	static void register() {
		route("/partner/findAll.jhtml", r -> {
			JsonArray a = new JsonArray();
			for (String p : PROGRAMMES)
				a.add(p);
			return Raw.json(a);
		});
		route("/partner/get.jhtml", r -> {
			boolean partner = "partner".equals(r.str("type"));
			String title = partner ? "成为合伙人" : "成为特约商户";
			StringBuilder b = new StringBuilder(partner ? "<p>合伙人可以在首页收款，并获得团队销售分润。</p>"
					: "<p>特约商户可以开设店铺，发布商品，享受平台推广。</p>");
			User u = r.str("uid") == null ? null : Backend.USERS.get(r.lng("uid"));
			b.append(u == null ? "<p>请先登录后再申请。</p>"
					: "<p>当前账号：" + esc(u.mobile) + "，身份：" + esc(u.userType) + "</p><p>申请请联系客服。</p>");
			return Raw.html(title, b.toString());
		});
		route("/help/help_content.html", r -> Raw.html("帮助中心",
				"<p>注册：输入手机号，获取验证码并设置密码。</p><p>开店：在“我是商户”中申请店铺，然后发布商品，审核通过后上架。</p>"
						+ "<p>购物：把商品加入购物车或直接购买，提交订单后付款。</p><p>提现：绑定提现银行卡，设置交易密码后申请提现。</p>"));
		route("/spread/register/agreement_register.jhtml", r -> Raw.html("用户注册协议",
				"<p>1. 用户应提供真实的手机号码并妥善保管密码。</p><p>2. 用户不得利用本平台从事违法活动。</p>"
						+ "<p>3. 平台可在必要时更新本协议。</p>"));
		route("/spread/register/agreement_product.jhtml", r -> Raw.html("商品禁售协议",
				"<p>禁止发布违禁品、假冒伪劣商品及侵犯他人权利的商品。</p><p>违反者将被下架商品并关闭店铺。</p>"));
		route("/spread/register/index.jhtml", OtherRoutes::referral);
		route("/mobile/android/info.jhtml", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("version", version);
			o.addProperty("des", des);
			o.addProperty("url", Backend.BASE + "/help/help_content.html");
			return o;
		});
		route("/common/share/view.jhtml", r -> {
			Goods g = Backend.GOODS.get(r.lng("id"));
			if (g == null)
				return Raw.html("商品分享", "<p>商品不存在或已删除。</p>");
			return Raw.html(esc(g.name), "<img src=\"" + esc(g.thumbnail()) + "\" width=\"240\"/><p>￥"
					+ Backend.amount(g.product().price) + "</p><p>" + esc(g.shopName()) + "</p>"
					+ (g.brief == null ? "" : g.brief));
		});
		// dwz.cn (port 80)
		route("/create.php", r -> {
			JsonObject o = new JsonObject();
			String url = r.str("url");
			if (url == null || !url.matches("(?i)https?://\\S+")) {
				o.addProperty("status", -1);
				o.addProperty("err_msg", "invalid url");
				return Raw.json(o);
			}
			String code = null;
			for (Map.Entry<String, String> e : SHORT.entrySet())
				if (e.getValue().equals(url))
					code = e.getKey();
			if (code == null) {
				do
					code = Long.toString(Backend.RND.nextInt(Integer.MAX_VALUE), 36);
				while (SHORT.containsKey(code));
				SHORT.put(code, url);
			}
			o.addProperty("status", 0);
			o.addProperty("longurl", url);
			o.addProperty("tinyurl", "http://dwz.cn/s/" + code);
			return Raw.json(o);
		});
		route("/s/", r -> {
			String url = SHORT.get(r.path.substring(3));
			if (url == null)
				throw fail(404, "not found");
			return Raw.redirect(url);
		});
	}

	/** Referral registration page: GET shows the form; POST action=code sends a code, action=register signs up. */
	static Object referral(Backend.Req r) {
		String spread = r.str("spreadCode") == null ? "" : r.str("spreadCode");
		User up = AccountRoutes.bySpreadCode(spread);
		String msg = "";
		String mobile = r.str("mobile") == null ? "" : r.str("mobile").trim();
		if (r.method.equals("POST")) {
			try {
				if (!mobile.matches("^1[3-9]\\d{9}$"))
					throw fail(1, "手机号格式不正确");
				if (Backend.userByMobile(mobile) != null)
					throw fail(1, "该手机号已注册");
				if ("code".equals(r.str("action"))) {
					Backend.newSmsCode("register", mobile);
					msg = "验证码已发送";
				} else {
					String pwd = r.str("password") == null ? "" : r.str("password");
					if (pwd.length() < 6 || pwd.length() > 20)
						throw fail(1, "密码长度应为6-20位");
					Backend.checkSmsCode("register", mobile, r.str("verifyCode"));
					AccountRoutes.createUser(mobile, pwd, null, up == null ? 0 : up.id);
					return Raw.html("注册成功", "<p>注册成功，请下载应用并用手机号登录。</p>");
				}
			} catch (Backend.Fail f) {
				msg = f.desc;
			}
		}
		String form = "<form method=\"post\"><input type=\"hidden\" name=\"spreadCode\" value=\"" + esc(spread) + "\"/>"
				+ "<p>手机号 <input name=\"mobile\" value=\"" + esc(mobile) + "\"/>"
				+ " <button name=\"action\" value=\"code\">获取验证码</button></p>"
				+ "<p>验证码 <input name=\"verifyCode\"/></p><p>密码 <input type=\"password\" name=\"password\"/></p>"
				+ "<p><button name=\"action\" value=\"register\">注册</button></p></form>";
		return Raw.html("注册", (up == null ? "" : "<p>推荐人：" + esc(up.username.isEmpty() ? mask(up.mobile) : up.username)
				+ "</p>") + (msg.isEmpty() ? "" : "<p>" + esc(msg) + "</p>") + form);
	}

	static String mask(String m) {
		return m.length() < 11 ? m : m.substring(0, 3) + "****" + m.substring(7);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
