/*
 * Wraps each server call of the card system in a static method that builds the request, runs it on
 * a newly started background thread and reports the outcome through a CallBack. Most calls pack
 * their fields into one JSON object and send its text as the single "json" entry to
 * HttpConn.connPost or connGet. A few call HttpUtils.doGet with a query string or send plain map
 * entries. Replies share an envelope whose "status" object holds "succeed", "errorCode" and
 * "errorDesc": succeed equal to 1 leads to onSucces, any other value leads to onErr with the
 * server's code and text, and any thrown exception leads to onErr with code 0.
 */
package com.ly.cardsystem.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ly.cardsystem.bean.BankCards;
import com.ly.cardsystem.bean.CreditCardBean;
import com.ly.cardsystem.bean.FavorData;
import com.ly.cardsystem.bean.FindBankClass;
import com.ly.cardsystem.bean.FindFriends;
import com.ly.cardsystem.bean.FindLogistics;
import com.ly.cardsystem.bean.FriendDetail;
import com.ly.cardsystem.bean.Generalize;
import com.ly.cardsystem.bean.PayForOrder;
import com.ly.cardsystem.bean.Person;
import com.ly.cardsystem.bean.RSA;
import com.ly.cardsystem.bean.RefundForOrder;
import com.ly.cardsystem.bean.RewardDetail;
import com.ly.cardsystem.bean.TransactionDetail;
import com.ly.cardsystem.bean.UpdateBook;
import com.ly.cardsystem.bean.Withdrawal;
import com.ly.cardsystem.interfaces.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class has no fields, so each call stands alone. Every public method returns at once, and
 * both callback methods run later on the worker thread that the method started, never on the
 * caller's thread. A caller that has to touch thread-bound objects must switch threads inside its
 * callback.
 */
public class NetConn {

	/**
	 * Asks the server to send a registration verification code to mobile. connGet is given a
	 * String-valued map, unlike the Object-valued maps passed to connPost elsewhere. On success
	 * the callback gets a fixed confirmation text and no server data.
	 */
	public static void getRegisterCode(final String mobile,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("mobile", mobile);
					Map<String, String> params = new HashMap<String, String>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connGet(Constants.GET_REGISTER_CODE, params);
					// Only a reply that carries a "status" object reaches a callback here. A reply
					// without one ends the thread with neither onSucces nor onErr called, and most
					// methods below behave the same way.
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("发送成功");
						}else{
							// errorCode and errorDesc are read strictly, so an error reply that
							// lacks either field throws and is reported through the catch with
							// code 0 instead.
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					// Any exception, whether from the request, a missing reply key or a wrong
					// value type, is reported with code 0. The text comes from getMessage, which
					// can be null.
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * The request and the callback delivery both happen on the GetPublicKeyThread built from the
	 * callback.
	 */
	public static void getRSAKey(CallBack<RSA> callBack){
		new GetPublicKeyThread(callBack).start();
	}

	// Not called: getRSAKey runs GetPublicKeyThread.
	static void getRSAKeyInline(CallBack<RSA> callBack){
		new Thread(){
			public void run() {
				try {
					
					String content = HttpUtils.doGet(Constants.GET_PUBLICKEY);
					if(content != null){
						JSONObject connPost = new JSONObject(content);
						if(connPost.has("status")){
							JSONObject status = connPost.getJSONObject("status");
							if(status.getInt("succeed") == 1){
								JSONObject data = connPost.getJSONObject("data");
								
								RSA rsa = new RSA();
								rsa.setPrivateKey(data.getString("privateKey"));
								rsa.setPublicKey(data.getString("publicKey"));
								
								callBack.onSucces(rsa);
							}else{
								callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
							}
						}
					}else{
						// Code 1 marks the case where no reply text came back, which keeps it
						// apart from code 0 for exceptions.
						callBack.onErr(1, "网络请求错误,请重试...");
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}

	/**
	 * Posts mobile, password, verification code and portrait as one JSON object. The password
	 * travels under the key "passWord", and that spelling must match what the server reads.
	 * Success reports a fixed message only.
	 */
	public static void register(final String mobile,final String password,final String verifyCode,
			final String portrait,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("mobile", mobile);
					object.put("passWord",password);
					object.put("verifyCode", verifyCode);
					object.put("portrait", portrait);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.REGITER, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("注册成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * The three arguments are handed to LoginThread, which sends the request and calls back on its
	 * own thread.
	 */
	public static void login(String mobile,String password,CallBack<String> callBack){
		new LoginThread(mobile,password,callBack).start();
	}

	// Not called: login runs LoginThread.
	static void loginInline(String mobile,String password,CallBack<String> callBack){
		new Thread(){
			
			private String mobile;
			private String password;
			
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("mobile", mobile);
					object.put("passWord",password);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					// The password key is "passWord" here as well, the same as in register and
					// resetPwd.
					JSONObject connPost = HttpConn.connPost(Constants.LOGIN, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("登录成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
					
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
			Thread init(String mobile,String password){
				this.mobile = mobile;
				this.password = password;
				return this;
			}

		}.init(mobile,password).start();
	}
	
	/**
	 * 登录刷新 
	 * @param callBack
	 */
	public static void loginRefer(CallBack<String> callBack){
		// Only the callback is passed on. The request carries no credentials from the caller.
		new LoginReferThread(callBack).start();
	}

	// Not called: loginRefer runs LoginReferThread.
	static void loginReferInline(CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					JSONObject connPost = HttpConn.connPost(Constants.REFERLOGIN, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("刷新成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}else{
						callBack.onErr(1,"网络请求错误,请重试...");
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * Has the same shape as getRegisterCode but targets GET_RESET_CODE. The mobile goes inside the
	 * JSON text sent through connGet, and success reports a fixed message.
	 */
	public static void getResetPwdCode(final String mobile,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("mobile", mobile);
					Map<String, String> params = new HashMap<String, String>();
					params.put("json", object.toString());
					JSONObject connPost = HttpConn.connGet(Constants.GET_RESET_CODE, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("发送成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	
	/**
	 * Posts the mobile, the new password under "passWord" and the verification code together. The
	 * server's status alone decides which callback runs.
	 */
	public static void resetPwd(final String mobile,final String password,final String verifyCode,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("mobile", mobile);
					object.put("passWord",password);
					object.put("verifyCode", verifyCode);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.RESET_PASSWORD, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("修改成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * Calls connGet with a null map, so the logout request carries no parameters. Success reports
	 * a fixed message.
	 */
	public static void loginOut(CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject connPost = HttpConn.connGet(Constants.LOGINOUT, null);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("注销成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * Sends fileType, file and extension inside the JSON payload to the common image upload
	 * endpoint. On success the reply's "data" string is passed to onSucces unchanged, so the
	 * caller gets whatever value the server put there.
	 */
	public static void portraitUpload(final int fileType,final String file,final String extension,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("fileType", fileType);
					object.put("file", file);
					object.put("extension", extension);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.COMMON_IMAGE_UPLOAD, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							String data = connPost.getString("data");
							callBack.onSucces(data);
						}else{
							// The error code is always 1 here. The server's errorCode is not read,
							// though errorDesc is still passed on.
							callBack.onErr(1, status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * The password goes under the lowercase key "password" in this call, unlike the "passWord" key
	 * used by register, login and resetPwd. Success reports the literal text "succeed", and
	 * failure always uses code 1 with the server's description.
	 */
	public static void setUserInfo(final String portrait,final String userName,final String password,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("portrait", portrait);
					object.put("userName", userName);
					object.put("password", password);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.SET_USERINFO, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("succeed");
						}else{
							callBack.onErr(1, status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * The page index and callback are handed to GetFriendsListThread.
	 */
	public static void getFriendsList(final int current,final CallBack<List<FindFriends>> callBack){
		new GetFriendsListThread(current,callBack).start();
	}

	// Not called: getFriendsList runs GetFriendsListThread.
	static void getFriendsListInline(final int current,final CallBack<List<FindFriends>> callBack){
		new Thread(){
			public void run() {
					try {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("index", current);
						
						JSONObject connPost = HttpConn.connPost(Constants.GET_FRIENDS_LIST, params);
						if(connPost.has("status")){
							JSONObject status = connPost.getJSONObject("status");
							if(status.getInt("succeed") == 1){
								JSONArray jsonArray = connPost.getJSONArray("data");
								
								List<FindFriends> friends = new ArrayList<FindFriends>();
								for(int i=0;i<jsonArray.length();i++){
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									FindFriends friend = new FindFriends();
									friend.setPortrait(jsonObject.getString("portrait"));
									friend.setName(jsonObject.getString("name"));
									friend.setCareerName(jsonObject.getString("careerName"));
									friend.setFrade(jsonObject.getInt("frade"));
									friend.setFriendUserID(jsonObject.getString("friendUserID"));
									friends.add(friend);
								}
								
								callBack.onSucces(friends);
							}else{
								callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
							}
						}
					} catch (Exception e) {
						callBack.onErr(0,e.getMessage());
					}
			};
		}.start();
	}
	
	/**
	 * The page index, grade filter and callback go to GetSalesFriendsListThread.
	 */
	public static void getSalesFriendsList(final int current,final int gradeIndex,final CallBack<Map<String, Object>> callBack){
		new GetSalesFriendsListThread(current,gradeIndex,callBack).start();
	}

	// Not called: getSalesFriendsList runs GetSalesFriendsListThread.
	static void getSalesFriendsListInline(final int current,final int gradeIndex,final CallBack<Map<String, Object>> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("index", current);
					object.put("frade", gradeIndex);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.GET_SALES_FRIENDS_LIST, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							
							Map<String, Object> map = new HashMap<String, Object>();
							
							// The check compares the string form of data with the text null. Any
							// other value must be a JSON object, or getJSONObject throws and the
							// failure goes to the catch.
							if(!connPost.getString("data").equals("null")){
								JSONObject jsonObject = connPost.getJSONObject("data");
								
								String totalNum = jsonObject.getString("totalNum");
								map.put("totalNum", totalNum);
								
								
								// The reply spells the array key "frendsList", and the key here
								// has to match it exactly.
								JSONArray jsonArray = jsonObject.getJSONArray("frendsList");
								
								List<FindFriends> friends = new ArrayList<FindFriends>();
								// These entries fill headImg, userName, a string grade and
								// userMobile. That is a different set of FindFriends setters from
								// the ones getFriendsList uses.
								for(int i=0;i<jsonArray.length();i++){
									JSONObject friendObject = jsonArray.getJSONObject(i);
									FindFriends friend = new FindFriends();
									friend.setFriendUserID(friendObject.getString("friendUserID"));
									friend.setHeadImg(friendObject.getString("headImg"));
									friend.setUserName(friendObject.getString("userName"));
									friend.setGrade(friendObject.getString("grade"));
									friend.setUserMobile(friendObject.getString("userMobile"));
									friends.add(friend);
								}
								map.put("friends", friends);
							}
							callBack.onSucces(map);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * GetUnfriendsListThread is built from the callback alone. The current argument is not handed
	 * on.
	 */
	public static void getUnFriendsList(int current,CallBack<List<FindFriends>> callBack){
		new GetUnfriendsListThread(callBack).start();
	}

	// Not called: getUnFriendsList runs GetUnfriendsListThread.
	static void getUnFriendsListInline(int current,CallBack<List<FindFriends>> callBack){
		new Thread(){
			public void run() {
				try {
					
					JSONObject connPost = HttpConn.connGet(Constants.GET_UNFRIENDS_LIST, null);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONArray jsonArray = connPost.getJSONArray("data");
							
							List<FindFriends> friends = new ArrayList<FindFriends>();
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								FindFriends friend = new FindFriends();
								friend.setUserID(jsonObject.getLong("userId"));
								friend.setPortrait(jsonObject.getString("portrait"));
								friend.setStatus(jsonObject.getInt("status"));
								friends.add(friend);
							}
							
							callBack.onSucces(friends);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
					
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * The mobile number and callback go to FindFriendsThread.
	 */
	public static void findFriends(final String mobile,final CallBack<FindFriends> callBack){
		new FindFriendsThread(mobile,callBack).start();
	}

	// Not called: findFriends runs FindFriendsThread.
	static void findFriendsInline(final String mobile,final CallBack<FindFriends> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("mobile", mobile);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.FRIENDS_FIND, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONObject jsonObject = connPost.getJSONObject("data");
							
							FindFriends friend = new FindFriends();
							
							friend.setUserID(jsonObject.getLong("userID"));
							friend.setPortrait(jsonObject.getString("portrait"));
							friend.setName(jsonObject.getString("name"));
							friend.setCareerName(jsonObject.getString("careerName"));
							friend.setFrade(jsonObject.getInt("frade"));
							
							callBack.onSucces(friend);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * Sends a friend request addressed by mobile number. Only the status decides the outcome, and
	 * success gives a fixed text.
	 */
	public static void addFriends(final String mobile,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("mobile", mobile);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.FRIENDS_ADD, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("发送成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * Accepts a pending request identified by the long friendId, which JSONObject writes as a JSON
	 * number.
	 */
	public static void agreeAddFriends(final long friendId,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("friendId", friendId);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.FRIENDS_ADD_ACCEPT, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("添加成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}

	/**
	 * Sends the same payload as agreeAddFriends to the reject endpoint. Success reuses the
	 * confirmation text that addFriends returns.
	 */
	public static void refuseAddFriends(final long friendId,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("friendId", friendId);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.FRIENDS_ADD_REJECT, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("发送成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * The card number, amount and callback go to CreditCardThread.
	 */
	public static void creditCard(String num,String money,CallBack<CreditCardBean> callBack){
		new CreditCardThread(num,money,callBack).start();
	}

	// Not called: creditCard runs CreditCardThread.
	static void creditCardInline(String num,String money,CallBack<CreditCardBean> callBack){
		new Thread(){
			
			private String num;
			private String money;
			
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("num", num);
					object.put("money", money);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					CreditCardBean card = new CreditCardBean();
					
					JSONObject connPost = HttpConn.connPost(Constants.CREDIT_CARD, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							// get returns the raw value of data. The value is parsed as an object
							// only when it is not equal to the empty string. Any other value that
							// is not an object makes getJSONObject throw, which is reported with
							// code 0.
							if(!connPost.get("data").equals("")){
								JSONObject data = connPost.getJSONObject("data");
								
								card.setImg(data.getString("img"));
								// productsId, feeSplitting and chooseType are read as integers.
								// Every other card field is read as a string, so the reply's value
								// types must fit these getters.
								card.setProductsId(data.getInt("productsId"));
								card.setProductsName(data.getString("productsName"));
								card.setDuty_paragraph(data.getString("duty_paragraph"));
								card.setBank_open(data.getString("bank_open"));
								card.setContactName(data.getString("contactName"));
								card.setMobile(data.getString("mobile"));
								card.setAddress(data.getString("address"));
								card.setDelivery_time(data.getString("delivery_time"));
								card.setGiveCr(data.getString("giveCr"));
								card.setProductsPrice(data.getString("productsPrice"));
								card.setNum(data.getString("num"));
								card.setFeeSplitting(data.getInt("feeSplitting"));
								card.setChooseType(data.getInt("chooseType"));
								
								List<Generalize> generalizes = new ArrayList<Generalize>();
								
								JSONArray array = data.getJSONArray("generalize");
								
								for(int i = 0;i<array.length();i++){
									// The cast needs every array element to be a JSON object. A
									// bare value raises ClassCastException, which the catch
									// reports with code 0.
									JSONObject object2 = (JSONObject) array.get(i);
									Generalize generalize = new Generalize();
									generalize.setFrade(object2.getInt("frade"));
									generalize.setPercent(object2.getDouble("percent"));
									generalizes.add(generalize);
								}
								
								
								card.setGeneGralizes(generalizes);
								
								List<FavorData> favorDatas = new ArrayList<FavorData>();
								// Each discount_data entry becomes a FavorData. age, idCard, name
								// and transNum are read as strings, and frade and id as integers.
								JSONArray arrayFavor = data.getJSONArray("discount_data");
								for(int i = 0;i<arrayFavor.length();i++){
									JSONObject objectFavor2 = (JSONObject) arrayFavor.get(i);
									FavorData favorData = new FavorData();
									favorData.setAge(objectFavor2.getString("age"));
									favorData.setFrade(objectFavor2.getInt("frade"));
									favorData.setIdCard(objectFavor2.getString("idCard"));
									favorData.setName(objectFavor2.getString("name"));
									favorData.setTransNum(objectFavor2.getString("transNum"));
									favorData.setId(objectFavor2.getInt("id"));
									
									favorDatas.add(favorData);
								}
								
								
								card.setFavorDatas(favorDatas);
								
							}
							callBack.onSucces(card);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
					
				}catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
			Thread init(String num,String money){
				this.num = num;
				this.money = money;
				return this;
			}
		}.init(num,money).start();
	}
	
	/**
	 * All filter arguments and the callback go to GetPayForOrderThread unchanged.
	 */
	public static void getPayForOrder(final int current, final String orderStatus, final String startTime, final String stopTime, final String clearing, final CallBack<List<PayForOrder>> callBack){
		new GetPayForOrderThread(current,orderStatus,startTime,stopTime,clearing,callBack).start();
	}

	// Not called: getPayForOrder runs GetPayForOrderThread.
	static void getPayForOrderInline(final int current, final String orderStatus, final String startTime, final String stopTime, final String clearing, final CallBack<List<PayForOrder>> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("index", current);
					object.put("orderStatus", orderStatus);
					object.put("startTime", startTime);
					object.put("stopTime", stopTime);
					object.put("clearing", clearing);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.GET_PAYFOR_ORDER, params);
					
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONArray data = connPost.getJSONArray("data");
							List<PayForOrder> list = new ArrayList<PayForOrder>();
							for(int i=0;i<data.length();i++){
								list.add(new Gson().fromJson(data.getJSONObject(i).toString(), PayForOrder.class));
							}
							callBack.onSucces(list);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * The page and filter arguments go to GetRefundOrderThread unchanged.
	 */
	public static void getRefundOrder(final int current, final String orderStatus, final String startTime, final String stopTime, final CallBack<List<RefundForOrder>> callBack){
		new GetRefundOrderThread(current,orderStatus,startTime,stopTime,callBack).start();
	}

	// Not called: getRefundOrder runs GetRefundOrderThread.
	static void getRefundOrderInline(final int current, final String orderStatus, final String startTime, final String stopTime, final CallBack<List<RefundForOrder>> callBack){
		new Thread(){
			
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("index", current);
					object.put("orderStatus", orderStatus);
					object.put("startTime", startTime);
					object.put("stopTime", stopTime);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.GET_REFUND_ORDER, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONArray data = connPost.getJSONArray("data");
							
							List<RefundForOrder> list = new ArrayList<RefundForOrder>();
							for(int i=0;i<data.length();i++){
								list.add(new Gson().fromJson(data.getJSONObject(i).toString(), RefundForOrder.class));
							}
							callBack.onSucces(list);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	
	/**
	 * The order number is a plain "num" entry in the post map, not part of a JSON payload.
	 */
	public static void RefundOrder(final String num,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("num", num);
					
					JSONObject connPost = HttpConn.connPost(Constants.REFUND_ORDER, params);
					
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						// Here succeed is read as text and compared with "1", where most methods
						// read it as an int.
						if(status.getString("succeed").equals("1")){
							callBack.onSucces("退款成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * Appends num directly after "?num=" on the update URL and calls HttpUtils.doGet. A null reply
	 * gives onErr code 1 before any parsing, and succeed is compared as text with "1".
	 */
	public static void updateOrder(final String num,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					
					String content = HttpUtils.doGet(Constants.UPDATE_ORDER+"?num="+num);
					if(content == null){
						callBack.onErr(1,"网络请求错误,请重试...");
					}else{
						JSONObject data = new JSONObject(content);
						if(data.has("status")){
							JSONObject status = data.getJSONObject("status");
							if(status.getString("succeed").equals("1")){
								callBack.onSucces("更新成功");
							}else{
								callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
							}
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * Asks for a refund's current state and turns the first entry's refund_status into a message.
	 * For example, a status of PROCESSING delivers the processing text through onSucces. Even FAIL
	 * arrives through onSucces, so the caller has to read the text to tell outcomes apart.
	 */
	public static void updateRefundOrder(final String num,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					String content = HttpUtils.doGet(Constants.UPDATE_REFUNDORDER+"?num="+num);
					if(content == null){
						callBack.onErr(1,"网络请求错误,请重试...");
					}else{
						JSONObject data = new JSONObject(content);
						if(data.has("status")){
							JSONObject status = data.getJSONObject("status");
							if(status.getString("succeed").equals("1")){
								// Only element 0 of data.content is read. An empty array makes
								// get(0) throw, which is reported with code 0.
								JSONArray array =  data.getJSONObject("data").getJSONArray("content");
								JSONObject object = (JSONObject) array.get(0);
								String status2 = object.getString("refund_status");
								// The default text stays in place when refund_status matches none
								// of the five known values.
								String s = "更新成功";
								if(status2.equals("SUCCESS")){
									s = "退款成功";
								}else if(status2.equals("FAIL")){
									s = "退款失败";
								}else if(status2.equals("PROCESSING")){
									s = "处理中";
								}else if(status2.equals("NOTSURE")){
									s = "不确定，重查";
								}else if(status2.equals("CHANGE")){
									s = "转入代发，无法退款到用户银行卡，资金回流到商户现金账户，需要商户人工干预";
								}
								callBack.onSucces(s);
							}else{
								callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
							}
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	
	/**
	 * Posts nine string fields in one JSON payload to add a card. The flags isDefaultCard,
	 * isWithdrawCard, cardType and accountType are passed through as the caller's strings and are
	 * not checked here.
	 */
	public static void addBank(final String idCard,final String name,final String bank,final String bankCode,final String bankCard,final String cardType,
			final String isDefaultCard,final String isWithdrawCard,final String accountType,final CallBack<String> callBack){
		
		new Thread(){
			
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("idCard", idCard);
					object.put("name", name);
					object.put("bank", bank);
					object.put("bankCode",bankCode);
					object.put("bankCard", bankCard);
					object.put("cardType", cardType);
					object.put("isDefaultCard", isDefaultCard);
					object.put("isWithdrawCard", isWithdrawCard);
					object.put("accountType", accountType);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.AAD_BANK, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("添加成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * Deletes the card whose id is sent inside the JSON payload. Success reports a fixed message.
	 */
	public static void deleteBank(final String id,final CallBack<String> callBack){
		
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("id", id);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.DELETE_BANK, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("删除成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * Sends only the card id, the same payload as udapteBank, but to the EDIT_BANK endpoint.
	 */
	public static void editBank(final String id,final CallBack<String> callBack){
		
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("id", id);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.EDIT_BANK, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("修改成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * The id and callback go to SelectBankThread.
	 */
	public static void selectBankById(final String id,final CallBack<List<BankCards>> callBack){
		new SelectBankThread(id,callBack).start();
	}

	// Not called: selectBankById runs SelectBankThread.
	static void selectBankByIdInline(final String id,final CallBack<List<BankCards>> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("bankCard", id);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.SELECT_BANK, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONArray json = connPost.getJSONArray("data");
							
							List<BankCards> list = new ArrayList<BankCards>();
							for(int i = 0 ;i<json.length();i++){
								BankCards bankCards = new Gson().fromJson(json.getJSONObject(i).toString(), BankCards.class);
								list.add(bankCards);
							}
							
							callBack.onSucces(list);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * The card number, source type and callback go to FindBankThread.
	 */
	public static void findBank(final String card,final int type,final CallBack<FindBankClass> callBack){
		new FindBankThread(card,type,callBack).start();
	}

	// Not called: findBank runs FindBankThread.
	static void findBankInline(final String card,final int type,final CallBack<FindBankClass> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("bankCard", card);
					object.put("from", type);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					JSONObject connPost = HttpConn.connPost(Constants.FIND_BANK, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONObject data = connPost.getJSONObject("data");
							FindBankClass bankClass = new Gson().fromJson(data.toString(), FindBankClass.class);
							callBack.onSucces(bankClass);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * The flag and callback go to SelectWithdrawBankThread.
	 */
	public static void selectBankByIsWithdrawCard(final String isWithdrawCard,final CallBack<List<BankCards>> callBack){
		new SelectWithdrawBankThread(isWithdrawCard,callBack).start();
	}

	// Not called: selectBankByIsWithdrawCard runs SelectWithdrawBankThread.
	static void selectBankByIsWithdrawCardInline(final String isWithdrawCard,final CallBack<List<BankCards>> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("isWithdrawCard", isWithdrawCard);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.SELECT_BANK, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONArray json = connPost.getJSONArray("data");
							
							List<BankCards> list = new ArrayList<BankCards>();
							for(int i = 0 ;i<json.length();i++){
								BankCards bankCards = new Gson().fromJson(json.getJSONObject(i).toString(), BankCards.class);
								list.add(bankCards);
							}
							
							callBack.onSucces(list);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	//更新银行卡
	public static void udapteBank(final String id,final CallBack<String> callBack){
		// Sends only the card id to UPDATE_BANK. Success gives the same fixed message as editBank.
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("id", id);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.UPDATE_BANK, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("修改成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * Posts the order id with name, code and num inside the JSON payload. Success reports a fixed
	 * message.
	 */
	public static void saveLogistics(final String orderId,final String name,final String code,final String num,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("orderId", orderId);
					object.put("name", name);
					object.put("code", code);
					object.put("num", num);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.SAVELOGISTICS, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("添加成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * Sends the same four fields as saveLogistics, but to UPDATELOGISTICS.
	 */
	public static void updateLogistics(final String orderId,final String name,final String code,final String num,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("orderId", orderId);
					object.put("name", name);
					object.put("code", code);
					object.put("num", num);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.UPDATELOGISTICS, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("修改成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * The order id and callback go to FindLogisticsThread.
	 */
	public static void findLogistics(final String orderId,final CallBack<FindLogistics> callBack){
		new FindLogisticsThread(orderId,callBack).start();
	}

	// Not called: findLogistics runs FindLogisticsThread.
	static void findLogisticsInline(final String orderId,final CallBack<FindLogistics> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("orderId", orderId);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.SELECTLOGISTICS, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							if(!connPost.getString("data").equals("null")){
								FindLogistics logistics = new Gson().fromJson(connPost.getJSONObject("data").toString(), FindLogistics.class);
								callBack.onSucces(logistics);
							}else{
								callBack.onSucces(null);
							}
							
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * Sends company and number as plain "com" and "no" entries. The reply's entries come back in
	 * reverse order as maps with "time", "context" and a "first" marker. When data is the null
	 * marker, onSucces receives null and not an empty list.
	 */
	public static void findExpress(final String company,final String no,final CallBack<List<Map<String, String>>> callBack){
		new Thread(){
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("com", company);
					params.put("no", no);
					JSONObject connPost = HttpConn.connPost(Constants.FINDEXPRESS, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							if(!connPost.getString("data").equals("null")){
								JSONArray data = connPost.getJSONArray("data");
								List<Map<String, String>> list = new ArrayList<Map<String, String>>();
								for(int i=0;i<data.length();i++){
									Map<String, String> map = new HashMap<String, String>();
									// Reading data.length()-i-1 walks the array backward. With
									// three entries, i=0 reads index 2 and i=2 reads index 0, so
									// the list is the reply's order reversed.
									map.put("time", data.getJSONObject(data.length()-i-1).getString("time"));
									map.put("context", data.getJSONObject(data.length()-i-1).getString("context"));
									// Only the first item of the reversed list, which is the
									// reply's last entry, gets "first". All the others get "else".
									if(i == 0){
										map.put("first", "first");
									}else{
										map.put("first", "else");
									}
									
									list.add(map);
								}
								callBack.onSucces(list);
							}else{
								callBack.onSucces(null);
							}
							
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	
	/**
	 * The page, type, time range and callback go to FindTransactionsThread.
	 */
	public static void findTrasa(final int current,final String type,final String start,final String end,
			final CallBack<List<TransactionDetail>> callBack){
		new FindTransactionsThread(current,type,start,end,callBack).start();
	}

	// Not called: findTrasa runs FindTransactionsThread.
	static void findTrasaInline(final int current,final String type,final String start,final String end,
			final CallBack<List<TransactionDetail>> callBack){
		
		new Thread(){
			
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("index", current);
					object.put("startTime", start);
					object.put("stopTime", end);
					object.put("type", type);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.LIST_TRADE, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONArray data = connPost.getJSONArray("data");
							List<TransactionDetail> list = new ArrayList<TransactionDetail>();
							for(int i=0;i<data.length();i++){
								list.add(new Gson().fromJson(data.getJSONObject(i).toString(), TransactionDetail.class));
							}
							callBack.onSucces(list);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * Requests a verification code for the trade password by GET. It is built the same way as
	 * getRegisterCode but targets GET_TRADEPWD_CODE.
	 */
	public static void getTransaPWDCode(final String mobile,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("mobile", mobile);
					Map<String, String> params = new HashMap<String, String>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connGet(Constants.GET_TRADEPWD_CODE, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("发送成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * Sends the new trade password under "passWord" together with the verification code under
	 * "verifyCode".
	 */
	public static void setTransaPWD(final String passWord,final String VerifyCode,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("passWord", passWord);
					object.put("verifyCode", VerifyCode);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.SET_TRADEPWD, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("设置成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * Changing the trade password needs the old one. Both go in one payload, as "oldPassWord" and
	 * "passWord".
	 */
	public static void updateTransaPWD(final String oldPassWord,final String passWord,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("passWord", passWord);
					object.put("oldPassWord", oldPassWord);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.UPDATE_TRADEPWD, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("修改成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	//提现保存
	public static void saveWithdraw(final String withdrawType,final String toTheAccountType,final String amount,final String pwd,final CallBack<String> callBack){
		// Posts the withdrawal type, destination account type, amount and pwd, all as strings, so
		// the amount's format is the caller's string as given. Success reports a fixed message.
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("withdrawType", withdrawType);
					object.put("toTheAccountType", toTheAccountType);
					object.put("amount", amount);
					object.put("pwd", pwd);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.WITHDRAWSAVE, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("提现成功");
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
		
	}
	
	/**
	 * The page index and callback go to WithdrawListThread.
	 */
	public static void withdrawList(final int current,final CallBack<List<Withdrawal>> callBack){
		new WithdrawListThread(current,callBack).start();
	}

	// Not called: withdrawList runs WithdrawListThread.
	static void withdrawListInline(final int current,final CallBack<List<Withdrawal>> callBack){
		new Thread(){
			public void run() {
				try {
					
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("index", current);
					JSONObject connPost = HttpConn.connPost(Constants.WITHDRAWLIST, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONArray data = connPost.getJSONArray("data");
							List<Withdrawal> list = new ArrayList<Withdrawal>();
							for(int i=0;i<data.length();i++){
								list.add(new Gson().fromJson(data.getJSONObject(i).toString(), Withdrawal.class));
							}
							callBack.onSucces(list);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * The page, date range and callback go to GetRewardListThread.
	 */
	public static void getRewardList(final int current,final String start,final String end,final CallBack<Map<String, Object>> callBack){
		new GetRewardListThread(current,start,end,callBack).start();
	}

	// Not called: getRewardList runs GetRewardListThread.
	static void getRewardListInline(final int current,final String start,final String end,final CallBack<Map<String, Object>> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("index", current);
					object.put("startTime", start);
					object.put("stopTime", end);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					JSONObject connPost = HttpConn.connPost(Constants.REWARDlIST, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONObject data = connPost.getJSONObject("data");
							List<Person> list = new ArrayList<Person>();
							JSONArray array = data.getJSONArray("data");
							for(int i=0;i<array.length();i++){
								list.add(new Gson().fromJson(array.getJSONObject(i).toString(), Person.class));
							}
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("list", list);
							map.put("amount", data.getDouble("amount"));
							map.put("todayAmount", data.getDouble("todayAmount"));
							callBack.onSucces(map);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
	
	/**
	 * The fee-splitting id and callback go to GetRewardDetailThread.
	 */
	public static void getRewardDetail(final String feeSplittingId,final CallBack<RewardDetail> callBack){
		new GetRewardDetailThread(feeSplittingId,callBack).start();
	}

	// Not called: getRewardDetail runs GetRewardDetailThread.
	static void getRewardDetailInline(final String feeSplittingId,final CallBack<RewardDetail> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("feeSplittingId", feeSplittingId);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					JSONObject connPost = HttpConn.connPost(Constants.REWARDDETAIL, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							RewardDetail detail = new Gson().fromJson(connPost.getJSONObject("data").toString(), RewardDetail.class);
							callBack.onSucces(detail);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	
	/**
	 * The friend's id and callback go to GetFriendDetailThread.
	 */
	public static void getFriendDetail(final long friendUserID,final CallBack<FriendDetail> callBack){
		new GetFriendDetailThread(friendUserID,callBack).start();
	}

	// Not called: getFriendDetail runs GetFriendDetailThread.
	static void getFriendDetailInline(final long friendUserID,final CallBack<FriendDetail> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("friendUserID", friendUserID);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					JSONObject connPost = HttpConn.connPost(Constants.GET_FRIENDS_DETAIL, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							FriendDetail detail = new Gson().fromJson(connPost.getJSONObject("data").toString(), FriendDetail.class);
							callBack.onSucces(detail);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}

	/**
	 * 获取好友数
	 * @param callBack
	 */
	public static void getFriendNum(final CallBack<String> callBack){
		// A GET with no parameters. The "data" value is passed on through getString as text, so
		// the caller parses the count itself.
		new Thread(){
			public void run() {
				try {
					JSONObject connPost = HttpConn.connGet(Constants.GET_FRIENDS_NUM, null);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces(connPost.getString("data"));
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * Works the same way as getFriendNum but against GET_GOODS_NUM. The count arrives as a string.
	 */
	public static void getGoodsNum(final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject connPost = HttpConn.connGet(Constants.GET_GOODS_NUM, null);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces(connPost.getString("data"));
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	//查看是否有店铺
	public static void getShopIs(final CallBack<List<String>> callBack){
		// Only the callback goes to GetShopIsThread.
		new GetShopIsThread(callBack).start();
	}

	// Not called: getShopIs runs GetShopIsThread.
	static void getShopIsInline(final CallBack<List<String>> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject connPost = HttpConn.connGet(Constants.GETSHOPIS, null);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONArray array = connPost.getJSONArray("data");
							List<String> list = new ArrayList<String>();
							list.add(array.get(0).toString());
							list.add(array.get(1).toString());
							callBack.onSucces(list);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	//获取好友店铺
	public static void getFriendShop(final int current,final long friendUserID,final CallBack<Map<String, Object>> callBack){
		// The page index, friend id and callback go to GetFriendShopThread.
		new GetFriendShopThread(current,friendUserID,callBack).start();
	}

	// Not called: getFriendShop runs GetFriendShopThread.
	static void getFriendShopInline(final int current,final long friendUserID,final CallBack<Map<String, Object>> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("index", current);
					object.put("friendUserID", friendUserID);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					
					JSONObject connPost = HttpConn.connPost(Constants.GET_FRIENDS_SHOP, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONObject data = connPost.optJSONObject("data");
							
							Map<String, Object> map = new HashMap<String, Object>();
							if(data != null){
								map.put("shopCount", data.getString("shopCount"));
								List<FriendDetail> friendDetails = new ArrayList<FriendDetail>();
								JSONArray array = data.getJSONArray("list");
								for(int i=0;i<array.length();i++){
									friendDetails.add(new Gson().fromJson(array.getJSONObject(i).toString(), FriendDetail.class));
								}
								map.put("friendDetails", friendDetails);
							}
							callBack.onSucces(map);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * Builds the payload with Gson's own JsonObject rather than org.json, putting the whole
	 * UpdateBook list under "addressBooks". Success delivers an empty string. A status other than
	 * 1 reaches neither callback method, so only success and exceptions are reported.
	 */
	public static void uploadBooks(final List<UpdateBook> addressBooks,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					Gson gson = new Gson();
					JsonObject jo = new JsonObject();  
					jo.add("addressBooks",gson.toJsonTree(addressBooks));
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", jo.toString());
					JSONObject connPost = HttpConn.connPost(Constants.UPLOADBOOK, params);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							callBack.onSucces("");
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
				
			};
		}.start();
	}
	
	/**
	 * Reads the release info from "data" and renames its keys for the caller: version becomes
	 * "no", des becomes "content" and url becomes "downPath".
	 */
	public static void updateInfo(final CallBack<Map<String,String>> callBack){
		new Thread(){
			public void run() {
				try {
					JSONObject connPost = HttpConn.connGet(Constants.UPDATE, null);
					if(connPost.has("status")){
						JSONObject status = connPost.getJSONObject("status");
						if(status.getInt("succeed") == 1){
							JSONObject data = connPost.getJSONObject("data");
							Map<String, String> map = new HashMap<String, String>();
							map.put("no", data.getString("version"));
							map.put("content", data.getString("des"));
							map.put("downPath", data.getString("url"));
							callBack.onSucces(map);
						}else{
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * The long URL is a plain "url" entry.
	 */
	public static void longUrl2Short(final String url,final CallBack<String> callBack){
		new Thread(){
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("url", url);
					JSONObject connPost = HttpConn.connPost(Constants.SHORTURL, params);
					
					if(connPost.has("status")){
						// This reply does not use the usual envelope: "status" is a top-level
						// integer, and 0 means success, with the short link in "tinyurl". Any
						// other status value reaches neither callback.
						int status = connPost.getInt("status");
						if(status == 0){
							callBack.onSucces(connPost.getString("tinyurl"));
						}
					}
					
				} catch (Exception e) {
					callBack.onErr(0,e.getMessage());
				}
			};
			
		}.start();
	}
}
