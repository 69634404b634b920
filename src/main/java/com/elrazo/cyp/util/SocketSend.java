/*
 * Sends one length-prefixed request over a new TCP connection per call and returns the response
 * body. The no-arg constructor takes host and port from Conf. The one-argument send builds the
 * length header and delegates to the three-argument send, which writes the header and body, then
 * reads a four-byte length header and that many body bytes.
 */
package com.elrazo.cyp.util;

import com.elrazo.cyp01.util.ConvertUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * socket发送工具类
 *
 */
public class SocketSend {
	/**
	 * socket and tmp are instance fields that each send call overwrites.
	 */
	private Socket socket;
	private byte[] tmp;
	private String address;
	private int port;
	
	public SocketSend() {
		this.address = Conf.CONF_IP();
		this.port = Conf.CONF_PORT();
    }
    
    public SocketSend(String address, int port) {
        this.address = address;
        this.port = port;
    }
    
	public byte[] send(ByteArrayOutputStream sendbs) throws IOException {
        // The length is written as eight zero-padded hex digits: a 300-byte body gives "12c", then
        // "0000012c", before ApiHex.fromString2Compress packs it.
        String sendLengthHex = Integer.toHexString(sendbs.toByteArray().length);
        for(int i=sendLengthHex.length();i<8;i++){
        	sendLengthHex ="0"+ sendLengthHex;
        }
        byte[] sendLength =ApiHex.fromString2Compress(sendLengthHex);
        // Only the first four bytes of this buffer are used, to hold the response length header.
        byte[] t = new byte[8192];
        return send(sendLength,sendbs.toByteArray(),t);
	}
    
	public byte[] send(byte[] sendLength,byte sendByte[],byte[] returnByte) throws IOException {
		System.out.println("sendLength content :" + new String(sendLength));
		System.out.println("sendLength content HEX:" + ConvertUtil.byteArrayToHex(sendLength));
		BufferedInputStream socket_in = null;
		BufferedOutputStream socket_out = null;

		try {
			this.socket = new Socket(this.address, this.port);
			this.socket.setSoTimeout(2000);
			socket_in = new BufferedInputStream(this.socket.getInputStream());
			socket_out = new BufferedOutputStream(this.socket.getOutputStream());
			socket_out.write(sendLength, 0, sendLength.length);
			socket_out.flush();
			socket_out.write(sendByte, 0, sendByte.length);
			socket_out.flush();
			
			//先读4字节长度头，再按长度读报文体
			socket_in.read(returnByte, 0, 4);
			// The four header bytes are rendered by ApiHex.toString and parsed in base 16. A parse
			// failure is wrapped as IOException below.
			int j = Integer.parseInt(ApiHex.toString(returnByte, 0, 4), 16);
			if (j < 0) {
				throw new IOException("invalid response length: " + j);
			}
			byte[] chunk = new byte[8192];
			ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(j, chunk.length));
			int off = 0;
			// Reads in chunks of at most 8192 bytes until j bytes arrive. If the stream ends
			// first, the loop stops and tmp holds only what arrived.
			while (off < j) {
				int n = socket_in.read(chunk, 0, Math.min(chunk.length, j - off));
				if (n < 0) {
					break;
				}
				body.write(chunk, 0, n);
				off += n;
			}
			tmp = body.toByteArray();
		} catch (Exception e) {
			if (this.socket != null) {
				this.socket.close();
			}
			throw new IOException(e);
		}finally {
			if (socket_out != null) {
				socket_out.close();
			}

			if (socket_in != null) {
				socket_in.close();
			}
			if (this.socket != null) {
				this.socket.close();
			}
		}

		return tmp;
	}
	
}
