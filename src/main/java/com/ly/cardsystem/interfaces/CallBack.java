package com.ly.cardsystem.interfaces;

/**
 * Result of a network call. Exactly one of the two methods is called, on the worker thread that
 * ran the request.
 */
public interface CallBack<T> {
	/** 请求成功 */
	void onSucces(T data);

	/** 请求失败: code is the server's errorCode, or 0 for an exception (msg may then be null). */
	void onErr(int code, String msg);
}
