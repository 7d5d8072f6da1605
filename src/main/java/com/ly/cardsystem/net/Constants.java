/*
 * Holds the backend base address and, built on it, one full endpoint address per server operation,
 * grouped by feature: account, friends, shop, goods, cart, addresses, orders, payment, bank cards,
 * logistics, rewards and partners. Each field gets its value once, when the class is first loaded,
 * by joining SERVER with a fixed path, so the values depend on the order in which the fields are
 * declared. The network classes read these fields and pass them to HttpConn along with their
 * request parameters.
 */
package com.ly.cardsystem.net;

public class Constants {
	
	/**
	 * Base for every endpoint below except SHORTURL. It must stay declared first, because static
	 * fields are initialized top to bottom. A dependent field declared above it would join null
	 * with its path and produce a string starting with "null". Assigning a new value at run time
	 * does not rebuild the other fields, which keep the address built from the old value.
	 */
	public static String SERVER = "https://api.shop.example:8080/CasualpayBackend";
	
	/**
	 * Like most fields here it is public, static and not final, so any class may overwrite it, and
	 * readers see whatever value was assigned last.
	 */
	public static String COMMON_IMAGE_UPLOAD = SERVER
			+ "/mobile/member/common_img_upload.jhtml";
	/**
	 * Ends with the id query parameter and no value, so a share link is formed by appending the
	 * item id directly; for example, appending 42 gives the prefix followed by 42.
	 */
	public static String SHARE_PREFIX = SERVER + "/common/share/view.jhtml?id=";
	
	//注册
	public static String GET_REGISTER_CODE = SERVER
			+ "/mobile/register/get_sms_code.jhtml";
	
	/**
	 * Sits under the common path rather than the register path used by its neighbours.
	 */
	public static String GET_PUBLICKEY = SERVER
			+ "/mobile/common/public_key.jhtml";
	public static String REGITER = SERVER + "/mobile/register/set_password.jhtml";
	public static String LOGIN = SERVER + "/mobile/login/index.jhtml";
	public static String LOGINOUT = SERVER + "/mobile/logout.jhtml";
	
	// 忘记密码
	public static String GET_RESET_CODE = SERVER
			+ "/mobile/password/get_sms_code.jhtml";
	/**
	 * Shares the password path with GET_RESET_CODE and is separate from the registration code
	 * endpoint above.
	 */
	public static String RESET_PASSWORD = SERVER
			+ "/mobile/password/reset_password.jhtml";
	/**
	 * Writes profile data on the member path; REFERLOGIN further down reads it through
	 * get_userinfo on the same path.
	 */
	public static String SET_USERINFO = SERVER
			+ "/mobile/member/set_userinfo.jhtml";
	
	// 好友
	public static String GET_FRIENDS_LIST = SERVER
			+ "/mobile/member/friends/list_confirmed.jhtml";
	/**
	 * Confirmed and unconfirmed friends come from separate endpoints, and GET_FRIENDS_NUM counts
	 * only the unconfirmed ones.
	 */
	public static String GET_UNFRIENDS_LIST = SERVER
			+ "/mobile/member/friends/list_unconfirmed.jhtml";
	public static String FRIENDS_FIND = SERVER + "/mobile/member/friends/find.jhtml";
	public static String FRIENDS_ADD = SERVER + "/mobile/member/friends/add.jhtml";
	public static String FRIENDS_ADD_ACCEPT = SERVER
			+ "/mobile/member/friends/accept.jhtml";
	public static String FRIENDS_ADD_REJECT = SERVER
			+ "/mobile/member/friends/reject.jhtml";
	public static String GET_FRIENDS_DETAIL = SERVER
			+ "/mobile/member/friends/get_friend_info.jhtml";
	public static String GET_FRIENDS_SHOP = SERVER
			+ "/mobile/member/friends/friend_goods_list.jhtml";
	public static String GET_FRIENDS_NUM = SERVER
			+ "/mobile/member/friends/count_unconfirmed.jhtml";
	/**
	 * Grouped with the friend endpoints but lies directly under member, not under member/friends.
	 */
	public static String GET_SALES_FRIENDS_LIST = SERVER
			+ "/mobile/member/get_juniors.jhtml";
	// 建店申请
	public static String APPLY_SHOP = SERVER + "/mobile/member/shop/apply.jhtml";
	public static String GET_SHOP_INFO = SERVER
			+ "/mobile/member/shop/get_info.jhtml";
	/**
	 * Reads and updates of shop info share the member/shop path with the shop goods endpoints
	 * below.
	 */
	public static String MODIFY_SHOP = SERVER
			+ "/mobile/member/shop/update_info.jhtml";

	// 管理店铺商品
	public static String GET_SHOP_GOODS_LIST = SERVER
			+ "/mobile/member/shop/list.jhtml";
	public static String SHOP_ADD_GOODS = SERVER
			+ "/mobile/member/shop/add_goods.jhtml";
	public static String SHOP_UPDATE_GOODS = SERVER
			+ "/mobile/member/shop/update_goods.jhtml";
	public static String SET_GOODS_MARKETABLE = SERVER
			+ "/mobile/member/shop/set_market.jhtml";
	public static String DELETE_SHOP_GOODS = SERVER
			+ "/mobile/member/shop/del_goods.jhtml";

	// 游仓楼商品
	public static String COMMUNITY_SELL_GOODS_LIST = SERVER
			+ "/mobile/member/product/list.jhtml";
	public static String COMMUNITY_SELL_GOODS_BY_CATETORY = SERVER
			+ "/mobile/member/product/list_category.jhtml";
	public static String COMMUNITY_SELL_GOODS_DETAILS = SERVER
			+ "/mobile/member/product/detail.jhtml";
	/**
	 * Community goods are added through the buy_cart path.
	 */
	public static String COMMUNITY_GOODS_ADD_TO_CART = SERVER
			+ "/mobile/member/buy_cart/add.jhtml";

	// 品质联盟商品
	public static String QUALITY_GOODS_LIST = SERVER
			+ "/mobile/qualitygoods/list.jhtml";
	public static String QUALITY_GOODS_BY_CATETORY = SERVER
			+ "/mobile/qualitygoods/list_category.jhtml";
	public static String QUALITY_GOODS_DETAILS = SERVER
			+ "/mobile/qualitygoods/detail.jhtml";
	/**
	 * Quality goods are added through the shop_cart path, which is the cart that the list, choose,
	 * edit, delete and clear endpoints below work on.
	 */
	public static String QUALITY_ADD_TO_CART = SERVER
			+ "/mobile/member/shop_cart/add.jhtml";

	// 购物车
	public static String GET_SHOPPING_CART_LIST = SERVER
			+ "/mobile/member/shop_cart/list.jhtml";
	public static String CHOOSE_SHOPPING_CART_ITEM = SERVER
			+ "/mobile/member/shop_cart/choose.jhtml";
	public static String EDIT_SHOPPING_CART_ITEM_NUM = SERVER
			+ "/mobile/member/shop_cart/edit.jhtml";
	public static String DELETE_SHOPPING_CART_ITEM = SERVER
			+ "/mobile/member/shop_cart/delete.jhtml";
	public static String CLEAR_SHOPPING_CART_ITEM = SERVER
			+ "/mobile/member/shop_cart/clear.jhtml";

	// 分类接口
	public static final String CATEGORY_DATA = SERVER
			+ "/mobile/category/first.jhtml";
	/**
	 * CATEGORY_DATA and this field are final, but SERVER is not, so they are not compile-time
	 * constants. They are still computed when the class loads, and later changes to SERVER do not
	 * reach them.
	 */
	public static final String CATETORY_SEPECIFY = SERVER
			+ "/mobile/category/specify.jhtml";

	// 收货地址
	public static String GET_RECEIVER_ADDRESS = SERVER
			+ "/mobile/member/receiver/list.jhtml";
	public static String UPDATE_RECEIVER_ADDRESS = SERVER
			+ "/mobile/member/receiver/update.jhtml";
	public static String DELETE_RECEIVER_ADDRESS = SERVER
			+ "/mobile/member/receiver/delete.jhtml";
	public static String NEW_RECEIVER_ADDRESS = SERVER
			+ "/mobile/member/receiver/add.jhtml";
	public static String GET_AREA_LIST = SERVER + "/mobile/common/area.jhtml";

	// 订单
	public static String BUILD_ORDER = SERVER
			+ "/mobile/member/shop/order/build.jhtml";
	/**
	 * Orders are built and submitted in two variants, plain build/submit and
	 * cart_build/cart_submit. Both share the shop/order path with the list, view, confirm, cancel
	 * and delete endpoints.
	 */
	public static String BUILD_SHOP_ORDER = SERVER
			+ "/mobile/member/shop/order/cart_build.jhtml";

	public static String SUBMIT_ORDER = SERVER
			+ "/mobile/member/shop/order/submit.jhtml";
	public static String SUBMIT_SHOP_ORDER = SERVER
			+ "/mobile/member/shop/order/cart_submit.jhtml";

	public static String GET_ORDER_LIST = SERVER
			+ "/mobile/member/shop/order/list.jhtml";
	public static String GET_ORDER_DETAIL = SERVER
			+ "/mobile/member/shop/order/view.jhtml";
	public static String CONFIRM_RECEIVIED = SERVER
			+ "/mobile/member/shop/order/comfirm.jhtml";
	public static String CANCEL_ORDER = SERVER
			+ "/mobile/member/shop/order/cancel.jhtml";
	public static String DELETE_ORDER = SERVER
			+ "/mobile/member/shop/order/delete.jhtml";
	//卖家订单
	public static String GET_SELLER_ORDER_LIST = SERVER + "/mobile/member/seller/order/list.jhtml";
	/**
	 * Seller-side order endpoints use the seller/order path, separate from the buyer's shop/order
	 * path, even where the action names match.
	 */
	public static String GET_SELLER_ORDER_DETAIL = SERVER + "/mobile/member/seller/order/view.jhtml";
	public static String CANCEL_SELLER_ORDER = SERVER + "/mobile/member/seller/order/cancel.jhtml";
	public static String DELETE_SELLER_ORDER = SERVER + "/mobile/member/seller/order/delete.jhtml";
	//卖家中心
	public static String GET_GOODS_NUM = SERVER + "/mobile/member/seller/order/count.jhtml";
	// 收藏
	public static String ADD_FAVORITE_GOODS = SERVER
			+ "/mobile/member/favorite/add.jhtml";
	public static String DELETE_FAVORITE_GOODS = SERVER
			+ "/mobile/member/favorite/delete.jhtml";
	public static String GET_FAVORITE_GOODS_LIST = SERVER
			+ "/mobile/member/favorite/list.jhtml";
	//银行
	public static String CREDIT_CARD=SERVER+"/mobile/member/weixin/pay.jhtml";
	public static String GET_PAYFOR_ORDER=SERVER+"/mobile/member/weixin/pay/order/find.jhtml";
	public static String GET_REFUND_ORDER=SERVER+"/mobile/member/weixin/pay/order/refund/find.jhtml";
	public static String REFUND_ORDER=SERVER+"/mobile/member/weixin/refund.jhtml";
	/**
	 * This query endpoint and UPDATE_REFUNDORDER sit outside the mobile/member path that the other
	 * payment endpoints use.
	 */
	public static String UPDATE_ORDER=SERVER+"/weixin/pay/query.jhtml";
	public static String UPDATE_REFUNDORDER=SERVER+"/weixin/refund/query.jhtml";
	//信用卡（银行卡）
	public static String FIND_BANK=SERVER+"/mobile/member/service/findBank.jhtml";
	public static String AAD_BANK=SERVER+"/mobile/member/bankCard/add.jhtml";
	/**
	 * EDIT_BANK changes the withdraw-card flag and UPDATE_BANK changes the default flag; both work
	 * on member/bankCard.
	 */
	public static String EDIT_BANK=SERVER+"/mobile/member/bankCard/updateIsWithdrawCard.jhtml";
	public static String DELETE_BANK = SERVER+"/mobile/member/bankCard/delete.jhtml";
	public static String SELECT_BANK = SERVER+"/mobile/member/bankCard/find.jhtml";
	public static String UPDATE_BANK = SERVER+"/mobile/member/bankCard/updateIsDefault.jhtml";
	//实名认证(微信)
	public static String REALNAME=SERVER+"/certification/pay.jhtml";
	/**
	 * Like REALNAME, this lies at a root path outside mobile.
	 */
	public static String PAY = SERVER+"/payment/pay.jhtml";
	//推广
	public static String GENERALIZE=SERVER+"/spread/register/index.jhtml";
	//物流详情
	public static String SAVELOGISTICS = SERVER+"/mobile/member/shipping/save.jhtml";
	public static String SELECTLOGISTICS = SERVER+"/mobile/member/shipping/find.jhtml";
	public static String UPDATELOGISTICS = SERVER+"/mobile/member/shipping/update.jhtml";
	/**
	 * Found under member/service, like FIND_BANK, rather than under the shipping path of the
	 * logistics endpoints above it.
	 */
	public static String FINDEXPRESS = SERVER+"/mobile/member/service/findExpress.jhtml";
	//流水列表
	public static String LIST_TRADE = SERVER+"/mobile/member/list_trade.jhtml";
	//交易密码
	public static String GET_TRADEPWD_CODE = SERVER+"/mobile/member/get_trade_sms_code.jhtml";
	public static String SET_TRADEPWD = SERVER+"/mobile/member/set_trade_password.jhtml";
	/**
	 * Setting and modifying the trade password are separate endpoints.
	 */
	public static String UPDATE_TRADEPWD = SERVER+"/mobile/member/modify_trade_password.jhtml";
	
	/**
	 * An absolute address that does not depend on SERVER, so changing the backend base does not
	 * move it.
	 */
	public static String SHORTURL = "http://dwz.cn/create.php";
	//登陆客户信息
	public static String REFERLOGIN=SERVER+"/mobile/member/get_userinfo.jhtml";
	public static String WITHDRAWSAVE = SERVER+"/mobile/member/withdraw/save.jhtml";
	public static String WITHDRAWLIST = SERVER+"/mobile/member/withdraw/find.jhtml";
	/**
	 * Points to a .html page rather than a .jhtml endpoint.
	 */
	public static String HELP = SERVER+"/help/help_content.html";
	//我的奖励
	public static String REWARDlIST=SERVER+"/mobile/member/myaward_list.jhtml";
	public static String REWARDDETAIL=SERVER+"/mobile/member/myaward_detail.jhtml";
	//获取店铺列表
	public static String GETSHOPIS=SERVER+"/partner/findAll.jhtml";
	/**
	 * GETSHOPIS lists all partners and this field fetches one; both are under the partner path
	 * outside mobile.
	 */
	public static String SHOPURL= SERVER+"/partner/get.jhtml";
	//手机更新
	public static String UPDATE = SERVER+"/mobile/android/info.jhtml";
	//批量上传电话号码
	public static String UPLOADBOOK = SERVER+"/mobile/member/upload_address_book.jhtml";
	//注册协议
	public static String REGISTERXIEYI = SERVER+"/spread/register/agreement_register.jhtml";
	//注册合作协议
	public static String SHOPXIEYI = SERVER+"/spread/register/agreement_product.jhtml";
	
}
