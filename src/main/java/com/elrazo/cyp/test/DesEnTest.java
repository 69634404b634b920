/*
 * Calls CypSrv.Rt8583DesEncrypt once for a fixed terminal and data string, then prints the RetData
 * code and string.
 */
package com.elrazo.cyp.test;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.service.CypSrv;

/**
 * 8583数据加解密测试
 */
public class DesEnTest {
	
	public static void main(String[] args) {
		CypSrv c = new CypSrv("",6666);
		
		String termId = "20009096";
		RetData t  = c.Rt8583DesEncrypt(termId, 1, "9999990123456789");
		System.out.println("code:"+t.getRetCode());
		System.out.println("str:"+t.getRetStr());
	}
}
