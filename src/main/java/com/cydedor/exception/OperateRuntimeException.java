package com.cydedor.exception;

/**
 * An situation is anticipated, which may result in a program crash.
 * @see Exception
 */
public class OperateRuntimeException extends NestableRuntimeException {
    private static final long serialVersionUID = -3743847973474096453L;

    /**
     * This is the unchecked variant. Callers need not declare it.
     */
    public OperateRuntimeException(String msg) {
        super(msg);
    }

    /**
     * e is kept as the cause.
     */
    public OperateRuntimeException(String msg, Throwable e) {
        super(msg, e);
    }
}
