/*
 * Sends the key, PIN and MAC requests for this channel. Each method fetches the cached factory,
 * picks a template by code (QD_YLSW_01 to QD_YLSW_04), prefixes the id with CHL_PRE_QD_YLSW, fills
 * the fields and calls process with this.address and this.port. The return code comes from
 * response field 1, and the PIN and MAC results come from field 2. The factory comes from
 * CYP_QD_YLSW_CONF.xml and is held in this class's own private static field, separate from the
 * other service classes. Any caught CypException or IOException makes the method return null.
 */
package com.elrazo.cyp01.service;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp01.exception.CypException;
import com.elrazo.cyp01.parser.CypAppFactory;
import com.elrazo.cyp01.parser.CypConfParser;
import com.elrazo.cyp01.parser.bean.CypApp;
import com.elrazo.cyp01.parser.bean.enums.DataType;
import com.elrazo.cyp01.util.ChannelUtils;

import java.io.IOException;

/**
 *   
 * 基于TCP的加密实现类
 * 青岛银联实务转加密通信报文实现类
 */
public class QdYlswCypSrv extends BaseCypSrv{


	public QdYlswCypSrv(String address, int port) {
		super(address,port);
		// process is called with these fields, so they must be set here.
		this.address = address;
		this.port = port;
	}
	
	/**
	 * 银联实务更新工作密钥
	 * @param vposId
	 * @param key
	 * @return
	 */
	public RetData QdYlswUpdateWorkKey(String vposId, byte[] key){
		CypAppFactory caf = getCypAppFactory();
		// The caller passes the bare id, and the prefixed string fills the width-8 vPosId field.
		vposId = ChannelUtils.CHL_PRE_QD_YLSW+vposId;
		try {
			CypApp app = caf.getCypAppByCode("QD_YLSW_01");
			app.setReqField(2, "8", "vPosId", vposId.getBytes(),DataType.DEFAULT);
			app.setReqField(4, "16", "termKey",key,DataType.DEFAULT);
			app.process(address,port);
			RetData rd = new RetData();
			// Only the return code is read for a key update.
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
	 * 银联实务Pin加密
	 * @param termId
	 * @param vposId
	 * @param pin
	 * @param cardNo
	 * @return
	 */
	public RetData QdYlswPinBlock(String termId,String vposId, String pin, String cardNo){
		CypAppFactory caf = getCypAppFactory();
		vposId = ChannelUtils.CHL_PRE_QD_YLSW+vposId;
		try {
			CypApp app = caf.getCypAppByCode("QD_YLSW_02");
			app.setReqField(2, "16", "termId", termId.getBytes(),DataType.DEFAULT);
			app.setReqField(4, "8", "vPosId", vposId.getBytes(),DataType.DEFAULT);
			app.setReqField(6, "32", "pin", pin.getBytes(),DataType.DEFAULT);
			app.setReqField(8, "16", "cardNo",cardNo.getBytes(),DataType.DEFAULT);
			app.process(address,port);
			RetData rd = new RetData();
			setRetCode(rd,app.getRsp().getFields().get(1).getValue());
			// Field 2 of the response carries the result bytes.
			rd.setRetBytes(app.getRsp().getFields().get(2).getValue());
			return rd;
		} catch (CypException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;    

	}
	
	/**
	 * 银联实务做mac
	 * @param vposId
	 * @param msg
	 * @return
	 */
	public RetData QdYlswMac(String vposId,byte[] msg){
		CypAppFactory caf = getCypAppFactory();
		vposId = ChannelUtils.CHL_PRE_QD_YLSW+vposId;
		try {
			CypApp app = caf.getCypAppByCode("QD_YLSW_03");
			app.setReqField(2, "8", "vPosId", vposId.getBytes(),DataType.DEFAULT);
			// The message uses L4_INT_VAR; the id and other fixed inputs use DEFAULT.
			app.setReqField(4, "8", "message", msg,DataType.L4_INT_VAR);
			app.process(address,port);
			RetData rd = new RetData();
			setRetCode(rd,app.getRsp().getFields().get(1).getValue());
			rd.setRetBytes(app.getRsp().getFields().get(2).getValue());
			return rd;
		} catch (CypException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;    

		
	}
	
	/**
	 * 银联实务mac校验
	 * @param vposId
	 * @param msg
	 * @param mac
	 * @return
	 */
	public RetData QdylswChkMac(String vposId,byte[] msg,byte[] mac){
		CypAppFactory caf = getCypAppFactory();
		vposId = ChannelUtils.CHL_PRE_QD_YLSW+vposId;
		try {
			CypApp app = caf.getCypAppByCode("QD_YLSW_04");
			app.setReqField(2, "8", "vPosId", vposId.getBytes(),DataType.DEFAULT);
			app.setReqField(4, "8", "message", msg,DataType.L4_INT_VAR);
			
			// The MAC goes in field 6 with DEFAULT under the same name as field 4. Only the return
			// code comes back.
			app.setReqField(6, "8", "message", mac,DataType.DEFAULT);
			app.process(address,port);
			RetData rd = new RetData();
			setRetCode(rd,app.getRsp().getFields().get(1).getValue());
			return rd;
		} catch (CypException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null means a CypException or IOException was caught before a RetData was built.
		return null;    
	}
	
	public static void main(String[] args) {
		// A fixed loopback address and port are used here, unlike the other main methods, which
		// read Conf; the result of the check is ignored.
		QdYlswCypSrv q = new QdYlswCypSrv("127.0.0.1", 6666);
		
		// vPosId 的长度是8个字节
		String vPosId = "12345678";
		q.QdylswChkMac(vPosId, "3456".getBytes(), "342342342".getBytes());
	}
	
	/**
	 * 配置文件工厂单例
	 */
	private static CypAppFactory caf = null;

	@Override
	protected CypAppFactory getCypAppFactory() {
		// Lazy load: the factory is parsed once and then reused. A failed parse returns null and
		// leaves caf null, so the next call retries.
		if(caf != null)
			return caf;
		String urlstr = "com/elrazo/cyp01/CYP_QD_YLSW_CONF.xml";
		try {
			caf = CypConfParser.createFromConfFile(urlstr);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return caf;
	}
	
}
