/*
 * Client for a remote crypto service reached over a socket: each public request method builds one
 * request, sends it through SocketSend to the configured address and port, and turns the reply
 * into a RetData. A request string starts with a one-character command code and ends each field
 * with a zero-byte separator. It is converted by ApiHex.StringToHex and preceded by a length
 * prefix from GET_LEN_HEX_BYTES. Replies are read as a string whose first eight characters are a
 * return code, with payload fields cut from fixed offsets after it. RtDecyptProcess chains the
 * timestamp check, the MAC check and decryption in that order.
 */
package com.elrazo.cyp.service;

import com.elrazo.cyp.bean.RetData;
import com.elrazo.cyp.enums.KeyCategory;
import com.elrazo.cyp.util.ApiHex;
import com.elrazo.cyp.util.SocketSend;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class CypSrv {
	/**
	 * Length prefix of the last request, built from sendByte.length by GET_LEN_HEX_BYTES; every
	 * request method overwrites it, so it holds only the latest exchange.
	 */
	protected byte[] sendLength;
	/**
	 * Body of the last request; the methods that carry a ciphertext or plaintext body splice a
	 * second length prefix inside it.
	 */
	protected byte[] sendByte;
	/**
	 * Passed into SocketSend.send on each call and replaced by the array that call returns.
	 */
	protected byte[] returnByte = new byte[8192]; 
	/**
	 * One-character command codes that open each request string.
	 */
	private static String SIGNIN = new String(new byte[]{0x03});
	private static String SIGNOUT = new String(new byte[]{0x04});
	private static String ENCRYPT = new String(new byte[]{0x05});
	private static String DECRYPT = new String(new byte[]{0x06});
	private static String MAC = new String(new byte[]{0x07});
	private static String CHK_MAC = new String(new byte[]{0x08});
	private static String CHK_TIME_STAMP = new String(new byte[]{0x09});
	
	/**
	 * Command codes for the key update, DES encryption and PIN block requests.
	 */
	private static final String SSB_UPDATE_KEY_8583_DES = new String(new byte[]{0x0e});
	private static final String SSB_ENCRYPT_8583_DES = new String(new byte[]{0x0f});
	private static final String SSB_PINBLOCK_8583_DES = new String(new byte[]{0x10});
	
	/**
	 * A single zero byte decoded to a one-character string; it ends the fields of a request.
	 */
	protected static final String SEPERATOR = new String(new byte[1]);
	
	/**
	 * Markers that RtMac puts around the ciphertext; the other requests send their body without
	 * them.
	 */
	protected static final String CIPHER_START = new String(new byte[]{0x5e});
	protected static final String CIPHER_END = new String(new byte[]{0x7c});
	
	/**
	 * Return codes as the first eight characters of a reply; their digits match RetData's int
	 * codes, e.g. "00000009" beside SUCCESS_PIN_NULL_CODE 9.
	 */
	protected static final String RET_SUCCESS_CODE = "00000001"; 
	protected static final String RET_FAILED_CODE = "00000000"; 
	protected static final String RET_PIN_CHK_VALUE_FAILED_CODE = "00000005"; 
	protected static final String RET_MAC_CHK_VALUE_FAILED_CODE = "00000007"; 
	protected static final String RET_CAL_PIN_KEY_FAILED_CODE = "00000006"; 
	protected static final String RET_CAL_MAC_KEY_FAILED_CODE = "00000011"; 
	protected static final String RET_MER_MAIN_KEY_LOST_CODE = "00000010";  // mak, cpmk, cdpk not found
	protected static final String RET_PIN_INPUT_ERR_CODE = "00000008"; // pin length excess the max length
	protected static final String RET_PIN_NULL_CODE = "00000009"; //pin is null
	
	protected static final String ERROR_CODE_EN_DE_TARGET = "00000032";
	protected static final String ERROR_CODE_KEY_FLAG = "00000031";
	protected static final String ERROR_CODE_DES_ENCRYPT = "00000030";
	
	/**
	 * Host and port used to build a new SocketSend for every request.
	 */
	protected String address;
	protected int port;
	
	public CypSrv(String address, int port){
		this.address = address;
		this.port = port;
	}

	/**
	 * Sends keyNo, termId and keyVerify, each followed by the separator. On a success reply the
	 * result string joins four decoded fields with no delimiter, read from reply characters 8–10,
	 * 12–76, 78–142 and 144–160, skipping the two characters after each field. The reply must be
	 * at least 160 characters long or substring throws StringIndexOutOfBoundsException. An
	 * IOException or a non-success code yields the shared ERROR_RET_DATA.
	 */
	public RetData RtSignIn(String keyNo, String termId, String keyVerify){
		System.out.println("云松签到交易");

		//终端签到
		String sendStr = SIGNIN + keyNo + SEPERATOR + termId + SEPERATOR + keyVerify + SEPERATOR;
		
		sendByte = ApiHex.StringToHex(sendStr);
		// The outer prefix covers the whole request, e.g. 12 bytes gives the padded hex string
		// "0000000c".
		sendLength = GET_LEN_HEX_BYTES(sendByte.length);
		
		try {
			returnByte = new SocketSend(address, port).send(sendLength, sendByte, returnByte);
		} catch (IOException e1) {
			e1.printStackTrace();
			return RetData.ERROR_RET_DATA;
		}
		
		String retStr = ApiHex.toString(returnByte);
		System.out.println("云松签到交易 返回数据长度:"+retStr.length());
		if(CHK_RET(retStr)){
			String keyNoRet = ApiHex.toStringHex(retStr.substring(8, 10));
			String dakRet = ApiHex.toStringHex(retStr.substring(12, 76));
			String makRet = ApiHex.toStringHex(retStr.substring(78, 142));
			String tsRet = ApiHex.toStringHex(retStr.substring(144, 160));
			//succcess...
			System.out.println("sign in success");
			return new RetData(RetData.SUCCESS_CODE,keyNoRet+dakRet+makRet+tsRet);
		}else{
			return RetData.ERROR_RET_DATA;
		}
	}
	
	/**
	 * Sends only termId; on success the raw reply string, return code included, is the result.
	 */
	public RetData RtSignOut(String termId){
		String sendStr = SIGNOUT + termId + SEPERATOR;
		
		sendByte = ApiHex.StringToHex(sendStr);
		sendLength = GET_LEN_HEX_BYTES(sendByte.length);
		
		try {
			returnByte = new SocketSend(address, port).send(sendLength, sendByte, returnByte);
		} catch (IOException e1) {
			e1.printStackTrace();
			return RetData.ERROR_RET_DATA;
		}
		
		String retStr = ApiHex.toString(returnByte);
		if(CHK_RET(retStr)){
			//succcess
			System.out.println("sign out success");
			return new RetData(RetData.SUCCESS_CODE,retStr);
		}else{
			return RetData.ERROR_RET_DATA;
		}
	}
	
	/**
	 * Stops at the first failing step, so the MAC is checked only after a good timestamp and
	 * decryption runs only after both checks pass. A failed check, including a socket error inside
	 * it, is reported as ERROR_CHECK_TIMESTAMP or ERROR_CHECK_MAC instead of the inner result; a
	 * decryption failure comes back as RtDecypt's own result.
	 */
	public RetData RtDecyptProcess(String termId, String cipherText, String timestamp, String mac){
		//1.check timestamp
		RetData td = RtChkTimestamp(termId, timestamp);
		if(td.getRetCode() != RetData.SUCCESS_CODE){
			return RetData.ERROR_CHECK_TIMESTAMP;
		}
		//2.check mac
		td = RtChkMac(termId, cipherText, mac);
		if(td.getRetCode() != RetData.SUCCESS_CODE){
			return RetData.ERROR_CHECK_MAC;
		}
		//3.decypt
		return RtDecypt(termId, cipherText);
	}
	
	/**
	 * Sends termId and timestamp; on success the raw reply string is the result.
	 */
	public RetData RtChkTimestamp(String termId, String timestamp){
		String sendStr = CHK_TIME_STAMP + termId + SEPERATOR + timestamp + SEPERATOR;
		
		sendByte = ApiHex.StringToHex(sendStr);
		sendLength = GET_LEN_HEX_BYTES(sendByte.length);
		
		try {
			returnByte = new SocketSend(address, port).send(sendLength, sendByte, returnByte);
		} catch (IOException e1) {
			e1.printStackTrace();
			return RetData.ERROR_RET_DATA;
		}
		
		String retStr = ApiHex.toString(returnByte);
		if(CHK_RET(retStr)){
			//succcess...
			System.out.println("check timestamp success");
			return new RetData(RetData.SUCCESS_CODE,retStr);
		}else{
			return RetData.ERROR_RET_DATA;
		}
	}
	
	/**
	 * The request is head, a length prefix for the body, the body, and a closing separator; the
	 * body is the ciphertext wrapped in CIPHER_START and CIPHER_END, so its prefix counts those
	 * two markers too.
	 */
	public RetData RtMac(String termID, String ciphertext){
		String head = MAC + termID + SEPERATOR;
		String body = CIPHER_START+ciphertext+CIPHER_END;
		String end = SEPERATOR;
		
		byte[] headByte = ApiHex.StringToHex(head);
		byte[] bodyByte = ApiHex.StringToHex(body);
		byte[] bodyLenByte = GET_LEN_HEX_BYTES(bodyByte.length);
		byte[] endByte = ApiHex.StringToHex(end);
		// Sized for the four parts so the copies below fill it end to end with no gap.
		sendByte = new byte[headByte.length+bodyLenByte.length + bodyByte.length + endByte.length];

		System.arraycopy(headByte, 0, sendByte, 0, headByte.length);
		// Each copy starts where the earlier parts end; reordering any part means changing every
		// later offset.
		System.arraycopy(bodyLenByte, 0, sendByte, 0 + headByte.length, bodyLenByte.length);
		System.arraycopy(bodyByte, 0, sendByte, 0 + headByte.length + bodyLenByte.length, bodyByte.length);
		System.arraycopy(endByte, 0, sendByte, 0 + headByte.length + bodyLenByte.length + bodyByte.length, endByte.length);
		
		// The outer prefix counts the inner prefix bytes as well as head, body and end.
		sendLength = GET_LEN_HEX_BYTES(sendByte.length);

		try {
			returnByte = new SocketSend(address, port).send(sendLength, sendByte, returnByte);
		} catch (IOException e1) {
			e1.printStackTrace();
			return RetData.ERROR_RET_DATA;
		}
		String retStr = ApiHex.toString(returnByte);
		if(CHK_RET(retStr)){
			//succcess
			System.out.println("mac success");
			// Drops the eight-character return code and the reply's last character, and decodes
			// the rest as the MAC.
			String mac = ApiHex.toStringHex(retStr.substring(8, retStr.length()-1));
			return new RetData(RetData.SUCCESS_CODE, mac);
		}else{
			return RetData.ERROR_RET_DATA;
		}
	}
	
	/**
	 * Same frame as RtMac, but the body is the ciphertext without start and end markers, and the
	 * closing part is the MAC followed by the separator.
	 */
	public RetData RtChkMac(String termID, String cipherText, String mac){
		String head = CHK_MAC + termID + SEPERATOR;
		String body = cipherText;
		String end = mac+SEPERATOR;
		
		byte[] headByte = ApiHex.StringToHex(head);
		byte[] bodyByte = ApiHex.StringToHex(body);
		byte[] bodyLenByte = GET_LEN_HEX_BYTES(bodyByte.length);
		byte[] endByte = ApiHex.StringToHex(end);
		sendByte = new byte[headByte.length+bodyLenByte.length + bodyByte.length + endByte.length];

		System.arraycopy(headByte, 0, sendByte, 0, headByte.length);
		System.arraycopy(bodyLenByte, 0, sendByte, 0 + headByte.length, bodyLenByte.length);
		System.arraycopy(bodyByte, 0, sendByte, 0 + headByte.length + bodyLenByte.length, bodyByte.length);
		System.arraycopy(endByte, 0, sendByte, 0 + headByte.length + bodyLenByte.length + bodyByte.length, endByte.length);
		
		
		sendLength = GET_LEN_HEX_BYTES(sendByte.length);

		try {
			returnByte = new SocketSend(address, port).send(sendLength, sendByte, returnByte);
		} catch (IOException e1) {
			e1.printStackTrace();
			return RetData.ERROR_RET_DATA;
		}
		
		String retStr = ApiHex.toString(returnByte);
		if(CHK_RET(retStr)){
			//succcess
			System.out.println("check mac success");
			return new RetData(RetData.SUCCESS_CODE, retStr);
		}else{
			return RetData.ERROR_RET_DATA;
		}
	}
	
	/**
	 * Frame is head, body length prefix and body, with no closing separator. On success the
	 * plaintext is decoded from reply character 16 onward, skipping the eight-character return
	 * code and the eight characters after it.
	 */
	public RetData RtDecypt(String termId, String cipherText){
		String head = DECRYPT + termId + SEPERATOR;
		String body = cipherText;
		
		byte[] headByte = ApiHex.StringToHex(head);
		byte[] bodyByte = ApiHex.StringToHex(body);
		byte[] bodyLenByte = GET_LEN_HEX_BYTES(bodyByte.length);
		sendByte = new byte[headByte.length+bodyLenByte.length + bodyByte.length];

		System.arraycopy(headByte, 0, sendByte, 0, headByte.length);
		System.arraycopy(bodyLenByte, 0, sendByte, 0 + headByte.length, bodyLenByte.length);
		System.arraycopy(bodyByte, 0, sendByte, 0 + headByte.length + bodyLenByte.length, bodyByte.length);
		
		
		sendLength = GET_LEN_HEX_BYTES(sendByte.length);

		try {
			returnByte = new SocketSend(address, port).send(sendLength, sendByte, returnByte);
		} catch (IOException e1) {
			e1.printStackTrace();
			return RetData.ERROR_RET_DATA;
		}
		String retStr = ApiHex.toString(returnByte);
		System.out.println("de:"+retStr.length());
		if(CHK_RET(retStr)){
			//succcess
			System.out.println("decypt success");
			String plaintext = ApiHex.toStringHex(retStr.substring(16, retStr.length()));
			return new RetData(RetData.SUCCESS_CODE, plaintext);
		}else{
			return RetData.ERROR_RET_DATA;
		}
	}
	
	/**
	 * Mirrors RtDecypt with the ENCRYPT code: same frame, and the ciphertext is decoded from reply
	 * character 16 onward.
	 */
	public RetData RtEncypt(String termId, String plaintext){
		String head = ENCRYPT + termId + SEPERATOR;
		String body = plaintext;
		
		byte[] headByte = ApiHex.StringToHex(head);
		byte[] bodyByte = ApiHex.StringToHex(body);
		byte[] bodyLenByte = GET_LEN_HEX_BYTES(bodyByte.length);
		sendByte = new byte[headByte.length+bodyLenByte.length + bodyByte.length];

		System.arraycopy(headByte, 0, sendByte, 0, headByte.length);
		System.arraycopy(bodyLenByte, 0, sendByte, 0 + headByte.length, bodyLenByte.length);
		System.arraycopy(bodyByte, 0, sendByte, 0 + headByte.length + bodyLenByte.length, bodyByte.length);
		
		
		sendLength = GET_LEN_HEX_BYTES(sendByte.length);

		try {
			returnByte = new SocketSend(address, port).send(sendLength, sendByte, returnByte);
		} catch (IOException e1) {
			e1.printStackTrace();
			return RetData.ERROR_RET_DATA;
		}
		String retStr = ApiHex.toString(returnByte);
		if(CHK_RET(retStr)){
			//succcess
			System.out.println("encypt success");
			String cipherText = ApiHex.toStringHex(retStr.substring(16, retStr.length()));
			return new RetData(RetData.SUCCESS_CODE, cipherText);
		}else{
			return RetData.ERROR_RET_DATA;
		}
	}

	/**
	 * index picks which keys go out: MAC sends macKey, PIN sends pinKey, ALL sends macKey then
	 * pinKey, each after vPosId and the category flag. On success the raw reply string is the
	 * result.
	 */
	public RetData Rt8583DesUpdateKey(String vPosId, int index, String macKey,String pinKey) {
		String sendStr = SSB_UPDATE_KEY_8583_DES;
		if(KeyCategory.MAC.getIndex()==index){
			//KEY_STATE_OF_FLAG
			sendStr+=vPosId+SEPERATOR+KeyCategory.MAC.getFlag()+SEPERATOR+macKey+SEPERATOR;
		}
		if(KeyCategory.PIN.getIndex()==index){
			//KEY_STATE_OF_FLAG
			sendStr+=vPosId+SEPERATOR+KeyCategory.PIN.getFlag()+SEPERATOR+pinKey+SEPERATOR;
		}
		if(KeyCategory.ALL.getIndex()==index){
			sendStr+= vPosId + SEPERATOR+KeyCategory.ALL.getFlag()+SEPERATOR+macKey+SEPERATOR+pinKey+SEPERATOR;
		}
		// Catches an index that matches no category: sendStr then holds only the 0x0e command
		// character, which trim removes because it is below a space, so the request is refused
		// before any socket call.
		if("".equals(sendStr.trim())){
			return RetData.ERROR_RET_DATA;
		}
		sendByte = ApiHex.StringToHex(sendStr);
		sendLength = GET_LEN_HEX_BYTES(sendByte.length);
		try {
			returnByte = new SocketSend(address, port).send(sendLength, sendByte, returnByte); 
		} catch (IOException e1) {
			e1.printStackTrace();
			return RetData.ERROR_RET_DATA;
		}
		String retStr = ApiHex.toString(returnByte);
		if(CHK_RET(retStr)){
			//succcess
			return new RetData(RetData.SUCCESS_CODE, retStr);
		}else{
			return RetData.ERROR_RET_DATA;
		} 
	}
	
	/**
	 * flag is not used; the MAC is computed with the MAC key category.
	 */
	public RetData calculateMac(String vPosId, int flag, String src) {
		return Rt8583DesEncryptMac(vPosId, src);
	}
	
	/**
	 * Recomputes the MAC over src and compares it with mac by exact, case-sensitive string
	 * equality. A failed computation returns its own result, a mismatch returns the shared
	 * ERROR_CHECK_MAC, and a match returns a new success holding mac.
	 */
	public RetData checkMac(String vPosId, int flag, String src, String mac) {
		RetData td = Rt8583DesEncryptMac(vPosId, src);
		if(td.getRetCode() != RetData.SUCCESS_CODE){
			return td;
		}
		return td.getRetStr().equals(mac) ? new RetData(RetData.SUCCESS_CODE, mac) : RetData.ERROR_CHECK_MAC;
	}

	private RetData Rt8583DesEncryptMac(String vPosId, String src) {
		return Rt8583DesEncrypt(vPosId,KeyCategory.MAC.getIndex(),src);
	}
	
	/**
	 * 用'des算法'加密src
	 */
	public RetData Rt8583DesEncrypt(String vPosId, int index, String src) {
		// The request is vPosId, the category flag and src, with no separator after src. Only the
		// MAC and PIN indexes add fields; any other index, ALL included, sends the command
		// character alone. On success the result is decoded from reply character 16 onward.
		String sendStr = SSB_ENCRYPT_8583_DES;
		if(KeyCategory.MAC.getIndex()==index){
			//KEY_STATE_OF_FLAG
			sendStr+=vPosId+SEPERATOR+KeyCategory.MAC.getFlag()+SEPERATOR + src;
		}
		if(KeyCategory.PIN.getIndex()==index){
			//KEY_STATE_OF_FLAG
			sendStr+=vPosId+SEPERATOR+KeyCategory.PIN.getFlag()+SEPERATOR + src;
		}
		sendByte = ApiHex.StringToHex(sendStr);
		sendLength = GET_LEN_HEX_BYTES(sendByte.length);
		try {
			returnByte = new SocketSend(address, port).send(sendLength, sendByte, returnByte); 
		} catch (IOException e1) {
			e1.printStackTrace();
			return RetData.ERROR_RET_DATA;
		}
		String retStr = ApiHex.toString(returnByte);
		if(CHK_RET(retStr)){
			//succcess
			System.out.println("Rt8583DesEncrypt success");
			String cipherText = ApiHex.toStringHex(retStr.substring(16, retStr.length()));
			return new RetData(RetData.SUCCESS_CODE, cipherText);
		}else{
			return RetData.ERROR_RET_DATA;
		} 
	}

	/**
	 * termId and vPosId are both sent; flag is not used.
	 */
	public RetData calculatePinblock(String termId, String vPosId, int flag, String pin,
			String cardNo) {
		return Rt8583Pinblock(termId,vPosId,pin,cardNo);
	}


	/**
	 * The request is termId, vPosId, pin and cardNo, each but the last followed by the separator.
	 * The reply is mapped by setPinblockRetData instead of CHK_RET so the PIN-specific codes are
	 * kept.
	 */
	private RetData Rt8583Pinblock(String termId, String vPosId, String pin,
			String cardNo) {
		String sendStr = SSB_PINBLOCK_8583_DES;
		//terminalID
		sendStr+=termId+SEPERATOR;	
		sendStr+=vPosId+SEPERATOR+pin+SEPERATOR+cardNo;
		sendByte = ApiHex.StringToHex(sendStr);
		sendLength = GET_LEN_HEX_BYTES(sendByte.length);
		try {
			returnByte = new SocketSend(address, port).send(sendLength, sendByte, returnByte); 
		} catch (IOException e1) {
			e1.printStackTrace();
			return RetData.ERROR_RET_DATA;
		}
		String retStr = ApiHex.toString(returnByte);
		return setPinblockRetData(retStr);
	}
	
	/**
	 * True only when the reply has at least eight characters and they equal RET_SUCCESS_CODE, e.g.
	 * "00000001ab" passes and "00000008" fails.
	 */
	protected static boolean CHK_RET(String str){
		if(str.length() < 8){
			System.out.println("汇联API交易返回长度小于8,失败!");
			return false;
		}
		String tmp = str.substring(0, 8);
		System.out.println(":"+tmp);
		if(tmp.equals(RET_SUCCESS_CODE)){
			System.out.println("汇联API交易成功!");
			return true;
		}
		return false;
	}
	
	
	/**
	 * Like CHK_RET but maps more codes: success decodes the PIN block from character 16 onward,
	 * "00000009" gives SUCCESS_PIN_NULL, "00000008" gives ERROR_PIN_LEN, and any other code or a
	 * reply under eight characters gives ERROR_RET_DATA. The returned constants are shared
	 * instances.
	 */
	private RetData setPinblockRetData(String str){
		if(str.length() < 8){
			System.out.println("汇联API交易返回长度小于8,失败!");
			return RetData.ERROR_RET_DATA;
		}
		String tmp = str.substring(0, 8);
		System.out.println("交易返回码:"+tmp);
		if(tmp.equals(RET_SUCCESS_CODE)){
			System.out.println("汇联API交易成功!");
			String cipherText = ApiHex.toStringHex(str.substring(16, str.length()));
			return new RetData(RetData.SUCCESS_CODE, cipherText);
		}else if(tmp.equals(RET_PIN_NULL_CODE)){
			System.out.println("汇联API交易成功, pin为null!");
			return RetData.SUCCESS_PIN_NULL;
		}else if(tmp.equals(RET_PIN_INPUT_ERR_CODE)){
			return RetData.ERROR_PIN_LEN;
		}
			return RetData.ERROR_RET_DATA;
	}

	/**
	 * Writes len as lowercase hex left-padded with zeros to eight digits, e.g. 16 becomes "10"
	 * then "00000010", and 300 becomes "0000012c", then passes that to ApiHex.fromString2Compress.
	 * Integer.toHexString never gives more than eight digits, so the loop only pads; a negative
	 * len already has eight.
	 */
	protected static byte[]  GET_LEN_HEX_BYTES(int len){
		String sendLengthHex = Integer.toHexString(len);
		for (int i = sendLengthHex.length(); i < 8; i++)
		sendLengthHex = "0" + sendLengthHex;
		
		return ApiHex.fromString2Compress(sendLengthHex);
	}
	
	/**
	 * ByteArrayInputStream.read returns 0–255, so each byte prints unsigned, e.g. byte -1 prints
	 * 255.
	 */
	private static  void LOG_OUT_BYTES(byte[] bytes){
		for(int i = 0; i < bytes.length; i++){
			ByteArrayInputStream inByte = new ByteArrayInputStream(new byte[] {bytes[i]});
			System.out.println(i+":"+inByte.read());
		}
	}
	
	/**
	 * Prints each byte's unsigned value as eight binary digits, e.g. 5 prints 00000101.
	 */
	private static  void LOG_OUT_BYTES_BINARY_STR(byte[] bytes){
		for(int i = 0; i < bytes.length; i++){
			ByteArrayInputStream inByte = new ByteArrayInputStream(new byte[] {bytes[i]});
			String bs = Integer.toBinaryString(inByte.read());
			for (int j = bs.length(); j < 8; j++)
				bs = "0" + bs;
			System.out.println(i+":"+bs);
		}
	}
	
	public String getAddress() {
		return address;
	}
	public int getPort() {
		return port;
	}
	/**
	 * Prints the length and first four bytes of the prefix for 16 next to the byte count
	 * commons-codec Hex.decodeHex gives for "00000010", which is 4.
	 */
	public static void main(String[] args) throws DecoderException {
		System.out.println(":"+GET_LEN_HEX_BYTES(16).length);
		System.out.println(":"+GET_LEN_HEX_BYTES(16)[0]+"|");
		System.out.println(":"+GET_LEN_HEX_BYTES(16)[1]+"|");
		System.out.println(":"+GET_LEN_HEX_BYTES(16)[2]+"|");
		System.out.println(":"+GET_LEN_HEX_BYTES(16)[3]+"|");
		System.out.println(":"+Hex.decodeHex("00000010".toCharArray()).length);
	}
}
