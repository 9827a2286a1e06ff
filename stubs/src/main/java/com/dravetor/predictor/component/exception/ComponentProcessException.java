// Stand-in for the serving host's types (outside code that cannot be had here): a plain class.
package com.dravetor.predictor.component.exception;

/**
 * A component failed; the code says how.
 */
public class ComponentProcessException extends Exception {
    private final int code;

    public ComponentProcessException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
