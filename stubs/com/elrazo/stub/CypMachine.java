/*
 * 加密机替身 (stand-in): NOT the encryption machine (加密机, a hardware security module), only a plain
 * stand-in for it, so that the library's services, its tests and the example drivers can run here.
 * It follows ../shared/CYP_MACHINE.md: keys in memory, every answer computed from the request (DES via
 * javax.crypto), one request per connection, one printed line per request.
 *
 * Run: java stubs/com/elrazo/stub/CypMachine.java [port] [8583]   (port 6666 by default)
 */
package com.elrazo.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CypMachine implements Runnable {
	private static final int OK = 1, FAIL = 0, PIN_LEN = 8, PIN_NULL = 9, KEY_LOST = 10;
	private static final byte[] NONE = new byte[0], SEP = new byte[1];

	private final ServerSocket server;
	private final boolean set8583;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Term> terms = new HashMap<String, Term>();
	private final Map<String, Keys> merchants = new HashMap<String, Keys>();
	private byte[] regionKey;
	private String kmcKeyNo;

	public CypMachine(int port, boolean set8583) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.set8583 = set8583;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public CypMachine start() {
		Thread t = new Thread(this, "cyp-machine");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				s.setSoTimeout(5000);
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				byte[] reply = answer(body);
				s.getOutputStream().write(cat(ByteBuffer.allocate(4).putInt(reply.length).array(), reply));
			} catch (Exception e) {
				if (!server.isClosed()) {
					System.out.println("connection error: " + e);
				}
			}
		}
	}

	/** 状态 + 数据；cyp 指令的状态为 8 位 hex 数字，cyp01 指令(0x21 起)的状态为 int */
	private synchronized byte[] answer(byte[] body) {
		Req r = new Req(body);
		int cmd = body[0] & 0xff;
		byte[] payload = NONE;
		int status = OK;
		try {
			payload = handle(cmd, r);
		} catch (Status e) {
			status = e.code;
		} catch (Exception e) {
			status = FAIL;
		}
		System.out.println(String.format("cmd 0x%02X id %s status %d", cmd, r.id, status));
		byte[] head = cmd >= 0x21 ? ByteBuffer.allocate(4).putInt(status).array() : unhex(String.format("%08d", status));
		return cat(head, payload);
	}

	private byte[] handle(int cmd, Req r) throws Exception {
		switch (cmd) {
		case 0x03: {
			String keyNo = r.next();
			r.id = r.next();
			Term t = new Term();
			terms.put(r.id, t);
			return cat(new byte[] { (byte) keyNo.charAt(0) }, SEP, ascii(hex(t.dataKey)), SEP, ascii(hex(t.macKey)), SEP,
					ascii(t.timestamp));
		}
		case 0x04:
			return check(terms.remove(r.next()) != null, FAIL);
		case 0x05:
			return withLen(ascii(hex(encrypt(term(r.next()).dataKey, r.len4()))));
		case 0x06:
			return withLen(stripZeros(decrypt(term(r.next()).dataKey, unhex(str(r.len4())))));
		case 0x07: {
			Term t = term(r.next());
			byte[] text = r.len4();
			return cat(ascii(hex(mac(t.macKey, Arrays.copyOfRange(text, 1, text.length - 1)))), SEP);
		}
		case 0x08: {
			Term t = term(r.next());
			return check(hex(mac(t.macKey, r.len4())).equalsIgnoreCase(str(r.toLastSep())));
		}
		case 0x09:
			return check(term(r.next()).timestamp.equals(r.next()), FAIL);
		}
		return set8583 ? handle8583(cmd, r) : handleChannel(cmd, r);
	}

	/** 8583 指令集：密钥为 hex 字符串 */
	private byte[] handle8583(int cmd, Req r) throws Exception {
		switch (cmd) {
		case 0x0D: {
			String id = r.next();
			Keys k = new Keys();
			k.main = unhex(r.next());
			k.mac = unhex(r.next());
			k.pin = unhex(r.next());
			merchants.put(id, k);
			return NONE;
		}
		case 0x0E: {
			Keys k = keys(r.next());
			int flag = r.next().charAt(0);
			check(flag >= 1 && flag <= 3, FAIL);
			byte[] first = unhex(r.next());
			if (flag == 2) {
				k.pin = first;
			} else {
				k.mac = first;
			}
			if (flag == 3) {
				k.pin = unhex(r.next());
			}
			return NONE;
		}
		case 0x0F: {
			Keys k = keys(r.next());
			int flag = r.next().charAt(0);
			check(flag == 1 || flag == 2, FAIL);
			return withLen(ascii(hex(encrypt(flag == 1 ? k.mac : k.pin, r.toEnd()))));
		}
		case 0x10: {
			String termId = r.next();
			return withLen(ascii(hex(pinBlock(termId, keys(r.next()).pin, r.next(), r.next()))));
		}
		}
		throw new Status(FAIL);
	}

	private Term term(String termId) {
		Term t = terms.get(termId);
		if (t == null) {
			throw new Status(FAIL);
		}
		return t;
	}

	/**
	 * 通道指令集(3DES、内蒙、广西、银联商务)与 cyp01 指令集(中行、青岛银联实务、UMS KMC，0x21 起)：
	 * 密钥为原始字节，商户号含前缀；cyp01 的结果不带 len4
	 */
	private byte[] handleChannel(int cmd, Req r) throws Exception {
		switch (cmd) {
		case 0x0D:
		case 0x14:
		case 0x18:
			merchant(r.next()).main = r.toLastSep();
			return NONE;
		case 0x0E:
		case 0x15:
		case 0x19: {
			Keys k = merchant(r.next());
			need(k.main); // 工作密钥由商户主密钥下发：未录入主密钥时返回 10
			byte[] keys = r.toLastSep();
			if (keys.length == 24) {
				keys = cat(Arrays.copyOfRange(keys, 0, 8), Arrays.copyOfRange(keys, 12, 20));
			}
			workKeys(k, keys, cmd == 0x15);
			return NONE;
		}
		case 0x0F:
		case 0x16:
		case 0x1A:
		case 0x24:
		case 0x32: {
			String termId = r.next();
			// 0x16(广西)不带卡号：读到的卡号为空，PAN 域全 0
			byte[] block = pinBlock(termId, keys(r.next()).pin, r.next(), r.next());
			return cmd >= 0x21 ? block : withLen(block);
		}
		case 0x10:
		case 0x1B:
		case 0x25:
		case 0x33: {
			byte[] mac = mac(need(keys(r.next()).mac), r.len4());
			return cmd >= 0x21 ? mac : withLen(mac);
		}
		case 0x11: {
			Keys k = keys(r.next());
			return check(Arrays.equals(mac(need(k.mac), r.len4()), r.toEnd()));
		}
		case 0x1C:
		case 0x26:
		case 0x34: {
			Keys k = keys(r.next());
			byte[] mac = mac(need(k.mac), r.len4());
			r.bytes(1);
			return check(Arrays.equals(mac, r.toLastSep()));
		}
		case 0x17: {
			Keys k = keys(r.next());
			int target = r.next().charAt(0), flag = r.next().charAt(0);
			byte[] data = r.len4();
			check(target == 0x10 || target == 0x11, 32);
			check(flag == 0x12 || flag == 0x13, 31);
			byte[] key = need(flag == 0x12 ? k.main : k.data);
			return withLen(target == 0x10 ? encrypt(key, data) : decrypt(key, data));
		}
		case 0x21: {
			byte[] mainKey1 = r.bytes(16);
			r.bytes(1);
			byte[] key = xor(mainKey1, r.bytes(16));
			r.bytes(1);
			checkValue(key, r.bytes(4));
			regionKey = key;
			return NONE;
		}
		case 0x22: {
			String id = r.next();
			byte[] key = decrypt(need(regionKey), r.bytes(16));
			r.bytes(1);
			checkValue(key, r.bytes(4));
			merchant(id).main = key;
			return NONE;
		}
		case 0x23: {
			Keys k = keys(r.next());
			workKeys(k, decrypt(need(k.main), r.toLastSep()), false);
			return NONE;
		}
		case 0x31:
			workKeys(merchant(r.next()), r.toLastSep(), false);
			return NONE;
		case 0x41:
			kmcKeyNo = r.next();
			return NONE;
		case 0x42:
			check(kmcKeyNo != null, FAIL);
			merchant(kmcKeyNo).main = r.len4();
			return NONE;
		}
		throw new Status(FAIL);
	}

	private Keys merchant(String id) {
		return merchants.computeIfAbsent(id, x -> new Keys());
	}

	/** 校验值：8 字节 0 加密后的前 4 字节 */
	private static void checkValue(byte[] key, byte[] checkValue) throws Exception {
		check(Arrays.equals(Arrays.copyOf(encrypt(key, new byte[8]), 4), checkValue), FAIL);
	}

	/** 工作密钥：前一半为 PIN 密钥，后一半为 MAC 密钥(广西 0x15 为 Data 密钥) */
	private static void workKeys(Keys k, byte[] keys, boolean dataKey) {
		int half = keys.length / 2;
		k.pin = Arrays.copyOf(keys, half);
		byte[] second = Arrays.copyOfRange(keys, half, keys.length);
		if (dataKey) {
			k.data = second;
		} else {
			k.mac = second;
		}
	}

	private Keys keys(String id) {
		Keys k = merchants.get(id);
		if (k == null) {
			throw new Status(KEY_LOST);
		}
		return k;
	}

	private static byte[] need(byte[] key) {
		if (key == null) {
			throw new Status(KEY_LOST);
		}
		return key;
	}

	/**
	 * ISO 9564 格式 0：PIN 为终端 Data 密钥加密后的 hex；卡号取除校验位外的右 12 位，无卡号时全 0
	 */
	private byte[] pinBlock(String termId, byte[] pinKey, String pinHex, String cardNo) throws Exception {
		need(pinKey);
		String pin = str(stripZeros(decrypt(term(termId).dataKey, unhex(pinHex))));
		if (pin.isEmpty()) {
			throw new Status(PIN_NULL);
		}
		if (pin.length() < 4 || pin.length() > 12) {
			throw new Status(PIN_LEN);
		}
		String pinField = (String.format("0%X", pin.length()) + pin + "FFFFFFFFFFFFFF").substring(0, 16);
		String pan = "000000000000" + cardNo.substring(0, Math.max(cardNo.length() - 1, 0));
		return encrypt(pinKey, xor(unhex(pinField), unhex("0000" + pan.substring(pan.length() - 12))));
	}

	private static byte[] check(boolean ok) {
		return check(ok, 7);
	}

	private static byte[] check(boolean ok, int code) {
		if (!ok) {
			throw new Status(code);
		}
		return NONE;
	}

	// ---- DES: 8 字节单 DES，16 字节 K1K2K1，24 字节三倍长；ECB，补 0 到 8 的倍数 ----

	private static byte[] des(byte[] key, int mode, byte[] data) throws Exception {
		if (key.length == 16) {
			key = cat(key, Arrays.copyOf(key, 8));
		}
		if (key.length != 8 && key.length != 24) {
			throw new Status(FAIL);
		}
		String alg = key.length == 8 ? "DES" : "DESede";
		Cipher c = Cipher.getInstance(alg + "/ECB/NoPadding");
		c.init(mode, new SecretKeySpec(key, alg));
		return c.doFinal(data);
	}

	private static byte[] encrypt(byte[] key, byte[] data) throws Exception {
		return des(key, Cipher.ENCRYPT_MODE, Arrays.copyOf(data, (data.length + 7) / 8 * 8));
	}

	private static byte[] decrypt(byte[] key, byte[] data) throws Exception {
		if (data.length % 8 != 0) {
			throw new Status(30);
		}
		return des(key, Cipher.DECRYPT_MODE, data);
	}

	/** CBC，IV 为 0，取最后一块 */
	private static byte[] mac(byte[] key, byte[] data) throws Exception {
		byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8), x = new byte[8];
		for (int i = 0; i < padded.length; i += 8) {
			x = encrypt(key, xor(x, Arrays.copyOfRange(padded, i, i + 8)));
		}
		return x;
	}

	// ---- 字节工具 ----

	private static byte[] xor(byte[] a, byte[] b) {
		byte[] x = new byte[a.length];
		for (int i = 0; i < x.length; i++) {
			x[i] = (byte) (a[i] ^ b[i]);
		}
		return x;
	}

	private static byte[] stripZeros(byte[] b) {
		int n = b.length;
		while (n > 0 && b[n - 1] == 0) {
			n--;
		}
		return Arrays.copyOf(b, n);
	}

	private static byte[] withLen(byte[] b) {
		return cat(ByteBuffer.allocate(4).putInt(b.length).array(), b);
	}

	private static byte[] cat(byte[]... parts) {
		ByteBuffer buf = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
		for (byte[] p : parts) {
			buf.put(p);
		}
		return buf.array();
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}

	private static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static String str(byte[] b) {
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	/** 签到终端：Data 密钥、MAC 密钥与时间戳 */
	private class Term {
		final byte[] dataKey = new byte[16], macKey = new byte[16];
		final String timestamp = new SimpleDateFormat("ddHHmmss").format(new Date());

		Term() {
			random.nextBytes(dataKey);
			random.nextBytes(macKey);
		}
	}

	/** 商户密钥 */
	private static class Keys {
		byte[] main, pin, mac, data;
	}

	/** 失败状态码 */
	private static class Status extends RuntimeException {
		final int code;

		Status(int code) {
			this.code = code;
		}
	}

	/** 请求体读取：body[0] 为指令，之后按 SEP、len4 或定长读取 */
	private static class Req {
		final byte[] b;
		int pos = 1;
		String id;

		Req(byte[] b) {
			this.b = b;
		}

		/** 到下一个 SEP(或结尾)为止；第一个字段记为 id */
		String next() {
			int end = pos;
			while (end < b.length && b[end] != 0) {
				end++;
			}
			String s = str(Arrays.copyOfRange(b, pos, end));
			pos = Math.min(end + 1, b.length);
			if (id == null) {
				id = s;
			}
			return s;
		}

		byte[] bytes(int n) {
			if (n < 0 || pos + n > b.length) {
				throw new Status(FAIL);
			}
			pos += n;
			return Arrays.copyOfRange(b, pos - n, pos);
		}

		byte[] len4() {
			return bytes(ByteBuffer.wrap(bytes(4)).getInt());
		}

		byte[] toEnd() {
			return bytes(b.length - pos);
		}

		/** 到最后一个字节(SEP)之前为止 */
		byte[] toLastSep() {
			return bytes(b.length - 1 - pos);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 6666;
		boolean set8583 = args.length > 1 && "8583".equals(args[1]);
		CypMachine m = new CypMachine(port, set8583);
		System.out.println("加密机替身 on 127.0.0.1:" + m.getPort() + (set8583 ? " (8583)" : ""));
		m.run();
	}
}
