/*
 * Calls CypSrv.Rt8583DesUpdateKey for terminal "20009096" with two 16-hex-digit keys, using an
 * empty host and port 6666. It prints the RetData code and string.
 */
package com.elrazo.cyp.test;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.service.CypSrv;

/**
 * 秘钥更新测试
 *
 */
public class UpdateKeyTest {
	
	public static void main(String[] args) {
		CypSrv c = new CypSrv("",6666);
		
		String termId = "20009096";
		String macK = "8899AABBCCDDEEFF";
		String pinK = "7766554433221100";
		RetData t  = c.Rt8583DesUpdateKey(termId, 3, macK, pinK);
		System.out.println("code:"+t.getRetCode());
		System.out.println("str:"+t.getRetStr());
	}
}
