/*
 * Uploads form fields and JPEG images in one multipart POST and returns the response parsed as
 * JSON. It shares HttpConn.cookies, so an upload carries the session from earlier requests. It
 * uses a plain DefaultHttpClient rather than HttpConn.getHttpClient, so the 12 s timeouts set
 * there do not apply here.
 */
package com.ly.cardsystem.net;

import android.graphics.Bitmap;

import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ByteArrayBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.ly.cardsystem.utils.NetUtils;
import com.ly.cardsystem.weight.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDataConn
{

	/**
	 * 
	 * @Title: connPost
	 * @Description: 提交图片和数据
	 * @param url
	 *            URL
	 * @param params
	 *            参数
	 * @param listbitmap
	 *            图片
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	@SuppressWarnings("deprecation")
	public static JSONObject connPost(String url, Map<String, Object> params, List<Bitmap> listbitmap)
			throws IOException, JSONException
	{
		// 检查网络，如果无网络，未连接或异常，返回无网状态码
		if (!NetUtils.isConnected(MyApplication.getAppContext()))
		{
			// The offline reply has a different shape from HttpConn's: a top-level succeed flag
			// and msg instead of a nested status object.
			return new JSONObject("{\"succeed\":false,\"msg\":\"无网络连接\"}");
		}
		HttpClient httpClient = new DefaultHttpClient();
		if (null != HttpConn.cookies)
		{
			((AbstractHttpClient) httpClient).setCookieStore(HttpConn.cookies);
		} else
		{
			HttpConn.cookies = ((AbstractHttpClient) httpClient).getCookieStore();
		}
		HttpPost postRequest = new HttpPost(url);

		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		// 当参数不为空时,说明有参数要传递,
		if (null != params)
		{

			for (String key : params.keySet())
			{
				// A long[] value becomes one text part per element, all under the same key. Any
				// other value becomes a single UTF-8 text part made by string concatenation.
				if (params.get(key) instanceof long[])
				{
					long[] flag = (long[]) params.get(key);
					for (long f : flag)
					{
						reqEntity.addPart(key, new StringBody(f + "", Charset.forName("UTF-8")));
					}
				} else
				{
					reqEntity.addPart(key, new StringBody(params.get(key) + "", Charset.forName("UTF-8")));
				}
			}
		} // 参数传递完成

		// listbitmap must not be null, but null entries in it are skipped. Each bitmap is
		// compressed to JPEG at quality 75 and added as a "file" part named kfc.jpg, so n bitmaps
		// produce n parts under the same field name.
		for (Bitmap bitmap : listbitmap)
		{
			if (bitmap != null)
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				byte[] data = bos.toByteArray();
				ByteArrayBody bab = new ByteArrayBody(data, "kfc.jpg");
				reqEntity.addPart("file", bab);
			}
		}

		postRequest.setEntity(reqEntity);

		HttpResponse response = httpClient.execute(postRequest);
		// A non-200 status shuts down the client and throws an unchecked exception carrying the
		// code.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		{
			httpClient.getConnectionManager().shutdown();
			throw new RuntimeException("错误码：" + response.getStatusLine().getStatusCode());
		}
		String result = EntityUtils.toString(response.getEntity(), "UTF-8");
		httpClient.getConnectionManager().shutdown();

		return new JSONObject(result);

	}

}
