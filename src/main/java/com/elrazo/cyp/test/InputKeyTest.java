/*
 * Sends one key-injection request through InputKeySrv to the Conf host. It passes terminal
 * "20009096" and the 16-hex-digit strings mk, macK and pinK in that order, then prints the RetData
 * code and string.
 */
package com.elrazo.cyp.test;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.service.InputKeySrv;
import com.elrazo.cyp.util.Conf;

/**
 * 秘钥注入测试
 *
 */
public class InputKeyTest {
	
	public static void main(String[] args) {
		InputKeySrv i = new InputKeySrv(Conf.CONF_IP(),Conf.CONF_PORT());
		
		String mk = "0123456789ABCDEF";
		String macK = "FEDCBA9876543210";
		String pinK = "0011223344556677";
		RetData t  = i.Rt8583DesInputKey("20009096", mk, macK, pinK);
		System.out.println("code:"+t.getRetCode());
		System.out.println("str:"+t.getRetStr());
		
	}
}
