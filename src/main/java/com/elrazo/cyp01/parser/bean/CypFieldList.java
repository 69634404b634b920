/*
 * ArrayList of fields with a shortcut that builds a CypField from its parts; the no-argument add
 * does nothing.
 */
package com.elrazo.cyp01.parser.bean;

import com.elrazo.cyp01.parser.bean.enums.DataType;

import java.util.ArrayList;

public class CypFieldList extends ArrayList<CypField> {

	public boolean add(Integer key,String len,String name,byte[] value,DataType datatype){
		CypField f = new CypField(key, len, name, value, datatype);
		return super.add(f);
	}
	public boolean add(CypField f){
		return super.add(f);
	}
	
	public void add(){
		
	}
}
