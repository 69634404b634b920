package com.elrazo.cyp.test;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.service.InputKeySrv;

/**
 * 秘钥注入测试
 *
 */
public class InputKeyTest {
	
	public static void main(String[] args) {
		InputKeySrv i = new InputKeySrv("192.168.0.152",6666);
		
		String mk = "0123456789ABCDEF";
		String macK = "FEDCBA9876543210";
		String pinK = "0011223344556677";
		RetData t  = i.Rt8583DesInputKey("20009096", mk, macK, pinK);
		System.out.println("code:"+t.getRetCode());
		System.out.println("str:"+t.getRetStr());
		
	}
}
