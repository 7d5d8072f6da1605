package com.ly.cardsystem.interfaces;

/** Hands a chosen or typed text back from a dialog or popup. */
public interface Response {
	void response(String result);
}
