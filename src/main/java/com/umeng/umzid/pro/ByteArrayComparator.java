/*
 * Orders byte arrays by length first and then byte by byte as signed values, giving a total order
 * usable for sorting or as a sorted-map key order.
 */
package com.umeng.umzid.pro;

import java.util.Comparator;

final class ByteArrayComparator implements Comparator<byte[]> {

	@Override
	public int compare(byte[] bytes1, byte[] bytes2) {
		// Null arguments are not handled and throw NullPointerException here.
		int len1 = bytes1.length;
		int len2 = bytes2.length;
		// Length decides before content: {9} sorts before {0, 0} because 1 - 2 is negative;
		// lengths are never negative, so the subtraction cannot overflow.
		if (len1 != len2) {
			return len1 - len2;
		}

		for (int i = 0; i < bytes1.length; i++) {
			if (bytes1[i] != bytes2[i]) {
				// Bytes compare as signed, so 0x80 (-128) sorts before 0x7F (127); the difference
				// stays within -255..255.
				return bytes1[i] - bytes2[i];
			}
		}
		return 0;
	}
}
