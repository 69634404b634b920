/*
 * Looks up the "RT_01" app from the default configuration and serializes it into memory to print
 * its request field count and its bytes as hex. It then writes the same message to a socket on
 * localhost port 6666 and reads the response from that socket with app.read.
 */
package com.elrazo.cyp01.test;

import com.elrazo.cyp01.parser.CypAppFactory;
import com.elrazo.cyp01.parser.CypConfParser;
import com.elrazo.cyp01.parser.bean.CypApp;
import com.elrazo.cyp01.util.ConvertUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.SocketFactory;

public class Test2 {

	public static void main(String[] args) throws Exception {
		CypAppFactory caf = CypConfParser.getDefault();
		CypApp app = caf.getCypAppByCode("RT_01");
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		app.write(bout);
		System.out.println(app.getReq().getFields().size());
		System.out.println("RT_01 outs str HEX :"+ConvertUtil.byteArrayToHex(bout.toByteArray()));
		
		//test client
		Socket s = SocketFactory.getDefault().createSocket("127.0.0.1",6666);
		OutputStream sout = s.getOutputStream();
		InputStream ins = s.getInputStream();
		app.write(sout);
		app.read(ins);
		sout.close();
		ins.close();
	}
	
}
