/*
 * Models one numbered message field and converts it between its value and wire bytes. write hands
 * encoding to the field's DataType with the parsed length. read copies bytes back from a reply
 * buffer at an offset and returns where the next field starts.
 */
package com.elrazo.cyp01.parser.bean;

import com.elrazo.cyp01.parser.bean.enums.DataType;
import com.elrazo.cyp01.util.ConvertUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

public class CypField {
	static Logger log = Logger.getLogger(CypField.class.getName());

	private Integer seq;//序号
	private String len;//长度
	private String name;//名称
	private byte[] value;//报文域
	private DataType datatype;//数据格式

	/**
	 * getLength parses len on each call, so a non-numeric len throws NumberFormatException here.
	 */
	public void write(OutputStream outs) throws IOException{
		outs.write(datatype.format(value, getLength()));
	}

	/**
	 * 从 byte[] 的 offset 处读取该域，将其设置为当前域的值，返回读取后的位置
	 * @param src
	 * @param offset
	 */
	public int read(byte[] src, int offset){
		log.info(new StringBuilder("read datatype :").append(this.datatype).append("|src offset:").append(offset).toString());
		int f_len = 0;
		byte[] b = null;
		// Variable field: a 4-byte length decoded by ConvertUtil, then that many bytes. Offset
		// moves in place and f_len stays 0; a prefix of 5 at offset 10 returns 19.
		if(this.datatype == DataType.L4_INT_VAR){
			b = new byte[4];
			System.arraycopy(src, offset, b, 0, 4);
			offset += 4;
			int i = ConvertUtil.byteArrayToInt(b);
			log.info("Hex i:" + Hex.encodeHexString(b));
			log.info("i:" + i);
			b = new byte[i];
			System.arraycopy(src, offset, b, 0, i);
			offset += i;
		}else{
			// Fixed field: offset is not moved here, and the return adds f_len, so a 6-byte field
			// at offset 10 returns 16. Raw bytes are stored without applying the DataType.
			f_len = this.getLength();
			b = new byte[f_len];
			System.arraycopy(src, offset, b, 0, f_len);
		}
		setValue(b);
		return offset + f_len;
	}

	public CypField(){}

	public CypField(Integer seq,String len,String name,byte[] value,DataType datatype){
		this.seq = seq;
		this.len = len;
		this.name = name;
		this.value = value;
		this.datatype = datatype;
	}

	/**
	 * The copy shares the same value array.
	 */
	public CypField clone(){
		return new CypField(seq, len, name, value, datatype);
	}

	public Integer getSeq() {
		return seq;
	}
	public void setSeq(Integer seq) {
		this.seq = seq;
	}
	public String getLen() {
		return len;
	}
	public int getLength(){
		// A null or empty len marks a variable-length field and yields 0.
		if(len == null){
			return 0;
		}
		if("".equals(len)){//变长域
			return 0;
		}
		return Integer.valueOf(len);
	}
	public void setLen(String len) {
		this.len = len;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public byte[] getValue() {
		return value;
	}
	public void setValue(byte[] value) {
		this.value = value;
	}
	public DataType getDatatype() {
		return datatype;
	}
	public void setDatatype(DataType datatype) {
		this.datatype = datatype;
	}
}
