package com.ly.cardsystem.interfaces;

/** Hands a chosen item back from a dialog. */
public interface ResponseListener<T> {
	void response(T data);
}
