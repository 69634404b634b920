/*
 * Signs terminal "0501010000000002" in through CypSrv and encrypts a 16-character string. It then
 * decrypts the returned cipher string and prints both, so the round trip can be checked by eye.
 */
package com.elrazo.cyp.test;

import com.elrazo.cyp.service.CypSrv;
import com.elrazo.cyp.util.Conf;

/**
 * 加密连接器测试类
 */
public class Test {
	
	public static void main(String[] args) {
		CypSrv cp = new CypSrv(Conf.CONF_IP(),Conf.CONF_PORT());
		cp.RtSignIn("0", "0501010000000002", "0f4941c51a835a6e");
		
		String cypher = cp.RtEncypt("0501010000000002", "abcdabcdabcdabcd").getRetStr();
		System.out.println("cipher:"+cypher);
		
		String plain = cp.RtDecypt("0501010000000002", cypher).getRetStr();
		System.out.println("plain:"+plain);
		System.out.println(":3");
	}

}
