package com.cydedor.exception;

/**
 * Shows that the system failed, not the user's data.
 */
public class SystemRuntimeException extends NestableRuntimeException {

    private static final long serialVersionUID = 6154282420919613437L;

    public SystemRuntimeException(String msg) {
        super(msg);
    }

    public SystemRuntimeException(String msg, Throwable e) {
        super(msg, e);
    }
}
