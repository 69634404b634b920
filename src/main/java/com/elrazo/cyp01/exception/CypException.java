/*
 * Checked exception that carries only a message; CypAppFactory throws it for a transaction code
 * that has no configuration.
 */
package com.elrazo.cyp01.exception;

public class CypException extends Exception {

	public CypException(String message) {
		super(message);
	}
}
