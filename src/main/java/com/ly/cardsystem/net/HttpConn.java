/*
 * Sends form-encoded POST and query-string GET requests and parses each response body as a JSON
 * object. Both methods first check connectivity and, when offline, return a fixed status JSON
 * instead of touching the network. Each request gets a fresh client from getHttpClient, but all
 * clients share the static cookie store, so session cookies carry over between calls and into
 * HttpDataConn. The connection manager is shut down once the body has been read or a non-200
 * status has been seen.
 */
package com.ly.cardsystem.net;

import com.ly.cardsystem.utils.NetUtils;
import com.ly.cardsystem.weight.MyApplication;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConn
{

	public static JSONObject connPost(String url, Map<String, Object> params) throws IOException, JSONException
	{
		// 检查网络，如果无网络，未连接或异常，返回无网状态码
		if (!NetUtils.isConnected(MyApplication.getAppContext()))
		{
			// The offline reply uses the same status shape as a server reply (errorCode 1, succeed
			// 0), so callers can tell it apart without catching an exception.
			return new JSONObject("{\"status\":{\"errorCode\":1,\"errorDesc\":\"无网络连接\",\"succeed\":0}}");
		}
		HttpClient httpclient = getHttpClient();
		HttpPost httpPost = new HttpPost(url);

		// The first request saves its client's own cookie store in the static field. Every later
		// request installs that same store on its new client, so cookies set by a login response
		// are sent on the requests that follow.
		if (null != cookies)
		{
			((AbstractHttpClient) httpclient).setCookieStore(cookies);
		} else
		{
			cookies = ((AbstractHttpClient) httpclient).getCookieStore();
		}

		// 有参数使用参数
		if (params != null)
		{
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();

			for (String key : params.keySet())
			{
				// A long[] value expands into repeated fields under one key: key "ids" with {3, 7}
				// gives ids=3&ids=7. Any other value goes through string concatenation, so a null
				// value is sent as the text "null".
				if (params.get(key) instanceof long[])
				{
					long[] flag = (long[]) params.get(key);
					for (long f : flag)
					{
						paramList.add(new BasicNameValuePair(key, f + ""));
					}
				} else
				{
					paramList.add(new BasicNameValuePair(key, params.get(key) + ""));
				}
			}

			httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		}

		HttpResponse resp = httpclient.execute(httpPost);

		// Any status other than 200 releases the connections and throws an unchecked exception
		// that carries the code, so callers get it as neither an IOException nor a JSONException.
		if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		{
			httpclient.getConnectionManager().shutdown();
			throw new RuntimeException("错误码：" + resp.getStatusLine().getStatusCode());
		}

		String result = EntityUtils.toString(resp.getEntity(), "UTF-8");
		httpclient.getConnectionManager().shutdown();
		// Throws JSONException when the body is not a JSON object.
		return new JSONObject(result);
	}

	/**
	 * http get提交 1.无参数提交 2.有参数单一JSON数据提交，从参数params中获取
	 * 
	 * @param url
	 * @param params
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static JSONObject connGet(String url, Map<String, String> params) throws IOException, JSONException
	{

		// 检查网络，如果无网络，未连接或异常，返回无网状态码
		if (!NetUtils.isConnected(MyApplication.getAppContext()))
		{
			return new JSONObject("{\"status\":{\"errorCode\":1,\"errorDesc\":\"无网络连接\",\"succeed\":0}}");
		}
		HttpClient httpclient = getHttpClient();
		if (null != cookies)
		{

			((AbstractHttpClient) httpclient).setCookieStore(cookies);
		} else
		{
			cookies = ((AbstractHttpClient) httpclient).getCookieStore();
		}
		if (params != null)
		{
			// Only the "json" entry is read; any other entries in params are ignored. Its value is
			// URL-encoded into a single json query parameter appended to the URL.
			String JSONDate = params.get("json");
			url += "?json=" + URLEncoder.encode(JSONDate);
		}
		HttpGet get = new HttpGet(url);
		HttpResponse resp = httpclient.execute(get);
		if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		{
			httpclient.getConnectionManager().shutdown();
			throw new RuntimeException("错误码：" + resp.getStatusLine().getStatusCode());
		}
		String result = EntityUtils.toString(resp.getEntity(), "UTF-8");
		httpclient.getConnectionManager().shutdown();
		return new JSONObject(result);

	}

	/**
	 * Shared by HttpConn and HttpDataConn, and null until the first request sets it.
	 */
	public static CookieStore cookies = null;

	/**
	 * Builds a new HTTP/1.1 client with a UTF-8 content charset. It waits at most 12000 ms (12 s)
	 * each for a pooled connection, for connecting and for each socket read.
	 */
	public static HttpClient getHttpClient()
	{
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		HttpProtocolParams.setUserAgent(
				httpParams,
				"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		// 超时设置
		ConnManagerParams.setTimeout(httpParams, 12000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 12000);
		HttpConnectionParams.setSoTimeout(httpParams, 12000);

		HttpConnectionParams.setSocketBufferSize(httpParams, Integer.MIN_VALUE);

		// 设置我们的HttpClient支持HTTP和HTTPS两种模式
		SchemeRegistry schReg = new SchemeRegistry();
		// Registers plain sockets for http on port 80 and the default SSL socket factory for https
		// on port 443.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// 使用线程安全的连接管理来创建HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
		return new DefaultHttpClient(conMgr, httpParams);
	}
}
