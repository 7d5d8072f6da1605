/*
 * Stand-in for xUtils' binary part (xUtils is served by no registry); hands on to httpmime's ByteArrayBody.
 */
package com.lidroid.xutils.http.client.multipart.content;

public class ByteArrayBody extends org.apache.http.entity.mime.content.ByteArrayBody {

	public ByteArrayBody(byte[] data, String filename) {
		super(data, filename);
	}
}
