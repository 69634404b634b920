/*
 * Key categories whose index is matched against int arguments and whose one-character flag is sent
 * as a request field.
 */
package com.elrazo.cyp.enums;

public enum KeyCategory {
	MAC(1,new String(new byte[]{0x01})),PIN(2,new String(new byte[]{0x02})),ALL(3,new String(new byte[]{0x03}));
	private int index;
	private String flag;
	private KeyCategory(int index,String flag){
		this.index=index;
		this.flag=flag;
	} 
	
	public String getFlag(){
		return this.flag;
	}
	
	public int getIndex(){
		return this.index;
	}
}
