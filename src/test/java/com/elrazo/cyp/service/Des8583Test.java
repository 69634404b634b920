/*
 * Tests the 8583 DES merchant calls against a CypMachine started with the 8583 command set. The
 * machine lives for the whole class, so each test loads keys for its own vPosId through load() and
 * does not reuse another test's merchant.
 */
package com.elrazo.cyp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.stub.CypMachine;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 8583 DES 商户密钥：注入、更新、加密、MAC、PIN BLOCK，对以 8583 启动的加密机替身
 */
public class Des8583Test {
	private static CypMachine machine;
	private CypSrv srv;

	@BeforeClass
	public static void startMachine() throws Exception {
		machine = new CypMachine(0, true).start();
	}

	@AfterClass
	public static void stopMachine() throws Exception {
		machine.close();
	}

	@Before
	public void setUp() {
		srv = new CypSrv("127.0.0.1", machine.getPort());
	}

	/**
	 * Injects the main, MAC and PIN keys, 16 hex digits each, and fails the test unless the
	 * machine reports success.
	 */
	private void load(String vPosId) {
		RetData rd = new InputKeySrv("127.0.0.1", machine.getPort()).Rt8583DesInputKey(vPosId, "0123456789ABCDEF",
				"FEDCBA9876543210", "0011223344556677");
		assertEquals(RetData.SUCCESS_CODE, rd.getRetCode());
	}

	@Test
	public void inputKeyThenMacChecks() {
		load("20009096");
		String mac = srv.calculateMac("20009096", 0, "9999990123456789").getRetStr();
		assertTrue(mac, mac.matches("[0-9A-F]{32}"));
		assertEquals(RetData.SUCCESS_CODE, srv.checkMac("20009096", 0, "9999990123456789", mac).getRetCode());
		// One changed digit fails the check; 20009097 was never loaded, so it gives ERROR_RET_DATA
		// instead.
		assertEquals(RetData.ERROR_CHECK_MAC, srv.checkMac("20009096", 0, "9999990123456780", mac));
		assertEquals(RetData.ERROR_RET_DATA, srv.checkMac("20009097", 0, "9999990123456789", mac));
	}

	@Test
	public void encryptUsesTheMacKeyOrThePinKey() {
		load("20009098");
		String underMac = srv.Rt8583DesEncrypt("20009098", 1, "9999990123456789").getRetStr();
		String underPin = srv.Rt8583DesEncrypt("20009098", 2, "9999990123456789").getRetStr();
		assertTrue(underPin, underPin.matches("[0-9A-F]{32}"));
		// Flag 1 and flag 2 select different keys, so the two ciphertexts of the same text differ.
		assertNotEquals(underMac, underPin);
	}

	@Test
	public void updateKeyChangesTheKeysOfItsIndex() {
		load("20009099");
		String mac = srv.calculateMac("20009099", 0, "12345678").getRetStr();
		String pin = srv.Rt8583DesEncrypt("20009099", 2, "12345678").getRetStr();
		// Flag 1 with a null second key must change the MAC but leave the flag-2 ciphertext as it
		// was.
		assertEquals(RetData.SUCCESS_CODE, srv.Rt8583DesUpdateKey("20009099", 1, "8899AABBCCDDEEFF", null).getRetCode());
		String mac1 = srv.calculateMac("20009099", 0, "12345678").getRetStr();
		assertNotEquals(mac, mac1);
		assertEquals(pin, srv.Rt8583DesEncrypt("20009099", 2, "12345678").getRetStr());

		// Flag 3 with two keys must change both results.
		assertEquals(RetData.SUCCESS_CODE,
				srv.Rt8583DesUpdateKey("20009099", 3, "1122334455667788", "7766554433221100").getRetCode());
		assertNotEquals(mac1, srv.calculateMac("20009099", 0, "12345678").getRetStr());
		assertNotEquals(pin, srv.Rt8583DesEncrypt("20009099", 2, "12345678").getRetStr());

		// Flag 4 and a vPosId that was never loaded are both rejected.
		assertEquals(RetData.ERROR_RET_DATA, srv.Rt8583DesUpdateKey("20009099", 4, "8899AABBCCDDEEFF", null));
		assertEquals(RetData.ERROR_RET_DATA, srv.Rt8583DesUpdateKey("20009100", 1, "8899AABBCCDDEEFF", null));
	}

	@Test
	public void pinBlockTakesThePinAsTheTerminalEncryptedIt() {
		load("20009101");
		// Signing in gives the terminal the data key that RtEncypt uses; calculatePinblock takes
		// the PIN in that encrypted form.
		srv.RtSignIn("0", "0501010000000003", "0f4941c51a835a6e");
		String pin = srv.RtEncypt("0501010000000003", "123456").getRetStr();
		String block = srv.calculatePinblock("0501010000000003", "20009101", 0, pin, "6222021234567890").getRetStr();
		assertTrue(block, block.matches("[0-9A-F]{16}"));
		String empty = srv.RtEncypt("0501010000000003", "").getRetStr();
		// An empty PIN gives SUCCESS_PIN_NULL and a 3-digit PIN gives ERROR_PIN_LEN, each compared
		// as a whole RetData.
		assertEquals(RetData.SUCCESS_PIN_NULL,
				srv.calculatePinblock("0501010000000003", "20009101", 0, empty, "6222021234567890"));
		String shortPin = srv.RtEncypt("0501010000000003", "123").getRetStr();
		assertEquals(RetData.ERROR_PIN_LEN,
				srv.calculatePinblock("0501010000000003", "20009101", 0, shortPin, "6222021234567890"));
	}
}
