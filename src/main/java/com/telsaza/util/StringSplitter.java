/*
 * Splits a string on a literal, possibly multi-character separator, returning every part including
 * empty ones. A null or empty separator gives a one-element array holding the original. A null
 * original gives an empty array, and so does an empty original.
 */
package com.telsaza.util;

import java.util.Vector;

public final class StringSplitter {
	public static String[] split(String original, String separator, int limit) {
		String[] array;

		if ((separator == null) || (separator.length() == 0)) {
			array = new String[] { original };
		} else if (original == null) {
			array = new String[0];
		} else {
			int count = limit;

			boolean dropFinalEmpties;

			// A positive limit allows limit-1 splits, so split("a,b,c", ",", 2) gives ["a",
			// "b,c"]; zero or less means no limit.
			if (count <= 0) {
				count = Integer.MAX_VALUE;

				dropFinalEmpties = false;
			} else if (count > 0) {
				count--;
				dropFinalEmpties = false;
			} else {
				count = Integer.MAX_VALUE;
				dropFinalEmpties = true;
			}

			StringBuffer buffer = new StringBuffer();
			Vector parts = new Vector();
			char[] original_chars = original.toCharArray();
			boolean delimiter_found = false;
			int parts_count = 0;

			for (int i = 0; i < original_chars.length; i++) {
				if (((i + separator.length()) <= original_chars.length) && (parts_count < count)
						&& (new String(original_chars, i, separator.length()).equals(separator))) {
					parts.addElement(buffer.toString());
					buffer.setLength(0);
					parts_count++;
					delimiter_found = true;
					i = (i + separator.length()) - 1;
				} else {
					buffer.append(original_chars[i]);
					delimiter_found = false;
				}
			}

			// A trailing separator still yields a final empty part: "a,b," gives ["a", "b", ""].
			if ((buffer.length() > 0) || (delimiter_found && (!dropFinalEmpties))) {
				parts.addElement(buffer.toString());
			}

			array = new String[parts.size()];

			for (int j = 0; j < array.length; j++) {
				array[j] = (String) parts.elementAt(j);
			}
		}

		return array;
	}
}
