/*
 * Holds request fields keyed by sequence number, plus the configured head length.
 */
package com.elrazo.cyp01.parser.bean;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CypReq {
	/**
	 * Single get, put and remove calls lock the map.
	 */
	private Map<Integer , CypField> fields = Collections.synchronizedMap(new LinkedHashMap<Integer , CypField>()); 
	private String headLen;
	
	public String getHeadLen() {
		return headLen;
	}
	/**
	 * Throws NumberFormatException if headLen is unset or not decimal.
	 */
	public int getHeadLenInt() {
		return Integer.valueOf(getHeadLen());
	}
	public void setHeadLen(String headLen) {
		this.headLen = headLen;
	}
	public Map<Integer, CypField> getFields() {
		return fields;
	}
	public void setField(CypField field){
		// Removing first moves a replaced field to the end of insertion order; a plain put would
		// keep its old position.
		CypField f = fields.get(field.getSeq());
		if(f != null){
			fields.remove(field.getSeq());
		}
		fields.put(field.getSeq(), field);
	}
	
}
