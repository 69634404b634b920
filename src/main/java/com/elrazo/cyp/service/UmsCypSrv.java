/*
 * Extends GxDesCypSrv, so it exposes the Gx commands as well, and adds five commands for the
 * CHL_PRE_BJ_YLSW channel: main-key load, pin/mac key load, PIN re-encryption, MAC generation and
 * MAC check. Every method prepends that channel constant to the merchant id and frames a command
 * byte with separator-delimited fields. It then sends the frame over a fresh SocketSend and hands
 * the reply to resetRetData. Any IOException becomes an EXCEPTION_CODE result.
 */
package com.elrazo.cyp.service;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.util.ApiHex;
import com.elrazo.cyp.util.SocketSend;
import com.elrazo.cyp01.util.ChannelUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UmsCypSrv extends GxDesCypSrv {
	public UmsCypSrv(String address, int port) {
		super(address, port);
	}

	/**
	 * These command bytes run from 0x18 to 0x1C, just after the inherited Gx range of 0x14 to
	 * 0x17, so the two sets don't overlap.
	 */
	private final static String UMS_INPUT_MAIN_KEY = new String(new byte[] { 0x18 });
	private final static String UMS_INPUT_PK_MK = new String(new byte[] { 0x19 });
	private final static String UMS_PIN_ENCRYPT = new String(new byte[] { 0x1A });
	private final static String UMS_MAC = new String(new byte[] { 0x1B });
	private final static String UMS_MAC_CHK = new String(new byte[] { 0x1C });
	
	public RetData UmsInputMainKey(String vPosId, String mainKey) {
		System.out.println("银联商务转加密商户主密钥录入");
		ByteArrayOutputStream sendbs = new ByteArrayOutputStream();
		// Each Ums method prepends this constant, so an id that is already prefixed would end up
		// carrying it twice.
		vPosId = ChannelUtils.CHL_PRE_BJ_YLSW+vPosId;
		byte[] returnByte;
		try {
			sendbs.write(UMS_INPUT_MAIN_KEY.getBytes());
			sendbs.write(ApiHex.StringToHex(vPosId));
			sendbs.write(SEPERATOR.getBytes());
			// This frame matches GxInputMainKey except for the opcode and the prefix.
			sendbs.write(ApiHex.fromString2Compress(mainKey));
			sendbs.write(SEPERATOR.getBytes());
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			return new RetData(RetData.EXCEPTION_CODE, "加密机主机异常" + e.getMessage());
		}
		return resetRetData("银联商务转加密商户主密钥录入", returnByte);
	}

	public RetData UmsInputPkMk(String vPosId, byte[] keyMsg) {
		System.out.println("银联商务转加密商户PinKey,MacKey录入");
		ByteArrayOutputStream sendbs = new ByteArrayOutputStream();
		vPosId = ChannelUtils.CHL_PRE_BJ_YLSW+vPosId;
		byte[] returnByte;
		try {
			sendbs.write(UMS_INPUT_PK_MK.getBytes());
			sendbs.write(ApiHex.StringToHex(vPosId));
			sendbs.write(SEPERATOR.getBytes());
			// keyMsg is written raw; a null array throws NullPointerException, which the
			// IOException catch does not handle.
			sendbs.write(keyMsg);
			sendbs.write(SEPERATOR.getBytes());
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			return new RetData(RetData.EXCEPTION_CODE, "加密机主机异常" + e.getMessage());
		}
		return resetRetData("银联商务转加密商户PinKey,MacKey录入", returnByte);
	}
	
	/**
	 * pin转加密，商户号前面补00010003
	 * 
	 * @param vPosId 商户号
	 * @param termId 终端号
	 * @param pin 明文PIN
	 * @param cardNo 卡号
	 * @return 加密机返回数据
	 */
	public RetData UmsEncryptPin(String vPosId, String termId, String pin, String cardNo) {
		System.out.println("银联商务转加密商户pin转加密");
		ByteArrayOutputStream sendbs = new ByteArrayOutputStream();
		vPosId = ChannelUtils.CHL_PRE_BJ_YLSW+vPosId;
		byte[] returnByte;
		try {
			sendbs.write(UMS_PIN_ENCRYPT.getBytes());
			sendbs.write(ApiHex.StringToHex(termId));
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(ApiHex.StringToHex(vPosId));
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(ApiHex.StringToHex(pin));
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(ApiHex.StringToHex(cardNo));
			sendbs.write(SEPERATOR.getBytes());
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			return new RetData(RetData.EXCEPTION_CODE, "加密机主机异常" + e.getMessage());
		}
		return resetRetData("银联商务转加密商户pin转加密", returnByte);
	}

	public RetData UmsMac(String vPosId, byte[] message) {
		System.out.println("银联商务转加密商户mac计算");
		ByteArrayOutputStream sendbs = new ByteArrayOutputStream();
		vPosId = ChannelUtils.CHL_PRE_BJ_YLSW+vPosId;
		// The length comes from message before framing, so a null message fails here before
		// anything is sent.
		byte[] srcLenBs = GET_LEN_HEX_BYTES(message.length);
		byte[] returnByte;
		try {
			sendbs.write(UMS_MAC.getBytes());
			sendbs.write(ApiHex.StringToHex(vPosId));
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(srcLenBs);
			sendbs.write(message);
			// Unlike NmMac and GxCrypt, this MAC frame closes the message with a separator.
			sendbs.write(SEPERATOR.getBytes());
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			return new RetData(RetData.EXCEPTION_CODE, "加密机主机异常" + e.getMessage());
		}
		return resetRetData("银联商务转加密商户mac计算", returnByte);
	}

	public RetData UmsMacChk(String vPosId, byte[] message, byte[] mac) {
		System.out.println("银联商务转加密商户mac校验");
		ByteArrayOutputStream sendbs = new ByteArrayOutputStream();
		vPosId = ChannelUtils.CHL_PRE_BJ_YLSW+vPosId;
		byte[] srcLenBs = GET_LEN_HEX_BYTES(message.length);
		byte[] returnByte;
		try {
			sendbs.write(UMS_MAC_CHK.getBytes());
			sendbs.write(ApiHex.StringToHex(vPosId));
			sendbs.write(SEPERATOR.getBytes());
			// Only the message's length is declared; the mac that follows has no length of its own
			// and is closed only by its separator.
			sendbs.write(srcLenBs);
			sendbs.write(message);
			sendbs.write(SEPERATOR.getBytes());
			// mac is written verbatim, so it must already be in the byte form the host expects,
			// and a null mac throws NullPointerException.
			sendbs.write(mac);
			sendbs.write(SEPERATOR.getBytes());
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			return new RetData(RetData.EXCEPTION_CODE, "加密机主机异常" + e.getMessage());
		}
		return resetRetData("银联商务转加密商户mac校验", returnByte);
	}
}
