/*
 * Opens and closes plain TCP sockets; getSocket connects at once and throws IOException when
 * nothing is listening.
 */
package com.elrazo.cyp01.util;

import java.io.IOException;
import java.net.Socket;

/**
 * 加密机连接管理
 */
public class SocketManager {

	public static Socket getSocket(String address, int port) throws IOException {
		return new Socket(address, port);
	}

	public static void closeSocket(Socket s) throws IOException {
		s.close();
	}
}
