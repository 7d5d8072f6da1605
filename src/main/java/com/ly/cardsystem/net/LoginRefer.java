/*
 * Reports the outcome of a login refresh to a Handler as an empty message: LOGINSUCESS, LOGINERR
 * or RSAERR. The one-argument referLogin calls NetConn.loginRefer directly. The two-argument one
 * fetches an RSA key first, encrypts the in-memory password with it, then logs in with the saved
 * mobile number.
 */
package com.ly.cardsystem.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ly.cardsystem.bean.RSA;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.utils.RSAUtils;
import com.ly.cardsystem.utils.SPUtils;
import com.ly.cardsystem.weight.MyApplication;

/**
 * 
 * @Description:刷新COOKIE
 * @ClassName: LoginRefer
 * 
 */
public class LoginRefer
{
	public static final int LOGINSUCESS = 22119;// 登录成功
	public static final int LOGINERR = 22120;// 登录失败
	public static final int RSAERR = 22121;// RSAKEY获取失败

	// 刷新登录
	public static void referLogin(final Handler hander)
	{
		NetConn.loginRefer(new CallBack<String>()
		{
			@Override
			public void onSucces(String data)
			{
				hander.sendEmptyMessage(LOGINSUCESS);
			}

			@Override
			public void onErr(int statusCode, String message)
			{
				hander.sendEmptyMessage(LOGINERR);
			}
		});
	}

	/**
	 * First step of the two-argument chain. Failing to get the key sends RSAERR and no login is
	 * attempted.
	 */
	private static void getRSA(final Context context, final Handler handler)
	{

		NetConn.getRSAKey(new CallBack<RSA>()
		{

			@Override
			public void onSucces(RSA data)
			{
				Login(context, data, handler);
			}

			@Override
			public void onErr(int statusCode, String message)
			{
				handler.sendEmptyMessage(RSAERR);
			}
		});

	}

	public static void referLogin(Context context, final Handler hander)
	{
		getRSA(context, hander);
	}

	private static void Login(final Context context, RSA rsa, final Handler handler)
	{
		// If the saved mobile number or the in-memory password is empty, LOGINERR is sent at once,
		// without any network call.
		String mobile = SPUtils.get(context, "mobile", "").toString();
		String pwd = MyApplication.password;
		if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd))
		{
			// The public key is built from the fetched modulus and exponent, and only the
			// encrypted password is sent.
			String passwordRsa = RSAUtils.encrypt(RSAUtils.getPublicKey(rsa.getModulus(), rsa.getExponent()), pwd);
			NetConn.login(mobile, passwordRsa, new CallBack<String>()
			{

				@Override
				public void onSucces(String data)
				{
					// 成功
					handler.sendEmptyMessage(LOGINSUCESS);
				}

				@Override
				public void onErr(int statusCode, String message)
				{
					// 登录失败
					handler.sendEmptyMessage(LOGINERR);
				}
			});
		} else
		{
			// 登录失败
			handler.sendEmptyMessage(LOGINERR);
		}
	}
}
