/*
 * Builds request frames for a remote crypto host's Gx channel and sends each one over a new
 * SocketSend to the inherited address and port. Each public method writes a one-byte command code,
 * the prefixed merchant id and separator-delimited fields, then hands the reply to the inherited
 * resetRetData. The four encrypt/decrypt entry points differ only in the direction byte and
 * key-selector byte they pass to the shared GxCrypt. Nothing is kept between calls, because every
 * method builds its own buffer.
 */
package com.elrazo.cyp.service;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.util.ApiHex;
import com.elrazo.cyp.util.SocketSend;
import com.elrazo.cyp01.util.ChannelUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GxDesCypSrv extends _3DesCypSrv {
	public GxDesCypSrv(String address,int port){
		super(address,port);
	}
	
	/**
	 * One-character strings each holding a single command byte; getBytes() turns each back into
	 * the lead byte of a frame.
	 */
	private final static String GX_DES_INPUT_MAIN_KEY=new String(new byte[]{0x14});
	private final static String GX_DES_INPUT_PD_KEY=new String(new byte[]{0x15});
	private final static String GX_DES_PIN_BLOCK=new String(new byte[]{0x16});
	private final static String GX_DES_EN_DE=new String(new byte[]{0x17});
	/**
	 * These are written raw as single bytes: the first two select encrypt or decrypt, the last two
	 * select the main key or the data key.
	 */
	private final static byte ENCYPT_TARGET=0x10;
	private final static byte DECYPT_TERGET=0x11;
	private final static byte MK_FLAG=0x12;
	private final static byte DK_FLAG=0x13;
	
	/**
	 * GxInputMainKey-多DES充填主密钥
	 * 参数：vPosId-商户号(前面补00010002)，mainKey-主密钥(字符串方式输入)
	 */
	public RetData GxInputMainKey(String vPosId,String mainKey){
		System.out.println("广西渠道主密钥录入");
		ByteArrayOutputStream sendbs=new ByteArrayOutputStream();
		// The channel constant is prepended before hex conversion, and every Gx command does this,
		// so callers pass the bare merchant id.
		vPosId=ChannelUtils.CHL_PRE_GX+vPosId;
		byte[] returnByte;
		try {
			sendbs.write(GX_DES_INPUT_MAIN_KEY.getBytes());
			sendbs.write(ApiHex.StringToHex(vPosId));
			sendbs.write(SEPERATOR.getBytes());
			// The key goes through fromString2Compress while the id goes through StringToHex, so
			// the two are packed by different helpers.
			sendbs.write(ApiHex.fromString2Compress(mainKey));
			sendbs.write(SEPERATOR.getBytes());
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			// Any IOException raised while framing or sending becomes an EXCEPTION_CODE result
			// carrying the message, so the caller never sees an exception.
			e.printStackTrace();
			return new RetData(RetData.EXCEPTION_CODE,"加密机主机异常"+e.getMessage());
		}
		return resetRetData("广西渠道主密钥录入", returnByte);
	}
	
	/**
	 * GxInputPDKey-多DES充填PIN密钥与Data密钥
	 * 参数：vPosId-商户号(前面补00010002)，pinKey-PIN密钥(字符串方式输入)，dataKey-Data密钥(字符串方式输入)
	 */
	public  RetData GxInputPDKey(String vPosId,String pinKey,String dataKey){
		System.out.println("广西渠道pin密钥、data密钥录入");
		ByteArrayOutputStream sendbs=new ByteArrayOutputStream();
		vPosId=ChannelUtils.CHL_PRE_GX+vPosId;
		byte[] returnByte;
		try {
			sendbs.write(GX_DES_INPUT_PD_KEY.getBytes());
			sendbs.write(ApiHex.StringToHex(vPosId));
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(ApiHex.fromString2Compress(pinKey));
			// The data key follows the pin key with no separator between them, and a single
			// separator closes both.
			sendbs.write(ApiHex.fromString2Compress(dataKey));
			sendbs.write(SEPERATOR.getBytes());
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			return new RetData(RetData.EXCEPTION_CODE,"加密机主机异常"+e.getMessage());
		}
		return resetRetData("广西渠道pin密钥、data密钥录入", returnByte);
	}
	
	/**
	 * GxPinBlock-多DES转加密
	 * 参数：termId-终端号，vPosId-商户号(前面补00010002)，pin-明文PIN(字符串方式输入)
	 */
	public RetData GxPinBlock(String termId,String vPosId,String pin){
		System.out.println("广西工行渠道pin转加密");
		ByteArrayOutputStream sendbs=new ByteArrayOutputStream();
		vPosId=ChannelUtils.CHL_PRE_GX+vPosId;
		byte[] returnByte;
		try {
			sendbs.write(GX_DES_PIN_BLOCK.getBytes());
			// The terminal id comes first, ahead of the prefixed merchant id, and the PIN goes
			// through StringToHex like the ids rather than being compressed.
			sendbs.write(ApiHex.StringToHex(termId));
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(ApiHex.StringToHex(vPosId));
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(ApiHex.StringToHex(pin));
			sendbs.write(SEPERATOR.getBytes());
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			return new RetData(RetData.EXCEPTION_CODE,"加密机主机异常"+e.getMessage());
		}
		return resetRetData("广西工行渠道pin转加密", returnByte);
	}
	
	/**
	 * The four wrappers below only pick the direction and key bytes. For example, GxMKDecypt sends
	 * 0x11 then 0x12, and GxEncypt sends 0x10 then 0x13.
	 */
	public RetData GxEncypt(String vPosId,byte[] plaintext){
		System.out.println("广西工行渠道加密");
		return GxCrypt(vPosId, plaintext, ENCYPT_TARGET, DK_FLAG,"广西工行渠道加密");
	}
	
	public RetData GxDecypt(String vPosId,byte[] ciphertext){
		System.out.println("广西工行渠道解密");
		return GxCrypt(vPosId, ciphertext, DECYPT_TERGET, DK_FLAG,"广西工行渠道解密");
	}
	
	public RetData GxMKEncypt(String vPosId,byte[] plaintext){
		System.out.println("广西工行渠道MainKey加密");
		return GxCrypt(vPosId, plaintext, ENCYPT_TARGET, MK_FLAG,"广西工行渠道MainKey加密");
	}
	
	public RetData GxMKDecypt(String vPosId,byte[] ciphertext){
		System.out.println(" 广西工行渠道MainKey解密");
		return GxCrypt(vPosId, ciphertext, DECYPT_TERGET, MK_FLAG,"广西工行渠道MainKey解密");
	}
	
	/**
	 * 加解密公共方法：target区分加密或解密，flag区分使用主密钥或Data密钥。
	 * 返回数据长度小于8时直接返回状态0。
	 */
	private RetData GxCrypt(String vPosId,byte[] src,byte target,byte flag,String transMsg){
		ByteArrayOutputStream sendbs=new ByteArrayOutputStream();
		vPosId=ChannelUtils.CHL_PRE_GX+vPosId;
		byte[] returnByte;
		// The length prefix comes from the raw byte count of src, so a null src throws
		// NullPointerException here, before any request is built.
		byte[] srcLenBs=GET_LEN_HEX_BYTES(src.length);
		String retStr;
		try {
			sendbs.write(GX_DES_EN_DE.getBytes());
			sendbs.write(ApiHex.StringToHex(vPosId));
			sendbs.write(SEPERATOR.getBytes());
			// write(int) keeps only the low 8 bits, so each selector goes out as exactly one byte
			// followed by a separator.
			sendbs.write(target);
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(flag);
			sendbs.write(SEPERATOR.getBytes());
			sendbs.write(srcLenBs);
			// The data closes the frame with no trailing separator after it; its length was
			// already sent just before it.
			sendbs.write(src);
			returnByte = new SocketSend(address, port).send(sendbs);
		} catch (IOException e) {
			e.printStackTrace();
			return new RetData(RetData.EXCEPTION_CODE,"加密机主机异常"+e.getMessage());
		}
		retStr=ApiHex.toString(returnByte);
		
		System.out.println("ret src len:"+retStr.length());
		// A reply whose string form is shorter than 8 characters is returned as ERROR_CODE here
		// and never reaches resetRetData. For example, a 6-character reply gets the fixed length
		// message.
		if(retStr.length()<8){
			System.out.println("返回数据报文长度小于8");
			return new RetData(RetData.ERROR_CODE,"返回数据报文长度小于8");
		}
		return resetRetData(transMsg, returnByte);
	}


}
