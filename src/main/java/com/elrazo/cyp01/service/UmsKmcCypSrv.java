/*
 * Sends the login and main-key requests for this channel through templates UMS_KMC_01 and
 * UMS_KMC_02, loaded once from CYP_UMS_KMC_CONF.xml into a private static cache. Unlike the other
 * service classes, no channel prefix is added to the inputs. Both methods read only response field
 * 1 as the return code and return null when CypException or IOException is caught.
 */
package com.elrazo.cyp01.service;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.util.Conf;
import com.elrazo.cyp01.exception.CypException;
import com.elrazo.cyp01.parser.CypAppFactory;
import com.elrazo.cyp01.parser.CypConfParser;
import com.elrazo.cyp01.parser.bean.CypApp;
import com.elrazo.cyp01.parser.bean.enums.DataType;

import java.io.IOException;

/**
 * UMS KMC密码机转加密服务类
 */
public class UmsKmcCypSrv extends BaseCypSrv{
	
	public UmsKmcCypSrv(String address, int port){
		super(address,port);
		this.address = address;
		this.port = port;		
	}
	
	/**
	 * kmc登录
	 * @param keyno
	 * @return
	 */
	public RetData UmsKmcLogin(String keyno){
		CypAppFactory caf = getCypAppFactory();
		try {
			CypApp app = caf.getCypAppByCode("UMS_KMC_01");
			// keyno is sent as its character bytes with DEFAULT and width string 16.
			app.setReqField(2, "16", "keyno", keyno.getBytes(),DataType.DEFAULT);
			app.process(address,port);
			RetData rd = new RetData();
			setRetCode(rd,app.getRsp().getFields().get(1).getValue());
			return rd;
		} catch (CypException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;    
	}
	
	/**
	 * 主密钥设置
	 * @param key
	 * @return
	 */
	public RetData UmsKmcMainKeyInput(String key){
		CypAppFactory caf = getCypAppFactory();
		try {
			CypApp app = caf.getCypAppByCode("UMS_KMC_02");
			// The key text is sent as its character bytes with L4_INT_VAR, not hex-decoded; in
			// main the 32-character string goes out as 32 bytes.
			app.setReqField(2, "16", "key", key.getBytes(),DataType.L4_INT_VAR);
			app.process(address,port);
			RetData rd = new RetData();
			setRetCode(rd,app.getRsp().getFields().get(1).getValue());
			return rd;
		} catch (CypException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;    
	}
	
	
	private static CypAppFactory caf = null;

	@Override
	protected CypAppFactory getCypAppFactory() {
		// The factory is parsed once and cached; an IOException returns null and leaves caf unset,
		// so a later call retries.
		if(caf != null)
			return caf;
		String urlstr = "com/elrazo/cyp01/CYP_UMS_KMC_CONF.xml";
		try {
			caf = CypConfParser.createFromConfFile(urlstr);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return caf;
	}
	
	
	public static void main(String[] args) {
		UmsKmcCypSrv b = new UmsKmcCypSrv(Conf.CONF_IP(), Conf.CONF_PORT());
		RetData rd = null;
		rd = b.UmsKmcMainKeyInput("01020304050607080807060504030201");
		// rd is null when the request caught an exception, and then this line throws
		// NullPointerException.
		System.out.println(":"+rd.getRetCode());
	}
	
}
