/*
 * Injects a main key and a hex-packed key message for one vPosId through UmsCypSrv. It computes a
 * MAC over nine bytes, then hands the MAC bytes back to UmsMacChk, whose result is not printed.
 */
package com.elrazo.cyp.test;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.service.UmsCypSrv;
import com.elrazo.cyp.util.ApiHex;
import com.elrazo.cyp.util.Conf;

public class UmsTest {
	public static void main(String[] args) {
		UmsCypSrv u = new UmsCypSrv(Conf.CONF_IP(),Conf.CONF_PORT());
		
		String vPosId = "11112222";
		String mainkey = "3131313131313131";
		String smsg = "9481016FD100E2A94E4A2A6ADDD3C83628841E50B6A6358C";
		byte[] keymsg = ApiHex.fromString2Compress(smsg);
		u.UmsInputMainKey(vPosId, mainkey);
		u.UmsInputPkMk(vPosId, keymsg);
		
		byte[] msg = new byte[]{1,2,3,4,7,8,9,0,45};
		RetData d = u.UmsMac(vPosId, msg);
		System.out.println("MAC:" + d.getRetStr());
		
		byte[] mac = d.getRetBytes();
		System.out.println("MAC byte:"+ mac[0] + "mac len:"+mac.length);
		u.UmsMacChk(vPosId, msg, mac);
	}
}
