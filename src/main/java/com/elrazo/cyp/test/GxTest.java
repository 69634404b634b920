/*
 * Drives GxDesCypSrv against the Conf host for one vPosId. It injects the main key and then the
 * PIN and data keys, and round-trips text through the MK and DK encrypt and decrypt pairs. It then
 * signs a terminal in and converts that terminal's PIN cipher with GxPinBlock.
 */
package com.elrazo.cyp.test;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.service.GxDesCypSrv;
import com.elrazo.cyp.util.Conf;

public class GxTest {
	
	public static void main(String[] args) {
		GxDesCypSrv s = new GxDesCypSrv(Conf.CONF_IP(),Conf.CONF_PORT());
		
		String vPosId ="12345678";
		String mainKey = "1234567890123456";
		String pinKey = "1234567812345678";
		String dataKey = "8765432112345678";
		s.GxInputMainKey(vPosId, mainKey);
		
		s.GxInputPDKey(vPosId, pinKey, dataKey);
		
		RetData r = s.GxMKEncypt(vPosId, "test".getBytes());
		System.out.println("加密结果："+r.getRetStr()+":"+r.getRetBytes().length);
		
		// The decrypt takes the RetData bytes from the encrypt call, not its string.
		byte[] cs = s.GxMKDecypt(vPosId, r.getRetBytes()).getRetBytes();
		System.out.println("解密密结果："+new String(cs));
		
		r = s.GxEncypt(vPosId, "TEST".getBytes());
		System.out.println("DK加密结果："+r.getRetStr()+":"+r.getRetBytes().length);
		
		cs = s.GxDecypt(vPosId, r.getRetBytes()).getRetBytes();
		System.out.println("解密密结果："+new String(cs));
		
		//PIN转加密
		s.RtSignIn("0", "0501010000000001", "a1a17d1fc37326ad");
		// The RtEncypt cipher string for the signed-in terminal is the input GxPinBlock converts
		// under vPosId.
		String pin = s.RtEncypt("0501010000000001", "123456").getRetStr();
		String pine = s.GxPinBlock("0501010000000001", vPosId, pin).getRetStr();
		System.out.println("转加密："+pine);
		
		
		
	}

}
