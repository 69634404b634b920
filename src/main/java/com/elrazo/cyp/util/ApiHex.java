/*
 * Converts between strings, bytes and uppercase hex text with commons-codec Hex; hex input of odd
 * length gets one leading zero before it is decoded.
 */
package com.elrazo.cyp.util;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * 字符串、字节与hex字符串转换工具类
 */
public class ApiHex {

	/**
	 * 字符串转字节
	 */
	public static byte[] StringToHex(String str) {
		return str.getBytes();
	}

	/**
	 * 字节转大写hex字符串
	 */
	public static String toString(byte[] bs) {
		return toString(bs, 0, bs.length);
	}

	public static String toString(byte[] bs, int off, int len) {
		return new String(Hex.encodeHex(bs, off, len, false));
	}

	/**
	 * hex字符串转其表示的字符串，末尾多余的一位hex忽略
	 */
	public static String toStringHex(String hex) {
		// Cutting to an even length drops the last digit, so "4142F" becomes "4142", the bytes
		// 0x41 0x42, which read back as "AB" in an ASCII-based default charset.
		return new String(fromString2Compress(hex.substring(0, hex.length() / 2 * 2)));
	}

	/**
	 * hex字符串压缩为字节，奇数位时前补0
	 */
	public static byte[] fromString2Compress(String hex) {
		if (hex.length() % 2 != 0) {
			// The leading zero keeps the value, so "ABC" becomes "0ABC" and decodes to {0x0A,
			// 0xBC}; a non-hex character comes out as IllegalArgumentException.
			hex = "0" + hex;
		}
		try {
			return Hex.decodeHex(hex.toCharArray());
		} catch (DecoderException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
