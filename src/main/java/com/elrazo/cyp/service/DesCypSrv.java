/*
 * Subclass of the crypto client with the same constructor; it adds private one-character command
 * codes, three with the same byte values as CypSrv's 8583 codes, and no methods.
 */
package com.elrazo.cyp.service;

public class DesCypSrv extends CypSrv{

	public DesCypSrv(String address, int port) {
		super(address, port);
	}
	
	private static final String DES_INPUT_MAIN_KEY = new String(new byte[]{0x0d});
	private static final String DES_INPUT_PK_MK = new String(new byte[]{0x0e});
	private static final String DES_ENCRYPT_PIN = new String(new byte[]{0x0f});
	private static final String DES_MAC = new String(new byte[]{0x10});
	private static final String DES_MAC_CHK = new String(new byte[]{0x11});
}
