/*
 * Stand-in for xUtils' multipart entity (xUtils is served by no registry); hands on to httpmime's entity.
 */
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	public MultipartEntity(HttpMultipartMode mode) {
		super(mode.mime);
	}
}
