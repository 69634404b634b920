/*
 * Builds byte requests for a remote encryption machine and turns its replies into RetData. Each
 * public Rt3Des method prefixes the merchant ID with ChannelUtils.CHL_PRE_FLM. It then writes a
 * one-byte command code, followed by the encoded fields and SEPERATOR bytes, into a buffer. A
 * length header is computed for the whole buffer, and header and buffer go through a new
 * SocketSend to the stored address and port. The reply lands in the inherited returnByte field and
 * goes to resetRetData, which maps its leading code to a result; an IOException instead yields
 * EXCEPTION_CODE with the exception message.
 */
package com.elrazo.cyp.service;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.util.ApiHex;
import com.elrazo.cyp.util.Conf;
import com.elrazo.cyp.util.SocketSend;
import com.elrazo.cyp01.util.ChannelUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 3DES 转加密
 */
public class _3DesCypSrv extends CypSrv {

	//向加密机中加入商户密钥
	private static final String _3DES_INPUT_MAIN_KEY = new String(
			new byte[] { 0x0D });
	
	//向加密机中加入商户 PIN_KEY 与 MAC_KEY
	private static final String _3DES_INPUT_PK_MK = new String(
			new byte[] { 0x0E });
	
	//向加密机中传入PIN 返回PIN BLOCK+CHECKVALUE
	private static final String _3DES_ENCRYPT_PIN = new String(
			new byte[] { 0x0F });
	
	//向加密机中传入 MSG 返回MAC值
	private static final String _3DES_MAC = new String(
			new byte[] { 0x10 });
	//向加密机中传入 MSG 与 MAC 校验MAC值
	private static final String _3DES_MAC_CHK = new String(
			new byte[] { 0x11 });
	
	public _3DesCypSrv(String address, int port) {
		// Hands the machine's address and port to CypSrv; every request below opens a fresh
		// SocketSend using the address and port fields.
		super(address, port);
	}
	

	//向加密机中加入商户密钥  3DES 
	public RetData Rt3DesInputMainKey(String VPosID, String MainKey) {
		System.out.println("3DES 转加密商户主密钥录入");

		ByteArrayOutputStream sendbs = new ByteArrayOutputStream();
		// The ID actually sent is always the channel prefix plus the caller's ID, so callers pass
		// the bare merchant ID.
		VPosID = ChannelUtils.CHL_PRE_FLM + VPosID;
		try {
			sendbs.write(_3DES_INPUT_MAIN_KEY.getBytes()); // 1 命令代码

			sendbs.write(ApiHex.StringToHex(VPosID)); // 2 渠道商户ID
			sendbs.write(SEPERATOR.getBytes());

			// The key text is encoded with fromString2Compress, unlike the merchant ID, which goes
			// through StringToHex.
			sendbs.write(ApiHex.fromString2Compress(MainKey)); // 3 待录入的商户密钥
			sendbs.write(SEPERATOR.getBytes());

			// The length is taken only after the last field is written, so it covers the command
			// byte, every field and every separator; anything written after this point would not
			// be counted in the header.
			sendLength = GET_LEN_HEX_BYTES(sendbs.toByteArray().length);
			returnByte = new SocketSend(address, port).send(sendLength,
					sendbs.toByteArray(), returnByte);

		} catch (IOException e) {
			System.out.println("3DES 转加密商户主密钥录入异常");
			return new RetData(RetData.EXCEPTION_CODE, "加密机主机异常" + e.getMessage());
		}

		return resetRetData("3DES 转加密商户主密钥录入 返回数据:", returnByte);
	}
	
	//向加密机中加入PIN 与MAC 商户密钥  3DES
	public RetData Rt3DesInputPkMk(String VPosID, byte[] keymsg) {
		System.out.println("3DES 转加密商户PIN_KEY MAC_KEY钥录入");

		ByteArrayOutputStream sendbs = new ByteArrayOutputStream();
		VPosID = ChannelUtils.CHL_PRE_FLM + VPosID;
		try {
			sendbs.write(_3DES_INPUT_PK_MK.getBytes()); // 1 命令代码

			sendbs.write(ApiHex.StringToHex(VPosID)); // 2 渠道商户ID
			sendbs.write(SEPERATOR.getBytes());

			// keymsg is written exactly as given, with no encoding step, so the caller must
			// already supply the key bytes in their final form.
			sendbs.write(keymsg); // 3 待录入的商户密PK MK密钥
			sendbs.write(SEPERATOR.getBytes());

			sendLength = GET_LEN_HEX_BYTES(sendbs.toByteArray().length);
			returnByte = new SocketSend(address, port).send(sendLength,
					sendbs.toByteArray(), returnByte);

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("3DES 转加密商户PIN_KEY MAC_KEY钥录入 异常");
			return new RetData(RetData.EXCEPTION_CODE, "加密机主机异常" + e.getMessage());
		}

		return resetRetData("3DES 转加密商户PIN_KEY MAC_KEY钥录入 返回数据", returnByte);
				
	}
	
	
	
	// 3DES 转加密商户 PIN 转加密
	public RetData Rt3DesEncryptPin(String TermID, String VPosID, String Pin,
			String CardNo) {

		System.out.println("3DES 转加密商户 PIN 转加密");

		ByteArrayOutputStream sendbs = new ByteArrayOutputStream();
		VPosID = ChannelUtils.CHL_PRE_FLM + VPosID;
		try {
			sendbs.write(_3DES_ENCRYPT_PIN.getBytes()); // 1 命令代码

			// Field order is terminal ID, merchant ID, PIN, then card number, each hex-encoded and
			// followed by SEPERATOR.
			sendbs.write(ApiHex.StringToHex(TermID)); // 2 机具号
			sendbs.write(SEPERATOR.getBytes());

			sendbs.write(ApiHex.StringToHex(VPosID)); // 3 渠道商户ID
			sendbs.write(SEPERATOR.getBytes());

			sendbs.write(ApiHex.StringToHex(Pin)); // 4 PIN
			sendbs.write(SEPERATOR.getBytes());

			sendbs.write(ApiHex.StringToHex(CardNo)); // 5 卡号
			sendbs.write(SEPERATOR.getBytes());

			sendLength = GET_LEN_HEX_BYTES(sendbs.toByteArray().length);
			returnByte = new SocketSend(address, port).send(sendLength,
					sendbs.toByteArray(), returnByte);

		} catch (IOException e) {
			System.out.println("3DES 转加密商户 PIN 转加密 异常");
			return new RetData(RetData.EXCEPTION_CODE, "加密机主机异常" + e.getMessage());
		}

		return resetRetData("3DES 转加密商户 PIN 转加密 返回数据", returnByte);
	}

	/**
	 * 3DES 转加密商户 计算MAC
	 * 
	 * @param VPosID 渠道商户号
	 * @param message 报文体字节
	 * @return
	 */
	public RetData Rt3DesMac(String VPosID, byte[] message) {

		System.out.println("3DES 转加密商户 计算 MAC");

		ByteArrayOutputStream sendbs = new ByteArrayOutputStream();
		VPosID = ChannelUtils.CHL_PRE_FLM + VPosID;
		try {
			
			sendbs.write(_3DES_MAC.getBytes()); // 1 命令代码

			sendbs.write(ApiHex.StringToHex(VPosID)); // 2 渠道商户ID
			sendbs.write(SEPERATOR.getBytes());

			// Unlike the text fields, the body is framed by its own length header instead of a
			// trailing SEPERATOR. A null message throws NullPointerException here, which the
			// IOException catch does not handle.
			byte[] msgBodyLen = GET_LEN_HEX_BYTES(message.length);
			sendbs.write(msgBodyLen);
			sendbs.write(message);
			sendLength = GET_LEN_HEX_BYTES(sendbs.toByteArray().length);
			returnByte = new SocketSend(address, port).send(sendLength,
					sendbs.toByteArray(), returnByte);

		} catch (IOException e) {
			System.out.println("3DES 转加密商户 计算 MAC 异常");
			return new RetData(RetData.EXCEPTION_CODE, "加密机主机异常" + e.getMessage());
		}

		return resetRetData("3DES 转加密商户 计算 MAC 返回数据", returnByte);

	}
	
	/**
	 * 3DES 转加密商户 校验MAC
	 * 
	 * @param VPosID 渠道商户号
	 * @param message 报文体字节
	 * @param mac MAC字节
	 * @return 返回码 1 成功  0 失败
	 */
	public RetData Rt3DesMacChk(String VPosID, byte[] message, byte[] mac) {

		System.out.println("3DES 转加密商户 校验 MAC");

		ByteArrayOutputStream sendbs = new ByteArrayOutputStream();
		VPosID = ChannelUtils.CHL_PRE_FLM + VPosID;
		try {
			
			sendbs.write(_3DES_MAC_CHK.getBytes()); // 1 命令代码

			sendbs.write(ApiHex.StringToHex(VPosID)); // 2 渠道商户ID
			sendbs.write(SEPERATOR.getBytes());

			byte[] msgBodyLen = GET_LEN_HEX_BYTES(message.length);
			sendbs.write(msgBodyLen);
			sendbs.write(message);
			// The MAC bytes follow the body directly, with no length or separator; only the body
			// length prefix marks where the MAC begins.
			sendbs.write(mac);
			sendLength = GET_LEN_HEX_BYTES(sendbs.toByteArray().length);
			returnByte = new SocketSend(address, port).send(sendLength,
					sendbs.toByteArray(), returnByte);

		} catch (IOException e) {
			System.out.println("3DES 转加密商户 校验 MAC 异常");
			return new RetData(RetData.EXCEPTION_CODE, "加密机主机异常" + e.getMessage());
		}

		return resetRetData("3DES 转加密商户 校验 MAC 返回数据", returnByte);

	}

	/**
	 * 返回报文处理：按返回数据的前8位返回码生成 RetData，
	 * 成功时第16位之后的内容作为返回数据
	 * 
	 * @param tranMsg 日志前缀
	 * @param returnByte 加密机返回字节
	 * @return RetData 返回类数据
	 */
	protected RetData resetRetData(String tranMsg, byte[] returnByte) {

		// The reply is handled as a string from ApiHex.toString: characters 0 to 7 hold the result
		// code, and characters from 16 on hold the payload.
		String retStr = ApiHex.toString(returnByte);
		System.out.println(tranMsg + "|返回数据长度：" + retStr.length());
		// A reply shorter than 8 characters cannot hold a result code, so it is reported as
		// ERROR_CODE before any substring is taken.
		if (retStr.length() < 8) {
			System.out.println("返回数据报文长度小于8");
			return new RetData(RetData.ERROR_CODE, "返回数据报文长度小于8");
		}
		String retHead = retStr.substring(0, 8);
		if (RET_SUCCESS_CODE.equals(retHead)) {
			System.out.println("交易成功");
			// Characters 8 to 15 are skipped. For a 24-character reply, the content is the last 8
			// characters, also packed into retBytes via fromString2Compress. A successful reply of
			// 8 to 16 characters yields SUCCESS_CODE with an empty string.
			if (retStr.length() > 16) {
				String content = retStr.substring(16, retStr.length());
				RetData rs = new RetData(RetData.SUCCESS_CODE, content);
				rs.setRetBytes(ApiHex.fromString2Compress(content));
				return rs;
			} else {
				return new RetData(RetData.SUCCESS_CODE, "");
			}
		} else if (RET_FAILED_CODE.equals(retHead)) {
			System.out.println("交易失败");
			return new RetData(RetData.ERROR_CODE, "交易失败");

		} else if (RET_PIN_CHK_VALUE_FAILED_CODE.equals(retHead)) {
			System.out.println("交易pin checkvalue 不匹配");
			return new RetData(RetData.ERROR_PIN_CHK_VALUE_CODE, "交易pin checkvalue 不匹配");

		} else if (RET_MAC_CHK_VALUE_FAILED_CODE.equals(retHead)) {
			System.out.println("交易mac checkvalue 不匹配");
			return new RetData(RetData.ERROR_MAC_CHK_VALUE_CODE, "交易mac checkvalue 不匹配");

		} else if (RET_CAL_PIN_KEY_FAILED_CODE.equals(retHead)) {
			System.out.println("交易PIN密钥计算有误");
			return new RetData(RetData.ERROR_CAL_PIN_KEY_CODE, "交易PIN密钥计算有误");

		} else if (RET_CAL_MAC_KEY_FAILED_CODE.equals(retHead)) {
			System.out.println("交易MAC密钥计算有误");
			return new RetData(RetData.ERROR_CAL_MAC_KEY_CODE, "交易MAC密钥计算有误");

		} else if (RET_MER_MAIN_KEY_LOST_CODE.equals(retHead)) {

			System.out.println("交易渠道主密钥丢失");
			return new RetData(RetData.ERROR_MER_MAIN_KEY_LOST_CODE, "交易渠道主密钥丢失");

		} else if (RET_PIN_INPUT_ERR_CODE.equals(retHead)) {
			System.out.println("交易PIN输入有误（长度大于12位或小于4位）");
			return new RetData(RetData.ERROR_PIN_LEN_CODE, "交易PIN输入有误（长度大于12位或小于4位）");

		} else if (RET_PIN_NULL_CODE.equals(retHead)) {
			// A null-PIN reply maps to SUCCESS_PIN_NULL_CODE rather than to one of the error
			// codes.
			System.out.println("交易PIN输入为NULL");
			return new RetData(RetData.SUCCESS_PIN_NULL_CODE, "交易PIN输入为NULL");

		} else if (ERROR_CODE_EN_DE_TARGET.equals(retHead)) {
			System.out.println("加解密标志位提交错误");
			return new RetData(RetData.ERROR_EN_DE_TARGET_CODE, "加解密标志位提交错误");

		} else if (ERROR_CODE_KEY_FLAG.equals(retHead)) {
			// This header produces the same code and message as the ERROR_CODE_EN_DE_TARGET branch
			// above.
			System.out.println("加解密标志位提交错误");
			return new RetData(RetData.ERROR_EN_DE_TARGET_CODE, "加解密标志位提交错误");

		} else if (ERROR_CODE_DES_ENCRYPT.equals(retHead)) {
			System.out.println("DES加解错误");
			return new RetData(RetData.ERROR_DES_ENCRYPT, "DES加解错误");
		} else {
			// Any header not matched above becomes ERROR_CODE with an empty message.
			return new RetData(RetData.ERROR_CODE, "");
		}
	}


	/**
	 * Manual entry point that loads a sample main key for merchant 00010001 into the machine at
	 * the Conf address and port, then prints the returned code and string.
	 */
	public static void main(String[] args) {
		
		String merCode = "00010001";
		String mk = "11111111111111111111111111111111";
		RetData td = new _3DesCypSrv(Conf.CONF_IP(), Conf.CONF_PORT()).Rt3DesInputMainKey(merCode,mk);
		
		System.out.println("code:" + td.getRetCode() + "|" + td.getRetStr());


	}


}
