/*
 * Injects a main key and a key message for one vposid through _3DesCypSrv and prints the MAC of
 * "test". It then passes the bytes of that MAC string to Rt3DesMacChk.
 */
package com.elrazo.cyp.test;

import com.elrazo.cyp.service._3DesCypSrv;
import com.elrazo.cyp.util.Conf;

public class _3DesTest {
	
	public static void main(String[] args) {
		_3DesCypSrv s = new _3DesCypSrv(Conf.CONF_IP(),Conf.CONF_PORT());
		String vposid = "11112222";
		String mk = "0123456789ABCDEF";
		String pk = "AAAAAAAAAAAAAAAA";
		String mck = "BBBBBBBBBBBBBBBB";
		s.Rt3DesInputMainKey(vposid, mk);
		s.Rt3DesInputPkMk(vposid, "AAAAAAAABBBBBBBB".getBytes());
		String c = s.Rt3DesMac(vposid, "test".getBytes()).getRetStr();
		System.out.println("MAC:"+c);
		s.Rt3DesMacChk(vposid, "test".getBytes(), c.getBytes());
	}

}
