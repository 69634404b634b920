/*
 * Sends a request built from numbered fields over a socket and parses the reply back into response
 * fields. process opens the connection, then write frames and sends the request, then read pulls
 * the reply and passes it to parseRspBytes. Both directions walk their field maps in ascending
 * sequence order, and each CypField encodes or decodes itself. The response framing (fixed length
 * or head length) and its fields must be configured before read is called.
 */
package com.elrazo.cyp01.parser.bean;

import com.elrazo.cyp01.parser.bean.enums.DataType;
import com.elrazo.cyp01.parser.bean.enums.FixOrNot;
import com.elrazo.cyp01.util.ConvertUtil;
import com.elrazo.cyp01.util.SocketManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

public class CypApp {
	static Logger log = Logger.getLogger(CypApp.class.getName());
	
	private String code;
	private String comment;
	private CypReq req;
	private CypRsp rsp;
	
	public CypApp(String code){
		this.code = code;
		req = new CypReq();
		rsp = new CypRsp();
	}
	
	/**
	 * 建立连接，写出 REQ 报文，然后读取 RSP 报文并解析，将域值设置到 app 的 rsp 中
	 * @param address
	 * @param port
	 */
	public void process(String address, int port) throws IOException{
		Socket s = SocketManager.getSocket(address, port);
		log.info("current socket: " + s);
		
		OutputStream sout = s.getOutputStream();
		InputStream ins = s.getInputStream();
		
		// The request is fully written and flushed before any reply byte is read on the same
		// connection.
		write(sout);
		read(ins);
		
		SocketManager.closeSocket(s);
	}
	
	public void write(OutputStream outs) throws IOException{
		// headLen must still be set on the request, or parsing it throws NumberFormatException,
		// even though the head sent is rebuilt from the data length.
		int headlen = this.getReq().getHeadLenInt();
		byte[] headBytes = new byte[headlen];
		
		byte[] data = writeInternal();	// 获取报文二进制数据
		
		// 报文头由数据长度生成，配置的头部长度不生效
		headBytes = ConvertUtil.intToByteArray(data.length);
		
		
		outs.write(headBytes);	// 长度信息
		outs.write(data);	// 实际数据
		
		log.info("写入 REQ 报文");
		log.info("写入 REQ 报文头 HEX：" + Hex.encodeHexString(headBytes));
		log.info("写入 REQ 报文 HEX：" + Hex.encodeHexString(data));
		outs.flush();
	}
	
	/**
	 * Fields are serialized by ascending sequence number whatever their insertion order; fields
	 * added as 3, 1, 2 are written 1, 2, 3. If a field's write throws IOException, the trace is
	 * printed and the loop goes on to the next field.
	 */
	protected byte[] writeInternal(){
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		Map<Integer, CypField> map = req.getFields();
		List<Integer> keys = new ArrayList<Integer>();
		keys.addAll(map.keySet());
		Collections.sort(keys);
		for(Integer k : keys){
			CypField f = map.get(k);
			try {
				f.write(bout);//按照域序号顺序写入二进制
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout.toByteArray();
	}
	
	public void read(InputStream ins) throws IOException{
		log.info("读取 RSP");
		byte[] headLenByte = null;
		byte[] allBytes = null;
		// A null fixornot is not FIX, so it takes the variable-length branch.
		if(this.getRsp().getFixornot() == FixOrNot.FIX){//定长报文
			log.info("定长报文");
			allBytes = new byte[rsp.getFixlenInt()];
		}else{//变长报文
			log.info("变长报文");
			headLenByte = new byte[rsp.getHeadLenInt()];
			readFully(ins, headLenByte);//先读取报文头得到报文长度
			// The head bytes are read as one unsigned big-endian number through their hex text;
			// head 00 00 01 2C gives "0000012c", so 300 body bytes follow. A value above
			// Integer.MAX_VALUE throws NumberFormatException.
			int len = Integer.valueOf(Hex.encodeHexString(headLenByte), 16);
			log.info("变长报文 报文头长度 HEX ：" + Hex.encodeHexString(headLenByte));
			allBytes = new byte[len];
		}
		readFully(ins, allBytes);
		log.info("RSP原始报文长度：" + allBytes.length);
		log.info("HEX PSP报文内容：" + new String(Hex.encodeHex(allBytes)));
		parseRspBytes(allBytes);
		log.info("读取 RSP 结束");
	}
	
	// 一次 read 可能只返回部分数据，循环读取直到填满或流结束
	private void readFully(InputStream ins, byte[] buf) throws IOException{
		// If the stream ends early the loop stops, and the unread tail of buf stays zero, so the
		// caller still gets a full-length array.
		int readLen = 0;
		while(readLen < buf.length){
			int n = ins.read(buf, readLen, buf.length - readLen);
			if(n < 0){
				break;
			}
			readLen += n;
		}
	}
	
	/**
	 * 按域序号顺序解析 RSP 报文，解析到报文末尾时停止
	 */
	private void parseRspBytes(byte[] bs){
		// Fields after the one that ends exactly at the last byte are not read and keep their
		// previous values. A field running past the end makes System.arraycopy throw
		// IndexOutOfBoundsException.
		log.info("解析 RSP 报文");
		Map<Integer, CypField> map = rsp.getFields();
		List<Integer> keys = new ArrayList<Integer>();
		keys.addAll(map.keySet());
		Collections.sort(keys);
		int pos = 0;
		for(Integer k : keys){
			CypField f = map.get(k);
			log.info(new StringBuilder("field seq:").append(f.getSeq()).append("|len:").append(f.getLen()).append("|name:").append(f.getName()).append("|datatype:").append(f.getDatatype()).toString());
			// Each read returns the offset just past that field, so the fields chain through the
			// buffer.
			pos = f.read(bs, pos);
			log.info(new StringBuilder("field set value Hex:").append(Hex.encodeHexString(f.getValue())).toString());
			
			log.info(new StringBuilder("报文总长度 bs len:").append(bs.length).toString());
			log.info(new StringBuilder("报文解析当前位置 pos :").append(pos).toString());
			if(pos == bs.length){
				break;
			}
		}
		log.info("解析 RSP 报文 结束");
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public CypReq getReq() {
		return req;
	}
	/**
	 * A field whose sequence number already exists replaces the old one.
	 */
	public void setReqField(CypField field){
		req.setField(field);
	}
	/**
	 * len is a decimal string, or empty or null for a variable-length field.
	 */
	public void setReqField(Integer seq,String len,String name,byte[] value,DataType datatype){
		setReqField(new CypField(seq, len, name, value, datatype));
	}
	public CypRsp getRsp() {
		return rsp;
	}
	public void setRspField(CypField field){
		rsp.setField(field);
	}
}
