/*
 * Tests the BOC, QdYlsw and UmsKmc services against a CypMachine shared by the class. The BOC test
 * builds its region key from two components, then sends the terminal main key and the work keys
 * each encrypted locally under the key above it, with check values for the main keys. Code 1 means
 * success, 0 a rejected key, 7 a MAC mismatch and 10 a missing key.
 */
package com.elrazo.cyp01.service;

import static org.junit.Assert.assertEquals;

import com.elrazo.stub.CypMachine;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * cyp01 XML 指令集：中行、青岛银联实务、UMS KMC，对加密机替身
 */
public class Cyp01SrvTest {
	private static final String TERM = "0501010000000004";
	private static final String CARD = "6222021234567890";
	private static final byte[] MSG = "0200 message body".getBytes();
	private static final byte[] ALTERED = "0210 message body".getBytes();
	private static CypMachine machine;

	@BeforeClass
	public static void startMachine() throws Exception {
		machine = new CypMachine(0, false).start();
	}

	@AfterClass
	public static void stopMachine() throws Exception {
		machine.close();
	}

	/** 双倍长 3DES(K1K2K1) ECB 加密 */
	private static byte[] encrypt(byte[] key, byte[] data) throws Exception {
		// Copying the first 8 bytes to offset 16 turns a 16-byte key into a 24-byte K1K2K1 key;
		// NoPadding needs the data in whole 8-byte blocks.
		byte[] k = Arrays.copyOf(key, 24);
		System.arraycopy(key, 0, k, 16, 8);
		Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
		return c.doFinal(data);
	}

	private static String checkValue(byte[] key) throws Exception {
		// Encrypts 8 zero bytes and keeps the first 4, written as 8 lowercase hex digits.
		return Hex.encodeHexString(Arrays.copyOf(encrypt(key, new byte[8]), 4));
	}

	@Test
	public void bocKeysThenPinBlockAndMac() throws Exception {
		BocCypSrv b = new BocCypSrv("127.0.0.1", machine.getPort());
		// No keys are loaded yet, so the MAC fails with 10.
		assertEquals(10, b.BOCMac("11090539", MSG).getRetCode());

		String mk1 = "0123456789ABCDEFFEDCBA9876543210", mk2 = "1111111122222222333333334444444F";
		byte[] region = Hex.decodeHex(mk1.toCharArray());
		byte[] part2 = Hex.decodeHex(mk2.toCharArray());
		// The region key is the XOR of the two components, the same key the machine derives.
		for (int i = 0; i < region.length; i++) {
			region[i] ^= part2[i];
		}
		// A wrong check value is refused with 0 before the correct one is accepted.
		assertEquals(0, b.BOCInputMainKey(mk1, mk2, "00000000").getRetCode());
		assertEquals(1, b.BOCInputMainKey(mk1, mk2, checkValue(region)).getRetCode());

		byte[] mainKey = "1122334455667788".getBytes();
		// The terminal main key travels encrypted under the region key, and the work keys that
		// follow travel encrypted under that main key.
		String termKey = Hex.encodeHexString(encrypt(region, mainKey));
		assertEquals(1, b.BOCInputTMainKey("11001250", termKey, checkValue(mainKey)).getRetCode());
		assertEquals(1, b.BOCUpdateWorkKey("11001250", encrypt(mainKey, "PINKEY01MACKEY01".getBytes())).getRetCode());

		b.RtSignIn("0", TERM, "0f302ba7fce5c04c");
		String pin = b.RtEncypt(TERM, "123456").getRetStr();
		assertEquals(8, b.BOCPinBlock(TERM, "11001250", pin, CARD).getRetBytes().length);
		byte[] mac = b.BOCMac("11001250", MSG).getRetBytes();
		assertEquals(8, mac.length);
		assertEquals(1, b.BOCMacCHK("11001250", MSG, mac).getRetCode());
		assertEquals(7, b.BOCMacCHK("11001250", ALTERED, mac).getRetCode());
	}

	@Test
	public void qdYlswWorkKeysThenPinBlockAndMac() {
		QdYlswCypSrv q = new QdYlswCypSrv("127.0.0.1", machine.getPort());
		// Here the work keys go in clear, with no main key needed.
		assertEquals(1, q.QdYlswUpdateWorkKey("12345678", "PINKEY01MACKEY01".getBytes()).getRetCode());
		q.RtSignIn("0", TERM, "0f302ba7fce5c04c");
		String pin = q.RtEncypt(TERM, "123456").getRetStr();
		assertEquals(8, q.QdYlswPinBlock(TERM, "12345678", pin, CARD).getRetBytes().length);
		byte[] mac = q.QdYlswMac("12345678", MSG).getRetBytes();
		assertEquals(8, mac.length);
		assertEquals(1, q.QdylswChkMac("12345678", MSG, mac).getRetCode());
		assertEquals(7, q.QdylswChkMac("12345678", ALTERED, mac).getRetCode());
	}

	@Test
	public void umsKmcMainKeyNeedsALogin() {
		UmsKmcCypSrv u = new UmsKmcCypSrv("127.0.0.1", machine.getPort());
		// Until UmsKmcLogin sets the key number, main-key input is refused with 0.
		assertEquals(0, u.UmsKmcMainKeyInput("01020304050607080807060504030201").getRetCode());
		assertEquals(1, u.UmsKmcLogin("01").getRetCode());
		assertEquals(1, u.UmsKmcMainKeyInput("01020304050607080807060504030201").getRetCode());
	}
}
