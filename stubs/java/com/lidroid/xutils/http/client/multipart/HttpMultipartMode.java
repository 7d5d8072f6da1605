/*
 * Stand-in for xUtils' multipart mode (xUtils is served by no registry); hands on to httpmime's mode.
 */
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
	STRICT(org.apache.http.entity.mime.HttpMultipartMode.STRICT),
	BROWSER_COMPATIBLE(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);

	final org.apache.http.entity.mime.HttpMultipartMode mime;

	HttpMultipartMode(org.apache.http.entity.mime.HttpMultipartMode mime) {
		this.mime = mime;
	}
}
