/*
 * Returns a new string of the same length, and only the key's low 16 bits matter, since each
 * result is cast back to char.
 */
package com.telsaza.util;

/**
 * The protocol's cipher: each character XOR-ed with the session key, so wrapping twice with
 * the same key gives the text back, and key 0 leaves it unchanged.
 */
public final class TextWrapper {

	public static String wrap(final String text, final int key) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
