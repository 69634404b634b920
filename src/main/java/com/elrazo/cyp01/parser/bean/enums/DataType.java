/*
 * Chooses how a field value becomes wire bytes on write; format switches on the constant. None of
 * the shown encoders use len, and B_TO_I and DEFAULT return the value unchanged.
 */
package com.elrazo.cyp01.parser.bean.enums;

import com.elrazo.cyp01.util.ConvertUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public enum DataType {
	HEX_DE(false,false,0)//hex字符串转bytes数组
	,HEX_EN(false,false,0)//bytes数组转hex字符串
	,L4_INT_VAR(false,false,0) // 4字节(int) 长度前缀 + 实际报文
	,B_TO_I(false,false,4) // bytes4 转 int
	,DEFAULT(false,false,0);// 默认，原样输出
	
	private boolean needCompress;//是否需要压缩
	private boolean needLCompress;//长度是否需要压缩
	private int defaultLen;//默认长度
	
	/**
	 * value 为域的值
	 * len 为域的长度
	 */
	public byte[] format(byte[] value, int len){
		switch (this) {
		case HEX_DE:
			return format_HEX_DE(value, len);
		case HEX_EN:
			return format_HEX_EN(value, len);
		case L4_INT_VAR: // 4字节(int) 长度前缀 + 实际报文 (out)
			return format_L4_INT_VAR(value, len);
		case DEFAULT:
			return value;
		// B_TO_I has no case of its own and ends up here.
		default:
			return value;
		}
	}
	
	/**
	 *  将 hex 字符串的 bytes 解码为原始 bytes，解码失败时返回 null
	 */
	private byte[] format_HEX_DE(byte[] value, int len){
		// ASCII "0a1B" decodes to bytes 0x0A 0x1B. An odd length or a non-hex character makes
		// decodeHex fail, and null is returned. The text is built with the platform default
		// charset.
		byte[] retBytes = null;
		try {
			retBytes = Hex.decodeHex(new String(value).toCharArray());
		} catch (DecoderException e) {
			e.printStackTrace();
		}
		return retBytes;
	}
	/**
	 *  将普通 bytes 编码为 hex 字符串的 bytes
	 */
	private byte[] format_HEX_EN(byte[] value, int len){
		// This is the reverse of HEX_DE, with lowercase output: bytes 0x0A 0x1B become ASCII
		// "0a1b", doubling the length.
		return new String(Hex.encodeHex(value)).getBytes();
	}
	
	/**
	 * 输出 4 字节长度前缀，后接实际数据
	 */
	private byte[] format_L4_INT_VAR(byte[] value, int len){
		// On the read side, CypField.read takes L4_INT_VAR back as a 4-byte length followed by
		// that many data bytes.
		byte[] retBytes = null;
		int vlen = value.length;
		byte[] vlenBytes = ConvertUtil.intToByteArray1(vlen);
		ByteArrayOutputStream bouts = new ByteArrayOutputStream();
		try {
			bouts.write(vlenBytes);
			bouts.write(value);
			retBytes = bouts.toByteArray();
			bouts.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return retBytes;
	}
	
	private DataType(boolean needCompress,boolean needLCompress,int defaultLen){
		this.needCompress = needCompress;
		this.needLCompress = needLCompress;
		this.defaultLen = defaultLen;
	}
	public boolean isNeedCompress() {
		return needCompress;
	}
	public boolean isNeedLCompress() {
		return needLCompress;
	}
	public int getDefaultLen() {
		return defaultLen;
	}
}
