/*
 * Scratch program that prints how hex strings, bytes, chars and ints convert into one another,
 * using Commons Codec Hex, the default charset and DataInput/Output streams. Each step only logs
 * or prints its result, and no later step checks it.
 */
package com.elrazo.cyp01.test;

import com.elrazo.cyp.util.ApiHex;
import com.elrazo.cyp01.util.ConvertUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

public class Test {
	static Logger log = Logger.getLogger(Test.class.getName());

	public static void main(String[] args) throws DecoderException, IOException {
		log.info("info");
		// Hex "80" is the single byte 0x80, which prints as -128 because Java bytes are signed;
		// the String form depends on the default charset.
		byte[] bs = Hex.decodeHex("80".toCharArray());
		log.info(":"+bs.length);
		log.info(":"+bs[0]+"|"+new String(bs));
		int i = Integer.valueOf("80", 16);
		log.info("i:"+i);
		// The 128 parsed above narrows to the same -128 byte that the hex decode produced.
		byte[] bbs = {(byte)i};
		log.info("::"+bbs[0]+"|"+new String(bbs));
		// "a" encodes to the two hex chars '6' and '1', so cs has length 2.
		char[] cs = Hex.encodeHex("a".getBytes());
		log.info("cs:"+cs.length+"|"+new String(cs)+"|"+Integer.toHexString(cs[0])+"|"+new String(new char[]{cs[0]}).getBytes()[0]);
		bs = Hex.decodeHex(cs);
		log.info("bs:"+bs+">>>"+bs.length+"|"+new String(bs)+"|"+Integer.toHexString(bs[0]));
		byte[] bs1 = new String(bs).getBytes();
		log.info("bs1:"+bs1+">>>"+bs1.length+"|"+new String(bs1)+"|"+Integer.toHexString(bs1[0]));
		cs = "1".toCharArray();
		log.info("cs.len:"+cs.length+"|"+(int)cs[0]+"|"+Integer.toHexString(cs[0]));
		
		log.info(":"+Integer.toHexString(10)+"|"+Integer.toHexString(10).length());
		log.info(":"+ApiHex.fromString2Compress(Integer.toHexString(10))[0]+"|"+ApiHex.fromString2Compress(Integer.toHexString(256))[1]);
		
		log.info(":"+Hex.decodeHex("0100".toCharArray()).length+"|");
		printBytes(Hex.decodeHex("0100".toCharArray()),"-------");
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		// writeInt is big-endian, giving the four bytes 0, 0, 1, 0.
		dout.writeInt(256);
		System.out.println(bout.toByteArray().length);
		printBytes(bout.toByteArray(),"#######");
		byte[] buf = new byte[4];
		// Setting byte 2 to 1 forms 00 00 01 00, which readInt returns as 256.
		buf[2] = 1;
		ByteArrayInputStream bintput = new ByteArrayInputStream(buf);
		DataInputStream dintput = new DataInputStream(bintput);
		int di = dintput.readInt();
		System.out.println(di);
		System.out.println(":"+Hex.decodeHex("00000032".toCharArray()).length);
		// Index 3 is hex 32, printed as 50.
		System.out.println(":"+Hex.decodeHex("00000032".toCharArray())[3]);
		byte[] b1 = {17,18};
		byte[] b2 = new byte[b1.length];
		b2[0]=b1[0];
		b2[1]=b2[1];
		System.out.println("b1:"+b1+"| b2:"+b2);
		System.out.println("b1[0]:"+b1[0]+"| b2[0]:"+b2[0]);
		// b2[0] holds a copy of the value, so it stays 17 after b1 changes; the printed arrays
		// show identity hashes, not contents.
		b1[0]=18;
		System.out.println("b1:"+b1+"| b2:"+b2);
		System.out.println("b1[0]:"+b1[0]+"| b2[0]:"+b2[0]);
		
		System.out.println(":"+ConvertUtil.toHex(new byte[]{1,2}));
		System.out.println(":"+Hex.encodeHexString(new byte[]{1}));
		System.out.println(":"+Integer.valueOf("0102", 16));
		System.out.println(":"+ConvertUtil.byteArrayToHex(new byte[]{1,2}));
	}
	
	private static void printBytes(byte[] bs ,String tag) {
		System.out.println(":"+tag);
		for(byte b : bs){
			System.out.println(":"+b);
		}
		System.out.println(":"+tag);
	}

}
