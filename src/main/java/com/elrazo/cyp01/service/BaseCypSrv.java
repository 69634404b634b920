/*
 * Base for the channel service classes: each subclass supplies its own CypAppFactory through
 * getCypAppFactory, and setRetCode turns the raw return-code bytes of a response into the int code
 * that callers read from RetData.
 */
package com.elrazo.cyp01.service;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.service.CypSrv;
import com.elrazo.cyp01.parser.CypAppFactory;
import com.elrazo.cyp01.util.ConvertUtil;

import java.net.Socket;

/**
 * 所有的服务类继承此类
 */
public abstract class BaseCypSrv extends CypSrv{
	
	/**
	 * IP地址
	 */
	protected String address;
	/**
	 * 端口号
	 */
	protected int port;
	/**
	 * Socket对象
	 */
	protected Socket socket;
	
	/**
	 * 构造函数
	 * @param address
	 * @param port
	 */
	public BaseCypSrv(String address, int port){
		super(address,port);
	}

	/**
	 * 获取CypAppFactory对象 
	 * @return
	 */
	protected abstract CypAppFactory getCypAppFactory();
	
	/**
	 * 设置返回代码
	 */
	protected void setRetCode(RetData rd , byte [] retCode){
		// ConvertUtil does the byte-to-int conversion; the result is stored unchanged in rd.
		int code = ConvertUtil.byteArrayToInt(retCode);
		rd.setRetCode(code);
	}
	
}
