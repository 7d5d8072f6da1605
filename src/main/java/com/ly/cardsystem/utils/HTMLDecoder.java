/*
 * Replaces each decimal or hex numeric character reference with the character it names, so "&#65;"
 * and "&#x41;" both become A. All other text is copied unchanged, and null input returns null.
 */
package com.ly.cardsystem.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Turns the numeric character references that Html.toHtml writes (&#20013;) back into text. */
public class HTMLDecoder {
	private static final Pattern ENTITY = Pattern.compile("&#([xX]?)([0-9a-fA-F]+);");

	private HTMLDecoder() {
	}

	public static String decode(String html) {
		if (html == null) {
			return null;
		}
		Matcher m = ENTITY.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			boolean hex = m.group(1).length() > 0;
			String replacement;
			try {
				int cp = Integer.parseInt(m.group(2), hex ? 16 : 10);
				replacement = new String(Character.toChars(cp));
			} catch (IllegalArgumentException e) {
				// A reference that fails to parse is kept as written, such as "&#1a;" read as
				// decimal or a code point above U+10FFFF.
				replacement = m.group();
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
