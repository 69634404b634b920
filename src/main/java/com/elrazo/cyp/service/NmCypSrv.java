/*
 * Sends the Nm channel's four crypto-host commands: main-key load, pin/mac key load, PIN
 * re-encryption and MAC generation. Each method frames a one-byte command code, the merchant id
 * exactly as given, and separator-delimited fields. It then sends the frame over a new SocketSend
 * to the inherited address and port and passes the reply to resetRetData. Unlike the Gx and Ums
 * services, no channel prefix is added, and any IOException becomes an EXCEPTION_CODE result.
 */
package com.elrazo.cyp.service;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.util.ApiHex;
import com.elrazo.cyp.util.SocketSend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NmCypSrv extends _3DesCypSrv {
	public NmCypSrv(String address,int port){
		super(address,port);
	}
	
	/**
	 * The command bytes run from 0x0D to 0x10, and each becomes the single lead byte of its frame
	 * through getBytes().
	 */
	private final static String NM_INPUT_MAIN_KEY=new String(new byte[]{0x0D});
	private final static String NM_INPUT_PK_MK=new String(new byte[]{0x0E});
	private final static String NM_ENCRYPT_PIN=new String(new byte[]{0x0F});
	private final static String NM_MAC=new String(new byte[]{0x10});
	
	/**
	 * NmInputMainKey-主密钥录入(内蒙专用指令)
	 * 参数：VPosID-商户号，MainKey-主密钥(字符串方式输入)
	 */
	public RetData NmInputMainKey(String VPosID,String MainKey){
		System.out.println("内蒙转加密商户主密钥录入");
		ByteArrayOutputStream sendbs=new ByteArrayOutputStream();
		byte[] returnByte;
		try {
			sendbs.write(NM_INPUT_MAIN_KEY.getBytes());
			// No prefix is added, so the caller must supply the full merchant id.
			sendbs.write(ApiHex.StringToHex(VPosID));
			sendbs.write(SEPERATOR.getBytes());
			// The key is packed with fromString2Compress, while the id goes through StringToHex.
			sendbs.write(ApiHex.fromString2Compress(MainKey));
			sendbs.write(SEPERATOR.getBytes());
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("内蒙转加密商户主密钥录入异常");
			return new RetData(RetData.EXCEPTION_CODE,"加密机主机异常"+e.getMessage());
		}
		return resetRetData("内蒙转加密商户主密钥录入 返回数据:", returnByte);
	}
	
	
	/**
     * NmInputPkMk-PinKey、MacKey录入
     * 参数：VPosID-商户号，keymsg-密钥数据
	 */
	public  RetData NmInputPkMk(String VPosID,byte[] keymsg){
		System.out.println("内蒙转加密商户PinKey,MacKey录入");
		ByteArrayOutputStream sendbs=new ByteArrayOutputStream();
		byte[] returnByte;
		try {
			sendbs.write(NM_INPUT_PK_MK.getBytes());
			sendbs.write(ApiHex.StringToHex(VPosID));
			sendbs.write(SEPERATOR.getBytes());
			// keymsg is written verbatim, so the caller supplies already-encoded key data. A null
			// array throws NullPointerException, which escapes because only IOException is caught.
			sendbs.write(keymsg);
			sendbs.write(SEPERATOR.getBytes());
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("内蒙转加密商户PinKey,MacKey录入 异常");
			return new RetData(RetData.EXCEPTION_CODE,"加密机主机异常"+e.getMessage());
		}
		return resetRetData("内蒙转加密商户PinKey,MacKey录入 返回数据:", returnByte);
	}
	
	/**
     * NmPinBlock-多DES转加密
     * 参数：TermID-终端号，VPosID-商户号，Pin-明文PIN，CardNo-卡号(字符串方式输入)
     */
	public  RetData NmPinBlock(String TermID,String VPosID,String Pin,String CardNo){
		System.out.println("内蒙转加密商户pin转加密");
		ByteArrayOutputStream sendbs=new ByteArrayOutputStream();
		byte[] returnByte;
		try {
			sendbs.write(NM_ENCRYPT_PIN.getBytes());
			// The field order is terminal, merchant, PIN, then card number; each passes through
			// StringToHex and is followed by a separator.
			sendbs.write(ApiHex.StringToHex(TermID));
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(ApiHex.StringToHex(VPosID));
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(ApiHex.StringToHex(Pin));
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(ApiHex.StringToHex(CardNo));
			sendbs.write(SEPERATOR.getBytes());
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("内蒙转加密商户pin转加密 异常");
			return new RetData(RetData.EXCEPTION_CODE,"加密机主机异常"+e.getMessage());
		}
		return resetRetData("内蒙转加密商户pin转加密 返回数据:", returnByte);
	}
	
	/**
     * NmMac-生成MAC
     * 参数：VPosID-商户号，message-参与MAC计算的报文
	 */
	public RetData NmMac(String VPosID,byte[] message){
		System.out.println("内蒙转加密商户mac计算");
		ByteArrayOutputStream sendbs=new ByteArrayOutputStream();
		// The length is taken from message before framing, so a null message throws
		// NullPointerException here.
		byte[] srcLenBs=GET_LEN_HEX_BYTES(message.length);
		byte[] returnByte;
		try {
			sendbs.write(NM_MAC.getBytes());
			sendbs.write(ApiHex.StringToHex(VPosID));
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(srcLenBs);
			// This frame ends with the length and then the message, with no trailing separator,
			// unlike the other Nm commands.
			sendbs.write(message);
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("内蒙转加密商户mac计算 异常");
			return new RetData(RetData.EXCEPTION_CODE,"加密机主机异常"+e.getMessage());
		}
		return resetRetData("内蒙转加密商户mac计算 返回数据:", returnByte);
	}
}
