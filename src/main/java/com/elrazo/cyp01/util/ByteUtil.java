/*
 * Packs a digit string at two digits per byte, e.g. "123" gives {0x01, 0x23}.
 */
package com.elrazo.cyp01.util;

import com.elrazo.cyp.util.ApiHex;

public class ByteUtil {

	/**
	 * 数字字符串转压缩BCD，奇数位时前补0
	 */
	public static byte[] StringtoBcd(String str) {
		return ApiHex.fromString2Compress(str);
	}
}
