package com.cydedor.exception;

/**
 * The base of the framework's unchecked exceptions; keeps the cause of the failure.
 */
public class NestableRuntimeException extends org.apache.commons.lang.exception.NestableRuntimeException {

    private static final long serialVersionUID = -2580470441924541384L;

    public NestableRuntimeException() {
        super();
    }

    public NestableRuntimeException(String msg) {
        super(msg);
    }

    public NestableRuntimeException(String msg, Throwable e) {
        super(msg, e);
    }
}
