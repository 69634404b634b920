/*
 * Prints each byte that ByteUtil.StringtoBcd returns for "123", in decimal and in hex.
 */
package com.elrazo.cyp01.test;

import com.elrazo.cyp01.util.ByteUtil;

import org.apache.commons.codec.binary.Hex;

public class Test5 {
	public static void main(String[] args) {
		byte[] bs = ByteUtil.StringtoBcd("123");
		for(byte b : bs){
			System.out.println(":"+b+"|"+Hex.encodeHexString(new byte[]{b}));
		}
		char c = 'a';
		// char plus int is int arithmetic, so this prints 145, not a character.
		System.out.println(c + 48);
	}
}
