/*
 * Reads a fixed local file one byte at a time into a buffer and prints each byte as a signed
 * decimal. It then prints the whole buffer decoded with the platform default charset.
 */
package com.elrazo.cyp.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Test1 {
	
	public static void main(String[] args) throws IOException {
		File f = new File("C:\\OpenSSL-Win32\\bin\\keys\\ca.pfx");
		
		FileInputStream fin = new FileInputStream(f);
		byte[] bs = new byte[1];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while(-1!=fin.read(bs))
		{
			out.write(bs);
			System.out.println(":"+bs[0]);
		}
		System.out.println(":"+out.toString());

	}
}
