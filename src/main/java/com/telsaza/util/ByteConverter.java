/*
 * Reads four bytes as a little-endian int: value[3] becomes the high byte and value[0] the low, so
 * {0x01, 0x02, 0, 0} gives 0x0201 = 513. Bytes past index 3 are ignored.
 */
package com.telsaza.util;

public final class ByteConverter {

	public static int bytesToInt(final byte[] value) {
		int result;
		int mult;
		int pos;
		final byte[] reversed;

		reversed = new byte[4];

		for (pos = 0; pos < 4; pos++) {
			reversed[pos] = value[3 - pos];
		}

		if ((reversed[0] & 0x80) != 0) {
			result = Integer.MAX_VALUE;
		} else {
			result = 0;
		}
		pos = 0;

		for (mult = 0; mult < 4; mult++) {
			result = (result << 8)
					+ (reversed[pos] & 0xff);
			pos++;
		}

		return result;
	}
}
