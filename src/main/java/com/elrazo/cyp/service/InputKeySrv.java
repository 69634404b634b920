/*
 * Sends one key-loading command that carries a merchant id and three keys, all joined into a
 * single separator-delimited string, and maps the reply to success or a shared error value. Unlike
 * the other services, it sends an explicit length ahead of the body.
 */
package com.elrazo.cyp.service;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.util.ApiHex;
import com.elrazo.cyp.util.SocketSend;

import java.io.IOException;

public class InputKeySrv extends CypSrv {
	private final static String SSB_INPUT_KEY=new String(new byte[]{0x0D});
	public InputKeySrv(String address, int port) {
		super(address, port);
	}

	/**
	 * 
	 *<p> 加密机初始化，导入密钥 </p>
	 *@param vPosId 商户号
	 *@param mainKey 主密钥
	 *@param macKey Mac密钥
	 *@param pinKey Pin密钥
	 *@return 成功时返回状态1，否则返回错误数据
	 */
	public RetData Rt8583DesInputKey(String vPosId,String mainKey,String macKey,String pinKey){

			// The keys are joined as plain text and converted together by StringToHex, not packed
			// by fromString2Compress.
			String sendStr = SSB_INPUT_KEY+vPosId+SEPERATOR+mainKey+SEPERATOR+macKey+SEPERATOR+pinKey+SEPERATOR;
			// sendByte, sendLength and returnByte are inherited fields, not locals, so calls on
			// one instance share them.
			sendByte = ApiHex.StringToHex(sendStr);
			sendLength = GET_LEN_HEX_BYTES(sendByte.length);
		try {
			returnByte = new SocketSend(address, port).send(sendLength, sendByte, returnByte);
		} catch (IOException e) {
			e.printStackTrace();
			return RetData.ERROR_RET_DATA;
		}
		String retStr=ApiHex.toString(returnByte);
		// Only a reply that passes CHK_RET returns SUCCESS_CODE; both failure paths return the
		// shared ERROR_RET_DATA.
		if (CHK_RET(retStr)) {
			return new RetData(RetData.SUCCESS_CODE, retStr);
		}
		return RetData.ERROR_RET_DATA;
	
		
	}

}
