/*
 * Loads the properties file once, in the static initializer, from a path relative to the working
 * directory, and serves the crypto host and port from it. If the load fails, the error is only
 * printed and the values fall back to "" and 0.
 */
package com.elrazo.cyp.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 配置加载类
 *
 */
public class Conf {
	// 文件名称
	private static final String file = "hkrt_cyp_add.properties";

	private static Properties propertie = new Properties();

	static {
		try {
			FileInputStream inputFile = new FileInputStream(file);
			propertie.load(inputFile);
			inputFile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static final String IP_KEY = "CRYPTO_IP";
	private static final String PORT_KEY = "PORT";
	
	public static final String CONF_IP(){
		String ip = "";
		if (propertie.containsKey(IP_KEY)) {
			ip = propertie.getProperty(IP_KEY);
		}
		return ip;
	}
	
	public static final int CONF_PORT()
	{
		int port = 0;
		if (propertie.containsKey(PORT_KEY)) {
			// A non-numeric PORT value makes parseInt throw NumberFormatException to the caller.
			port = Integer.parseInt(propertie.getProperty(PORT_KEY));
		}
		return port;
	}

	
	public static void main(String[] args) {
		System.out.println(":"+CONF_PORT());
	}
}
