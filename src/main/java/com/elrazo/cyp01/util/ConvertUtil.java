/*
 * Hex and big-endian int conversions, several of them aliases.
 */
package com.elrazo.cyp01.util;

import com.elrazo.cyp.util.ApiHex;

/**
 * 字节、int、hex字符串转换工具类
 */
public class ConvertUtil {

	public static String byteArrayToHex(byte[] bs) {
		return ApiHex.toString(bs);
	}

	public static String toHex(byte[] bs) {
		return byteArrayToHex(bs);
	}

	/**
	 * int 转 4 字节(高位在前)
	 */
	public static byte[] intToByteArray(int i) {
		return new byte[] { (byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i };
	}

	public static byte[] intToByteArray1(int i) {
		return intToByteArray(i);
	}

	/**
	 * 字节(高位在前)转 int
	 */
	public static int byteArrayToInt(byte[] bs) {
		// Each byte is shifted in from the right, so {0,0,0,1} gives 1, only the last four bytes
		// of a longer array survive, and an empty array gives 0.
		int i = 0;
		for (byte b : bs) {
			i = (i << 8) | (b & 0xff);
		}
		return i;
	}
}
