/*
 * Shows how commons-codec Hex turns ASCII hex-digit bytes into raw bytes, and how a hex string
 * parses to an int.
 */
package com.elrazo.cyp.test;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class CodecTest {
	public static void main(String[] args) throws DecoderException {
		Hex h = new Hex();
		// Hex.decode takes two digit characters per output byte, so four input bytes give a
		// two-byte array.
		byte[] bs = h.decode(new byte[] { 0x31,0x31,0x32,0x32 });
		System.out.println("bs len:"+bs.length);
		System.out.println("bs :"+bs[0]+":"+bs[1]);
		System.out.println("src :"+new String(new byte[] { 0x31,0x31,0x32,0x32 }));
		System.out.println("bs :"+new String(bs));
		System.out.println("i :"+Integer.parseInt("66",16));
	}
}
