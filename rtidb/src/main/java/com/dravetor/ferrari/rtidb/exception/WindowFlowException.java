/*
 * Checked error for window-flow processing; wrapping copies the message and stack trace.
 */
package com.dravetor.ferrari.rtidb.exception;

public class WindowFlowException extends Exception {

	public WindowFlowException(String message) {
		super(message);
	}

	public WindowFlowException(Exception e) {
		super(e.getMessage());
        // The wrapped exception is not kept as the cause; only its message and stack trace carry
        // over.
        this.setStackTrace(e.getStackTrace());
	}

}
