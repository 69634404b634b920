/*
 * Tests the terminal calls of CypSrv against one CypMachine shared by the class. Each test signs
 * TERM in afresh, which replaces its keys on the machine, so the sign-out test cannot break the
 * others.
 */
package com.elrazo.cyp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.stub.CypMachine;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * RT 终端接口：签到、签退、加解密、MAC、时间戳，对加密机替身
 */
public class CypSrvTest {
	private static final String TERM = "0501010000000002";
	private static CypMachine machine;
	private CypSrv srv;
	private String signIn;

	@BeforeClass
	public static void startMachine() throws Exception {
		machine = new CypMachine(0, false).start();
	}

	@AfterClass
	public static void stopMachine() throws Exception {
		machine.close();
	}

	@Before
	public void signIn() {
		srv = new CypSrv("127.0.0.1", machine.getPort());
		RetData rd = srv.RtSignIn("0", TERM, "0f302ba7fce5c04c");
		assertEquals(RetData.SUCCESS_CODE, rd.getRetCode());
		signIn = rd.getRetStr();
	}

	@Test
	public void signInGivesKeysAndTimestampAndSignOutEndsTheSession() {
		// One "0", then 64 uppercase hex digits, then an 8-digit timestamp, so the timestamp
		// starts at index 65.
		assertTrue(signIn, signIn.matches("0[0-9A-F]{64}\\d{8}"));
		assertEquals(RetData.SUCCESS_CODE, srv.RtSignOut(TERM).getRetCode());
		// After sign-out the terminal has no keys, so encryption fails.
		assertEquals(RetData.ERROR_CODE, srv.RtEncypt(TERM, "abcd").getRetCode());
	}

	@Test
	public void encryptThenDecryptGivesThePlaintext() {
		String cipher = srv.RtEncypt(TERM, "abcdabcdabcdabcd").getRetStr();
		// 16 characters fill two 8-byte blocks, which gives 32 hex digits.
		assertTrue(cipher, cipher.matches("[0-9A-F]{32}"));
		assertEquals("abcdabcdabcdabcd", srv.RtDecypt(TERM, cipher).getRetStr());
	}

	@Test
	public void macChecksOnlyForTheSameText() {
		String cipher = srv.RtEncypt(TERM, "hello").getRetStr();
		String mac = srv.RtMac(TERM, cipher).getRetStr();
		assertTrue(mac, mac.matches("[0-9A-F]{16}"));
		assertEquals(RetData.SUCCESS_CODE, srv.RtChkMac(TERM, cipher, mac).getRetCode());
		// Two more hex digits change the MAC input, so the same MAC no longer matches.
		assertEquals(RetData.ERROR_CODE, srv.RtChkMac(TERM, cipher + "00", mac).getRetCode());
	}

	@Test
	public void timestampChecksOnlyTheSignInOne() {
		assertEquals(RetData.SUCCESS_CODE, srv.RtChkTimestamp(TERM, signIn.substring(65)).getRetCode());
		assertEquals(RetData.ERROR_CODE, srv.RtChkTimestamp(TERM, "99999999").getRetCode());
	}

	@Test
	public void decryptProcessChecksTimestampThenMac() {
		String ts = signIn.substring(65);
		String cipher = srv.RtEncypt(TERM, "6222021234567890").getRetStr();
		String mac = srv.RtMac(TERM, cipher).getRetStr();
		assertEquals("6222021234567890", srv.RtDecyptProcess(TERM, cipher, ts, mac).getRetStr());
		// Failures are checked by comparing the whole RetData with the constant, not just the
		// code.
		assertEquals(RetData.ERROR_CHECK_TIMESTAMP, srv.RtDecyptProcess(TERM, cipher, "99999999", mac));
		assertEquals(RetData.ERROR_CHECK_MAC, srv.RtDecyptProcess(TERM, cipher, ts, "0000000000000000"));
	}

	@Test
	public void noMachineListeningGivesErrorRetData() throws Exception {
		// Binding port 0 and then closing it gives a port where nothing listens, so RtSignIn
		// reports ERROR_RET_DATA instead of throwing.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		assertEquals(RetData.ERROR_RET_DATA, new CypSrv("127.0.0.1", port).RtSignIn("0", TERM, "0f302ba7fce5c04c"));
	}
}
