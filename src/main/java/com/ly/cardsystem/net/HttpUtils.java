package com.ly.cardsystem.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Plain GET that returns the body text; shares HttpConn's cookie store (the session).
 */
public class HttpUtils {

	/**
	 * @return the response body, or null on any failure (no network, status other than 200, I/O)
	 */
	public static String doGet(String url) {
		try {
			HttpClient httpclient = HttpConn.getHttpClient();
			if (null != HttpConn.cookies) {
				((AbstractHttpClient) httpclient).setCookieStore(HttpConn.cookies);
			} else {
				HttpConn.cookies = ((AbstractHttpClient) httpclient).getCookieStore();
			}
			HttpResponse resp = httpclient.execute(new HttpGet(url));
			if (resp.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return EntityUtils.toString(resp.getEntity(), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
