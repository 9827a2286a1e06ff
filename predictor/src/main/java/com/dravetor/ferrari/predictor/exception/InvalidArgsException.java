/*
 * Checked exception that carries only a message, for rejected arguments.
 */
package com.dravetor.ferrari.predictor.exception;

public class InvalidArgsException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public InvalidArgsException(String msg) {
		super(msg);
	}
	
}
