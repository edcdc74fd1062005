/*
 * Checked exception carrying an int code, such as an ErrorCodes constant, beside its message.
 */
package com.selrelor.lib.http.exception;

/**
 * CustomThrowable
 */

public class JmNetException extends Exception {

    public int code;

    public JmNetException(String message, int code) {
        super(message);
        this.code = code;
    }

}
