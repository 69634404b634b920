/*
 * Prints ApiHex conversion results next to plain Java equivalents for inspection.
 */
package com.elrazo.cyp.test;

import com.elrazo.cyp.util.ApiHex;

public class OO {
	public static void main(String[] args) {
		String s = ApiHex.toStringHex("7465737400000000");
		System.out.println(":"+s);
		
		byte[] bs = ApiHex.fromString2Compress("2E6FF4C926B679D8");
		for (int i = 0; i < bs.length; i++) {
			// Integer.toHexString widens the signed byte to int, so a byte of -46 prints as
			// ffffffd2.
			System.out.println(":"+Integer.toHexString(bs[i]));
		}
		
		System.out.println(ApiHex.StringToHex("1")[0]);
		System.out.println("1".getBytes()[0]);
	}

}
