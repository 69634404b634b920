/*
 * Result holder returned by the crypto service calls: an int code, an optional string and an
 * optional byte array. Callers compare getRetCode with SUCCESS_CODE, and the other codes name
 * specific failures or the null-PIN case. The static instances are shared by every caller.
 * setRetCode and setRetBytes change an instance in place, so a change to a shared one is seen
 * everywhere it is returned.
 */
package com.elrazo.cyp.bean;

public class RetData {
	private int retCode;
	private String retStr;
	private byte[] retBytes;
	public static final int SUCCESS_CODE = 0x01;
	public static final int ERROR_CODE = 0;
	public static final int EXCEPTION_CODE = 99;
	public static final int ERROR_CHECK_TIMESTAMP_CODE = 98;
	public static final int ERROR_CHECK_MAC_CODE = 97;
	public static final int SUCCESS_PIN_NULL_CODE = 9; // pin is Null;
	public static final int ERROR_PIN_LEN_CODE = 8; // pin input exceed max length;
	public static final int ERROR_PIN_CHK_VALUE_CODE = 5; //error Tpin
	public static final int ERROR_MAC_CHK_VALUE_CODE = 7; //error Tmac
	public static final int ERROR_CAL_PIN_KEY_CODE = 6; //error Cpin
	public static final int ERROR_CAL_MAC_KEY_CODE = 11; //error Cmac
	public static final int ERROR_MER_MAIN_KEY_LOST_CODE = 10; //lost mak Cpmk Cdpk
	public static final int ERROR_EN_DE_TARGET_CODE = 32;
	public static final int ERROR_KEY_FLAG_CODE = 31;
	public static final int ERROR_DES_ENCRYPT = 30;
	/**
	 * retStr is null here, so getRetStr on a generic error gives null, while EXCEPTION_RET_DATA
	 * gives an empty string.
	 */
	public static final RetData ERROR_RET_DATA = new RetData(ERROR_CODE,null);
	public static final RetData EXCEPTION_RET_DATA = new RetData(EXCEPTION_CODE,"");
	public static final RetData SUCCESS_PIN_NULL = new RetData(SUCCESS_PIN_NULL_CODE,null); // pin is Null
	public static final RetData ERROR_PIN_LEN = new RetData(ERROR_PIN_LEN_CODE,null);// pin input exceed max length
	public static final RetData ERROR_CHECK_TIMESTAMP = new RetData(ERROR_CHECK_TIMESTAMP_CODE,"校验时间戳失败"); 
	public static final RetData ERROR_CHECK_MAC = new RetData(ERROR_CHECK_MAC_CODE,"校验MAC失败");
	
	
	/**
	 * Leaves the code at 0, equal to ERROR_CODE, with a null string and null bytes.
	 */
	public RetData(){
		
	}
	
	public RetData(int _retCode, String _retStr){
		this.retCode = _retCode;
		this.retStr = _retStr;
	}
	
	
	public void setRetCode(int retCode){
		this.retCode = retCode;
	}
	
	public int getRetCode(){
		return this.retCode;
	}
	
	public String getRetStr(){
		return this.retStr;
	}
	
	public byte[] getRetBytes(){
		return retBytes;
	}
	
	public void setRetBytes(byte[] retBytes){
		this.retBytes = retBytes;
	}

}
