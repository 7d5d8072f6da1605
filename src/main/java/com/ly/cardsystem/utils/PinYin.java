/*
 * Turns a name into Latin letters for sorting, using one ICU Transliterator that is made on first
 * use and then shared; synchronized puts the lazy creation and each use under one lock.
 */
package com.ly.cardsystem.utils;

import android.icu.text.Transliterator;

/** Pinyin of a name, used as its sort key. */
public class PinYin {
	private static Transliterator transliterator;

	private PinYin() {
	}

	/** "张三" gives "zhang san"; other text is kept. Never null. */
	public static synchronized String getPinYin(String src) {
		if (src == null) {
			return "";
		}
		try {
			if (transliterator == null) {
				// Han-Latin gives pinyin with tone marks, and Latin-ASCII then turns them into
				// plain letters.
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			return transliterator.transliterate(src);
		} catch (Throwable e) {
			// Android before 10 has no Transliterator: the text itself is the key.
			return src;
		}
	}
}
