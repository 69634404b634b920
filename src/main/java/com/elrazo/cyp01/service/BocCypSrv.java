/*
 * Sends one request per key or crypto operation for this channel. Each public method gets the
 * shared factory, looks up a message template by code (BOC_01 to BOC_06), fills its request fields
 * and calls process with this.address and this.port. It then reads response field 1 as the return
 * code, and for the PIN and MAC operations it also reads field 2 as the result bytes. The factory
 * is parsed once from CYP_BOC_CONF.xml and cached in a static field shared by every instance of
 * this class. Each method catches CypException and IOException and returns null instead of
 * throwing, so callers must check for null.
 */
package com.elrazo.cyp01.service;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.util.Conf;
import com.elrazo.cyp01.exception.CypException;
import com.elrazo.cyp01.parser.CypAppFactory;
import com.elrazo.cyp01.parser.CypConfParser;
import com.elrazo.cyp01.parser.bean.CypApp;
import com.elrazo.cyp01.parser.bean.enums.DataType;
import com.elrazo.cyp01.util.ChannelUtils;

import java.io.IOException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

/**
 * 中行转加密服务类
 */
public class BocCypSrv extends BaseCypSrv{
	
	static Logger log = Logger.getLogger(BocCypSrv.class.getName());
	/**
	 * 配置文件工厂单例
	 */
	private static CypAppFactory caf = null;
	
	/**
	 * The BaseCypSrv fields are set here because every request method passes this.address and
	 * this.port to app.process.
	 */
	public BocCypSrv(String address, int port){
		super(address,port);
		this.address = address;
		this.port = port;		
	}
	
	/**
	 * 中行转加密区域主密钥录入
	 * @param mk1
	 * @param mk2
	 * @param cv
	 * @return
	 */
	public RetData BOCInputMainKey(String mk1, String mk2, String cv) {
		// This local caf shadows the static cache of the same name; getCypAppFactory fills that
		// cache on its first successful call.
		CypAppFactory caf = getCypAppFactory();
		log.info("中行转加密区域主密钥录入");
		try {
			CypApp app = caf.getCypAppByCode("BOC_01");
			// Each field gets a position, width string, name, bytes and DataType; mk1, mk2 and cv
			// are passed as their character bytes marked HEX_DE.
			app.setReqField(2, "16", "mainkey1", mk1.getBytes(),DataType.HEX_DE);
			app.setReqField(4, "16", "mainkey2", mk2.getBytes(),DataType.HEX_DE);
			app.setReqField(6, "8", "checkvalue", cv.getBytes(),DataType.HEX_DE);
		
			app.process(address,port);
			RetData rd = new RetData();
			// Response field 1 carries the return code, converted by setRetCode.
			setRetCode(rd,app.getRsp().getFields().get(1).getValue());
			log.info("中行转加密区域主密钥录入结束");
			return rd;
		} catch (CypException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a caught CypException or IOException; a RetData is returned only when
		// process and the response read both completed.
		return null;    
	}
	
	/**
	 * 中行转加密工作密钥录入
	 * @param vPosId
	 * @param termKey
	 * @param cv
	 * @return
	 */
	public RetData BOCInputTMainKey(String vPosId, String termKey, String cv){
		CypAppFactory caf = getCypAppFactory();
		// The bare id from the caller gets the CHL_PRE_BJ_BOC prefix, and the prefixed string is
		// what goes into the vPosId field with width 8.
		vPosId = ChannelUtils.CHL_PRE_BJ_BOC+vPosId;
		try {
			CypApp app = caf.getCypAppByCode("BOC_02");
			app.setReqField(2, "8", "vPosId", vPosId.getBytes(),DataType.DEFAULT);
			app.setReqField(4, "16", "termKey", termKey.getBytes(),DataType.HEX_DE);
			app.setReqField(6, "8", "checkvalue", cv.getBytes(),DataType.HEX_DE);
		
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
	 * 中行转加密工作密钥更新
	 * @param vPosId
	 * @param key
	 * @return
	 */
	public RetData BOCUpdateWorkKey(String vPosId, byte[] key){
		CypAppFactory caf = getCypAppFactory();
		vPosId = ChannelUtils.CHL_PRE_BJ_BOC+vPosId;
		try {
			CypApp app = caf.getCypAppByCode("BOC_03");
			app.setReqField(2, "8", "vPosId", vPosId.getBytes(),DataType.DEFAULT);
			// The key is passed as raw bytes with DEFAULT, unlike the text inputs marked HEX_DE in
			// BOC_01 and BOC_02.
			app.setReqField(4, "16", "termKey", key,DataType.DEFAULT);
		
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
	 * 中行转加密Pin加密
	 * @param termId
	 * @param vPosId
	 * @param pin
	 * @param cardNo
	 * @return
	 */
	public RetData BOCPinBlock(String termId,String vPosId, String pin, String cardNo){
		CypAppFactory caf = getCypAppFactory();
		vPosId = ChannelUtils.CHL_PRE_BJ_BOC+vPosId;
		try {
			CypApp app = caf.getCypAppByCode("BOC_04");
			app.setReqField(2, "16", "termId", termId.getBytes(),DataType.DEFAULT);
			app.setReqField(4, "8", "vPosId", vPosId.getBytes(),DataType.DEFAULT);
			app.setReqField(6, "32", "pin", pin.getBytes(),DataType.DEFAULT);
			app.setReqField(8, "16", "cardNo", cardNo.getBytes(),DataType.DEFAULT);
			app.process(address,port);
			
			RetData rd = new RetData();
			setRetCode(rd,app.getRsp().getFields().get(1).getValue());
			// Response field 2 holds the result bytes, which are returned through setRetBytes
			// together with the code.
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
	 * 中行转加密做mac
	 * @param vPosId
	 * @param message
	 * @return
	 */
	public RetData BOCMac(String vPosId, byte[] message){
		CypAppFactory caf = getCypAppFactory();
		vPosId = ChannelUtils.CHL_PRE_BJ_BOC+vPosId;
		try {
			CypApp app = caf.getCypAppByCode("BOC_05");
			app.setReqField(2, "8", "vPosId", vPosId.getBytes(),DataType.DEFAULT);
			// The message is passed with L4_INT_VAR, as in BOCMacCHK, while the id uses DEFAULT.
			app.setReqField(4, "8", "message", message,DataType.L4_INT_VAR);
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
	 * 中行转加MAC校验
	 * @param vPosId
	 * @param message
	 * @param mac
	 * @return
	 */
	public RetData BOCMacCHK(String vPosId, byte[] message ,byte [] mac){
		CypAppFactory caf = getCypAppFactory();
		vPosId = ChannelUtils.CHL_PRE_BJ_BOC+vPosId;
		try {
			CypApp app = caf.getCypAppByCode("BOC_06");
			app.setReqField(2, "8", "vPosId", vPosId.getBytes(),DataType.DEFAULT);
			app.setReqField(4, "8", "message", message,DataType.L4_INT_VAR);
			// The MAC to check goes in field 6 with DEFAULT. Only the return code is read back,
			// with no result bytes.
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
		return null;    

	}
	
	@Override
	protected CypAppFactory getCypAppFactory() {
		// The first call parses the file and keeps the factory in the static caf, and later calls
		// reuse it. On IOException it returns null and caf stays null, so the next call tries the
		// parse again.
		if(caf != null)
			return caf;
		// This path is handed as is to CypConfParser.createFromConfFile.
		String urlstr = "com/elrazo/cyp01/CYP_BOC_CONF.xml";
		try {
			caf = CypConfParser.createFromConfFile(urlstr);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return caf;
	}
	
	
	public static void main(String[] args) throws DecoderException {
		// Conf supplies the address and port used by every request of this instance.
		BocCypSrv b = new BocCypSrv(Conf.CONF_IP(), Conf.CONF_PORT());
		RetData rd = null;
		
		//vPosId 的长度是8个字节
		String vPosId = "11001250";
		String message = "06013820100018180011000000000000000001000124015611090539";
		String c2 = "06013820100018180011000000000000000001000124191357062801566311090539";
		String c3 = "dao";
		// Hex.decodeHex turns the 56-character hex string into 28 bytes. It throws
		// DecoderException on an odd length or a non-hex character, which is why main declares it.
		rd = b.BOCMac("11090539", Hex.decodeHex(message.toCharArray()));
		
		// rd is null if BOCMac caught an exception, and then this line throws
		// NullPointerException.
		System.out.println("rd:"+rd.getRetCode()+"|"+Hex.encodeHexString(rd.getRetBytes()));
	}
	
}
