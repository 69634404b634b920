/*
 * Exercises NmCypSrv in order: it signs a terminal in and injects a 48-character main key and a
 * 32-byte key message under a separate id. It then encrypts a PIN and builds a PIN block, and
 * computes a MAC over a 16-byte message.
 */
package com.elrazo.cyp.test;

import com.elrazo.cyp.service.NmCypSrv;
import com.elrazo.cyp.util.Conf;

public class NmTest {
	
	public static void main(String[] args) {
		NmCypSrv nm = new NmCypSrv(Conf.CONF_IP(),Conf.CONF_PORT());
		
		String id = "12345678";
		String termId = "0501010000000002";
		nm.RtSignIn("0", "0501010000000002", "0f4941c51a835a6e");
		
		String mainKey = "123456789012340987654321098712345678900987654321";
		nm.NmInputMainKey(id, mainKey);
		
		byte[] keymsg = {49,50,51,52,53,54,55,56,56,55,54,53,52,51,50,49,49,50,51,52,53,54,55,56,56,55,54,53,52,51,50,49};
		nm.NmInputPkMk(id, keymsg);
		
		String pin = "123456";
		String cardNo = "1234567890123456";
		String pp = nm.RtEncypt(termId, pin).getRetStr();
		// NmPinBlock takes both the signed-in terminal id and the injected id, plus the RtEncypt
		// cipher and a card number.
		String pinblock = nm.NmPinBlock(termId, id, pp, cardNo).getRetStr();
		System.out.println("pin block:"+pinblock);
		
		byte[] message = {49,50,51,52,53,54,55,56,57,48,97,98,99,100,101,102};
		String mac = nm.NmMac(id, message).getRetStr();
		System.out.println("mac:"+mac);
	}

}
