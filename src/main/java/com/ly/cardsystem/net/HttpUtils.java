/*
 * Two request helpers that share the static cookie store kept in HttpConn.cookies. doGet runs on
 * the caller's own thread and returns text or null. postStatus starts its own thread, posts
 * through HttpConn.connPost and reports only success or failure to the callback.
 */
package com.ly.cardsystem.net;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.ly.cardsystem.interfaces.CallBack;

/**
 * Plain GET that returns the body text, and a status-only json POST; both share HttpConn's cookie store (the session).
 */
public class HttpUtils {

	/**
	 * @return the response body, or null on any failure (no network, status other than 200, I/O)
	 */
	public static String doGet(String url) {
		try {
			HttpClient httpclient = HttpConn.getHttpClient();
			// The first call adopts this client's store as the shared one; later calls put the
			// shared store into each client, so cookies from earlier responses go along.
			if (null != HttpConn.cookies) {
				((AbstractHttpClient) httpclient).setCookieStore(HttpConn.cookies);
			} else {
				HttpConn.cookies = ((AbstractHttpClient) httpclient).getCookieStore();
			}
			HttpResponse resp = httpclient.execute(new HttpGet(url));
			if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// Any status other than 200, such as 201 or 404, gives null, just like a thrown
				// exception.
				httpclient.getConnectionManager().shutdown();
				return null;
			}
			// UTF-8 is used only when the response names no charset; a charset in Content-Type
			// takes precedence.
			String body = EntityUtils.toString(resp.getEntity(), "UTF-8");
			httpclient.getConnectionManager().shutdown();
			return body;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * POSTs the object as the form field json in a thread; the answer is its status only: onSucces gets okText.
	 */
	static void postStatus(final String url, final JSONObject object, final String okText, final CallBack<String> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("json", object.toString());
					JSONObject connPost = HttpConn.connPost(url, params);
					if (connPost.has("status")) {
						JSONObject status = connPost.getJSONObject("status");
						if (status.getInt("succeed") == 1) {
							callBack.onSucces(okText);
						} else {
							callBack.onErr(status.getInt("errorCode"), status.getString("errorDesc"));
						}
					}
				} catch (Exception e) {
					callBack.onErr(0, e.getMessage());
				}
			}
		}.start();
	}
}
