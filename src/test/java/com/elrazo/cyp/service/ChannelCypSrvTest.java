/*
 * Exercises the 3DES, Nm, Gx and Ums channel services against one CypMachine that runs on a free
 * loopback port for the whole class, so merchant keys and the signed-in terminal persist across
 * tests. Each test loads a merchant main key, then work keys, then checks PIN blocks and MACs.
 * PINs reach those calls already encrypted under TERM's data key through pin(). Code 1 means
 * success and 7 means a MAC mismatch.
 */
package com.elrazo.cyp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.util.ApiHex;
import com.elrazo.stub.CypMachine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 通道转加密：3DES、内蒙、广西、银联商务，对加密机替身
 */
public class ChannelCypSrvTest {
	private static final String TERM = "0501010000000001";
	private static final String CARD = "6222021234567890";
	private static final byte[] MSG = "0200 message body".getBytes();
	private static CypMachine machine;

	@BeforeClass
	public static void startMachine() throws Exception {
		// Port 0 lets the system pick a free port; false selects the channel command set instead
		// of 8583.
		machine = new CypMachine(0, false).start();
		// Signing in once here gives TERM the data key that pin() depends on.
		new CypSrv("127.0.0.1", machine.getPort()).RtSignIn("0", TERM, "a148faa8d76b100a");
	}

	@AfterClass
	public static void stopMachine() throws Exception {
		machine.close();
	}

	/** 终端 Data 密钥加密后的 PIN，PIN 转加密指令收的就是它 */
	private static String pin(String clear) {
		return new CypSrv("127.0.0.1", machine.getPort()).RtEncypt(TERM, clear).getRetStr();
	}

	@Test
	public void tripleDesPinBlockAndMac() {
		_3DesCypSrv s = new _3DesCypSrv("127.0.0.1", machine.getPort());
		// The main key must come before the work keys; without it the machine answers with the
		// key-lost code, as the last test shows.
		assertEquals(1, s.Rt3DesInputMainKey("11112222", "0123456789ABCDEF").getRetCode());
		assertEquals(1, s.Rt3DesInputPkMk("11112222", "AAAAAAAABBBBBBBB".getBytes()).getRetCode());
		assertEquals(8, s.Rt3DesEncryptPin(TERM, "11112222", pin("123456"), CARD).getRetBytes().length);
		byte[] mac = s.Rt3DesMac("11112222", MSG).getRetBytes();
		assertEquals(8, mac.length);
		assertEquals(1, s.Rt3DesMacChk("11112222", MSG, mac).getRetCode());
		assertEquals(7, s.Rt3DesMacChk("11112222", "0210 message body".getBytes(), mac).getRetCode());
	}

	@Test
	public void nmPinBlockAndMac() {
		NmCypSrv s = new NmCypSrv("127.0.0.1", machine.getPort());
		assertEquals(1, s.NmInputMainKey("12345678", "123456789012340987654321098712345678900987654321").getRetCode());
		assertEquals(1, s.NmInputPkMk("12345678", "12345678876543211234567887654321".getBytes()).getRetCode());
		assertEquals(8, s.NmPinBlock(TERM, "12345678", pin("123456"), CARD).getRetBytes().length);
		assertEquals(8, s.NmMac("12345678", MSG).getRetBytes().length);
	}

	@Test
	public void gxEncryptDecryptUnderDataKeyAndMainKeyAndPinBlock() {
		GxDesCypSrv s = new GxDesCypSrv("127.0.0.1", machine.getPort());
		assertEquals(1, s.GxInputMainKey("12345678", "1234567890123456").getRetCode());
		assertEquals(1, s.GxInputPDKey("12345678", "1234567812345678", "8765432112345678").getRetCode());
		// Encryption pads "TEST" with zeros to one 8-byte block, so decryption returns those 8
		// bytes, not the 4 that were sent.
		byte[] padded = Arrays.copyOf("TEST".getBytes(), 8);
		RetData dk = s.GxEncypt("12345678", "TEST".getBytes());
		RetData mk = s.GxMKEncypt("12345678", "TEST".getBytes());
		assertArrayEquals(padded, s.GxDecypt("12345678", dk.getRetBytes()).getRetBytes());
		assertArrayEquals(padded, s.GxMKDecypt("12345678", mk.getRetBytes()).getRetBytes());
		// The ciphertexts differ, which shows that the data-key and main-key paths use different
		// keys.
		assertFalse(Arrays.equals(dk.getRetBytes(), mk.getRetBytes()));
		assertEquals(8, s.GxPinBlock(TERM, "12345678", pin("123456")).getRetBytes().length);
		// 解密所得明文不打印
		PrintStream out = System.out;
		// The machine shares this JVM, so its own log line for the call lands in the capture too;
		// that line holds only the command, id and status. Restoring in finally keeps later output
		// even if the call throws.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			s.GxDecypt("12345678", dk.getRetBytes());
		} finally {
			System.setOut(out);
		}
		assertFalse(printed.toString().contains(ApiHex.toString("TEST".getBytes())));
	}

	@Test
	public void umsPinBlockAndMacWithA24ByteKeyMessage() {
		UmsCypSrv s = new UmsCypSrv("127.0.0.1", machine.getPort());
		assertEquals(1, s.UmsInputMainKey("11112222", "3131313131313131").getRetCode());
		// The 48 hex digits give a 24-byte key message.
		byte[] keyMsg = ApiHex.fromString2Compress("9481016FD100E2A94E4A2A6ADDD3C83628841E50B6A6358C");
		assertEquals(1, s.UmsInputPkMk("11112222", keyMsg).getRetCode());
		assertEquals(8, s.UmsEncryptPin("11112222", TERM, pin("123456"), CARD).getRetBytes().length);
		byte[] mac = s.UmsMac("11112222", MSG).getRetBytes();
		assertEquals(1, s.UmsMacChk("11112222", MSG, mac).getRetCode());
		assertEquals(7, s.UmsMacChk("11112222", "0210 message body".getBytes(), mac).getRetCode());
	}

	@Test
	public void resetRetDataMapsTheMachineStatus() {
		_3DesCypSrv s = new _3DesCypSrv("127.0.0.1", machine.getPort());
		// No test loads merchant 99990000, so the lookup fails with the key-lost code.
		assertEquals(RetData.ERROR_MER_MAIN_KEY_LOST_CODE, s.Rt3DesMac("99990000", MSG).getRetCode());
		s.Rt3DesInputMainKey("99990001", "0123456789ABCDEF");
		s.Rt3DesInputPkMk("99990001", "AAAAAAAABBBBBBBB".getBytes());
		// An empty PIN yields the PIN-null code, and a 3-digit PIN falls below the 4-to-12-digit
		// range that the machine accepts.
		assertEquals(RetData.SUCCESS_PIN_NULL_CODE, s.Rt3DesEncryptPin(TERM, "99990001", pin(""), CARD).getRetCode());
		assertEquals(RetData.ERROR_PIN_LEN_CODE, s.Rt3DesEncryptPin(TERM, "99990001", pin("123"), CARD).getRetCode());
	}
}
