/*
 * Response side: reuses the field map and head length, and adds whether the reply has a fixed
 * total length or a length head.
 */
package com.elrazo.cyp01.parser.bean;

import com.elrazo.cyp01.parser.bean.enums.FixOrNot;

public class CypRsp extends CypReq{
	private FixOrNot fixornot;//定长或变长报文
	private String fixlen;//定长报文,设置报文长度
	
	public FixOrNot getFixornot() {
		return fixornot;
	}
	public void setFixornot(FixOrNot fixornot) {
		this.fixornot = fixornot;
	}
	public String getFixlen() {
		return fixlen;
	}
	public int getFixlenInt() {
		// fixlen must be a decimal string when fixornot is FIX.
		return Integer.valueOf(getFixlen());
	}
	public void setFixlen(String fixlen) {
		this.fixlen = fixlen;
	}
}
