/*
 * Writes len as fixed-width ASCII decimal digits, zero-padded on the left, then parses them back.
 */
package com.elrazo.cyp01.test;

public class Test3 {
	public static void main(String[] args) {
		int lengthBytes = 4;
		int len = 10;
		byte[] buf = new byte[lengthBytes];
		for(int i=0,temp=1;i<lengthBytes;i++){
			// temp steps through 1, 10, 100, 1000, so 10 becomes "0010" (bytes 48, 48, 49, 48);
			// digits beyond the width are dropped.
			buf[lengthBytes-1-i] = (byte) ('0'+len/temp%10);
			temp*=10;
		}
		print(buf);
	}
	private static void print(byte[] buf) {
		System.out.println("buf size:"+buf.length);
		for(int i=0;i<buf.length;i++){
			System.out.println(":"+buf[i]);
		}
		System.out.println(":"+new String(buf));
		System.out.println(Integer.valueOf(new String(buf)));
	}
	
}
